// Stand-in for RojeruSan's RSMaterialComponent.RSComboBox (no registry serves it): a white JComboBox.
package RSMaterialComponent;

import java.awt.Color;
import javax.swing.JComboBox;

public class RSComboBox extends JComboBox {

    public RSComboBox() {
        setBackground(Color.WHITE);
    }
}
