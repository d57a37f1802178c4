// Stand-in for RojeruSan's RSMaterialComponent.RSPanelMaterialGradient (no registry serves it): a JPanel painting a gradient of colorPrimario/colorSecundario, round corners and a shadow.
package RSMaterialComponent;

import java.awt.*;
import javax.swing.JPanel;

public class RSPanelMaterialGradient extends JPanel {

    public enum Gradiente { HORIZONTAL, VERTICAL, DIAGONAL, CIRCULAR }

    private Color colorPrimario = new Color(0, 112, 192);
    private Color colorSecundario = new Color(0, 60, 110);
    private Color bgShade = Color.BLACK;
    private Gradiente gradiente = Gradiente.HORIZONTAL;
    private int intensity = 5;
    private int pixels = 3;
    private int round = 10;

    public RSPanelMaterialGradient() {
        setOpaque(false);
    }

    public void setColorPrimario(Color colorPrimario) {
        this.colorPrimario = colorPrimario;
        repaint();
    }

    public void setColorSecundario(Color colorSecundario) {
        this.colorSecundario = colorSecundario;
        repaint();
    }

    public void setBgShade(Color bgShade) {
        this.bgShade = bgShade;
        repaint();
    }

    public void setGradiente(Gradiente gradiente) {
        this.gradiente = gradiente;
        repaint();
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
        repaint();
    }

    public void setPixels(int pixels) {
        this.pixels = pixels;
        repaint();
    }

    public void setRound(int round) {
        this.round = round;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = Pinta.suave(g);
        int p = Math.max(0, Math.min(pixels, Math.min(getWidth(), getHeight()) / 4));
        int a = Math.min(255, 40 + 10 * intensity);
        if (p > 0) {
            Pinta.sombra(g2, getWidth(), getHeight(), p, round, new Color(bgShade.getRed(), bgShade.getGreen(), bgShade.getBlue(), a));
        }
        int w = getWidth() - 2 * p, h = getHeight() - 2 * p;
        g2.translate(p, p);
        g2.setPaint(Pinta.gradiente(gradiente.name(), w, h, colorPrimario, colorSecundario));
        g2.fillRoundRect(0, 0, w, h, round, round);
        g2.dispose();
    }
}
