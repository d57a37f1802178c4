/*
 * Tests the home screen's sales tab against a seeded database of one administrator, two customers,
 * two products (one with a variant) and eight sales spread over statuses and days. Each test opens
 * the main menu, locates the tab by type and drives its private widgets through reflection. It
 * then checks label texts, chart datasets, PDF text, database rows and the first message in a
 * local IMAP mailbox. For each test user.home points at a fresh temp directory, which is where
 * pdf() and extractoDelMes look for output; cerrar restores it afterwards.
 */
package inicio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import controllers.UsuariosController;
import helpers.reutilizacion.APCombo;
import helpers.reutilizacion.General;
import impresion.imprimir;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Date;
import java.util.Properties;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Store;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.category.CategoryDataset;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import soporte.PruebaBase;
import views.Menu;
import views.inicio.tabIndicadoresVentas;

public class IndicadoresVentasTest extends PruebaBase {

    /**
     * Saved so cerrar can put the real home directory back after each test.
     */
    private final String home = System.getProperty("user.home");
    /**
     * The nanoTime suffix gives each test instance its own mailbox, so the first INBOX message
     * that leerCorreo reads comes from that test.
     */
    private final String correo = "carlos" + System.nanoTime() + "@tienda.test";
    /**
     * Taken once per test instance; the sale dates and the date-chooser values below are all
     * derived from it.
     */
    private final LocalDate hoy = LocalDate.now();
    private Path temp;
    private tabIndicadoresVentas panel;

    @BeforeEach
    void preparar() throws Exception {
        temp = Files.createTempDirectory("inicio");
        System.setProperty("user.home", temp.toString());
        ejecutar("INSERT INTO usuarios (nombre, apellido1, cedula, usuario, password, tipo, estatus) VALUES ('Ana', 'Vendedora', '101', 'ana', '1234', 'Administrador', 1)");
        new UsuariosController().getUserSession("ana");
        // Diana's address has no domain; pendientesPorCorreo expects sending to it to fail.
        ejecutar("INSERT INTO clientes (nombre, apellido1, cedula, correo) VALUES ('Carlos', 'Cliente', '555', '" + correo + "'), ('Diana', 'Otra', '5551', 'diana@')");
        ejecutar("INSERT INTO productoscategoria (categoria, estatus) VALUES ('Bebidas', 1)");
        // Camisa has zero product stock, but its variant created next has 5; the confirmation test
        // expects only the variant's stock to drop.
        ejecutar("INSERT INTO productos (codigounicoproducto, nombre, categoriaid, stockactual, precio, estatus) VALUES ('7701', 'Gaseosa', 2, 10, 1000, 1), ('7702', 'Camisa', 1, 0, 5000, 1)");
        ejecutar("INSERT INTO producto_variantes (producto_id, codigo, stockactual, precio, estatus) VALUES (2, 'V-1', 5, 5000, 1)");
        // In the assertions below, status 2 counts as attended, 3 as cancelled and 1 as pending
        // confirmation. Sales 1 to 5 have no customer, and the pending ones (6 to 8) have no
        // fecharegistro.
        venta("NULL", 2, 3000, hoy);                 // 1
        venta("NULL", 2, 1500, hoy);                 // 2
        venta("NULL", 3, 700, hoy);                  // 3
        venta("NULL", 2, 900, hoy.minusDays(1));     // 4
        venta("NULL", 3, 400, hoy.minusDays(2));     // 5
        venta("1", 1, 7000, null);                   // 6: Carlos
        venta("1", 1, 1000, null);                   // 7: Carlos
        venta("2", 1, 3000, null);                   // 8: Diana
        // Payments exist only for today's sales. The cancelled sale 3 is left out of the day
        // report, so the day report gives Efectivo 2000, Tarjetas 1000 and Apps 1500, for a total
        // of 4500.
        ejecutar("INSERT INTO ventas_pagos (ventaid, metodopago, monto) VALUES (1, 'Efectivo', 2000), (1, 'Tarjeta', 1000), (2, 'Apps', 1500), (3, 'Efectivo', 700)");
        // Detail lines exist only for the pending sales. Sale 6 has two Gaseosa at 1000 and one
        // Camisa variant at 5000, which makes up its 7000. Sale 7 has one Gaseosa and sale 8 has
        // three.
        ejecutar("INSERT INTO detalleventas (ventaid, productoid, varianteid, cantidad, precio) VALUES (6, 1, NULL, 2, 1000), (6, 2, 1, 1, 5000), (7, 1, NULL, 1, 1000), (8, 1, NULL, 3, 1000)");
        // The tab under test is the instance the menu builds, found by class, so the tests
        // exercise it as the application wires it.
        enEdt(() -> panel = buscar(new Menu(), tabIndicadoresVentas.class, null));
        assertNotNull(panel, "la pestaña Ventas de Inicio");
    }

