/*
 * Prints a sales summary ticket from a Swing panel: a company header read from the invoice and
 * store controllers, then, when ticket data is set, the date range, the income breakdown by
 * payment type and the total, and finally a footer. The constructor takes the paper type from the
 * initial configuration and runs both listing calls before print reads facturaDatos and
 * almacenDatos. setData and setTipoPapel only store values; everything is laid out when print
 * runs.
 */
package impresion;

import controllers.AlmacenController;
import controllers.ConfigController;
import controllers.FacturaController;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

public class infoPrintResumen extends javax.swing.JPanel implements Printable {

    //ATRIBUTOS GLOBALES
    private TicketData data;
    /**
     * 80 selects the larger scale and the longer separator; any other value gets the 58 layout.
     */
    private int tipoPapel = 58;
    private FacturaController facCL;
    private AlmacenController almaCL;
    private ConfigController confCL;

    public infoPrintResumen() {
        initComponents();
        almaCL = new AlmacenController();
        facCL = new FacturaController();
        confCL = new ConfigController();
        // The configured value can later be overridden through setTipoPapel.
        tipoPapel = confCL.cargarConfiguracionInicial();

        facCL.listarFactura();
        almaCL.listarAlmacen();
    }

    @Override
    public int print(Graphics g, PageFormat pf, int pageIndex) {
        if (pageIndex > 0) {
            return NO_SUCH_PAGE;
        }

        // The caller's context is used directly, so the translate and scale below stay applied to
        // it after print returns.
        Graphics2D g2 = (Graphics2D) g;
        g2.translate(pf.getImageableX(), pf.getImageableY());

        // 1. Factor de escala y fuentes
        double scale = (tipoPapel == 80) ? 0.9 : 0.7;
        // All coordinates below are in unscaled units, e.g. x = 5 lands at 3.5 on 58 paper.
        g2.scale(scale, scale);

        Font fuenteNormal = new Font("Monospaced", Font.PLAIN, 10);
        Font fuenteBold = new Font("Monospaced", Font.BOLD, 11);
        // Line advances always use the normal font's height, even after bold lines.
        FontMetrics metrics = g2.getFontMetrics(fuenteNormal);
        int y = 15;

        // Línea divisoria según el ancho del papel
        String separador = (tipoPapel == 80) ? "--------------------------------------------" : "----------------------------------";

        // --- ENCABEZADO EMPRESA ---
        g2.setFont(fuenteBold);
        // Header values are looked up by key in the controllers' loaded data and printed as their
        // string form.
        g2.drawString(facCL.facturaDatos.getValue("titulo").toString(), 5, y);
        y += metrics.getHeight();

        g2.setFont(fuenteNormal);
        g2.drawString("N.I.T: " + almaCL.almacenDatos.getValue("nit").toString(), 5, y);
        y += metrics.getHeight();

        g2.drawString(facCL.facturaDatos.getValue("regimen").toString(), 5, y);
        y += metrics.getHeight();

        g2.drawString("DIR: " + almaCL.almacenDatos.getValue("direccion").toString(), 5, y);
        y += metrics.getHeight();

        g2.drawString("TEL: " + almaCL.almacenDatos.getValue("telefono").toString(), 5, y);
        y += metrics.getHeight() * 2; // Salto extra antes del título del reporte

        // --- TÍTULO DEL REPORTE ---
        g2.setFont(fuenteBold);
        g2.drawString("=== RESUMEN DE VENTAS ===", 5, y);
        y += metrics.getHeight();

        g2.setFont(fuenteNormal);
        g2.drawString(separador, 5, y);
        y += metrics.getHeight();

        // --- CUERPO DEL REPORTE ---
        if (data != null) {
            g2.drawString("Desde: " + (data.fechaDesde != null ? data.fechaDesde : "-"), 5, y);
            y += metrics.getHeight();
            g2.drawString("Hasta: " + (data.fechaHasta != null ? data.fechaHasta : "-"), 5, y);
            y += metrics.getHeight();

            g2.drawString(separador, 5, y);
            y += metrics.getHeight();

            // Desglose
            g2.setFont(fuenteBold);
            g2.drawString("DESGLOSE DE INGRESOS", 5, y);
            g2.setFont(fuenteNormal);
            // y is an int, so the compound assignment truncates: with a line height of 13 it grows
            // by 19, not 19.5.
            y += metrics.getHeight() * 1.5;

            // Amounts are printed as given; only a null or blank amount is replaced by "0".
            g2.drawString("EFECTIVO:      $" + formatearMonto(data.totalEfectivo), 5, y);
            y += metrics.getHeight();

            g2.drawString("APP / TRANSF:  $" + formatearMonto(data.totalApps), 5, y);
            y += metrics.getHeight();

            g2.drawString("TARJETAS:      $" + formatearMonto(data.totalTarjetas), 5, y);
            y += metrics.getHeight() * 1.5;

            // Total
            g2.drawString(separador, 5, y);
            y += metrics.getHeight();
            g2.setFont(fuenteBold);
            g2.drawString("TOTAL VENTAS:  $" + formatearMonto(data.totalVentaRango), 5, y);
            g2.setFont(fuenteNormal);
            y += metrics.getHeight() * 2;
        }

        // --- PIE DE REPORTE ---
        g2.drawString(separador, 5, y);
        y += metrics.getHeight();

        g2.drawString("Reporte generado por el sistema", 5, y);
        y += metrics.getHeight() * 1.5;

        // Mensaje de la empresa
        g2.drawString(facCL.facturaDatos.getValue("mensaje").toString(), 5, y);

        return PAGE_EXISTS;
    }

    public void setData(TicketData data) {
        this.data = data;
    }

    public void setTipoPapel(int tipoPapel) {
        this.tipoPapel = tipoPapel;
    }

    private String formatearMonto(String valor) {
        return (valor == null || valor.trim().isEmpty()) ? "0" : valor;
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        setBackground(new java.awt.Color(255, 255, 255));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 246, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 368, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents

}
