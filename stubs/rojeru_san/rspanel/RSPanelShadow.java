// Stand-in for RojeruSan's rojeru_san.rspanel.RSPanelShadow (no registry serves it): a JPanel drawn as a card with a soft shadow around it.
package rojeru_san.rspanel;

import java.awt.*;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class RSPanelShadow extends JPanel {

    private static final int SOMBRA = 6;

    public RSPanelShadow() {
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder(SOMBRA, SOMBRA, SOMBRA, SOMBRA));
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        for (int i = 0; i < SOMBRA; i++) {
            g2.setColor(new Color(0, 0, 0, 6 + 3 * i));
            g2.fillRoundRect(i, i + 1, getWidth() - 2 * i, getHeight() - 2 * i, 2 * (SOMBRA - i) + 8, 2 * (SOMBRA - i) + 8);
        }
        g2.setColor(getBackground());
        g2.fillRoundRect(SOMBRA, SOMBRA, getWidth() - 2 * SOMBRA, getHeight() - 2 * SOMBRA, 8, 8);
        g2.dispose();
    }
}
