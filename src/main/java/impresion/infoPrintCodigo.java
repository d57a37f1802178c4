/*
 * Builds a product label as a Swing panel and prints the panel itself as a single page. setData
 * stores a TicketData and calls cargarDatos. That method fills two labels with HTML text, puts one
 * QR image of the code on two labels, and renders a Code128 barcode onto a fifth label. print
 * later scales the panel and paints it with printAll. Both cargarDatos and print read tipoPapel,
 * so setTipoPapel should run before setData, or the images are sized for the wrong paper.
 */
package impresion;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

import jbarcodebean.JBarcodeBean;

import net.sourceforge.jbarcodebean.model.Code128;

public class infoPrintCodigo extends javax.swing.JPanel implements Printable{
    
    /**
     * The same bean is reused by every cargarDatos call, which sets its code, type and options
     * again before each draw.
     */
    JBarcodeBean barcode = new JBarcodeBean();
    private static BufferedImage imagenPrint = null;
    /**
     * A value of 58 selects the narrower image sizes and the 0.6 print scale, and any other value
     * takes the wider branch.
     */
    public int tipoPapel;
    
    /**
     * Assigned only through setData, which is also the only caller of cargarDatos, so data is set
     * whenever cargarDatos dereferences it.
     */
    private TicketData data;
    
    public infoPrintCodigo() {
        initComponents();
    }
    
