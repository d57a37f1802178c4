package impresion;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Color;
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

/**
 * Versión de infoPrintCodigo que dibuja directamente sobre el Graphics de impresión.
 *
 * Calcula la escala matemáticamente: anchoEfectivo / anchoDiseñoBase
 * para ajustar el diseño al ancho imprimible del papel (58/80mm).
 */
public class infoPrintCodigo2 implements Printable {

    private TicketData data;

    // Ancho del papel en mm (58 u 80)
    private int anchoPapel = 80;

    // URL para el QR de compra
    private static final String URL_COMPRA = "https://tienda.example/";

    // Separación entre elementos
    private static final int ESPACIO = 1;

    // Margen superior mínimo para que el código QR no quede cortado
    private static final int INICIO_Y = 3;

    public infoPrintCodigo2() {
    }

    public infoPrintCodigo2(TicketData data) {
        this.data = data;
    }

    public infoPrintCodigo2(TicketData data, int anchoPapel) {
        this.data = data;
        this.anchoPapel = anchoPapel;
    }

    /**
     * Establece los datos del ticket a imprimir
     * @param data TicketData con la información del producto
     */
    public void setData(TicketData data) {
        this.data = data;
    }

    /**
     * Establece el ancho del papel
     * @param anchoPapel Ancho del papel en mm
     */
    public void setAnchoPapel(int anchoPapel) {
        this.anchoPapel = anchoPapel;
    }

    /**
     * Establece el tipo de papel (58 u 80 mm)
     * @param tipoPapel Ancho del papel en mm
     */
    public void setTipoPapel(int tipoPapel) {
        // Writes the same field as setAnchoPapel. Only 58 is treated specially; every other value
        // falls back to 80 mm when the printer reports no usable width.
        this.anchoPapel = tipoPapel;
    }

    /**
     * Retorna el ancho del papel configurado
     * @return Ancho del papel en mm
     */
    public int getAnchoPapel() {
        return this.anchoPapel;
    }

    @Override
    public int print(Graphics g, PageFormat pf, int pageIndex) {
        // Without data no page is reported, so the job prints nothing until setData or a data
        // constructor supplies a ticket.
        if (pageIndex > 0 || data == null) {
            return NO_SUCH_PAGE;
        }

        Graphics2D g2 = (Graphics2D) g;

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);

        // ==================== CÁLCULO MATEMÁTICO DE ESCALA ====================

        double ANCHO_DISENO_BASE = 200.0; // Referencia interna de diseño
        // 72 points per inch over 25.4 mm per inch, so 80 mm is about 226.77 pt and 58 mm about
        // 164.41 pt.
        double mmToPoints = 72.0 / 25.4;  // 2.834645669291339

        // Ancho esperado en puntos según el tipo de papel
        double anchoEsperadoPuntos = (anchoPapel == 58 ? 58.0 : 80.0) * mmToPoints;

        // Obtener el ancho REAL disponible en la impresora (en puntos, 72 DPI)
        double anchoImprimibleReal = pf.getImageableWidth();

        // Usar el ancho real si es válido; si no, el esperado según tipo de papel
        double anchoEfectivo = (anchoImprimibleReal > 50.0) ? anchoImprimibleReal : anchoEsperadoPuntos;

        // ESCALA FINAL: ajusta el diseño base al ancho efectivo del papel
        double escalaUniversal = anchoEfectivo / ANCHO_DISENO_BASE;

        // Translating before scaling keeps the imageable offset in device points instead of
        // multiplying it by the scale.
        g2.translate(pf.getImageableX(), pf.getImageableY());
        // All drawing below uses a 200-unit design width. Example: an imageable width of 204 pt
        // gives 1.02; a width of 50 pt or less falls back to the paper width, 80 mm giving 226.77
        // / 200 ≈ 1.134 and 58 mm giving 164.41 / 200 ≈ 0.822.
        g2.scale(escalaUniversal, escalaUniversal);
        // ======================================================================

        // ==================== LÓGICA DE DIBUJADO REAL ====================
        String codigo = data.codigo;
        // A blank code still reports a page: the job emits an empty ticket with no texts rather
        // than no page at all.
        if (codigo == null || codigo.trim().isEmpty()) {
            return PAGE_EXISTS;
        }

        codigo = codigo.trim();
        int largo = codigo.length();

