/*
 * Drives the Servicios module end to end through its real Swing components, against a freshly
 * rebuilt database. Each test seeds rows with SQL and opens the module from Menu on one tab. It
 * then works its fields, buttons and table row actions on the event thread, and checks both what
 * the table shows and what was stored. JUnit runs the base class's @BeforeEach before this class's
 * own, so the schema reset always comes before the user 'ana' is inserted. Modal dialogs are
 * answered by the base class's timer according to aceptar, and their text is collected in
 * mensajes.
 */
package servicios;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import controllers.UsuariosController;
import helpers.reutilizacion.ActionsButtonsTable;
import helpers.reutilizacion.RSButtonsAction;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.util.function.BooleanSupplier;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import soporte.PruebaBase;
import views.Menu;
import views.services.formInsert;
import views.services.principal;

public class ServiciosTest extends PruebaBase {

    /**
     * Assigned inside the EDT lambda in abrir, which cannot assign a local variable, and read
     * afterwards by every test.
     */
    private principal modulo;
    /**
     * Kept as text so it can be concatenated straight into the SQL checks on usuarioregistroid and
     * usuarioeditoid.
     */
    private String usuarioId;

    @BeforeEach
    void preparar() throws Exception {
        ejecutar("INSERT INTO usuarios (nombre, apellido1, cedula, sexo, telefono, usuario, password, tipo, estatus, fecharegistro)"
                + " VALUES ('Ana', 'Admin', '101', 'F', '555', 'ana', '1234', 'Administrador', 1, NOW())");
        // The id is read back after the insert rather than assumed.
        usuarioId = valor("SELECT id FROM usuarios WHERE usuario='ana'");
        // Opens a session as 'ana', so records saved by the module carry her id; the bot test
        // asserts this through usuarioregistroid and usuarioeditoid.
        new UsuariosController().getUserSession("ana");
    }

    @AfterEach
    void cerrar() throws Exception {
        // Disposes every window, so the next test's ventana() and buscar calls cannot pick up a
        // Menu or form left over from this one.
        cerrarVentanas();
    }

    /** Abre el módulo Servicios desde el Menu, en la pestaña dada. */
    private void abrir(int pestana) throws Exception {
        // Builds the menu, clicks through and switches the tab in a single EDT call, so the module
        // exists before its tab is selected; modulo is checked once the call returns.
        enEdt(() -> {
            Menu menu = new Menu();
            buscar(menu, AbstractButton.class, "Servicios").doClick();
            modulo = buscar(menu, principal.class, null);
            // In these tests, tab 0 holds shipping rates, tab 1 the bot configuration and tab 2
            // the AI sales.
            buscar(modulo, JTabbedPane.class, null).setSelectedIndex(pestana);
        });
        assertNotNull(modulo);
    }

    /**
     * Column 1 holds the RSButtonsAction editor; editCellAt installs it so getCellEditor returns
     * it, and then the button for the requested action is clicked.
     */
    private static void accion(JTable tabla, int fila, ActionsButtonsTable accion) {
        tabla.editCellAt(fila, 1);
        ((RSButtonsAction) tabla.getCellEditor()).getComponenteButtons().getBoton(accion).doClick();
    }

    /**
     * Polls up to 50 times with 100 ms waits, about 5 seconds in all, flushing the EDT on each
     * wait; the final assert evaluates the condition again, so it still passes if it became true
     * on the last wait.
     */
    private static void hasta(BooleanSupplier condicion) throws Exception {
        for (int i = 0; i < 50 && !condicion.getAsBoolean(); i++) {
            esperar(100);
        }
        assertTrue(condicion.getAsBoolean());
    }

    /**
     * JTextField text is never matched by buscar, so fields are found only by their component
     * name.
     */
    private JTextField campo(Component raiz, String nombre) {
        return buscar((java.awt.Container) raiz, JTextField.class, nombre);
    }

