// Stand-in for RojeruSan's RSMaterialComponent.RSTextFieldMaterial (no registry serves it): a JTextField with a material underline and placeholder.
package RSMaterialComponent;

import java.awt.*;
import javax.swing.BorderFactory;
import javax.swing.JTextField;
import rojeru_san.efectos.ValoresEnum;

public class RSTextFieldMaterial extends JTextField {

    private Color colorMaterial = new Color(0, 112, 192);
    private Color phColor = Color.GRAY;
    private String placeholder;
    ValoresEnum.ICONS icons;
    Color colorIcon = Color.BLACK;

    public RSTextFieldMaterial() {
        setBackground(Color.WHITE);
        setBorder(BorderFactory.createEmptyBorder(5, 6, 5, 6));
    }

    public void setColorMaterial(Color colorMaterial) {
        this.colorMaterial = colorMaterial;
        repaint();
    }

    public void setPhColor(Color phColor) {
        this.phColor = phColor;
        repaint();
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (icons != null) {
            icons.pintar(g, 4, (getHeight() - 24) / 2, 24, colorIcon);
        }
        Pinta.linea(g, this, colorMaterial);
        Pinta.placeholder(g, this, placeholder, phColor);
    }
}