    @AfterEach
    void cerrar() throws Exception {
        cerrarVentanas();
        System.setProperty("user.home", home);
    }

    /**
     * cliente is pasted into the SQL as literal text ("NULL" or an id). monto fills both subtotal
     * and monto. A null dia stores NULL in fecharegistro, and any other day is stored at 08:00.
     */
    private static void venta(String cliente, int estatus, int monto, LocalDate dia) throws Exception {
        ejecutar("INSERT INTO ventas (clientesid, estatusventasid, usuarioatiendeid, subtotal, monto, metodopago, fecharegistro, fechamarcoporconfirmar) VALUES ("
                + cliente + ", " + estatus + ", 1, " + monto + ", " + monto + ", 'Efectivo', " + (dia == null ? "NULL" : "'" + dia + " 08:00:00'") + ", NOW())");
    }

    @SuppressWarnings("unchecked")
    private <T> T campo(String nombre) {
        try {
            Field f = tabIndicadoresVentas.class.getDeclaredField(nombre);
            f.setAccessible(true);
            return (T) f.get(panel);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private String texto(String nombre) {
        return ((JLabel) campo(nombre)).getText();
    }

    /**
     * Casts every item to APCombo and selects the first one whose key starts with clave. It fails
     * the test with an AssertionError if none does.
     */
    private void elegir(String combo, String clave) {
        JComboBox<?> c = campo(combo);
        for (int i = 0; i < c.getItemCount(); i++) {
            if (((APCombo) c.getItemAt(i)).getKey().startsWith(clave)) {
                c.setSelectedIndex(i);
                return;
            }
        }
        throw new AssertionError(clave + " no está en " + combo);
    }

    /**
     * Does not switch threads itself; every caller runs it inside enEdt.
     */
    private void descuento(String categoria, String porcentaje) {
        elegir("cbxCategoria", categoria);
        ((JTextComponent) campo("txtDescuento")).setText(porcentaje);
        ((AbstractButton) campo("btnAgregarDescuento")).doClick();
    }

    private void pulsar(String boton) throws Exception {
        enEdt(() -> ((AbstractButton) campo(boton)).doClick());
    }

    /**
     * listFiles returns null when ReportesPOS was never created, hence the null check. Exactly one
     * file with the prefix must exist, and only the text of its first page is returned.
     */
    private String pdf(String prefijo) throws Exception {
        File[] f = new File(temp.toFile(), "ReportesPOS").listFiles((d, n) -> n.startsWith(prefijo));
        assertTrue(f != null && f.length == 1, "un PDF " + prefijo);
        return new PdfTextExtractor(new PdfReader(f[0].getPath())).getTextFromPage(1);
    }

    /**
     * Checks the inherited mensajes up to 100 times with esperar(100) in between. It returns false
     * on timeout instead of failing, so callers wrap it in assertTrue or assertFalse.
     */
    private boolean mensaje(String parte) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (mensajes.stream().anyMatch(m -> m.contains(parte))) {
                return true;
            }
            esperar(100);
        }
        return false;
    }

