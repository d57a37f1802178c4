/*
 * Exercises the sales module end to end through its Swing screens and the database. Each test
 * seeds two users (only ana active), one client, four products, a variant of the out-of-stock
 * product and an open cash register for user 1, then opens ana's session and the Ventas module
 * from the menu. Helpers read private widgets of the sale form by reflection, type into them, fire
 * key events straight at their listeners and press row buttons in tables. The tests then compare
 * labels, table models, the mensajes list and the stored rows in ventas, detalleventas,
 * ventas_pagos and the stock columns.
 */
package ventas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import controllers.ProductosController;
import controllers.UsuariosController;
import helpers.reutilizacion.ActionsButtonsTable;
import helpers.reutilizacion.RSButtonsAction;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Field;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import soporte.PruebaBase;
import views.Menu;
import views.ventas.formInsert;
import views.ventas.formVentaRapida;
import views.ventas.principal;

public class VentasTest extends PruebaBase {

    private principal modulo;
    private Menu menu;

    @BeforeEach
    void preparar() throws Exception {
        // ana (id 1, cedula 101) is active and can attend sales; beto (cedula 202) is inactive,
        // and the seller check rejects him.
        ejecutar("INSERT INTO usuarios (nombre, apellido1, cedula, usuario, password, tipo, estatus) VALUES"
                + " ('Ana', 'Vendedora', '101', 'ana', '1234', 'Administrador', 1), ('Beto', 'Inactivo', '202', 'beto', '1234', 'Vendedor', 0)");
        new UsuariosController().getUserSession("ana");
        ejecutar("INSERT INTO clientes (nombre, apellido1, cedula, correo) VALUES ('Carlos', 'Cliente', '555', 'carlos@x.co')");
        // Product ids follow insert order: 1 is Arroz (10 in stock at 1000), 2 is Viejo
        // (inactive), 3 is Camisa (no stock), and 4 is Jabon at 1010, a price that exposes the
        // rounding to 50.
        ejecutar("INSERT INTO productos (codigounicoproducto, nombre, categoriaid, stockactual, precio, estatus) VALUES"
                + " ('7701', 'Arroz', 1, 10, 1000, 1), ('7702', 'Viejo', 1, 10, 1000, 0), ('7703', 'Camisa', 1, 0, 5000, 1), ('7704', 'Jabon', 1, 10, 1010, 1)");
        // Variant V-1 belongs to Camisa (id 3) and has its own stock of 5 and price 2000; selling
        // it moves the variant's stock, not the product's.
        ejecutar("INSERT INTO producto_variantes (producto_id, codigo, stockactual, precio, estatus) VALUES (3, 'V-1', 5, 2000, 1)");
        ejecutar("INSERT INTO cajas (nombre) VALUES ('Caja 1')");
        // An open daily register (estatus 1) is needed before a new sale can be opened, and id 1
        // is the cajadiariaid a saved sale records.
        ejecutar("INSERT INTO cajasdiarias (usuarioid, cajaid, base, estatus, fechaapertura, fecharegistro) VALUES (1, 1, 1000, 1, CURDATE(), NOW())");
        enEdt(() -> {
            menu = new Menu();
            buscar(menu, AbstractButton.class, "Ventas").doClick();
            modulo = buscar(menu, principal.class, null);
        });
        assertNotNull(modulo);
    }

    @AfterEach
    void cerrar() throws Exception {
        cerrarVentanas();
    }

