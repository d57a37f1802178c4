// Stand-in for RojeruSan's RSMaterialComponent.RSRadioButtonMaterial (no registry serves it): a JRadioButton drawn as a material circle.
package RSMaterialComponent;

import java.awt.*;
import javax.swing.*;

public class RSRadioButtonMaterial extends JRadioButton {

    public RSRadioButtonMaterial() {
        setOpaque(false);
        setFocusPainted(false);
        setIcon(new Icon() {
            public void paintIcon(Component c, Graphics g, int x, int y) {
                Graphics2D g2 = Pinta.suave(g);
                g2.setColor(new Color(0, 112, 192));
                g2.setStroke(new BasicStroke(2f));
                g2.drawOval(x + 2, y + 2, 14, 14);
                if (isSelected()) {
                    g2.fillOval(x + 6, y + 6, 6, 6);
                }
                g2.dispose();
            }

            public int getIconWidth() {
                return 20;
            }

            public int getIconHeight() {
                return 20;
            }
        });
    }
}