    @Test
    void tarifasListaBuscaCreaYElimina() throws Exception {
        // Two zones are seeded, one of them with a NULL free-shipping minimum.
        ejecutar("INSERT INTO tarifas_envio (zona, peso_min, peso_max, tarifa, monto_minimo_gratis) VALUES"
                + " ('Zona Norte', 0, 5, 8000, 150000), ('Zona Sur', 0, 5, 9000, NULL)");
        abrir(0);
        JTable tabla = buscar(modulo, JTable.class, "tablaTarifas");
        assertEquals(2, tabla.getRowCount());
        enEdt(() -> {
            campo(modulo, "txtBuscarTarifa").setText("Norte");
            // setText fires no key listener, so iniTabs is called to reload the table with the
            // filter text "Norte".
            buscar(modulo, views.services.PanelEnvio.class, null).iniTabs();
        });
        assertEquals(1, tabla.getRowCount());
        // Column 2 of the model holds the zone.
        assertEquals("Zona Norte", tabla.getModel().getValueAt(0, 2));

        enEdt(() -> {
            // The filter is cleared first so the reload after saving lists all three rates.
            campo(modulo, "txtBuscarTarifa").setText("");
            buscar(modulo, AbstractButton.class, "Nueva tarifa").doClick();
        });
        formInsert form = ventana(formInsert.class);
        assertNotNull(form);
        enEdt(() -> {
            campo(form, "txtZona").setText("Centro");
            // The entries use a decimal comma ("0,5") and a thousands dot ("200.000"); the stored
            // values asserted later are 0.5 and 200000.
            campo(form, "txtPesoMin").setText("0,5");
            campo(form, "txtPesoMax").setText("10");
            campo(form, "txtMontoGratis").setText("200.000");
            buscar(form, AbstractButton.class, "Guardar").doClick();
        });
        // The first save has no txtTarifa, so nothing is inserted and the form stays open with a
        // "Campo requerido" label.
        assertEquals("0", valor("SELECT COUNT(*) FROM tarifas_envio WHERE zona='Centro'"));
        assertTrue(form.isDisplayable());
        assertNotNull(buscar(form, JLabel.class, "Campo requerido"));
        enEdt(() -> {
            campo(form, "txtTarifa").setText("12.500");
            buscar(form, AbstractButton.class, "Guardar").doClick();
        });
        assertEquals("1", valor("SELECT COUNT(*) FROM tarifas_envio WHERE zona='Centro' AND peso_min=0.5 AND peso_max=10"
                + " AND tarifa=12500 AND monto_minimo_gratis=200000"));
        assertTrue(!form.isDisplayable());
        assertEquals(3, tabla.getRowCount());
        // The new rate is expected at row 0, ahead of the seeded ones.
        assertEquals("Centro", tabla.getModel().getValueAt(0, 2));

        // With aceptar false the dialog timer presses Cancelar/No on the delete confirmation, so
        // the row survives. Because the dialog is modal, the enEdt call returns only once it has
        // been answered.
        aceptar = false;
        enEdt(() -> accion(tabla, 0, ActionsButtonsTable.Eliminar));
        assertEquals("1", valor("SELECT COUNT(*) FROM tarifas_envio WHERE zona='Centro'"));
        aceptar = true;
        enEdt(() -> accion(tabla, 0, ActionsButtonsTable.Eliminar));
        // valor returns null when no row matches.
        assertNull(valor("SELECT id FROM tarifas_envio WHERE zona='Centro'"));
        assertEquals(2, tabla.getRowCount());
    }

    @Test
    void configuracionBotSeGuardaSeEditaYSeVe() throws Exception {
        abrir(1);
        JTable tabla = buscar(modulo, JTable.class, "tablaConfigBot");
        // The schema was just rebuilt, so there are no rows and the field is empty.
        assertEquals(0, tabla.getRowCount());
        assertEquals("", campo(modulo, "txtNumeroBot").getText());
        // Saving with empty fields must insert nothing.
        enEdt(() -> buscar(modulo, AbstractButton.class, "Guardar").doClick());
        assertEquals("0", valor("SELECT COUNT(*) FROM configuracion_bot"));

        enEdt(() -> {
            campo(modulo, "txtNumeroBot").setText("3001112222");
            campo(modulo, "txtNumeroAdmin").setText("3003334444");
            buscar(modulo, AbstractButton.class, "Guardar").doClick();
        });
        assertEquals("1", valor("SELECT COUNT(*) FROM configuracion_bot WHERE numerobot='3001112222' AND numeroadmin='3003334444'"
                + " AND usuarioregistroid=" + usuarioId + " AND fecharegistro IS NOT NULL"));
        assertEquals(1, tabla.getRowCount());
        assertNotNull(buscar(modulo, JLabel.class, "Total: 1"));

        enEdt(() -> {
            // The field is cleared before Editar, to show that Editar loads the row's values back
            // into the form.
            campo(modulo, "txtNumeroBot").setText("");
            accion(tabla, 0, ActionsButtonsTable.Editar);
        });
        assertEquals("3001112222", campo(modulo, "txtNumeroBot").getText());
        enEdt(() -> {
            campo(modulo, "txtNumeroAdmin").setText("3005556666");
            buscar(modulo, AbstractButton.class, "Guardar").doClick();
        });
        // Still one row, so a save after Editar updates the row instead of inserting a new one.
        assertEquals("1", valor("SELECT COUNT(*) FROM configuracion_bot"));
        assertEquals("1", valor("SELECT COUNT(*) FROM configuracion_bot WHERE numeroadmin='3005556666'"
                + " AND usuarioeditoid=" + usuarioId + " AND fechaedito IS NOT NULL"));

        // Cleared so that only the Ver dialog's text is searched; it must show the edited admin
        // number and the full name of the registering user.
        mensajes.clear();
        enEdt(() -> accion(tabla, 0, ActionsButtonsTable.Ver));
        assertTrue(mensajes.stream().anyMatch(m -> m.contains("3005556666") && m.contains("Ana Admin")), mensajes.toString());

        enEdt(() -> {
            // setText fires no key events, so each key listener is called directly with a
            // KEY_RELEASED for '9'. The search "999" matches nothing, and the "300" typed into the
            // form must survive the search.
            campo(modulo, "txtNumeroBot").setText("300");
            JTextField buscador = campo(modulo, "txtBuscarBot");
            buscador.setText("999");
            for (java.awt.event.KeyListener l : buscador.getKeyListeners()) {
                l.keyReleased(new KeyEvent(buscador, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_9, '9'));
            }
        });
        assertEquals(0, tabla.getRowCount());
        assertEquals("300", campo(modulo, "txtNumeroBot").getText());
    }

