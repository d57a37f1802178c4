/*
 * Builds and prints a product label: from the stored ticket data it trims three text fields, then
 * renders a QR code and a Code128 barcode with the code printed beneath it, sized for the 58 or 80
 * paper type. The prepared strings and images are cached in fields and rebuilt whenever setData or
 * setTipoPapel runs, so print only reads them. print places the barcode rotated upright along the
 * left edge and centres the QR, the attributes and the product name in the column to its right,
 * word-wrapping the text. Without a prior setData call nothing is drawn, although a page is still
 * reported.
 */
package impresion;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.HashMap;
import java.util.Map;

import jbarcodebean.JBarcodeBean;

import net.sourceforge.jbarcodebean.model.Code128;

public class infoPrintCodigo3 implements Printable {

    /**
     * A single bean is shared; generarCodigoBarras reconfigures it fully on every call before
     * drawing.
     */
    private final JBarcodeBean barcode = new JBarcodeBean();
    private TicketData data;
    /**
     * Only 58 and 80 are meaningful; any value other than 58 gets the larger layout in
     * prepararDatos and print.
     */
    private int tipoPapel = 58;
    private String urlCompra = "https://tienda-demo.example";
    private BufferedImage imagenQR1;
    private BufferedImage imagenCodigoBarras;
    private BufferedImage imagenQR2;
    private String textoAtributos = "";
    private String textoNombreProducto = "";
    private String textoCodigo = "";

    public void setTipoPapel(int tipoPapel) {
        // Any other value falls back to 58, and the images are regenerated because their sizes
        // depend on the paper type.
        if (tipoPapel == 58 || tipoPapel == 80) {
            this.tipoPapel = tipoPapel;
        } else {
            this.tipoPapel = 58;
        }
        prepararDatos();
    }

    public int getTipoPapel() {
        return tipoPapel;
    }

    public void setUrlCompra(String urlCompra) {
        // A null or blank value keeps the previous URL; accepted values are stored trimmed.
        if (urlCompra != null && !urlCompra.trim().isEmpty()) {
            this.urlCompra = urlCompra.trim();
        }
    }

    public void setData(TicketData data) {
        // Passing null clears every cached text and image through prepararDatos.
        this.data = data;
        prepararDatos();
    }

    /**
     * Fills the fields print reads; null text fields become empty strings so print can test them
     * with isEmpty.
     */
    private void prepararDatos() {
        if (data == null) {
            textoAtributos = "";
            textoNombreProducto = "";
            textoCodigo = "";
            imagenQR1 = null;
            imagenCodigoBarras = null;
            imagenQR2 = null;
            return;
        }

        textoAtributos = data.atributos != null ? data.atributos.trim() : "";
        textoNombreProducto = data.nombreProducto != null ? data.nombreProducto.trim() : "";
        textoCodigo = data.codigo != null ? data.codigo.trim() : "";

        // Without a code no QR or barcode is produced, but the two texts are kept, so print still
        // draws them.
        if (textoCodigo.isEmpty()) {
            imagenQR1 = null;
            imagenCodigoBarras = null;
            imagenQR2 = null;
            return;
        }

        int qrTam;
        int barrasAlto;
        

        // On 58 paper the QR is 45 px square and the bars 16 px tall; otherwise 50 and 20, giving
        // total barcode heights of 25 and 29 after the 9 px number strip.
        if (tipoPapel == 58) {
            qrTam = 45;        
            barrasAlto = 16;   
        } else {
            qrTam = 50;        
            barrasAlto = 20;      
        }

 
        // Either generator returns null on failure, and print then skips that image.
        imagenQR1 = generarQR(textoCodigo, qrTam);
        imagenCodigoBarras = generarCodigoBarras(textoCodigo, barrasAlto);
    }


