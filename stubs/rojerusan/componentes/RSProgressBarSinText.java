// Stand-in for RojeruSan's rojerusan.componentes.RSProgressBarSinText (no registry serves it): a JProgressBar without text, with its own colours and border.
package rojerusan.componentes;

import java.awt.*;
import javax.swing.JProgressBar;

public class RSProgressBarSinText extends JProgressBar {

    private Color colorBackground = Color.WHITE;
    private Color colorBorde = Color.GRAY;
    private Color colorForeground = new Color(0, 112, 192);
    private int grosorBorde = 1;

    public RSProgressBarSinText() {
        setBorderPainted(false);
        setOpaque(false);
    }

    public void setColorBackground(Color colorBackground) {
        this.colorBackground = colorBackground;
        repaint();
    }

    public void setColorBorde(Color colorBorde) {
        this.colorBorde = colorBorde;
        repaint();
    }

    public void setColorForeground(Color colorForeground) {
        this.colorForeground = colorForeground;
        repaint();
    }

    public void setGrosorBorde(int grosorBorde) {
        this.grosorBorde = grosorBorde;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int w = getWidth(), h = getHeight(), b = grosorBorde;
        g2.setColor(colorBorde);
        g2.fillRoundRect(0, 0, w, h, h, h);
        g2.setColor(colorBackground);
        g2.fillRoundRect(b, b, w - 2 * b, h - 2 * b, h - 2 * b, h - 2 * b);
        g2.setColor(colorForeground);
        g2.fillRoundRect(b, b, (int) ((w - 2 * b) * getPercentComplete()), h - 2 * b, h - 2 * b, h - 2 * b);
        g2.dispose();
    }
}
