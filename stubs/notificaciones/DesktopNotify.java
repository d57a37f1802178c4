// Stand-in for the DesktopNotify library's notificaciones.DesktopNotify (no registry serves it): an always-on-top notice in a screen corner that closes itself.
package notificaciones;

import java.awt.*;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.*;

public class DesktopNotify {

    public static final int DEFAULT = 0, INFORMATION = 1, WARNING = 2, ERROR = 3, SUCCESS = 7, FAIL = 8;

    public static void showDesktopMessage(String titulo, String mensaje, int tipo, long milisegundos) {
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(() -> showDesktopMessage(titulo, mensaje, tipo, milisegundos));
            return;
        }
        Color color = tipo == SUCCESS ? new Color(40, 167, 69) : tipo == ERROR || tipo == FAIL ? new Color(220, 53, 69)
                : tipo == WARNING ? new Color(255, 153, 0) : new Color(0, 112, 192);
        JWindow w = new JWindow();
        JPanel p = new JPanel(new BorderLayout(0, 4));
        p.setBackground(Color.WHITE);
        p.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 6, 1, 1, color),
                BorderFactory.createEmptyBorder(8, 10, 10, 10)));
        JLabel t = new JLabel(titulo);
        t.setFont(t.getFont().deriveFont(Font.BOLD, 14f));
        t.setForeground(color);
        p.add(t, BorderLayout.NORTH);
        p.add(new JLabel("<html><div style='width:260px'>" + (mensaje == null ? "" : mensaje.replace("\n", "<br>")) + "</div></html>"));
        w.add(p);
        w.pack();
        w.setAlwaysOnTop(true);
        Rectangle r = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        String pos = DesktopNotifyDriver.currentPos.name();
        w.setLocation(pos.endsWith("LEFT") ? r.x + 10 : r.x + r.width - w.getWidth() - 10,
                pos.startsWith("TOP") ? r.y + 10 : r.y + r.height - w.getHeight() - 10);
        p.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                w.dispose();
            }
        });
        Timer cierre = new Timer((int) Math.min(Integer.MAX_VALUE, Math.max(1, milisegundos)), e -> w.dispose());
        cierre.setRepeats(false);
        cierre.start();
        w.setVisible(true);
    }
}