    /** Asunto, texto y adjuntos del primer correo del buzón (IMAP, usuario y clave = la dirección). */
    private static String leerCorreo(String direccion) throws Exception {
        Store store = Session.getInstance(new Properties()).getStore("imap");
        store.connect("127.0.0.1", 3143, direccion, direccion);
        try {
            // Reopens INBOX on each of up to 100 tries, 100 ms apart, so mail delivered after the
            // first look is still seen. It returns null if nothing arrives.
            for (int i = 0; i < 100; i++) {
                Folder inbox = store.getFolder("INBOX");
                inbox.open(Folder.READ_ONLY);
                try {
                    if (inbox.getMessageCount() > 0) {
                        Message m = inbox.getMessage(1);
                        StringBuilder sb = new StringBuilder(m.getSubject());
                        // The message must be multipart. A part with a file name adds that name
                        // and any other part adds its content, each preceded by " | ", which is
                        // what the tests' regexes match.
                        Multipart mp = (Multipart) m.getContent();
                        for (int k = 0; k < mp.getCount(); k++) {
                            sb.append(" | ").append(mp.getBodyPart(k).getFileName() != null ? mp.getBodyPart(k).getFileName() : mp.getBodyPart(k).getContent());
                        }
                        return sb.toString();
                    }
                } finally {
                    // false closes the folder without expunging, leaving the mailbox unchanged.
                    inbox.close(false);
                }
                Thread.sleep(100);
            }
            return null;
        } finally {
            store.close();
        }
    }

    @Test
    void indicadores() throws Exception {
        // Pending total 3 is sales 6, 7 and 8.
        assertEquals("3", texto("lblPorconfirmarTotal"));
        assertEquals("100%", texto("porcentajePorConfirmar"));
        // Only today's status-2 sales 1 and 2 count here; yesterday's sale 4 does not.
        assertEquals("2", texto("atendidasTotal"));
        // Only sale 3 is cancelled today; sale 5 is from two days ago.
        assertEquals("1", texto("canceladasTotal"));
        // Each chart sits as the first child of its holder panel. Hoy has sales 1 and 2 plus
        // cancelled 3, Ayer has sale 4 and Antier has cancelled sale 5.
        CategoryDataset barras = ((ChartPanel) ((JPanel) campo("jPanelVentasHoy")).getComponent(0)).getChart().getCategoryPlot().getDataset();
        assertEquals(2, barras.getValue("Ventas", "Hoy").intValue());
        assertEquals(1, barras.getValue("Ventas Canceladas", "Hoy").intValue());
        assertEquals(1, barras.getValue("Ventas", "Ayer").intValue());
        assertEquals(1, barras.getValue("Ventas Canceladas", "Antier").intValue());
        PiePlot torta = (PiePlot) ((ChartPanel) ((JPanel) campo("jPanelTorta")).getComponent(0)).getChart().getPlot();
        assertEquals(2, torta.getDataset().getValue("Ana Vendedora").intValue());

        enEdt(() -> {
            elegir("cbxCliente", "Carlos");
            ((com.toedter.calendar.JDateChooser) campo("chooserDateDesde")).setDate(java.sql.Date.valueOf(hoy.minusDays(2)));
            ((com.toedter.calendar.JDateChooser) campo("chooserDateHasta")).setDate(new Date());
        });
        // With Carlos chosen, the pending count drops to his sales 6 and 7.
        assertEquals("2", texto("lblPorconfirmarTotal"), "por confirmar del cliente");
        // From two days ago to today the attended count is 3 (sales 1, 2 and 4) and the cancelled
        // count is 2 (sales 3 and 5). These sales have no customer.
        assertEquals("3", texto("atendidasTotalPorFecha"));
        assertEquals("2", texto("canceladasTotalPorFecha"));
    }

    @Test
    void reporteVentasDeHoy() throws Exception {
        // The report is read back from temp/ReportesPOS, where pdf() expects exactly one matching
        // file.
        pulsar("btnVentasHoy");
        String t = pdf("reporte_ventas_hoy");
        // Amounts use a dot as thousands separator: 3000 + 1500 gives "4.500".
        assertTrue(t.contains("Total: $ 4.500\n") && t.contains("Efectivo: $ 2.000\n") && t.contains("Tarjetas: $ 1.000\n")
                && t.contains("Apps / Transferencias: $ 1.500\n") && !t.contains("00000000") && !t.contains("E-"), t);
    }

