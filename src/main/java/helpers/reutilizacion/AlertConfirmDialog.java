/*
 * Builds a styled notice or confirmation dialog from an RSObjectArray holding titulo, msg and
 * type. The type picks one accent colour, which is used by the top border, the title, the Aceptar
 * button and a painted round icon. Only Aceptar sets the result flag. Cancelar, Escape and the
 * close box just dispose, so showDialog reports false for all of them. A package-private
 * constructor can drop the Cancelar button to make a plain notice.
 */
package helpers.reutilizacion;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Diálogo de aviso/confirmación con titulo, msg (admite HTML) y type ("success", "error", "info", "question").
 * showDialog() devuelve true si se pulsa "Aceptar"; false con "Cancelar" o al cerrar.
 */
public class AlertConfirmDialog extends JDialog {

    /**
     * Stays false unless Aceptar is pressed. A fresh dialog is needed for each question.
     */
    private boolean aceptado = false;

    public AlertConfirmDialog(Frame parent, boolean modal, RSObjectArray datos) {
        // The public form always shows both buttons.
        this(parent, modal, datos, true);
    }

    AlertConfirmDialog(Window parent, boolean modal, RSObjectArray datos, boolean conCancelar) {
        // APPLICATION_MODAL makes setVisible block until dispose, so showDialog returns only after
        // a choice. A modeless dialog returns from setVisible at once, so showDialog gives false.
        super(parent, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        // texto turns a missing key into "". Because of that, colorTipo and IconoTipo never switch
        // on null.
        String titulo = texto(datos.getValue("titulo"));
        String tipo = texto(datos.getValue("type"));
        Color color = colorTipo(tipo);
        setTitle(titulo);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setResizable(false);

        JPanel contenido = new JPanel(new BorderLayout(15, 10));
        contenido.setBackground(Color.WHITE);
        contenido.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(6, 0, 0, 0, color), BorderFactory.createEmptyBorder(20, 20, 15, 20)));

        JLabel icono = new JLabel(new IconoTipo(tipo, color));
        icono.setVerticalAlignment(JLabel.TOP);
        contenido.add(icono, BorderLayout.WEST);

        JLabel lblTitulo = new JLabel(titulo);
        lblTitulo.setFont(new Font("Tahoma", Font.BOLD, 16));
        lblTitulo.setForeground(color.darker());
        // msg is inserted without escaping, so HTML in it renders. The 300px div makes long text
        // wrap instead of widening the dialog.
        JLabel lblMsg = new JLabel("<html><div style='width:300px'>" + texto(datos.getValue("msg")) + "</div></html>");
        lblMsg.setFont(new Font("Tahoma", Font.PLAIN, 13));
        JPanel textos = new JPanel(new BorderLayout(0, 8));
        textos.setOpaque(false);
        textos.add(lblTitulo, BorderLayout.NORTH);
        textos.add(lblMsg, BorderLayout.CENTER);
        contenido.add(textos, BorderLayout.CENTER);

        JPanel botones = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8, 0));
        botones.setOpaque(false);
        if (conCancelar) {
            JButton btnCancelar = boton("Cancelar", new Color(108, 117, 125));
            btnCancelar.addActionListener(e -> dispose());
            botones.add(btnCancelar);
        }
        JButton btnAceptar = boton("Aceptar", color);
        btnAceptar.addActionListener(e -> {
            aceptado = true;
            dispose();
        });
        botones.add(btnAceptar);
        contenido.add(botones, BorderLayout.SOUTH);

        // Enter triggers Aceptar through the default button, and Escape closes the dialog like
        // Cancelar.
        getRootPane().setDefaultButton(btnAceptar);
        getRootPane().registerKeyboardAction(e -> dispose(),
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        setContentPane(contenido);
        // pack must come before setLocationRelativeTo, because centring uses the packed size.
        pack();
        // With no visible owner the dialog stays on top and is centred on the screen, so it is not
        // lost behind other windows. Otherwise it is centred on its owner.
        boolean conDueno = parent != null && parent.isShowing();
        setAlwaysOnTop(!conDueno);
        setLocationRelativeTo(conDueno ? parent : null);
    }

    public boolean showDialog() {
        setVisible(true);
        return aceptado;
    }

    private static String texto(Object o) {
        return o == null ? "" : o.toString();
    }

    private static JButton boton(String texto, Color fondo) {
        JButton b = new JButton(texto);
        b.setBackground(fondo);
        b.setForeground(Color.WHITE);
        b.setFont(new Font("Tahoma", Font.BOLD, 12));
        b.setFocusPainted(false);
        return b;
    }

    private static Color colorTipo(String tipo) {
        return switch (tipo) {
            case "success" -> new Color(40, 167, 69);
            case "error" -> General.bg_danger;
            case "question" -> new Color(255, 152, 0);
            // "info" and any unknown type share this blue.
            default -> new Color(37, 45, 223);
        };
    }

    /** Círculo del color del tipo con su símbolo: ✓, ✕, ? o i. */
    private static class IconoTipo implements Icon {

        private final String tipo;
        private final Color color;

        IconoTipo(String tipo, Color color) {
            this.tipo = tipo;
            this.color = color;
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            // Paints on a copy of the Graphics, so the antialiasing, translation and stroke set
            // here do not leak into the rest of the component's painting.
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.translate(x, y);
            g2.setColor(color);
            g2.fillOval(0, 0, 48, 48);
            g2.setColor(Color.WHITE);
            g2.setStroke(new BasicStroke(5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            switch (tipo) {
                case "success" -> g2.drawPolyline(new int[]{13, 21, 35}, new int[]{25, 33, 16}, 3);
                case "error" -> {
                    g2.drawLine(16, 16, 32, 32);
                    g2.drawLine(32, 16, 16, 32);
                }
                default -> {
                    // Every type other than success and error draws a glyph: "?" for question, "i"
                    // otherwise. The x position is 24 minus half the glyph width, which centres it
                    // in the 48-pixel circle.
                    String s = "question".equals(tipo) ? "?" : "i";
                    g2.setFont(new Font("Serif", Font.BOLD, 32));
                    g2.drawString(s, 24 - g2.getFontMetrics().stringWidth(s) / 2, 35);
                }
            }
            g2.dispose();
        }

        @Override
        public int getIconWidth() {
            return 48;
        }

        @Override
        public int getIconHeight() {
            return 48;
        }
    }
}
