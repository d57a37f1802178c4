// Stand-in for RojeruSan's RSMaterialComponent.RSButtonIconOne (no registry serves it): a 40x40 icon JButton with hover colour and round corners.
package RSMaterialComponent;

import java.awt.Dimension;

public class RSButtonIconOne extends BotonBase {

    public RSButtonIconOne() {
        setPreferredSize(new Dimension(40, 40));
    }
}
