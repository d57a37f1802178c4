// Stand-in for RojeruSan's RSMaterialComponent.RSTextFieldMaterialIcon (no registry serves it): a material JTextField with an icon at the left.
package RSMaterialComponent;

import java.awt.Color;
import javax.swing.BorderFactory;
import rojeru_san.efectos.ValoresEnum;

public class RSTextFieldMaterialIcon extends RSTextFieldMaterial {

    public RSTextFieldMaterialIcon() {
        icons = ValoresEnum.ICONS.LOCK;
        setBorder(BorderFactory.createEmptyBorder(5, 32, 5, 6));
    }

    public void setColorIcon(Color colorIcon) {
        this.colorIcon = colorIcon;
        repaint();
    }

    public void setIcons(ValoresEnum.ICONS icons) {
        this.icons = icons;
        repaint();
    }
}