    /**
     * Reads a field by name through reflection, so private widgets of the form can be used.
     * getDeclaredField looks only at the object's own class, not at its superclasses. The cast is
     * unchecked, so a wrong expected type fails as ClassCastException where the value is assigned.
     * A missing field becomes an IllegalStateException.
     */
    @SuppressWarnings("unchecked")
    private static <T> T campo(Object o, String nombre) {
        try {
            Field f = o.getClass().getDeclaredField(nombre);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Hands the event straight to each key listener of the component, pressed or released, with
     * only a key code. The handlers therefore run at once on the calling thread instead of through
     * the event queue.
     */
    private static void tecla(Component c, int codigo, boolean soltar) {
        KeyEvent e = new KeyEvent(c, soltar ? KeyEvent.KEY_RELEASED : KeyEvent.KEY_PRESSED, 0, 0, codigo, KeyEvent.CHAR_UNDEFINED);
        for (KeyListener l : c.getKeyListeners()) {
            if (soltar) {
                l.keyReleased(e);
            } else {
                l.keyPressed(e);
            }
        }
    }

    /**
     * setText fires no key events, so a release is sent afterwards to make listeners that
     * recompute on release react, such as discount, payment and seller.
     */
    private static void escribir(formInsert f, String nombre, String texto) {
        JTextComponent t = campo(f, nombre);
        t.setText(texto);
        tecla(t, KeyEvent.VK_0, true);
    }

    /**
     * Imitates a barcode reader: the code is set, then Enter is pressed on txtCodigo.
     */
    private static void escanear(formInsert f, String codigo) {
        JTextComponent t = campo(f, "txtCodigo");
        t.setText(codigo);
        tecla(t, KeyEvent.VK_ENTER, false);
    }

    private static String texto(formInsert f, String nombre) {
        return ((JTextComponent) campo(f, nombre)).getText();
    }

    private formInsert abrirVenta() throws Exception {
        enEdt(() -> buscar(modulo, AbstractButton.class, "Nueva venta").doClick());
        formInsert f = ventana(formInsert.class);
        assertNotNull(f);
        return f;
    }

    /**
     * Fills the seller field with ana's cedula and the cash amount, then confirms. Callers wrap it
     * in an enEdt block.
     */
    private static void pagar(formInsert f, String efectivo) {
        escribir(f, "ceduAtiende", "101");
        escribir(f, "txtPagaCon", efectivo);
        buscar(f, AbstractButton.class, "Confirmar").doClick();
    }

    /**
     * Rows are matched on the sale id in model column 0 instead of by position. Editing column 1
     * creates the RSButtonsAction editor, whose button for the action is then clicked. An id that
     * is not listed fails the test.
     */
    private static void accion(JTable tabla, String ventaId, ActionsButtonsTable accion) {
        for (int i = 0; i < tabla.getRowCount(); i++) {
            if (ventaId.equals(String.valueOf(tabla.getModel().getValueAt(i, 0)))) {
                tabla.editCellAt(i, 1);
                ((RSButtonsAction) tabla.getCellEditor()).getComponenteButtons().getBoton(accion).doClick();
                return;
            }
        }
        throw new AssertionError("venta " + ventaId + " no está en la lista");
    }

    /**
     * Returns the first showing JDialog whose title equals the given text exactly, or null when
     * none is open.
     */
    private static JDialog dialogo(String titulo) {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing() && titulo.equals(((JDialog) w).getTitle())) {
                return (JDialog) w;
            }
        }
        return null;
    }

    /**
     * clienteId is pasted into the SQL as text, so "NULL" can be passed for a sale without a
     * client. The new id is taken as MAX(id), the row just inserted.
     */
    private static int venta(int estatus, String clienteId) throws Exception {
        ejecutar("INSERT INTO ventas (clientesid, estatusventasid, usuarioatiendeid, monto, metodopago, fecharegistro, fechamarcoporconfirmar)"
                + " VALUES (" + clienteId + ", " + estatus + ", 1, 1000, 'Efectivo', NOW(), NOW())");
        return Integer.parseInt(valor("SELECT MAX(id) FROM ventas"));
    }

    @Test
    void listaPorEstadoBusquedaYPaginas() throws Exception {
        // 25 sales with status 2 (one of them without a client), one with status 1 and one with
        // status 3. With 20 rows per page, the default list shows 20 rows, then 5 on page 2 of 2.
        for (int i = 0; i < 24; i++) {
            venta(2, "1");
        }
        venta(2, "NULL");
        venta(1, "1");
        venta(3, "1");
        JTable tabla = buscar(modulo, JTable.class, "tablaVentas");
        JLabel pagina = buscar(modulo, JLabel.class, "lblPagina");
        // The tabs are loaded after the inserts, so the list includes them.
        enEdt(modulo::iniTabs);
        assertEquals(20, tabla.getRowCount());
        assertEquals("Página 1 de 2", pagina.getText());
        enEdt(() -> buscar(modulo, AbstractButton.class, ">").doClick());
        assertEquals(5, tabla.getRowCount());
        assertEquals("Página 2 de 2", pagina.getText());
        // Status 1 is listed under Por confirmar, giving one sale on one page.
        enEdt(() -> buscar(modulo, AbstractButton.class, "Por confirmar").doClick());
        assertEquals(1, tabla.getRowCount());
        assertEquals("Página 1 de 1", pagina.getText());
        enEdt(() -> buscar(modulo, AbstractButton.class, "Canceladas").doClick());
        // Model column 8 holds the status name.
        assertEquals("Cancelada", tabla.getModel().getValueAt(0, 8));
        enEdt(() -> {
            buscar(modulo, AbstractButton.class, "Realizadas").doClick();
            JTextField txt = buscar(modulo, JTextField.class, "txtBuscar");
            // Only the sale inserted with a NULL client matches "Varios"; model column 3 shows it
            // as "Clientes Varios".
            txt.setText("Varios");
            tecla(txt, KeyEvent.VK_S, true);
        });
        assertEquals(1, tabla.getRowCount());
        assertEquals("Clientes Varios", tabla.getModel().getValueAt(0, 3));
    }

