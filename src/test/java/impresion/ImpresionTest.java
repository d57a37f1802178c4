/*
 * Tests of the imprimir print window. A static block registers a PrintServiceLookup whose only
 * service is the impresora field: assigning a PostScript stream service makes it the default
 * printer, and null means no printers. Ticket text is read back from the PostScript hex strings.
 * Other layouts are printed onto an OpenPDF PdfGraphics2D that records each drawString. Barcodes
 * are rendered to an image and decoded with ZXing. Several tests are skipped when a real printer
 * is found.
 */
package impresion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfGraphics2D;
import com.lowagie.text.pdf.PdfWriter;
import controllers.ConfigController;
import controllers.ProductoVariantesController;
import helpers.reutilizacion.RSObjectArray;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;
import javax.swing.AbstractButton;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import soporte.PruebaBase;

public class ImpresionTest extends PruebaBase {

    /**
     * The separator is 44 dashes at 80 mm and 34 at 58 mm. Tests use it to tell which width was
     * printed.
     */
    private static final String SEP80 = "-".repeat(44), SEP58 = "-".repeat(34);
    /** Impresora por defecto mientras no es null: un servicio PostScript que escribe en memoria. */
    private static volatile PrintService impresora;
    /**
     * Kept in a field so assertions after enEdt can inspect the window the EDT task created.
     */
    private imprimir ventana;

