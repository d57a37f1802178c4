/*
 * Renders a sales ticket as one page of monospaced text sized for 58 mm or 80 mm roll paper, and
 * serves as the Printable a PrinterJob calls. The constructor loads the saved paper type and calls
 * the invoice and store controllers' listing methods; their static data supplies the header and
 * footer text. setData supplies the ticket. print then draws the header, the item table and totals
 * when data is set, and the footer, advancing a running y coordinate line by line.
 * dibujarFilaDetalle draws one item and returns the y where the next item starts.
 */
package impresion;

import controllers.AlmacenController;
import controllers.ConfigController;
import controllers.FacturaController;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.GroupLayout;
import javax.swing.JPanel;

public class infoPrint extends JPanel implements Printable {
    
    private TicketData data;
    /**
     * Any value other than 80 selects the narrower 58 mm positions in print and
     * dibujarFilaDetalle.
     */
    private int tipoPapel = 58;
    
    private FacturaController facCL;
    private AlmacenController almaCL;
    private ConfigController confCL;


    /**
     * The listing calls run here, so they have finished before print reads the controllers' static
     * data.
     */
    public infoPrint() {
        initComponents();
        almaCL = new AlmacenController();
        facCL = new FacturaController();
        confCL = new ConfigController();
        this.tipoPapel = confCL.cargarConfiguracionInicial();
        facCL.listarFactura();
        almaCL.listarAlmacen();
    }

    @Override
    public int print(Graphics g, PageFormat pf, int pageIndex) {
        // Only page 0 exists and the whole ticket is drawn on it, however long; a request for page
        // 1 ends the job.
        if (pageIndex > 0) return NO_SUCH_PAGE;

        Graphics2D g2 = (Graphics2D) g;
        // Moves the origin to the corner of the imageable area, so every x and y below is relative
        // to the printable area.
        g2.translate(pf.getImageableX(), pf.getImageableY());

        // Coordinates below are in unscaled units. At scale 0.9, an x of 175 lands at 157.5
        // points; at 0.7, an x of 125 lands at 87.5 points.
        double scale = (tipoPapel == 80) ? 0.9 : 0.7;
        g2.scale(scale, scale);

        // FUENTES
        Font fuenteNormal = new Font("Monospaced", Font.PLAIN, 10);
        Font fuenteBold = new Font("Monospaced", Font.BOLD, 11);
        // Line height comes from the normal font, including under the bold header and TOTAL lines.
        FontMetrics metrics = g2.getFontMetrics(fuenteNormal);
        int y = 15; // Inicio Y

        // --- ENCABEZADO ---
        g2.setFont(fuenteBold);
        g2.drawString(FacturaController.facturaDatos.getValue("titulo").toString(), 5, y);
        y += metrics.getHeight();
        
        g2.setFont(fuenteNormal);
        g2.drawString("N.I.T: " + AlmacenController.almacenDatos.getValue("nit").toString(), 5, y); y += metrics.getHeight();
        g2.drawString(FacturaController.facturaDatos.getValue("regimen").toString(), 5, y); y += metrics.getHeight();
        g2.drawString("DIR: " + AlmacenController.almacenDatos.getValue("direccion").toString(), 5, y); y += metrics.getHeight();
        g2.drawString("TEL: " + AlmacenController.almacenDatos.getValue("telefono").toString(), 5, y); y += metrics.getHeight() * 2;

        if (data != null) {
            g2.drawString("Factura: " + data.factura, 5, y); y += metrics.getHeight();
            g2.drawString("Fecha:   " + data.fecha + "  " + data.hora, 5, y); y += metrics.getHeight();
            // Compound assignment with a double truncates to int. With a line height of 13, y
            // grows by 19, not 19.5.
            g2.drawString("Cliente: " + data.cliente, 5, y); y += metrics.getHeight() * 1.5;
            
            String separador = (tipoPapel == 80) ? "--------------------------------------------" : "----------------------------------";
            g2.drawString(separador, 5, y); 
            y += metrics.getHeight();
            
            // These are the header columns only. Item rows draw the code at x 5 and put the
            // product name on the lines below it, also at x 5.
            int xCod = 5;
            int xProd = 35;
            int xCant = (tipoPapel == 80) ? 145 : 95;
            int xTotal = (tipoPapel == 80) ? 175 : 125; 
            
            g2.setFont(fuenteBold);
            g2.drawString("COD", xCod, y);
            g2.drawString("PRODUCTO", xProd, y);
            g2.drawString("CANT", xCant, y);
            g2.drawString("TOTAL", xTotal, y);
            y += metrics.getHeight();
            g2.setFont(fuenteNormal);
            g2.drawString(separador, 5, y); 
            y += metrics.getHeight() + 2;
            
            // Each row advances y by its own height plus 2 returned from dibujarFilaDetalle, and
            // by 3 more here.
            for (TicketData.ItemTicket item : data.items) {
                String totalStr = "$" + item.total;
                
                y = dibujarFilaDetalle(g2, item.codigo, item.nombre, String.valueOf(item.cantidad), totalStr, y, metrics);
                y += 3;
            }
            g2.drawString(separador, 5, y); y += metrics.getHeight();
            
            g2.drawString("SUBTOTAL:  $" + data.subtotal, 5, y); y += metrics.getHeight();
            g2.drawString("DESCUENTO: $" + data.descuento, 5, y); y += metrics.getHeight();
            g2.setFont(fuenteBold);
            g2.drawString("TOTAL:     $" + data.total, 5, y); 
            g2.setFont(fuenteNormal);
            y += metrics.getHeight() * 1.5;
            g2.drawString("N\u00ba.Productos Facturados: " + data.totalItems, 5, y); y += metrics.getHeight();
            g2.drawString("LO ATENDIO: " + data.atiende, 5, y); y += metrics.getHeight() * 2;
        }
        // The footer texts are drawn whether or not data is set.
        g2.drawString(FacturaController.facturaDatos.getValue("parrafo").toString(), 5, y); 
        y += metrics.getHeight() * 1.5;
        g2.drawString(FacturaController.facturaDatos.getValue("mensaje").toString(), 5, y); 
        return PAGE_EXISTS;
    }

