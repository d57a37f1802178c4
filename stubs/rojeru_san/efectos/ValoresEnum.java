// Stand-in for RojeruSan's rojeru_san.efectos.ValoresEnum (no registry serves it): the icon names, each drawn as a unicode symbol.
package rojeru_san.efectos;

import java.awt.*;
import javax.swing.Icon;

public class ValoresEnum {

    public enum ICONS implements Icon {
        MONETIZATION_ON("$"), LIBRARY_BOOKS("▤"), FILE_DOWNLOAD("⇩"), PLUS_ONE("✚"), PRINT("▣"), INSERT_CHART("▥"),
        EMAIL("✉"), CLOSE("✕"), CHECK("✓"), SHOPPING_CART("⊕"), SEARCH("⌕"), RECEIPT("≡"), GRID_ON("▦"),
        DESCRIPTION("☰"), ARROW_DROP_DOWN("▾"), LOCK("⚷");

        private final String simbolo;

        ICONS(String simbolo) {
            this.simbolo = simbolo;
        }

        /** Draws the symbol in a square of side tam at (x, y). */
        public void pintar(Graphics g, int x, int y, int tam, Color color) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setColor(color);
            g2.setFont(new Font("Dialog", Font.BOLD, tam * 4 / 5));
            FontMetrics fm = g2.getFontMetrics();
            g2.drawString(simbolo, x + (tam - fm.stringWidth(simbolo)) / 2, y + (tam - fm.getHeight()) / 2 + fm.getAscent());
            g2.dispose();
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            pintar(g, x, y, 24, c.isEnabled() ? c.getForeground() : Color.GRAY);
        }

        @Override
        public int getIconWidth() {
            return 24;
        }

        @Override
        public int getIconHeight() {
            return 24;
        }
    }
}