    static {
        // Registered once at class load. The lookup ignores flavors and attributes and never
        // offers multi-doc services.
        PrintServiceLookup.registerServiceProvider(new PrintServiceLookup() {
            public PrintService getPrintService() {
                return impresora;
            }

            public PrintService[] getPrintServices(DocFlavor f, AttributeSet a) {
                return getPrintServices();
            }

            public PrintService[] getPrintServices() {
                return impresora == null ? new PrintService[0] : new PrintService[]{impresora};
            }

            public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] f, AttributeSet a) {
                return new MultiDocPrintService[0];
            }

            public PrintService getDefaultPrintService() {
                return impresora;
            }
        });
    }

    @AfterEach
    void cerrar() throws Exception {
        cerrarVentanas();
    }

    @Test
    void ticketDeVentaSaleEnLaImpresoraConElAnchoConfigurado() throws Exception {
        // impresora is null here, so any service found is a real printer, and the test is skipped.
        assumeTrue(PrinterJob.lookupPrintServices().length == 0, "hay una impresora de verdad");
        RSObjectArray extras = new RSObjectArray();
        // Choosing "impresora80" sets the width to 80 mm, as the assertion on tipoPapelChecBox
        // shows.
        extras.add("valor_extra", "impresora80");
        new ConfigController().cambiarEstadoParametro("impresora", true, extras);
        TicketData d = new TicketData();
        d.cliente = "Juan Perez";
        d.factura = "FAC-7";
        d.fecha = "2026-12-10";
        d.hora = "10:30";
        d.items.add(item("7701", "Camisa roja", 2, 20000));
        d.items.add(item("7702", "Gorra", 1, 5000));
        d.subtotal = "25.000";
        d.descuento = "1.000";
        d.total = "24.000";
        d.totalItems = 3;
        d.atiende = "Ana Cajera";
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        // The stream service writes PostScript into salida. It is the default only while printing,
        // and finally clears it so later tests see no printer.
        impresora = PrinterJob.lookupStreamPrintServices("application/postscript")[0].getPrintService(salida);
        try {
            enEdt(() -> { ventana = new imprimir(); ventana.setDataImp(d); ventana.imprimirAutomatico(); });
        } finally {
            impresora = null;
        }

        assertEquals(80, imprimir.tipoPapelChecBox);
        // No alert and a disposed window mean printing finished without error.
        assertTrue(mensajes.isEmpty() && !ventana.isDisplayable(), mensajes.toString());
        List<String> t = new ArrayList<>();
        // Drawn text shows up as a hex string followed by three tokens and S. Each match is
        // decoded as ISO-8859-1 into one printed line.
        Matcher m = Pattern.compile("<([0-9a-f]+)> \\S+ \\S+ \\S+ S").matcher(salida.toString(StandardCharsets.ISO_8859_1));
        while (m.find()) {
            t.add(new String(HexFormat.of().parseHex(m.group(1)), StandardCharsets.ISO_8859_1));
        }
        // "$40000.0" is the item total 2 × 20000 printed as a double, while the totals print the
        // strings given in the ticket data.
        for (String s : new String[]{"MI TIENDA", "N.I.T: 900000000-1", "Factura: FAC-7", "Fecha:   2026-12-10  10:30", "Cliente: Juan Perez",
                SEP80, "7701", "Camisa roja", "$40000.0", "Gorra", "SUBTOTAL:  $25.000", "DESCUENTO: $1.000", "TOTAL:     $24.000",
                "N\u00ba.Productos Facturados: 3", "LO ATENDIO: Ana Cajera", "Gracias por su compra"}) {
            assertTrue(t.contains(s), s + " no está en " + t);
        }
    }

    @Test
    void impresoraSinNumeroConservaSuNombreYUsa58() throws Exception {
        RSObjectArray extras = new RSObjectArray();
        extras.add("valor_extra", "termica");
        new ConfigController().cambiarEstadoParametro("impresora", true, extras);
        enEdt(() -> ventana = new imprimir());
        // A name with no number keeps the name as is and falls back to 58 mm.
        assertEquals("termica 58", ConfigController.impresora + " " + imprimir.tipoPapelChecBox);
    }

    @Test
    void resumenDelRangoConTotalesPorMedioDePago() throws Exception {
        enEdt(() -> { ventana = new imprimir(); ventana.setDataResumen(resumen()); });
        // The Printable is read from a private field and rendered at 58 mm.
        List<String> t = textos(campo(ventana, "infoPrintResumen"), 58);
        for (String s : new String[]{"=== RESUMEN DE VENTAS ===", "Desde: 2026-12-01", "Hasta: 2026-12-10", "EFECTIVO:      $50.000",
                "APP / TRANSF:  $20.000", "TARJETAS:      $30.000", "TOTAL VENTAS:  $100.000", SEP58}) {
            assertTrue(t.contains(s), s + " no está en " + t);
        }
    }

    @Test
    void etiquetaDeVarianteConCode128YQr() throws Exception {
        // One product with one variant, linked to the attribute value Color = Rojo. Opening the
        // variant detail opens an imprimir window.
        ejecutar("INSERT INTO productos (codigounicoproducto, nombre) VALUES ('P1', 'Camisa Polo')");
        ejecutar("INSERT INTO producto_variantes (producto_id, codigo) VALUES (1, '7701234567890')");
        ejecutar("INSERT INTO atributos (nombre) VALUES ('Color')");
        ejecutar("INSERT INTO atributo_valores (atributo_id, valor) VALUES (1, 'Rojo')");
        ejecutar("INSERT INTO variante_atributos (variante_id, atributo_valor_id) VALUES (1, 1)");
        enEdt(() -> new ProductoVariantesController().abrirVentanaDetalle(1));
        imprimir v = ventana(imprimir.class);
        assertNotNull(v);

        Printable etiqueta = campo(v, "infoPrintCodigo3");
        BufferedImage img = imagen(etiqueta, 58);
        // The same code must decode both as Code 128 and as QR from one rendered image.
        assertEquals("7701234567890", leer(img, BarcodeFormat.CODE_128));
        assertEquals("7701234567890", leer(img, BarcodeFormat.QR_CODE));
        List<String> t = textos(etiqueta, 58);
        assertTrue(t.contains("Color: Rojo") && t.contains("Camisa Polo"), t.toString());
    }

    @Test
    void laEleccionDe80mmCambiaElAncho() throws Exception {
        assumeTrue(PrinterJob.lookupPrintServices().length == 0, "con impresora el botón abre el diálogo de impresión");
        enEdt(() -> { ventana = new imprimir(); ventana.setDataResumen(resumen()); });
        Printable resumen = campo(ventana, "infoPrintResumen");
        assertTrue(textos(resumen, 58).contains(SEP58));

        // The static 80 mm option is clicked, then the button with tooltip "Aceptar". The same
        // Printable then draws the 80 mm separator, so the width is read when printing.
        enEdt(() -> { imprimir.impresora80.doClick(); boton(ventana, "Aceptar").doClick(); });
        assertEquals(80, imprimir.tipoPapelChecBox);
        assertTrue(textos(resumen, 80).contains(SEP80));
    }

    @Test
    void sinImpresoraAvisaEnLaAlertaYNoFalla() throws Exception {
        assumeTrue(PrinterJob.lookupPrintServices().length == 0, "hay una impresora");
        enEdt(() -> { ventana = new imprimir(); ventana.setDataImp(new TicketData()); ventana.imprimirAutomatico(); });
        // The first message reports the missing print service. Pressing Aceptar adds a second one,
        // giving 2 in total.
        assertTrue(mensajes.stream().anyMatch(m -> m.contains("Error de impresi\u00f3n: No print service found")), mensajes.toString());
        enEdt(() -> boton(ventana, "Aceptar").doClick()); // el botón: Java avisa que no hay servicio de impresión
        assertEquals(2, mensajes.size(), mensajes.toString());
    }

    private static TicketData.ItemTicket item(String codigo, String nombre, int cantidad, double precio) {
        TicketData.ItemTicket i = new TicketData.ItemTicket();
        i.codigo = codigo;
        i.nombre = nombre;
        i.garantia = "";
        i.cantidad = cantidad;
        i.precio = precio;
        // The total is derived as cantidad × precio, for example 2 × 20000 = 40000.0.
        i.total = cantidad * precio;
        return i;
    }

    private static TicketData resumen() {
        TicketData d = new TicketData();
        d.fechaDesde = "2026-12-01";
        d.fechaHasta = "2026-12-10";
        d.totalEfectivo = "50.000";
        d.totalApps = "20.000";
        d.totalTarjetas = "30.000";
        d.totalVentaRango = "100.000";
        return d;
    }

    @SuppressWarnings("unchecked")
    private static <T> T campo(Object o, String nombre) throws Exception {
        // getDeclaredField only searches the object's own class, not superclasses. A wrong type
        // surfaces as a ClassCastException where the caller assigns the result.
        Field f = o.getClass().getDeclaredField(nombre);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    private static AbstractButton boton(Container raiz, String tooltip) {
        // Depth-first search by tooltip. The first match in component order is returned, or null
        // if none matches.
        for (Component c : raiz.getComponents()) {
            AbstractButton b = c instanceof AbstractButton && tooltip.equals(((AbstractButton) c).getToolTipText()) ? (AbstractButton) c
                    : c instanceof Container ? boton((Container) c, tooltip) : null;
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    /** La página como la arma la ventana: ancho del papel en mm, 1000 mm de alto. */
    private static PageFormat pagina(int mm) {
        PageFormat pf = new PageFormat();
        Paper papel = new Paper();
        // Millimetres become points by × 72 / 25.4: 58 mm gives about 164.4 pt and 1000 mm about
        // 2834.6 pt. The imageable area covers the whole paper, with no margins.
        papel.setSize(mm * 72 / 25.4, 1000 * 72 / 25.4);
        papel.setImageableArea(0, 0, papel.getWidth(), papel.getHeight());
        pf.setPaper(papel);
        return pf;
    }

    /** Textos que la página dibuja, capturados en un Graphics2D real (el de OpenPDF). */
    private static List<String> textos(Printable p, int mm) throws Exception {
        List<String> textos = new ArrayList<>();
        Document doc = new Document();
        // The PDF bytes are discarded, and only the captured strings matter.
        PdfWriter w = PdfWriter.getInstance(doc, OutputStream.nullOutputStream());
        doc.open();
        PdfGraphics2D g = new PdfGraphics2D(w.getDirectContent(), 300, 3000) {
            @Override
            public void drawString(String s, float x, float y) {
                textos.add(s);
                super.drawString(s, x, y);
            }

            @Override
            public Graphics create() {
                // Returning this means text drawn on derived graphics is still captured by the
                // same override.
                return this;
            }
        };
        p.print(g, pagina(mm), 0);
        return textos;
    }

    /** La parte alta de la página girada -90° (las barras quedan verticales), con margen blanco. */
    private static BufferedImage imagen(Printable p, int mm) throws Exception {
        BufferedImage img = new BufferedImage(340, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 340, 240);
        // Translating to (20, 220) and then rotating −90° makes the page's x axis run upward from
        // y 220. This leaves a 20 px white margin on the left and at the bottom.
        g.translate(20, 220);
        g.rotate(-Math.PI / 2);
        p.print(g, pagina(mm), 0);
        g.dispose();
        return img;
    }

    private static String leer(BufferedImage img, BarcodeFormat formato) throws Exception {
        int w = img.getWidth(), h = img.getHeight();
        // The RGB pixels feed a luminance source binarized by HybridBinarizer. Decoding is limited
        // to the one requested format with TRY_HARDER, and it throws if no code is found.
        BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, img.getRGB(0, 0, w, h, null, 0, w))));
        return new MultiFormatReader().decode(bits, Map.of(DecodeHintType.POSSIBLE_FORMATS, List.of(formato),
                DecodeHintType.TRY_HARDER, true)).getText();
    }
}
