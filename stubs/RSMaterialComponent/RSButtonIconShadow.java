// Stand-in for RojeruSan's RSMaterialComponent.RSButtonIconShadow (no registry serves it): a 40x40 icon JButton with a shadow, hover colour and round corners.
package RSMaterialComponent;

import java.awt.Color;
import java.awt.Dimension;

public class RSButtonIconShadow extends BotonBase {

    public RSButtonIconShadow() {
        sombra = true;
        setPreferredSize(new Dimension(46, 46));
    }

    public void setForegroundText(Color foregroundText) {
        setForeground(foregroundText);
    }
}