    @Test
    void reportePorRango() throws Exception {
        // Only the end date is set, so the click shows the date error, and no report folder may be
        // created.
        enEdt(() -> ((com.toedter.calendar.JDateChooser) campo("chooserDateHasta")).setDate(new Date()));
        pulsar("BtnReporteRango");
        assertEquals("Seleccione una fecha", texto("lblErrorFecha"));
        assertFalse(new File(temp.toFile(), "ReportesPOS").exists());

        enEdt(() -> {
            ((com.toedter.calendar.JDateChooser) campo("chooserDateDesde")).setDate(java.sql.Date.valueOf(hoy.minusDays(1)));
        });
        pulsar("BtnReporteRango");
        String t = pdf("reporte_ventas_Por_Rango");
        // 5400 is today's 4500 plus yesterday's 900. Efectivo stays 2000 because sale 4 has no
        // payment rows.
        assertTrue(t.contains("Total: $ 5.400\n") && t.contains("Efectivo: $ 2.000\n"), t);
        assertNotNull(ventana(imprimir.class), "ventana de impresión del resumen");
    }

    @Test
    void pendientesPorCorreo() throws Exception {
        enEdt(() -> {
            elegir("cbxCliente", "Carlos");
            ((JTextComponent) campo("jTextAreaMensaje")).setText("Hola Carlos");
        });
        // The attachment name built from Carlos's name, surname and cedula is matched below.
        pulsar("btnPorConfimar");
        String recibido = leerCorreo(correo);
        assertNotNull(recibido, "correo al cliente");
        assertTrue(recibido.startsWith("ventas por confirmar") && recibido.contains("Hola Carlos")
                && recibido.matches("(?s).*\\| reporte_ventas_Por_Confirmar_Carlos_Cliente_555_\\d+_\\d+\\.pdf.*"), recibido);
        assertTrue(mensaje("enviado correctamente"));
        // Sending the pending-sales report changes neither stock nor the three pending sales.
        assertEquals("10", valor("SELECT stockactual FROM productos WHERE id=1"), "el reporte no toca el stock");
        assertEquals("3", valor("SELECT COUNT(*) FROM ventas WHERE estatusventasid=1"));

        // dirección no válida: se avisa y el botón vuelve
        enEdt(() -> elegir("cbxCliente", "Diana"));
        // Diana's domainless address must produce the failure message. After a short pause the
        // confirm button must be usable again.
        pulsar("btnPorConfimar");
        assertTrue(mensaje("El correo no pudo ser enviado"));
        esperar(200);
        assertTrue(((AbstractButton) campo("jButtonEnviar")).isEnabled());
    }

    @Test
    void confirmarPendientesDelCliente() throws Exception {
        enEdt(() -> {
            elegir("cbxCliente", "Carlos");
            // The second Bebidas discount is rejected as a duplicate, and cedula 999 matches no
            // user, so nothing is confirmed and no lot row exists.
            descuento("Bebidas", "10");
            descuento("Descuento General", "5");
            descuento("Bebidas", "20");
            ((JTextComponent) campo("ceduAtiende")).setText("999");
            ((AbstractButton) campo("jButtonEnviar")).doClick();
        });
        assertTrue(mensaje("Ya has agregado un descuento para esta categoría"));
        assertTrue(mensaje("El Usuario no esta registrado"));
        assertEquals(2, ((javax.swing.JTable) campo("tablaDetalle1")).getRowCount());
        assertEquals("0", valor("SELECT COUNT(*) FROM lote_confirmacion"));

        enEdt(() -> {
            ((JTextComponent) campo("ceduAtiende")).setText("101");
            ((JTextComponent) campo("jTextAreaMensaje")).setText("Gracias");
            ((AbstractButton) campo("jButtonEnviar")).doClick();
        });
        // Bebidas: 3000 al 10 %; Camisa (General) 5000 al 5 % general
        assertEquals("1 1 8000.00 550.00 7450.00", valor("SELECT CONCAT_WS(' ', clientesid, usuarioid, subtotal, descuento, montofinal) FROM lote_confirmacion"));
        // Subtotal 8000 is sales 6 and 7 (7000 + 1000). The discount 550 is 10 % of the 3000 in
        // Bebidas lines (300) plus 5 % of the 5000 Camisa line (250), which leaves 7450. The
        // general row repeats the lot totals.
        assertEquals("Bebidas 10.00 3000.00 300.00 2700.00 | Descuento General 5.00 8000.00 550.00 7450.00",
                valor("SELECT GROUP_CONCAT(CONCAT_WS(' ', categoria, porcentaje, subtotal, descuento, montofinal) ORDER BY id SEPARATOR ' | ') FROM lote_confirmacion_detalle WHERE loteconfirmacionid=1"));
        // Carlos's sales 6 and 7 become attended and join lot 1, while Diana's sale 8 stays
        // pending with no lot.
        assertEquals("6:2:1 7:2:1 8:1:-", valor("SELECT GROUP_CONCAT(CONCAT(id, ':', estatusventasid, ':', IFNULL(loteconfirmacionid, '-')) ORDER BY id SEPARATOR ' ') FROM ventas WHERE id >= 6"));
        // Gaseosa goes from 10 to 7 (2 + 1 sold). Camisa's product stock stays 0 because its line
        // carries variant 1, which drops from 5 to 4.
        assertEquals("7 0 4", valor("SELECT CONCAT_WS(' ', (SELECT stockactual FROM productos WHERE id=1), (SELECT stockactual FROM productos WHERE id=2), (SELECT stockactual FROM producto_variantes WHERE id=1))"));
        // The labels refresh after confirming: one pending sale is left, and the attended count
        // rises from 2 to 4.
        assertEquals("1", texto("lblPorconfirmarTotal"));
        assertEquals("4", texto("atendidasTotal"));

        String recibido = leerCorreo(correo);
        assertNotNull(recibido, "correo al cliente");
        assertTrue(recibido.contains("Gracias") && recibido.matches("(?s).*\\| Ventas_Confrimadas_Carlos_Cliente_555_\\d+_\\d+\\.pdf.*"), recibido);
    }

