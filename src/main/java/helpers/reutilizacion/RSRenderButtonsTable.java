/*
 * Swing panel that holds one small round button per constant of ActionsButtonsTable and draws
 * simple white icons by hand. The constructor creates the buttons in enum order and gives each a
 * default icon, color and tooltip, which setButtonConfig can replace. Callers choose which buttons
 * are visible with mostrar. getToolTipText finds the button under the mouse, so it only works once
 * the panel has been sized and laid out.
 */
package helpers.reutilizacion;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.util.EnumMap;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

import rojeru_san.efectos.ValoresEnum;

/**
 * Panel con un botón por acción (Ver, Editar, Eliminar, Variantes), usado por RSButtonsRenderer y RSButtonsAction.
 */
public class RSRenderButtonsTable extends JPanel {

    /**
     * EnumMap iterates in enum declaration order, so the buttons appear left to right in that
     * order.
     */
    private final EnumMap<ActionsButtonsTable, JButton> botones = new EnumMap<>(ActionsButtonsTable.class);

    public RSRenderButtonsTable() {
        super(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        // Two pixels of space on each side of every button; there is no vertical gap.
        gbc.insets = new Insets(0, 2, 0, 2);
        for (ActionsButtonsTable accion : ActionsButtonsTable.values()) {
            JButton b = new BotonAccion();
            b.setPreferredSize(new Dimension(28, 28));
            botones.put(accion, b);
            add(b, gbc);
        }
        // The icon names are keys matched by the switch in IconoSimple.paintIcon.
        config(ActionsButtonsTable.Ver, "VER", new Color(37, 45, 223), "Ver");
        config(ActionsButtonsTable.Editar, "EDITAR", new Color(255, 152, 0), "Editar");
        config(ActionsButtonsTable.Eliminar, "ELIMINAR", General.bg_danger, "Eliminar");
        config(ActionsButtonsTable.Variantes, "VARIANTES", new Color(111, 66, 193), "Variantes");
    }

    public void setButtonConfig(ActionsButtonsTable accion, ValoresEnum.ICONS icono, Color color, String tooltip) {
        // A null icon falls back to the action name in upper case; for example, Editar becomes
        // "EDITAR" and draws the pencil. Any name the switch does not know is drawn as its first
        // letter.
        config(accion, icono == null ? accion.name().toUpperCase() : icono.name(), color, tooltip);
    }

    private void config(ActionsButtonsTable accion, String icono, Color color, String tooltip) {
        JButton b = botones.get(accion);
        b.setIcon(new IconoSimple(icono));
        // A null color keeps the background the button already has.
        if (color != null) {
            b.setBackground(color);
        }
        b.setToolTipText(tooltip);
    }

    public JButton getBoton(ActionsButtonsTable accion) {
        return botones.get(accion);
    }

    public void mostrar(Set<?> acciones) {
        // A null set hides every button, and elements that are not ActionsButtonsTable constants
        // never match.
        botones.forEach((accion, b) -> b.setVisible(acciones != null && acciones.contains(accion)));
    }

    @Override
    public String getToolTipText(MouseEvent e) {
        // The point is in panel coordinates, the same space as the button bounds; the first
        // visible button that contains it gives the tooltip, and null means no tooltip.
        for (JButton b : botones.values()) {
            if (b.isVisible() && b.getBounds().contains(e.getPoint())) {
                return b.getToolTipText();
            }
        }
        return null;
    }

    static class BotonAccion extends JButton {

        /**
         * The button is not focusable, so a click leaves keyboard focus on the table.
         */
        BotonAccion() {
            setForeground(Color.WHITE);
            setContentAreaFilled(false);
            setBorderPainted(false);
            setFocusPainted(false);
            setFocusable(false);
            setMargin(new Insets(0, 0, 0, 0));
        }

        @Override
        protected void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // The rounded background is painted first, darker while the button is pressed.
            // super.paintComponent then adds only the icon, because the content area is not
            // filled.
            g2.setColor(getModel().isPressed() ? getBackground().darker() : getBackground());
            g2.fillRoundRect(0, 0, getWidth(), getHeight(), 8, 8);
            g2.dispose();
            super.paintComponent(g);
        }
    }

    /** Icono blanco dibujado a mano según el nombre de la acción o del icono. */
    static class IconoSimple implements Icon {

        private final String nombre;

        IconoSimple(String nombre) {
            this.nombre = nombre;
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // After translate, every shape below uses 0..16 coordinates inside the icon box.
            g2.translate(x, y);
            g2.setColor(Color.WHITE);
            g2.setStroke(new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            switch (nombre) {
                case "VER", "VISIBILITY", "SEARCH" -> {
                    g2.drawOval(1, 4, 14, 8);
                    g2.fillOval(5, 5, 6, 6);
                }
                case "EDITAR", "EDIT", "CREATE", "MODE_EDIT" -> {
                    // The pencil uses a thicker stroke with butt caps for the shaft; the filled
                    // triangle is the tip.
                    g2.setStroke(new BasicStroke(3f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
                    g2.drawLine(4, 12, 13, 3);
                    g2.fillPolygon(new int[]{1, 5, 2}, new int[]{15, 14, 11}, 3);
                }
                case "ELIMINAR", "DELETE", "CLOSE", "CANCEL" -> {
                    g2.drawLine(3, 3, 13, 13);
                    g2.drawLine(13, 3, 3, 13);
                }
                case "VARIANTES", "LIST", "VIEW_LIST", "LIBRARY_BOOKS" -> {
                    // i takes the values 3, 8 and 13, giving three rows, each with a dot and a
                    // line.
                    for (int i = 3; i <= 13; i += 5) {
                        g2.fillOval(1, i - 1, 3, 3);
                        g2.drawLine(7, i, 15, i);
                    }
                }
                case "PRINT" -> {
                    g2.drawRect(1, 6, 14, 6);
                    g2.fillRect(4, 1, 8, 4);
                    g2.fillRect(4, 10, 8, 5);
                }
                default -> {
                    g2.setFont(new Font("Tahoma", Font.BOLD, 12));
                    // An empty name draws "?"; any other draws its first character, centered on x
                    // 8 with baseline 13.
                    String letra = nombre.isEmpty() ? "?" : nombre.substring(0, 1);
                    g2.drawString(letra, 8 - g2.getFontMetrics().stringWidth(letra) / 2, 13);
                }
            }
            g2.dispose();
        }

        @Override
        public int getIconWidth() {
            return 16;
        }

        @Override
        public int getIconHeight() {
            return 16;
        }
    }
}