    /**
     * Encodes contenido into a tamano by tamano bit matrix and copies it pixel by pixel into a
     * 1-bit image; any encoding error is logged to standard error and yields null.
     */
    private BufferedImage generarQR(String contenido, int tamano) {
        try {
            QRCodeWriter writer = new QRCodeWriter();
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // A margin of 0 drops the quiet-zone border so the symbol fills as much of the small
            // square as whole modules allow.
            hints.put(EncodeHintType.MARGIN, 0);

            BitMatrix matrix = writer.encode(contenido, BarcodeFormat.QR_CODE, tamano, tamano, hints);

            BufferedImage imagen = new BufferedImage(tamano, tamano, BufferedImage.TYPE_BYTE_BINARY);
            for (int x = 0; x < tamano; x++) {
                for (int y = 0; y < tamano; y++) {
                    imagen.setRGB(x, y, matrix.get(x, y) ? Color.BLACK.getRGB() : Color.WHITE.getRGB());
                }
            }

            return imagen;
        } catch (Exception e) {
            System.err.println("Error generando QR: " + e.getMessage());
            return null;
        }
    }



    /**
     * Returns an image with the bars on top and the code text centred underneath, or null after
     * logging if the bean or drawing throws.
     */
    private BufferedImage generarCodigoBarras(String codigo, int altoBarras) {
        try {
            // Configuración del Code128
            barcode.setCode(codigo);
            barcode.setCodeType(new Code128());
            barcode.setCheckDigit(true);
            barcode.setShowText(false); 
            barcode.setNarrowestBarWidth(1); 

            Dimension dimNatural = barcode.getPreferredSize();
            // The width comes from the bean's preferred size for this code, but never below 80 px.
            int anchoNatural = Math.max(dimNatural.width, 80); // Ancho mínimo de 80px

            int espacioNumero = 0;  
            int altoNumero = 9;       
            // Example: with 16 px bars this is 16 + 0 + 9 = 25 px tall.
            int altoTotal = altoBarras + espacioNumero + altoNumero;

            // Crear imagen
            BufferedImage imagen = new BufferedImage(anchoNatural, altoTotal, BufferedImage.TYPE_BYTE_BINARY);
            Graphics2D g = imagen.createGraphics();

            g.setColor(Color.WHITE);
            g.fillRect(0, 0, anchoNatural, altoTotal);

            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            g.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);

            // Dibujar barras
            BufferedImage barras = barcode.draw(new BufferedImage(anchoNatural, altoBarras, BufferedImage.TYPE_BYTE_BINARY));
            // The bean draws into a fresh image only as tall as the bars, which is then copied to
            // the top of the full image.
            g.drawImage(barras, 0, 0, null);

            // Dibujar número
            g.setColor(Color.BLACK);
            g.setFont(new Font("Arial", Font.PLAIN, 8));
            FontMetrics fm = g.getFontMetrics();
            // When the text is wider than the image this goes negative; the clamp below starts it
            // at the left edge and lets the right side be cut off.
            int xTexto = (anchoNatural - fm.stringWidth(codigo)) / 2;
            // The baseline sits one font ascent below the bars, so the glyphs start right under
            // them.
            int yTexto = altoBarras + espacioNumero + fm.getAscent();
            g.drawString(codigo, Math.max(0, xTexto), yTexto);

            g.dispose();
            return imagen;

        } catch (Exception e) {
            System.err.println("Error generando Code128: " + e.getMessage());
            return null;
        }
    }


    /**
     * Rotates 90 degrees clockwise into an image with width and height swapped, e.g. an 80x25
     * barcode becomes 25x80.
     */
    private BufferedImage rotarImagen90Grados(BufferedImage src) {
        if (src == null) {
            return null;
        }

        int ancho = src.getWidth();
        int alto = src.getHeight();

        // TYPE_CUSTOM cannot be passed to the BufferedImage constructor, so such sources fall back
        // to a 1-bit image.
        BufferedImage dest = new BufferedImage(alto, ancho,
                src.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_BYTE_BINARY : src.getType());

        Graphics2D g2d = dest.createGraphics();
        g2d.setColor(Color.WHITE);
        g2d.fillRect(0, 0, alto, ancho);

        // Translating by the source height and then rotating maps a source point (x, y) to (alto -
        // y, x), keeping the result inside the destination.
        g2d.translate(alto, 0);
        g2d.rotate(Math.toRadians(90));
        g2d.drawImage(src, 0, 0, null);

        g2d.dispose();

        return dest;
    }


    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
        // Everything fits on one page, so only index 0 is rendered.
        if (pageIndex > 0) {
            return NO_SUCH_PAGE;
        }

        // A copy of the context is used so the translate and hints do not leak to the caller; it
        // is disposed in finally.
        Graphics2D g = (Graphics2D) graphics.create();

        try {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            g.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);

            g.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

            // Layout width in page units for the two paper types; the text column is whatever
            // remains right of the barcode.
            final int anchoTotal = (tipoPapel == 58) ? 138 : 200;
            final int marginX = 1;
            int xInicioDerecha = marginX;


            if (imagenCodigoBarras != null) {
                BufferedImage barcodeVert = rotarImagen90Grados(imagenCodigoBarras);
                g.drawImage(barcodeVert, marginX, 0, null);
                // Mínimo espacio entre elementos
                xInicioDerecha = marginX + barcodeVert.getWidth() + 3;
            }

            int anchoDerecha = anchoTotal - xInicioDerecha;
            int centroDerecha = xInicioDerecha + (anchoDerecha / 2);
            int yRight = 0;

            // Dibujar QR 1
            if (imagenQR1 != null) {
                // Centres the QR on the column, e.g. 83 - 22 = 61 for the 45 px QR.
                int xQR1 = centroDerecha - (imagenQR1.getWidth() / 2);
                g.drawImage(imagenQR1, xQR1, yRight, null);
                yRight += imagenQR1.getHeight() + 3; // Mínimo espacio
            }

            if (!textoAtributos.isEmpty()) {
                g.setFont(new Font("Arial", Font.BOLD, (tipoPapel == 58) ? 10 : 12)); 
                yRight = dibujarTextoCentrado(g, textoAtributos, centroDerecha, yRight, anchoDerecha);
                yRight += 1; // Mínimo espacio
            }

            if (!textoNombreProducto.isEmpty()) {
                g.setFont(new Font("Arial", Font.BOLD, (tipoPapel == 58) ? 6 : 7)); 
                yRight = dibujarTextoCentrado(g, textoNombreProducto, centroDerecha, yRight, anchoDerecha);
                yRight += 2; 
            }
            return PAGE_EXISTS;

        } finally {
            g.dispose();
        }
    }

    /**
     * Greedy word wrap: words are added to a line while its width stays within anchoMaximo, and
     * each full line is drawn centred; returns the top y where the next element may start.
     */
    private int dibujarTextoCentrado(Graphics2D g, String texto, int centro, int y, int anchoMaximo) {
        if (texto == null || texto.trim().isEmpty()) {
            return y;
        }

        FontMetrics fm = g.getFontMetrics();
        String[] palabras = texto.trim().split("\\s+");
        String linea = "";
        // Drawing works with baselines, so the first baseline is the top y plus the font ascent.
        int lineaY = y + fm.getAscent();

        for (String palabra : palabras) {
            String nuevaLinea = linea.isEmpty() ? palabra : linea + " " + palabra;

            // A single word wider than anchoMaximo still becomes its own line and overflows the
            // column.
            if (fm.stringWidth(nuevaLinea) <= anchoMaximo) {
                linea = nuevaLinea;
            } else {
                if (!linea.isEmpty()) {
                    dibujarLineaCentrada(g, linea, centro, lineaY);
                    // Lines are stacked one pixel tighter than the font height.
                    lineaY += fm.getHeight() - 1; // Espaciado mínimo entre líneas
                }
                linea = palabra;
            }
        }

        // Dibujar última línea
        if (!linea.isEmpty()) {
            dibujarLineaCentrada(g, linea, centro, lineaY);
            lineaY += fm.getHeight() - 1;
        }

        // Equals y plus the number of drawn lines times (height - 1).
        return lineaY - fm.getAscent(); // Retornar la posición superior de la siguiente línea
    }

    private void dibujarLineaCentrada(Graphics2D g, String texto, int centro, int y) {
        FontMetrics fm = g.getFontMetrics();
        int x = centro - (fm.stringWidth(texto) / 2);
        g.drawString(texto, x, y);
    }
}