    @Test
    void verCancelarYEliminarDevuelvenElStockUnaVez() throws Exception {
        // v1 sells 2 Arroz and v2 sells 1 unit of variant V-1 of product 3. The stock is then
        // lowered by hand (10 to 8 and 5 to 4), as if the sales had taken it, so each return can
        // be counted.
        int v1 = venta(2, "1");
        ejecutar("INSERT INTO detalleventas (ventaid, productoid, cantidad, precio) VALUES (" + v1 + ", 1, 2, 1000)");
        int v2 = venta(2, "1");
        ejecutar("INSERT INTO detalleventas (ventaid, productoid, varianteid, cantidad, precio) VALUES (" + v2 + ", 3, 1, 1, 2000)");
        ejecutar("UPDATE productos SET stockactual = 8 WHERE id = 1");
        ejecutar("UPDATE producto_variantes SET stockactual = 4 WHERE id = 1");
        JTable tabla = buscar(modulo, JTable.class, "tablaVentas");
        enEdt(() -> {
            modulo.iniTabs();
            accion(tabla, "" + v1, ActionsButtonsTable.Ver);
        });
        // Ver opens a dialog titled with the sale id, which lists the one line with the product
        // name in model column 2.
        JDialog detalle = dialogo("Venta " + v1);
        assertNotNull(detalle);
        JTable lineas = buscar(detalle, JTable.class, null);
        assertEquals(1, lineas.getRowCount());
        assertEquals("Arroz", lineas.getModel().getValueAt(0, 2));

        // On the Realizadas tab, the Editar button cancels the sale: status becomes 3, the 2 units
        // go back (8 to 10), and v1 leaves the list, leaving only v2.
        enEdt(() -> accion(tabla, "" + v1, ActionsButtonsTable.Editar));
        assertEquals("3", valor("SELECT estatusventasid FROM ventas WHERE id=" + v1));
        assertEquals("10", valor("SELECT stockactual FROM productos WHERE id=1"));
        assertEquals(1, tabla.getRowCount());
        // Going back to Inicio refreshes the indicators panel, whose canceladasTotal label must
        // count the one cancelled sale.
        enEdt(() -> buscar((Menu) SwingUtilities.getWindowAncestor(modulo), AbstractButton.class, "Inicio").doClick());
        assertEquals("1", ((JLabel) campo(controllers.VentasController.TabIndicadoresVentasPnlInicio, "canceladasTotal")).getText());
        enEdt(() -> {
            buscar(modulo, AbstractButton.class, "Canceladas").doClick();
            // Cancelling a second time is refused with a message, so the stock is not returned
            // twice.
            accion(tabla, "" + v1, ActionsButtonsTable.Editar);
        });
        assertTrue(mensajes.stream().anyMatch(m -> m.contains("ya está cancelada")), mensajes.toString());
        // Deleting the cancelled sale removes it without adding the 2 units again, so the stock
        // stays 10.
        enEdt(() -> accion(tabla, "" + v1, ActionsButtonsTable.Eliminar));
        assertNull(valor("SELECT id FROM ventas WHERE id=" + v1));
        assertEquals("10", valor("SELECT stockactual FROM productos WHERE id=1"));
        assertEquals(0, tabla.getRowCount());
        enEdt(() -> {
            buscar(modulo, AbstractButton.class, "Realizadas").doClick();
            accion(tabla, "" + v2, ActionsButtonsTable.Eliminar);
        });
        // "0|5|0" means both sales' lines are gone, deleting v2 returned its unit to the variant
        // (4 to 5), and product 3's own stock stays 0.
        assertEquals("0|5|0", valor("SELECT CONCAT_WS('|', (SELECT COUNT(*) FROM detalleventas), stockactual, (SELECT stockactual FROM productos WHERE id=3)) FROM producto_variantes"));
    }