    private void cargarDatos() {

    Color colorFrente = Color.BLACK;
    Color colorFondo = Color.WHITE;

    // Fills every label from data and derives the QR and barcode sizes from the paper type and the
    // code length.
    String datoAEncodificar = data.codigo;

    // A null or blank code clears all five labels before returning, so images and text from a
    // previous ticket are not printed again.
    if (datoAEncodificar == null || datoAEncodificar.trim().isEmpty()) {
        codigoQr.setIcon(null);
        codigoQr1.setIcon(null);
        lblImagen.setIcon(null);
        lblProducto.setText("");
        lblCategoria.setText("");
        return;
    }

    // Trimming first means the length thresholds below and the encoded content both ignore
    // surrounding spaces.
    datoAEncodificar = datoAEncodificar.trim();

    // ==========================
    // 1️⃣ Textos
    // ==========================

    lblProducto.setText("<html><body style='width: 100%;'>" + data.atributos + "</body></html>");
    // Wrapping the text in html and body tags lets the JLabel break long text across lines instead
    // of clipping it on one line.
    lblCategoria.setText("<html><body style='width: 100%;'>" + data.nombreProducto + "</body></html>");

    int largo = datoAEncodificar.length();

    // ==========================
    // 2️⃣ Ajustar tamaño según papel y largo del código
    // ==========================

    int qrTam;
    int barrasAncho;
    int barrasAlto;

    // Base sizes in pixels: on 58 paper the QR is 80 square and the barcode area is 185 by 30. On
    // other paper they are 80 and 210 by 35.
    if (tipoPapel == 58) {
        qrTam = 80;
        barrasAncho = 185;
        barrasAlto = 30;
    } else {
        qrTam = 80;
        barrasAncho = 210;
        barrasAlto = 35;
    }

    // Si es muy largo aumentamos el tamaño
    if (largo > 20) {
        // The QR grows with the amount of data. A 25-character code gives an 80 plus 20 = 100 QR,
        // and a 45-character code also passes the next check for 120.
        qrTam += 20;
        barrasAncho += 40;
    }

    if (largo > 40) {
        qrTam += 20;
    }

    codigoQr.setHorizontalAlignment(SwingConstants.LEFT);
    lblImagen.setHorizontalAlignment(SwingConstants.LEFT);

    // ==========================
    // 3️⃣ Generar QR
    // ==========================

    try {

        QRCodeWriter qrCodeWriter = new QRCodeWriter();

        Map<EncodeHintType, Object> hints = new HashMap<>();
        // A margin of one module keeps the quiet zone around the QR small, so more of the qrTam
        // pixels go to the modules.
        hints.put(EncodeHintType.MARGIN, 1);

        // The matrix is requested at qrTam by qrTam. The loop below copies only that many columns
        // and rows from it.
        BitMatrix bitMatrix = qrCodeWriter.encode(
                datoAEncodificar,
                BarcodeFormat.QR_CODE,
                qrTam,
                qrTam,
                hints
        );

        BufferedImage qrImage = new BufferedImage(
                qrTam,
                qrTam,
                BufferedImage.TYPE_BYTE_BINARY
        );

        // Each set bit becomes a black pixel and each clear bit a white one, in a one-bit image
        // that prints as pure black and white.
        for (int x = 0; x < qrTam; x++) {
            for (int y = 0; y < qrTam; y++) {
                qrImage.setRGB(
                        x,
                        y,
                        bitMatrix.get(x, y) ? colorFrente.getRGB() : colorFondo.getRGB()
                );
            }
        }

        codigoQr.setIcon(new ImageIcon(qrImage));
        // The same QR image goes on both labels, so the label shows the code twice side by side.
        codigoQr1.setIcon(new ImageIcon(qrImage));

    } catch (Exception e) {
        System.out.println("Error QR: " + e.getMessage());
        // Only codigoQr is cleared here. codigoQr1 keeps whatever icon it held before.
        codigoQr.setIcon(null);
    }

    // ==========================
    // 4️⃣ Generar Barras
    // ==========================

    try {

        // Codes longer than 20 characters get no barcode. This return ends cargarDatos after the
        // QR icons are already set.
        if (largo > 20) {
            lblImagen.setIcon(null);
            return;
        }

        barcode.setCode(datoAEncodificar);
        barcode.setCodeType(new Code128());
        // Code128 with a check character, the readable text under the bars, and a narrowest bar of
        // one pixel.
        barcode.setCheckDigit(true);
        barcode.setShowText(true);

        barcode.setFont(new Font("Arial", Font.PLAIN, 11));
        barcode.setNarrowestBarWidth(1);

        // Fifteen extra pixel rows hold the text printed below the bars. For example, on 58 paper
        // the image is 30 + 15 = 45 high.
        int altoConTexto = barrasAlto + 15;

        BufferedImage buffer = new BufferedImage(
                barrasAncho,
                altoConTexto,
                BufferedImage.TYPE_BYTE_BINARY
        );

        Graphics2D g2 = buffer.createGraphics();

        g2.setRenderingHint(
                RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON
        );

        g2.setRenderingHint(
                RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY
        );

        g2.setColor(Color.WHITE);
        // The buffer is filled white before the bean's drawing is copied onto it, so any area the
        // bean leaves empty prints as background rather than black.
        g2.fillRect(0, 0, barrasAncho, altoConTexto);

        BufferedImage barras = barcode.draw(new BufferedImage(
                barrasAncho,
                altoConTexto,
                BufferedImage.TYPE_BYTE_BINARY
        ));

        g2.drawImage(barras, 0, 0, null);
        // Releases the Graphics created from buffer once the copy is done.
        g2.dispose();

        lblImagen.setIcon(new ImageIcon(buffer));

    } catch (Exception e) {
        System.out.println("Error Barras: " + e.getMessage());
        lblImagen.setIcon(null);
    }
}
     /**
      * Stores the ticket and rebuilds the labels at once, using whatever tipoPapel holds at this
      * moment.
      */
     public void setData(TicketData data) {
        this.data = data;
        cargarDatos();
    }
     
     /**
      * Does not rebuild the labels. The new value takes effect at the next setData for image
      * sizes, and at the next print for scale.
      */
     public void setTipoPapel(int tipoPapel){
         this.tipoPapel = tipoPapel;
     }
     

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        lblProducto = new javax.swing.JLabel();
        lblImagen = new javax.swing.JLabel();
        codigoQr = new javax.swing.JLabel();
        codigoQr1 = new javax.swing.JLabel();
        lblCategoria = new javax.swing.JLabel();

