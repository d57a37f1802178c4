// Stand-in for RojeruSan's RSMaterialComponent.RSPanelBorderGradient (no registry serves it): a round JPanel filled with the gradient of colorPrimario/colorSecundario (setWidthBorder draws nothing of its own).
package RSMaterialComponent;

import java.awt.*;
import javax.swing.JPanel;

public class RSPanelBorderGradient extends JPanel {

    public enum Gradiente { HORIZONTAL, VERTICAL, ESQUINA_1, ESQUINA_2, ESQUINA_3, ESQUINA_4 }

    private Color colorPrimario = new Color(0, 112, 192);
    private Color colorSecundario = new Color(0, 60, 110);
    private Color bgShade = new Color(0, 0, 0, 40);
    private Gradiente gradiente = Gradiente.HORIZONTAL;
    private int round = 15;

    public RSPanelBorderGradient() {
        setOpaque(false);
        setBackground(Color.WHITE);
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

    public void setRound(int round) {
        this.round = round;
        repaint();
    }

    /** The border is the same gradient as the inside, so its width draws nothing of its own. */
    public void setWidthBorder(int widthBorder) {
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = Pinta.suave(g);
        int w = getWidth() - 2, h = getHeight() - 2;
        g2.setColor(bgShade);
        g2.fillRoundRect(2, 2, w, h, round, round);
        g2.setPaint(Pinta.gradiente(gradiente.name(), w, h, colorPrimario, colorSecundario));
        g2.fillRoundRect(0, 0, w, h, round, round);
        g2.dispose();
    }
}