    @Test
    void nuevaVentaSoloConCajaAbierta() throws Exception {
        // With every register closed, the button opens no form and shows a message.
        ejecutar("UPDATE cajasdiarias SET estatus = 0");
        enEdt(() -> buscar(modulo, AbstractButton.class, "Nueva venta").doClick());
        assertNull(ventana(formInsert.class));
        assertTrue(mensajes.stream().anyMatch(m -> m.contains("No hay una caja abierta")), mensajes.toString());
        ejecutar("UPDATE cajasdiarias SET estatus = 1");
        formInsert f = abrirVenta();
        // The first form is titled Venta 1 and is bound to daily register 1. The next form opened
        // is Venta 2, even though the first was disposed unsaved.
        assertEquals("Venta 1", f.getTitle());
        assertEquals(1, (int) campo(f, "idCajaDiaria"));
        enEdt(f::dispose);
        assertEquals("Venta 2", abrirVenta().getTitle());
    }

    @Test
    void escanearAgregaSumaYAvisa() throws Exception {
        formInsert f = abrirVenta();
        JTable tabla = campo(f, "tablaDetalle");
        enEdt(() -> {
            // The second scan of 7701 raises row 0's quantity in column 7 to 2 instead of adding a
            // row. V-1 adds a second row with its code in column 3 and 1 in column 11, and the
            // code field is emptied afterwards.
            escanear(f, "7701");
            escanear(f, "7701");
            escanear(f, "V-1");
        });
        assertEquals(2, tabla.getRowCount());
        assertEquals("2", tabla.getValueAt(0, 7).toString());
        assertEquals("V-1|1|", tabla.getValueAt(1, 3) + "|" + tabla.getValueAt(1, 11) + "|" + texto(f, "txtCodigo"));
        // 2 × 1000 + 2000 = 4000, shown with a dot as the thousands separator.
        assertEquals("4.000", texto(f, "showTotalPagar"));
        // An unknown code and an inactive product each give a message and add no row.
        enEdt(() -> escanear(f, "XXX"));
        assertTrue(mensajes.stream().anyMatch(m -> m.contains("no está registrado")), mensajes.toString());
        enEdt(() -> escanear(f, "7702"));
        assertTrue(mensajes.stream().anyMatch(m -> m.contains("inhabilitado")), mensajes.toString());
        assertEquals(2, tabla.getRowCount());
        // The messages are cleared so the check below sees only what the Agregar button produced.
        mensajes.clear();
        enEdt(() -> {
            ((JTextComponent) campo(f, "txtCodigo")).setText("7702");
            buscar(f, AbstractButton.class, "Agregar").doClick();
        });
        assertTrue(mensajes.stream().anyMatch(m -> m.contains("inhabilitado")), mensajes.toString());
        assertEquals(2, tabla.getRowCount());
    }

