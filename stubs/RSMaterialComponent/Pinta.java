// Painting shared by the RSMaterialComponent stand-ins (RojeruSan's library is served by no registry).
package RSMaterialComponent;

import java.awt.*;
import javax.swing.text.JTextComponent;

final class Pinta {

    private Pinta() {
    }

    static Graphics2D suave(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        return g2;
    }

    /** Placeholder text, drawn while the field is empty. */
    static void placeholder(Graphics g, JTextComponent t, String texto, Color color) {
        if (texto == null || t.getDocument().getLength() > 0) {
            return;
        }
        Graphics2D g2 = suave(g);
        g2.setColor(color);
        g2.setFont(t.getFont());
        FontMetrics fm = g2.getFontMetrics();
        g2.drawString(texto, t.getInsets().left, (t.getHeight() - fm.getHeight()) / 2 + fm.getAscent());
        g2.dispose();
    }

    /** Material underline: thicker while the field has the focus. */
    static void linea(Graphics g, Component c, Color color) {
        int grosor = c.hasFocus() ? 3 : 2;
        g.setColor(color);
        g.fillRect(0, c.getHeight() - grosor, c.getWidth(), grosor);
    }

    /** Gradient of a to b; the name of the kind (CIRCULAR, HORIZONTAL, VERTICAL, ESQUINA_1..4) sets its direction. */
    static Paint gradiente(String tipo, int w, int h, Color a, Color b) {
        switch (tipo) {
            case "CIRCULAR":
                return new RadialGradientPaint(w / 2f, h / 2f, Math.max(1, Math.max(w, h) / 1.4f), new float[]{0f, 1f}, new Color[]{a, b});
            case "HORIZONTAL":
                return new GradientPaint(0, 0, a, w, 0, b);
            case "VERTICAL":
                return new GradientPaint(0, 0, a, 0, h, b);
            case "ESQUINA_2":
                return new GradientPaint(w, 0, a, 0, h, b);
            case "ESQUINA_3":
                return new GradientPaint(w, h, a, 0, 0, b);
            case "ESQUINA_4":
                return new GradientPaint(0, h, a, w, 0, b);
            default:
                return new GradientPaint(0, 0, a, w, h, b);
        }
    }

    /** Soft shadow of the given width around a rounded rectangle. */
    static void sombra(Graphics2D g2, int w, int h, int ancho, int round, Color color) {
        for (int i = 0; i < ancho; i++) {
            g2.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), Math.max(1, color.getAlpha() / ancho)));
            g2.fillRoundRect(i, i + 1, w - 2 * i, h - 2 * i, round + ancho - i, round + ancho - i);
        }
    }
}