    @Test
    void ventasIaFiltraPaginaVeYEdita() throws Exception {
        // Seeds 25 sales with totals 1000 to 25000; cli-1 to cli-3 are "pagado" and the rest
        // "pendiente".
        for (int i = 1; i <= 25; i++) {
            ejecutar("INSERT INTO ventas_ia (numero_cliente, total, fecha, estado, estado_envio, metodo_pago, zona_envio) VALUES ('cli-" + i
                    + "', " + (i * 1000) + ", NOW(), '" + (i <= 3 ? "pagado" : "pendiente") + "', 'pendiente', 'mercadopago', 'Zona Norte')");
        }
        abrir(2);
        JTable tabla = buscar(modulo, JTable.class, "tablaVentasIa");
        JLabel contador = buscar(modulo, JLabel.class, "lblContador");
        // Loading may finish after the EDT call, hence the polling. With pages of 20 rows, 25
        // sales give page 1 of 2 with 20 rows and page 2 with 5.
        hasta(() -> tabla.getRowCount() == 20 && contador.getText().equals("Página 1 de 2"));
        assertNotNull(buscar(modulo, JLabel.class, "Total: 25"));
        enEdt(() -> buscar(modulo, AbstractButton.class, ">").doClick());
        hasta(() -> tabla.getRowCount() == 5 && contador.getText().equals("Página 2 de 2"));
        enEdt(() -> buscar(modulo, AbstractButton.class, "<<").doClick());
        hasta(() -> tabla.getRowCount() == 20 && contador.getText().equals("Página 1 de 2"));

        // Filtering on "pagado" leaves 3 rows on a single page.
        enEdt(() -> buscar(modulo, JComboBox.class, "cbxEstado").setSelectedItem("pagado"));
        hasta(() -> tabla.getRowCount() == 3 && contador.getText().equals("Página 1 de 1"));
        assertNotNull(buscar(modulo, JLabel.class, "Total: 3"));
        enEdt(() -> {
            // "cli-2" also matches cli-20 to cli-25, but those are "pendiente", so combined with
            // the state filter only cli-2 remains.
            campo(modulo, "txtBuscarVentas").setText("cli-2");
            modulo.iniVentasIa();
        });
        hasta(() -> tabla.getRowCount() == 1);
        // The id from column 0 is used to check the Ver text and the stored state.
        String id = tabla.getModel().getValueAt(0, 0).toString();
        assertEquals("cli-2", tabla.getModel().getValueAt(0, 2));

        mensajes.clear();
        enEdt(() -> accion(tabla, 0, ActionsButtonsTable.Ver));
        assertTrue(mensajes.stream().anyMatch(m -> m.contains("Venta IA #" + id) && m.contains("cli-2") && m.contains("mercadopago")),
                mensajes.toString());

        // el usuario elige "cancelado" en el diálogo de Editar (antes de que se acepte)
        AWTEventListener elegir = e -> {
            // A HIERARCHY event fires when the dialog's combo becomes shown; isShowing keeps the
            // listener from acting earlier. It picks "cancelado" before the 150 ms dialog timer
            // presses Aceptar.
            if (e.getSource() instanceof JComboBox && "cbxEstadoVentaIa".equals(((Component) e.getSource()).getName())
                    && ((Component) e.getSource()).isShowing()) {
                ((JComboBox<?>) e.getSource()).setSelectedItem("cancelado");
            }
        };
        // Registered only around the Editar click and removed in finally, so it cannot touch
        // combos in later tests.
        Toolkit.getDefaultToolkit().addAWTEventListener(elegir, AWTEvent.HIERARCHY_EVENT_MASK);
        try {
            enEdt(() -> accion(tabla, 0, ActionsButtonsTable.Editar));
        } finally {
            Toolkit.getDefaultToolkit().removeAWTEventListener(elegir);
        }
        assertEquals("cancelado", valor("SELECT estado FROM ventas_ia WHERE id=" + id));
        // The sale is now "cancelado", so the "pagado" filter leaves the table empty.
        hasta(() -> tabla.getRowCount() == 0);
    }
}