        // Parámetros de ancho fijos (relativos al estándar de 200px internos)
        int qrTam = 95;              // Tamaño del QR de código principal
        int barrasAncho = 200;       // Ancho del código de barras
        int barrasAlto = 35;         // Alto de las barras

        // ==================== DIBUJAR CÓDIGO PRINCIPAL ====================
        int currentY = INICIO_Y;

        // Generar y dibujar QR del código
        BufferedImage qrImage = generarQR(codigo, qrTam);
        // Two 95-unit QRs plus one unit of spacing use 191 of the 200 design units. If generation
        // fails both are skipped and everything below moves up.
        if (qrImage != null) {
            g2.drawImage(qrImage, 0, currentY, null);  // QR izquierdo
            g2.drawImage(qrImage, qrTam + ESPACIO, currentY, null); // QR derecho (repetido)
            currentY += qrTam + ESPACIO;
        }

        // Generar y dibujar código de barras (solo si no es muy largo)
        if (largo <= 20) {
            // Only codes of 20 characters or fewer get a barcode; longer ones print just the QRs.
            BufferedImage barcodeImage = generarCode128(codigo, barrasAncho, barrasAlto);
            if (barcodeImage != null) {
                g2.drawImage(barcodeImage, 0, currentY, null);
                // Advances by the full image height, 35 + 15 = 50 units, plus spacing.
                currentY += barcodeImage.getHeight() + ESPACIO;
            }
        }

        // ==================== DIBUJAR TEXTOS ====================
        g2.setColor(Color.BLACK);

        // Nombre del producto (Arial 11, wrap)
        if (data.atributos != null && !data.atributos.trim().isEmpty()) {
            g2.setFont(new Font("Arial", Font.BOLD, 11));
            currentY = dibujarTextoMultilinea(g2, data.atributos.trim(), 0, currentY, barrasAncho);
            currentY += ESPACIO;
        }

        // ==================== CATEGORÍA + QR COMPRA (QR A LA DERECHA) ====================
        boolean tieneCategoria = data.nombreProducto != null && !data.nombreProducto.trim().isEmpty();
        int qrCompraTam = 70;

        // Calculamos la X donde empieza el bloque derecho (ancho 200px internos fijos)
        int qrX = barrasAncho - qrCompraTam;
        // qrX is 200 − 70 = 130, so the category text wraps within 129 units to the left of the
        // purchase QR.
        int yInicioSeccionCat = currentY;

        // 1. Generar el QR y texto a la DERECHA
        BufferedImage qrCompraImg = generarQR(URL_COMPRA, qrCompraTam);
        int altoSeccionDerecha = 0;
        if (qrCompraImg != null) {
            g2.setFont(new Font("Arial", Font.BOLD, 8));
            // Texto alineado arriba del QR
            g2.drawString("compra aqui", qrX, currentY + 8);
            // The caption baseline sits 8 units down and the QR starts at 11, so the right block
            // is 11 + 70 = 81 units tall.
            g2.drawImage(qrCompraImg, qrX, currentY + 11, null);

            // Altura ocupada por el lado derecho (texto + QR)
            altoSeccionDerecha = 11 + qrCompraTam;
        }

        // 2. Texto de CATEGORÍA a la IZQUIERDA
        int altoSeccionIzquierda = 0;
        if (tieneCategoria) {
            g2.setFont(new Font("Arial", Font.PLAIN, 10));
            // Ancho disponible a la izquierda del QR para que el texto haga wrap
            int anchoMaxCategoria = qrX - ESPACIO;
            int catFinY = dibujarTextoMultilinea(g2, data.nombreProducto.trim(), 0, currentY, anchoMaxCategoria);
            // Height of the wrapped category text from the start of this section, compared with
            // the right block so the taller one sets the end.
            altoSeccionIzquierda = catFinY - yInicioSeccionCat;
        }

        // Ajustar la altura final del ticket a la sección más alta
        currentY += Math.max(altoSeccionIzquierda, altoSeccionDerecha);
        // =====================================================

