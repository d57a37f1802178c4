/*
 * Writes a landscape A4 report PDF into a ReportesPOS folder in the user's home directory, then
 * tries to open it in the desktop's default viewer. The constructor only stores the parts;
 * crearPlantilla lays them out as title, date, texts, the enabled totals, the non-blank payment
 * totals, a table of datos and the note. It returns the file's absolute path, or null if building
 * the PDF fails.
 */
package helpers.reutilizacion;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PlantillaPdf {

    /**
     * Uses the '.' grouping and ',' decimal separators of General.formateaMiles but shows up to
     * two fraction digits: 18000.5 prints as "18.000,5".
     */
    private static final DecimalFormat IMPORTE = new DecimalFormat("#,##0.##", General.formateaMiles.getDecimalFormatSymbols());

    private final String titulo, fecha, descripcion, parrafo, totalDescuento, totalNeto, total,
            totalEfectivo, totalApps, totalTarjetas, nota, nombreArchivo, tituloTabla;
    /**
     * Rows are maps keyed by column name and print in the iteration order of datos.values().
     */
    private final Map<Integer, Map<String, Object>> datos;
    private final boolean verDescuento, verNeto, verTotal;
    private final String[] columnas;

    public PlantillaPdf(String titulo, String fecha, String descripcion, String parrafo,
            String totalDescuento, String totalNeto, String total,
            String totalEfectivo, String totalApps, String totalTarjetas,
            Map<Integer, Map<String, Object>> datos, String nota,
            boolean verDescuento, boolean verNeto, boolean verTotal,
            String nombreArchivo, String tituloTabla, String[] columnas) {
        this.titulo = titulo;
        this.fecha = fecha;
        this.descripcion = descripcion;
        this.parrafo = parrafo;
        this.totalDescuento = totalDescuento;
        this.totalNeto = totalNeto;
        this.total = total;
        this.totalEfectivo = totalEfectivo;
        this.totalApps = totalApps;
        this.totalTarjetas = totalTarjetas;
        this.datos = datos;
        this.nota = nota;
        this.verDescuento = verDescuento;
        this.verNeto = verNeto;
        this.verTotal = verTotal;
        this.nombreArchivo = nombreArchivo;
        this.tituloTabla = tituloTabla;
        this.columnas = columnas;
    }

    public String crearPlantilla() {
        File dir = new File(System.getProperty("user.home"), "ReportesPOS");
        dir.mkdirs();
        // When the name is null or blank the title is used; each run of characters other than
        // letters, digits, _ and - becomes one underscore, so "Ventas del día" becomes
        // "Ventas_del_d_a". The timestamp down to the second keeps later runs from overwriting
        // earlier files.
        String nombre = (nombreArchivo == null || nombreArchivo.isBlank() ? titulo : nombreArchivo).trim()
                .replaceAll("[^A-Za-z0-9_-]+", "_")
                + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".pdf";
        File archivo = new File(dir, nombre);

        Document doc = new Document(PageSize.A4.rotate(), 30, 30, 30, 30);
        try (FileOutputStream out = new FileOutputStream(archivo)) {
            // The writer has to be bound before open; the stream closes when the try ends, after
            // doc.close has finished the PDF.
            PdfWriter.getInstance(doc, out);
            doc.open();
            Font fTitulo = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 18, new Color(37, 45, 223));
            Font fNegrita = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 11);
            Font fNormal = FontFactory.getFont(FontFactory.HELVETICA, 10);
            Font fCabecera = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 10, Color.WHITE);

            Paragraph p = new Paragraph(titulo, fTitulo);
            p.setAlignment(Element.ALIGN_CENTER);
            doc.add(p);
            doc.add(new Paragraph("Fecha: " + fecha, fNormal));
            agregar(doc, descripcion, fNegrita);
            agregar(doc, parrafo, fNormal);
            doc.add(new Paragraph(" "));

            // The three main totals print only when their flags are set; the payment totals print
            // whenever their text is not blank.
            if (verNeto) {
                agregar(doc, "Total valor neto: $ " + importe(totalNeto), fNegrita);
            }
            if (verDescuento) {
                agregar(doc, "Total descuento: $ " + importe(totalDescuento), fNegrita);
            }
            if (verTotal) {
                agregar(doc, "Total: $ " + importe(total), fNegrita);
            }
            if (!texto(totalEfectivo).isEmpty()) {
                agregar(doc, "Efectivo: $ " + importe(totalEfectivo), fNormal);
            }
            if (!texto(totalApps).isEmpty()) {
                agregar(doc, "Apps / Transferencias: $ " + importe(totalApps), fNormal);
            }
            if (!texto(totalTarjetas).isEmpty()) {
                agregar(doc, "Tarjetas: $ " + importe(totalTarjetas), fNormal);
            }

            agregar(doc, tituloTabla, fNegrita);
            PdfPTable tabla = new PdfPTable(columnas.length);
            tabla.setWidthPercentage(100);
            tabla.setSpacingBefore(6);
            for (String col : columnas) {
                String cab = col.replace("_", " ");
                // Headers turn underscores into spaces and capitalise the first letter:
                // "precio_unitario" shows as "Precio unitario". An empty column name throws here
                // and ends in the null return.
                PdfPCell celda = new PdfPCell(new Phrase(cab.substring(0, 1).toUpperCase() + cab.substring(1), fCabecera));
                celda.setBackgroundColor(new Color(37, 45, 223));
                celda.setPadding(4);
                tabla.addCell(celda);
            }
            tabla.setHeaderRows(1);
            if (datos != null) {
                for (Map<String, Object> fila : datos.values()) {
                    for (String col : columnas) {
                        Object v = fila.get(col);
                        // Missing keys give blank cells so columns stay aligned; only BigDecimal
                        // and Double go through IMPORTE.
                        tabla.addCell(new Phrase(v == null ? "" : v instanceof BigDecimal || v instanceof Double ? IMPORTE.format(v) : v.toString(), fNormal));
                    }
                }
            }
            doc.add(tabla);
            agregar(doc, nota, fNormal);
            doc.close();
        } catch (Exception ex) {
            Logger.getLogger(PlantillaPdf.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }

        // Opening is best effort: it is skipped when there is no display or no desktop support,
        // and a failure only logs a warning.
        if (!GraphicsEnvironment.isHeadless() && Desktop.isDesktopSupported()
                && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
            try {
                Desktop.getDesktop().open(archivo);
            } catch (Exception ex) {
                Logger.getLogger(PlantillaPdf.class.getName()).log(Level.WARNING, null, ex);
            }
        }
        return archivo.getAbsolutePath();
    }

    private static String texto(String s) {
        return s == null ? "" : s.trim();
    }

    /** Importes como los entrega el SQL ("18000.00000000", "0E-8"), con dos decimales como mucho; los ya formateados ("18.000") quedan igual. */
    private static String importe(String s) {
        String t = texto(s);
        return t.matches("-?\\d+(\\.\\d+)?(E-?\\d+)?") && !t.matches("\\d{1,3}(\\.\\d{3})+") ? IMPORTE.format(new BigDecimal(t)) : t;
    }

    private static void agregar(Document doc, String s, Font f) throws Exception {
        // Null or blank text adds nothing, so optional sections leave no empty paragraphs.
        if (!texto(s).isEmpty()) {
            doc.add(new Paragraph(s, f));
        }
    }
}
