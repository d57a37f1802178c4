// Stand-in for JBarcodeBean's jbarcodebean.JBarcodeBean (no registry serves it): draws a Code 128 of the code, encoded by ZXing's Code128Writer.
package jbarcodebean;

import com.google.zxing.oned.Code128Writer;
import java.awt.*;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import javax.swing.JComponent;
import net.sourceforge.jbarcodebean.model.Code128;

public class JBarcodeBean extends JComponent {

    private static final int MARGEN = 10; // quiet zone, in modules, on each side
    private String code = "";
    private Code128 codeType = new Code128();
    private boolean checkDigit = true; // Code 128 always carries its check symbol
    private boolean showText = true;
    private int narrowestBarWidth = 1;

    public void setCode(String code) {
        this.code = code == null ? "" : code;
    }

    public void setCodeType(Code128 codeType) {
        // Only stored here: draw and getPreferredSize always encode Code 128 with ZXing's
        // Code128Writer and never read codeType, while the real bean encodes with the symbology it
        // is given.
        this.codeType = codeType;
    }

    public void setCheckDigit(boolean checkDigit) {
        this.checkDigit = checkDigit;
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
    }

    public void setNarrowestBarWidth(int narrowestBarWidth) {
        this.narrowestBarWidth = Math.max(1, narrowestBarWidth);
    }

    private Font fuente() {
        return getFont() != null ? getFont() : new Font("Dialog", Font.PLAIN, 11);
    }

    @Override
    public Dimension getPreferredSize() {
        int modulos;
        try {
            modulos = new Code128Writer().encode(code).length;
        } catch (RuntimeException ex) {
            modulos = 0;
        }
        int texto = showText ? getFontMetrics(fuente()).getHeight() : 0;
        return new Dimension((modulos + 2 * MARGEN) * narrowestBarWidth, 40 + texto);
    }

    /** Paints the bars, scaled to the width of the image, and the code under them when showText; returns the image. */
    public BufferedImage draw(BufferedImage img) {
        boolean[] barras = new Code128Writer().encode(code);
        int w = img.getWidth(), h = img.getHeight();
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.setFont(fuente());
        FontMetrics fm = g.getFontMetrics();
        int alto = showText ? Math.max(1, h - fm.getHeight()) : h;
        double modulo = (double) w / (barras.length + 2 * MARGEN);
        if (modulo >= 1) {
            modulo = Math.floor(modulo);
        }
        double x0 = (w - modulo * barras.length) / 2;
        g.setColor(Color.BLACK);
        for (int i = 0; i < barras.length; i++) {
            if (barras[i]) {
                g.fill(new Rectangle2D.Double(x0 + i * modulo, 0, modulo, alto));
            }
        }
        if (showText) {
            g.drawString(code, (w - fm.stringWidth(code)) / 2, alto + fm.getAscent());
        }
        g.dispose();
        return img;
    }
}