    @Test
    void realizarVentaGuardaVentaLineasPagosYElStockBajaLoVendido() throws Exception {
        // The products module is opened first, so its list exists and can be checked for the new
        // stock after the sale.
        enEdt(() -> buscar(menu, AbstractButton.class, "Productos").doClick());
        JTable productos = buscar(ProductosController.principal, JTable.class, null);
        formInsert f = abrirVenta();
        JTable tabla = campo(f, "tablaDetalle");
        enEdt(() -> {
            escanear(f, "7701");
            escanear(f, "V-1");
            // Row 0's quantity cell (column 7) is changed to 3 through the table's own cell
            // editor.
            tabla.changeSelection(0, 7, false, false);
            tabla.editCellAt(0, 7);
            ((JTextComponent) tabla.getEditorComponent()).setText("3");
            tabla.getCellEditor().stopCellEditing();
        });
        // A pause before reading the total recomputed after the edit: 3 × 1000 + 2000 = 5000.
        esperar(200);
        assertEquals("5.000", texto(f, "showTotalPagar"));
        enEdt(() -> {
            ((JComboBox<?>) campo(f, "cbxCliente")).setSelectedIndex(1);
            pagar(f, "6000");
        });
        // The sale is stored with status 2, amount 5000, client 1, seller 1 and daily register 1.
        assertEquals("2|5000.00|1|1|1", valor("SELECT CONCAT_WS('|', estatusventasid, monto, clientesid, usuarioatiendeid, cajadiariaid) FROM ventas"));
        // The variant line is stored under its product, id 3. ventas_pagos holds one cash payment
        // for the total, not for the 6000 handed over.
        assertEquals("1:3,3:1", valor("SELECT GROUP_CONCAT(productoid, ':', cantidad ORDER BY id) FROM detalleventas WHERE ventaid=1"));
        assertEquals("Efectivo 5000.00", valor("SELECT GROUP_CONCAT(metodopago, ' ', monto) FROM ventas_pagos WHERE ventaid=1"));
        // "7|0|4" means Arroz went from 10 to 7, product 3 is untouched, and the variant went from
        // 5 to 4.
        assertEquals("7|0|4", valor("SELECT CONCAT_WS('|', (SELECT stockactual FROM productos WHERE id=1),"
                + " (SELECT stockactual FROM productos WHERE id=3), stockactual) FROM producto_variantes"));
        assertTrue(mensajes.stream().anyMatch(m -> m.contains("su cambio es: 1.000")), mensajes.toString());
        assertFalse(f.isDisplayable());
        assertEquals(1, buscar(modulo, JTable.class, "tablaVentas").getRowCount());
        assertEquals("7701 7", productos.getModel().getValueAt(0, 2) + " " + productos.getModel().getValueAt(0, 5), "la lista de productos ya muestra el stock vendido");
    }

    @Test
    void porConfirmarGuardaVentaPendienteConSusLineas() throws Exception {
        formInsert f = abrirVenta();
        aceptar = false;
        enEdt(() -> {
            escanear(f, "7701");
            ((JComboBox<?>) campo(f, "cbxCliente")).setSelectedIndex(1);
            escribir(f, "ceduAtiende", "101");
            buscar(f, AbstractButton.class, "Venta Para Confirmar").doClick();
        });
        // A pending sale has status 1, no fecharegistro and a fechamarcoporconfirmar, and it keeps
        // its line.
        assertEquals("1|1000.00|1", valor("SELECT CONCAT_WS('|', estatusventasid, monto, clientesid) FROM ventas"
                + " WHERE fecharegistro IS NULL AND fechamarcoporconfirmar IS NOT NULL"));
        assertEquals("1", valor("SELECT COUNT(*) FROM detalleventas WHERE ventaid=1 AND productoid=1"));
        // The stock stays 10, because a pending sale does not take it.
        assertEquals("10", valor("SELECT stockactual FROM productos WHERE id=1"));
        assertTrue(mensajes.stream().anyMatch(m -> m.contains("Venta Realizada con éxito")), mensajes.toString());
    }

    @Test
    void minimizarDejaUnBotonEnElMenuQueRestauraLaVenta() throws Exception {
        formInsert f = abrirVenta();
        // Minimizing hides the form and puts a button with its title in the menu's floating panel.
        // Clicking that button shows the form again and removes the button.
        enEdt(() -> ((AbstractButton) campo(f, "minimizar")).doClick());
        assertFalse(f.isVisible());
        JPanel flotantes = Menu.getInstancia().getPnlFlotantes();
        assertEquals(1, flotantes.getComponentCount());
        assertEquals("Venta 1", ((AbstractButton) flotantes.getComponent(0)).getText());
        enEdt(() -> ((AbstractButton) flotantes.getComponent(0)).doClick());
        assertTrue(f.isVisible());
        assertEquals(0, flotantes.getComponentCount());
    }