    public void setData(TicketData data) {
        this.data = data;
    }

    // Dibuja código, cantidad y total en una línea y el nombre del producto ajustado en las siguientes
    private int dibujarFilaDetalle(Graphics2D g, String cod, String producto, String cant, String total, int y, FontMetrics metrics) {
        int xCod = 5;
        int xProd = 5;
        int xCant = (tipoPapel == 80) ? 145 : 95;
        int xTotal = (tipoPapel == 80) ? 175 : 125;
        // Wrap width in unscaled units, measured with the normal font's stringWidth.
        int anchoMaxProd = (tipoPapel == 80) ? 190 : 130;

        g.drawString(cod, xCod, y);
        g.drawString(cant, xCant, y);
        g.drawString(total, xTotal, y);
        
        y += metrics.getHeight();

        StringBuilder lineaActual = new StringBuilder();
        // Greedy wrap: a word joins the current line while the line still fits. A word wider than
        // the limit is still placed whole on its own line, because an empty line always accepts
        // the next word. An empty name splits into a single empty token and draws nothing.
        for (String palabra : producto.split("\\s+")) {
            if (lineaActual.length() == 0 || metrics.stringWidth(lineaActual.toString() + " " + palabra) <= anchoMaxProd) {
                if (lineaActual.length() > 0) lineaActual.append(" ");
                lineaActual.append(palabra);
            } else {
                g.drawString(lineaActual.toString(), xProd, y);
                y += metrics.getHeight();
                lineaActual = new StringBuilder(palabra);
            }
        }
        if (lineaActual.length() > 0) {
            g.drawString(lineaActual.toString(), xProd, y);
            y += metrics.getHeight();
        }
        // The extra 2 units separate this item from the next one.
        return y + 2;
    }

    /**
     * Overrides the paper type that the constructor loaded from configuration.
     */
    public void setTipoPapel(int tipoPapel) {
        this.tipoPapel = tipoPapel;
    }

    /**
     * The preferred size of 246 by 368 applies only when the panel is shown on screen; print draws
     * through the Graphics it receives and does not use it.
     */
    private void initComponents() {

        setBackground(new Color(255, 255, 255));

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 246, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 368, Short.MAX_VALUE)
        );
    }
}