        setBackground(new java.awt.Color(255, 255, 255));

        lblProducto.setBackground(new java.awt.Color(255, 255, 255));
        lblProducto.setFont(new java.awt.Font("Arial", 1, 11)); // NOI18N
        lblProducto.setForeground(new java.awt.Color(0, 0, 0));
        lblProducto.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lblProducto.setText("jLabel1");
        lblProducto.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        lblProducto.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);

        lblImagen.setBackground(new java.awt.Color(255, 255, 255));
        lblImagen.setFont(new java.awt.Font("Arial", 0, 3)); // NOI18N
        lblImagen.setForeground(new java.awt.Color(0, 0, 0));
        lblImagen.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lblImagen.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        lblImagen.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);

        codigoQr.setBackground(new java.awt.Color(255, 255, 255));
        codigoQr.setFont(new java.awt.Font("Arial", 0, 8)); // NOI18N
        codigoQr.setForeground(new java.awt.Color(0, 0, 0));
        codigoQr.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        codigoQr.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        codigoQr.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);

        codigoQr1.setBackground(new java.awt.Color(255, 255, 255));
        codigoQr1.setFont(new java.awt.Font("Arial", 0, 8)); // NOI18N
        codigoQr1.setForeground(new java.awt.Color(0, 0, 0));
        codigoQr1.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        codigoQr1.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        codigoQr1.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);

        lblCategoria.setText("jLabel1");

        // Vertical order: the QR pair on top, a 7-pixel gap, the barcode, the product text, the
        // category, then 160 pixels of bottom space. Fixed right-side gaps keep the content in a
        // narrow left column.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblCategoria)
                    .addComponent(lblImagen, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(300, 300, 300))
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(codigoQr, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(codigoQr1, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(47, 47, 47))
                    .addComponent(lblProducto, javax.swing.GroupLayout.DEFAULT_SIZE, 155, Short.MAX_VALUE))
                .addGap(245, 245, 245))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(codigoQr, javax.swing.GroupLayout.DEFAULT_SIZE, 43, Short.MAX_VALUE)
                    .addComponent(codigoQr1, javax.swing.GroupLayout.DEFAULT_SIZE, 43, Short.MAX_VALUE))
                .addGap(7, 7, 7)
                .addComponent(lblImagen, javax.swing.GroupLayout.DEFAULT_SIZE, 39, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblProducto, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblCategoria)
                .addGap(160, 160, 160))
        );
    }// </editor-fold>//GEN-END:initComponents
    
    @Override
    public int print(Graphics g, PageFormat pf, int pageIndex){
        // The label always fits on one page, so any index after 0 reports that the page does not
        // exist.
        if (pageIndex > 0) return NO_SUCH_PAGE;
        
        Graphics2D g2 = (Graphics2D) g;
        
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);
        
        double scale;
        if(tipoPapel == 58)
            scale = 0.6;
        else
            scale = 0.7;
        
        // Only the X offset of the imageable area is applied. Y stays at 0, so the panel starts at
        // the top edge of the page.
        g2.translate(pf.getImageableX(), 0);
        // Panel pixels become printer units at this ratio. A 210-pixel barcode on non-58 paper
        // prints 147 units wide, and a 185-pixel one on 58 paper prints 111 units wide.
        g2.scale(scale, scale);
        
        // printAll paints the panel and its labels into the already translated and scaled
        // Graphics.
        printAll(g2);
        return PAGE_EXISTS;
    }
    
    private javax.swing.JLabel codigoQr;
    private javax.swing.JLabel codigoQr1;
    private javax.swing.JLabel lblCategoria;
    private javax.swing.JLabel lblImagen;
    private javax.swing.JLabel lblProducto;
    // End of variables declaration//GEN-END:variables
}