    @Test
    void ventaRapidaBuscadorClienteYVendedor() throws Exception {
        formInsert f = abrirVenta();
        enEdt(() -> buscar(f, AbstractButton.class, "(ctrl+f1)Venta Rapida").doClick());
        formVentaRapida rapida = ventana(formVentaRapida.class);
        assertNotNull(rapida);
        enEdt(() -> {
            // Agregar with only a price shows "Campo requerido". With name, quantity, price and
            // discount NO filled in, the item becomes row 0, with its description in column 4,
            // quantity in column 7 and the discount flag in column 10.
            buscar(rapida, JTextField.class, "txtPrecio").setText("500");
            buscar(rapida, AbstractButton.class, "Agregar").doClick();
            assertNotNull(buscar(rapida, JLabel.class, "Campo requerido"));
            buscar(rapida, JTextField.class, "txtNombre").setText("Bolsa");
            buscar(rapida, JTextField.class, "txtCantidad").setText("2");
            buscar(rapida, JTextField.class, "txtPrecio").setText("500");
            buscar(rapida, JComboBox.class, "cbxDescuento").setSelectedItem("NO");
            buscar(rapida, AbstractButton.class, "Agregar").doClick();
        });
        JTable tabla = campo(f, "tablaDetalle");
        assertEquals("Bolsa|2|NO", tabla.getValueAt(0, 4) + "|" + tabla.getValueAt(0, 7) + "|" + tabla.getValueAt(0, 10));

        enEdt(() -> {
            // Queued before the search button is clicked. The Agregar click that follows expects
            // Jabon to be chosen already. So the test depends on the search click not returning
            // until this runnable has selected code 7704 and pressed "Agregar a la venta".
            SwingUtilities.invokeLater(() -> {
                JDialog dialogo = dialogo("Buscar Producto");
                JTable productos = buscar(dialogo, JTable.class, null);
                for (int i = 0; i < productos.getRowCount(); i++) {
                    if ("7704".equals(productos.getModel().getValueAt(i, 2))) {
                        productos.setRowSelectionInterval(i, i);
                    }
                }
                buscar(dialogo, AbstractButton.class, "Agregar a la venta").doClick();
            });
            buscar(f, AbstractButton.class, "Bucar Producto").doClick();
            buscar(f, AbstractButton.class, "Agregar").doClick();
        });
        assertEquals("Jabon", tabla.getValueAt(1, 4));

        // Enter on the seller field checks the cedula. 202 (beto, inactive) and 999 (unknown) each
        // give a message, and the unknown one empties the field.
        enEdt(() -> escribir(f, "ceduAtiende", "202"));
        enEdt(() -> tecla(campo(f, "ceduAtiende"), KeyEvent.VK_ENTER, false));
        assertTrue(mensajes.stream().anyMatch(m -> m.contains("innabilitado")), mensajes.toString());
        enEdt(() -> {
            escribir(f, "ceduAtiende", "999");
            tecla(campo(f, "ceduAtiende"), KeyEvent.VK_ENTER, false);
        });
        assertTrue(mensajes.stream().anyMatch(m -> m.contains("no esta registrado")), mensajes.toString());
        assertEquals("", texto(f, "ceduAtiende"));

        // The total is 2 × 500 + 1010 = 2010, rounded up to 2050, so 2100 in cash is enough.
        enEdt(() -> pagar(f, "2100"));
        // The quick item is stored with its description and no product id; Jabon's stock drops
        // from 10 to 9.
        assertEquals("Bolsa:2:-", valor("SELECT GROUP_CONCAT(descripcion, ':', cantidad, ':', IFNULL(productoid, '-')) FROM detalleventas WHERE productoid IS NULL"));
        assertEquals("9", valor("SELECT stockactual FROM productos WHERE id=4"));
    }

    // ---------------------------------------------------------------- reglas de la caja

    @Test
    void descuentoSoloEntre1y15YSoloEnFilasSi() throws Exception {
        // The discount is a percentage taken only from rows marked SI: 10% of 1000 gives 100 and a
        // total of 900. 20 is outside 1-15, so the discount falls to 0 and an error appears.
        formInsert f = abrirVenta();
        JTable tabla = campo(f, "tablaDetalle");
        enEdt(() -> {
            escanear(f, "7701");
            escribir(f, "txtDescuento", "10");
        });
        assertEquals("100|900", texto(f, "lblDescuento") + "|" + texto(f, "showTotalPagar"));
        enEdt(() -> escribir(f, "txtDescuento", "20"));
        assertEquals("0|1.000", texto(f, "lblDescuento") + "|" + texto(f, "showTotalPagar"));
        assertEquals("Descuento fuera de rango (1-15)", ((JLabel) campo(f, "lblErrorDescuento")).getText());
        enEdt(() -> {
            escribir(f, "txtDescuento", "10");
            Rectangle celda = tabla.getCellRect(0, 10, true);
            // A release on row 0's column 10 is sent only to listeners from views.ventas classes,
            // skipping Swing's own. It switches the row's flag from SI to NO, so the 10% then
            // applies to nothing.
            MouseEvent e = new MouseEvent(tabla, MouseEvent.MOUSE_RELEASED, 0, 0, celda.x + 2, celda.y + 2, 1, false);
            for (MouseListener l : tabla.getMouseListeners()) {
                if (l.getClass().getName().startsWith("views.ventas")) {
                    l.mouseReleased(e);
                }
            }
        });
        assertEquals("NO", tabla.getValueAt(0, 10));
        assertEquals("0|1.000", texto(f, "lblDescuento") + "|" + texto(f, "showTotalPagar"));
    }

