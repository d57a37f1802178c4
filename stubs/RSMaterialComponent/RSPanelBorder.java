// Stand-in for RojeruSan's RSMaterialComponent.RSPanelBorder (no registry serves it): a JPanel with round corners and a coloured border.
package RSMaterialComponent;

import java.awt.*;
import javax.swing.JPanel;

public class RSPanelBorder extends JPanel {

    private Color bgBorder = new Color(0, 112, 192);

    public RSPanelBorder() {
        setOpaque(false);
    }

    public void setBgBorder(Color bgBorder) {
        this.bgBorder = bgBorder;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = Pinta.suave(g);
        g2.setColor(bgBorder);
        g2.fillRoundRect(0, 0, getWidth(), getHeight(), 15, 15);
        g2.setColor(getBackground());
        g2.fillRoundRect(2, 2, getWidth() - 4, getHeight() - 4, 12, 12);
        g2.dispose();
    }
}
