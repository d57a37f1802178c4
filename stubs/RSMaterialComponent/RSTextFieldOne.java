// Stand-in for RojeruSan's RSMaterialComponent.RSTextFieldOne (no registry serves it): a JTextField with round coloured border and placeholder.
package RSMaterialComponent;

import java.awt.*;
import javax.swing.BorderFactory;
import javax.swing.JTextField;

public class RSTextFieldOne extends JTextField {

    private Color borderColor = new Color(0, 112, 192);
    private Color phColor = Color.GRAY;
    private String placeholder;

    public RSTextFieldOne() {
        setOpaque(false);
        setBackground(Color.WHITE);
        setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
    }

    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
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

    /** Wide enough for the placeholder while the field is empty. */
    @Override
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        if (placeholder != null) {
            Insets i = getInsets();
            d.width = Math.max(d.width, getFontMetrics(getFont()).stringWidth(placeholder) + i.left + i.right + 2);
        }
        return d;
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = Pinta.suave(g);
        g2.setColor(getBackground());
        g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 12, 12);
        super.paintComponent(g);
        g2.setColor(borderColor);
        g2.setStroke(new BasicStroke(hasFocus() ? 2f : 1f));
        g2.drawRoundRect(1, 1, getWidth() - 3, getHeight() - 3, 12, 12);
        g2.dispose();
        Pinta.placeholder(g, this, placeholder, phColor);
    }
}