    @Test
    void ivaDel19YRedondeoA50() throws Exception {
        formInsert f = abrirVenta();
        // Jabon gives a subtotal of 1010, and the total is rounded up to the next 50, which is
        // 1050.
        enEdt(() -> escanear(f, "7704"));
        assertEquals("1.010|1.050", texto(f, "lblSubTotal") + "|" + texto(f, "showTotalPagar"));
        // IVA adds 19%: 1010 × 1.19 = 1201.9 in column 6, shown as 1.202, with the total rounded
        // to 1.250. The choice also becomes the module's default, and a second click removes both.
        enEdt(() -> buscar(f, AbstractButton.class, "Iva").doClick());
        assertEquals(1201.9, (double) ((JTable) campo(f, "tablaDetalle")).getValueAt(0, 6), 0.001);
        assertEquals("1.202|1.250", texto(f, "lblSubTotal") + "|" + texto(f, "showTotalPagar"));
        assertTrue(modulo.isAplicarImpuestoPorDefecto());
        enEdt(() -> buscar(f, AbstractButton.class, "Iva").doClick());
        assertEquals("1.050", texto(f, "showTotalPagar"));
        assertFalse(modulo.isAplicarImpuestoPorDefecto());
    }

    @Test
    void cambioYEfectivoInsuficiente() throws Exception {
        formInsert f = abrirVenta();
        enEdt(() -> {
            escanear(f, "7701");
            // The total is 1000. Paying 500 in cash is refused and nothing is saved; paying 1500
            // saves the sale with 500 change.
            pagar(f, "500");
        });
        assertEquals("0", valor("SELECT COUNT(*) FROM ventas"));
        assertTrue(((JLabel) campo(f, "lblErrorPagoCon")).getText().contains("inferior al efectivo neto"));
        enEdt(() -> pagar(f, "1500"));
        assertEquals("1", valor("SELECT COUNT(*) FROM ventas"));
        assertTrue(mensajes.stream().anyMatch(m -> m.contains("su cambio es: 500")), mensajes.toString());
    }

    @Test
    void tarjetaMasAppsSobreElTotalSeRechaza() throws Exception {
        formInsert f = abrirVenta();
        enEdt(() -> {
            // Card 800 plus apps 500 makes 1300, above the total of 1000. Then 800 + 100 = 900
            // with no cash falls short. Finally 800 + 200 covers the total exactly and stores one
            // payment row per method.
            escanear(f, "7701");
            escribir(f, "ceduAtiende", "101");
            escribir(f, "txtMontoTarjeta", "800");
            escribir(f, "txtMontoApps", "500");
            buscar(f, AbstractButton.class, "Confirmar").doClick();
        });
        assertEquals("0", valor("SELECT COUNT(*) FROM ventas"));
        assertTrue(((JLabel) campo(f, "lblErrorPagoCon")).getText().contains("superan el total"));
        enEdt(() -> {
            escribir(f, "txtMontoApps", "100");
            buscar(f, AbstractButton.class, "Confirmar").doClick();
        });
        assertEquals("0", valor("SELECT COUNT(*) FROM ventas"), "sin efectivo, Tarjeta + Apps deben cubrir el total");
        assertTrue(((JLabel) campo(f, "lblErrorPagoCon")).getText().contains("no cubren el total"));
        enEdt(() -> {
            escribir(f, "txtMontoApps", "200");
            buscar(f, AbstractButton.class, "Confirmar").doClick();
        });
        assertEquals("Apps 200.00,Tarjeta 800.00", valor("SELECT GROUP_CONCAT(metodopago, ' ', monto ORDER BY metodopago) FROM ventas_pagos"));
    }
}