    @Test
    void descuentoNoValidoNoConfirmaNiEnviaElReporteAnterior() throws Exception {
        enEdt(() -> elegir("cbxCliente", "Carlos"));
        // A first report is sent so that a previous attachment exists before the failed
        // confirmation.
        pulsar("btnPorConfimar");
        assertNotNull(leerCorreo(correo), "correo con el primer reporte");
        assertTrue(mensaje("enviado correctamente"));
        // Cleared so that later checks only see messages produced from here on.
        mensajes.clear();
        enEdt(() -> {
            // A non-numeric percentage must be refused, leaving no lot and all three sales still
            // pending.
            descuento("Bebidas", "diez");
            ((JTextComponent) campo("ceduAtiende")).setText("101");
            ((AbstractButton) campo("jButtonEnviar")).doClick();
        });
        assertTrue(mensaje("no es válido"));
        assertEquals("0 3", valor("SELECT CONCAT((SELECT COUNT(*) FROM lote_confirmacion),' ',(SELECT COUNT(*) FROM ventas WHERE estatusventasid=1))"));
        // After the refused confirmation, a new pending-report click must bring no success message
        // within the 1.5 s wait, and the confirm button must stay enabled.
        pulsar("btnPorConfimar");
        esperar(1500);
        assertFalse(mensajes.stream().anyMatch(m -> m.contains("enviado correctamente")), mensajes.toString());
        assertTrue(((AbstractButton) campo("jButtonEnviar")).isEnabled());
    }

    @Test
    void extractoDelMes() throws Exception {
        // The workbook written here must come back byte for byte on the redirected Desktop.
        Path carpeta = Paths.get("target/stub-datos/extractos/empresa_" + General.getUsuarioHosting());
        Path archivo = carpeta.resolve("ventas_2031_03.xlsx");
        byte[] contenido = "libro de marzo".getBytes();
        Files.createDirectories(carpeta);
        Files.write(archivo, contenido);
        Files.createDirectories(temp.resolve("Desktop"));
        try {
            enEdt(() -> {
                ((com.toedter.calendar.JYearChooser) campo("jYearChooser1")).setYear(2031);
                ((com.toedter.calendar.JMonthChooser) campo("jMonthChooser1")).setMonth(2);
            });
            pulsar("btnExtracto");
            assertTrue(mensaje("Reporte descargado con éxito"));
            assertArrayEquals(contenido, Files.readAllBytes(temp.resolve("Desktop/ventas_2031_03.xlsx")));

            esperar(300);
            enEdt(() -> ((com.toedter.calendar.JMonthChooser) campo("jMonthChooser1")).setMonth(3));
            pulsar("btnExtracto");
            assertTrue(mensaje("Código HTTP 404"));
            assertFalse(temp.resolve("Desktop/ventas_2031_04.xlsx").toFile().exists());
        } finally {
            // Removed even on failure so later runs do not find a stale workbook.
            Files.deleteIfExists(archivo);
        }
    }
}
