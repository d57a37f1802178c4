// Stand-in for RojeruSan's RSMaterialComponent.RSLabelTextIcon (no registry serves it): a JLabel with an icon before its text.
package RSMaterialComponent;

import javax.swing.JLabel;
import rojeru_san.efectos.ValoresEnum;

public class RSLabelTextIcon extends JLabel {

    public void setIcons(ValoresEnum.ICONS icons) {
        setIcon(icons);
    }
}
