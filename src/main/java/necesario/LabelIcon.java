/*
 * A JLabel that paints a ValoresEnum.ICONS icon as a centred square, sized to the label's shorter
 * side and tinted with the foreground colour. It can fill the background first. Each setter
 * repaints at once.
 */
package necesario;

import java.awt.Graphics;

import javax.swing.JLabel;

import rojeru_san.efectos.ValoresEnum;

public class LabelIcon extends JLabel {

    private ValoresEnum.ICONS icons;
    private boolean bgTransparent = true;

    public LabelIcon() {
        // Not opaque, so Swing does not fill the background itself; bgTransparent decides whether
        // paintComponent fills it.
        setOpaque(false);
    }

    public void setBgTransparent(boolean bgTransparent) {
        this.bgTransparent = bgTransparent;
        repaint();
    }

    public void setIcons(ValoresEnum.ICONS icons) {
        this.icons = icons;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (!bgTransparent) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        if (icons != null) {
            // For a 100x40 label, tam is 40 and the icon is drawn at x 30, y 0.
            int tam = Math.min(getWidth(), getHeight());
            icons.pintar(g, (getWidth() - tam) / 2, (getHeight() - tam) / 2, tam, getForeground());
        }
        // Called after the icon, so the label's own text and icon are painted on top of it.
        super.paintComponent(g);
    }
}
