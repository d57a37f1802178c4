// Stand-in for RojeruSan's RSMaterialComponent.RSPasswordMaterialIcon (no registry serves it): a JPasswordField with a lock icon, material underline and placeholder.
package RSMaterialComponent;

import java.awt.*;
import javax.swing.BorderFactory;
import javax.swing.JPasswordField;
import rojeru_san.efectos.ValoresEnum;

public class RSPasswordMaterialIcon extends JPasswordField {

    private Color colorIcon = Color.BLACK;
    private Color colorMaterial = new Color(0, 112, 192);
    private String placeholder;

    public RSPasswordMaterialIcon() {
        setBackground(Color.WHITE);
        setBorder(BorderFactory.createEmptyBorder(5, 32, 5, 6));
    }

    public void setColorIcon(Color colorIcon) {
        this.colorIcon = colorIcon;
        repaint();
    }

    public void setColorMaterial(Color colorMaterial) {
        this.colorMaterial = colorMaterial;
        repaint();
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        ValoresEnum.ICONS.LOCK.pintar(g, 4, (getHeight() - 24) / 2, 24, colorIcon);
        Pinta.linea(g, this, colorMaterial);
        Pinta.placeholder(g, this, placeholder, Color.GRAY);
    }
}