        return PAGE_EXISTS;
    }

    /**
     * Genera una imagen QR para el texto dado
     * @param texto Texto a codificar
     * @param tam Tamaño de la imagen
     * @return BufferedImage con el QR
     */
    private BufferedImage generarQR(String texto, int tam) {
        // Returns null on any encoding failure, such as content beyond QR capacity, and callers
        // then skip drawing. Only tam by tam pixels of the matrix are copied.
        try {
            QRCodeWriter qrCodeWriter = new QRCodeWriter();
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.MARGIN, 1);  // Margen reducido

            BitMatrix bitMatrix = qrCodeWriter.encode(texto, BarcodeFormat.QR_CODE, tam, tam, hints);

            BufferedImage qrImage = new BufferedImage(tam, tam, BufferedImage.TYPE_BYTE_BINARY);

            for (int x = 0; x < tam; x++) {
                for (int y = 0; y < tam; y++) {
                    qrImage.setRGB(x, y, bitMatrix.get(x, y) ? Color.BLACK.getRGB() : Color.WHITE.getRGB());
                }
            }

            return qrImage;
        } catch (Exception e) {
            System.out.println("Error generando QR: " + e.getMessage());
            return null;
        }
    }

    /**
     * Genera un código de barras Code128
     * @param texto Texto a codificar
     * @param ancho Ancho de la imagen
     * @param alto Alto de las barras
     * @return BufferedImage con el código de barras
     */
    private BufferedImage generarCode128(String texto, int ancho, int alto) {
        try {
            // A fresh bean per call, so no settings carry over between prints. Returns null on
            // failure.
            JBarcodeBean barcode = new JBarcodeBean();
            barcode.setCode(texto);
            barcode.setCodeType(new Code128());
            barcode.setCheckDigit(true);
            barcode.setShowText(true);
            barcode.setFont(new Font("Arial", Font.PLAIN, 10));
            barcode.setNarrowestBarWidth(1);

            int altoConTexto = alto + 15;

            // Crear imagen temporal para el código de barras
            BufferedImage buffer = new BufferedImage(ancho, altoConTexto, BufferedImage.TYPE_BYTE_BINARY);
            // Smoothing is turned off so bar edges stay hard on the one-bit image.
            Graphics2D g2 = buffer.createGraphics();

            // Configurar rendering sin suavizado
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_OFF);
            g2.setRenderingHint(RenderingHints.KEY_RENDERING,
                    RenderingHints.VALUE_RENDER_SPEED);
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);

            // Llenar fondo blanco
            g2.setColor(Color.WHITE);
            // A new TYPE_BYTE_BINARY image starts all black, so this white fill must come before
            // the bars are copied on.
            g2.fillRect(0, 0, ancho, altoConTexto);

            // Dibujar código de barras
            BufferedImage barras = barcode.draw(new BufferedImage(ancho, altoConTexto, BufferedImage.TYPE_BYTE_BINARY));
            g2.drawImage(barras, 0, 0, null);
            g2.dispose();

            return buffer;
        } catch (Exception e) {
            System.out.println("Error generando Code128: " + e.getMessage());
            return null;
        }
    }

    /**
     * Dibuja texto multilínea con word wrap
     * @param g2 Graphics2D
     * @param texto Texto a dibujar
     * @param x Posición X
     * @param y Posición Y
     * @param anchoMax Ancho máximo en píxeles
     * @return Nueva posición Y después del texto
     */
    private int dibujarTextoMultilinea(Graphics2D g2, String texto, int x, int y, int anchoMax) {
        // Callers pass trimmed, non-empty text, and y is the top of the block. Words split on runs
        // of whitespace; a word wider than anchoMax is still drawn alone on its line, uncut.
        FontMetrics fm = g2.getFontMetrics();
        // The first baseline sits one ascent below y.
        int lineY = y + fm.getAscent();

        String[] palabras = texto.split("\\s+");
        StringBuilder lineaActual = new StringBuilder();

        for (String palabra : palabras) {
            String testLinea = lineaActual.length() == 0 ? palabra : lineaActual + " " + palabra;

            // A line breaks only when adding the word overflows and the line already holds a word,
            // so no line is ever drawn empty.
            if (fm.stringWidth(testLinea) > anchoMax && lineaActual.length() > 0) {
                // Dibujar línea actual y empezar nueva
                g2.drawString(lineaActual.toString(), x, lineY);
                lineY += fm.getHeight();
                lineaActual = new StringBuilder(palabra);
            } else {
                lineaActual = new StringBuilder(testLinea);
            }
        }

        // Dibujar última línea
        if (lineaActual.length() > 0) {
            g2.drawString(lineaActual.toString(), x, lineY);
            lineY += fm.getHeight();
        }

        // Returns y + ascent + lines × height. Example with ascent 10 and height 13: two lines
        // starting at y = 100 return 136.
        return lineY;
    }
}
