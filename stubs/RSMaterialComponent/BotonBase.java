// Button painting shared by the RojeruSan button stand-ins (no registry serves the library): colour, hover colour, round corners, icon.
package RSMaterialComponent;

import java.awt.*;
import javax.swing.JButton;
import rojeru_san.efectos.ValoresEnum;

class BotonBase extends JButton {

    private Color backgroundHover = new Color(0, 88, 150);
    private int round = 10;
    boolean sombra;

    BotonBase() {
        setContentAreaFilled(false);
        setBorderPainted(false);
        setFocusPainted(false);
        setOpaque(false);
        setRolloverEnabled(true);
        setBackground(new Color(0, 112, 192));
        setForeground(Color.WHITE);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    public void setBackgroundHover(Color backgroundHover) {
        this.backgroundHover = backgroundHover;
        repaint();
    }

    public void setRound(int round) {
        this.round = round;
        repaint();
    }

    public void setIcons(ValoresEnum.ICONS icons) {
        setIcon(icons);
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = Pinta.suave(g);
        int s = sombra ? 3 : 0;
        if (sombra) {
            Pinta.sombra(g2, getWidth(), getHeight(), s, round, new Color(0, 0, 0, 60));
        }
        g2.setColor(!isEnabled() ? Color.LIGHT_GRAY : getModel().isRollover() ? backgroundHover : getBackground());
        g2.fillRoundRect(s, s, getWidth() - 2 * s, getHeight() - 2 * s, round, round);
        g2.dispose();
        super.paintComponent(g);
    }
}
