/*
 * UI tests of the cash-register module, driving views.cajas.principal and its forms and checking
 * the database with SQL. Before each test a user is inserted, its session is loaded and a fresh
 * module panel is built on the EDT. Helpers insert registers and daily openings, pick combo
 * entries by APCombo value, find table rows by the name in model column 2, and press a row's
 * action button through the table's cell editor. The tests cover listing, opening, creating and
 * deleting, viewing and closing, and editing a daily opening.
 */
package cajas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import config.ConfigLocal;
import controllers.CajasController;
import controllers.UsuariosController;
import helpers.reutilizacion.APCombo;
import helpers.reutilizacion.ActionsButtonsTable;
import helpers.reutilizacion.RSButtonsAction;
import java.io.File;
import java.nio.file.Files;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import soporte.PruebaBase;
import views.cajas.formInsertCaja;
import views.cajas.formOpenCaja;
import views.cajas.formUpdateOpenCaja;
import views.cajas.infoCaja;
import views.cajas.principal;

public class CajasTest extends PruebaBase {

    /**
     * The panel under test. It is rebuilt for each test, so the table starts from that test's
     * database rows.
     */
    private principal modulo;
    private String usuarioId;

    @BeforeEach
    void preparar() throws Exception {
        ejecutar("INSERT INTO usuarios (nombre, apellido1, cedula, sexo, telefono, usuario, password, tipo, estatus, fecharegistro)"
                + " VALUES ('Ana', 'Cajera', '101', 'F', '555', 'ana', '1234', 'Administrador', 1, NOW())");
        usuarioId = valor("SELECT id FROM usuarios WHERE usuario='ana'");
        // Loads the session before the panel is built, so the forms record this user's id, as the
        // usuarioid and usuariocerroid checks expect.
        new UsuariosController().getUserSession("ana");
        enEdt(() -> modulo = new principal());
    }

    @AfterEach
    void cerrar() throws Exception {
        cerrarVentanas();
    }

    private String caja(String nombre) throws Exception {
        // The name is put straight into the SQL, and the id is read back by name, so names must be
        // unique within a test.
        ejecutar("INSERT INTO cajas (nombre, usuarioregistroid, fecharegistro) VALUES ('" + nombre + "', " + usuarioId + ", NOW())");
        return valor("SELECT id FROM cajas WHERE nombre='" + nombre + "'");
    }

    private String cajaDiaria(String cajaId, int estatus) throws Exception {
        // Every daily row gets base 1000, the observation 'inicio' and today's date. Status 1 rows
        // show in the default listing, and status 0 rows show under Cerradas.
        ejecutar("INSERT INTO cajasdiarias (usuarioid, cajaid, base, observaciones, estatus, fechaapertura, usuarioregistroid, fecharegistro)"
                + " VALUES (" + usuarioId + ", " + cajaId + ", 1000, 'inicio', " + estatus + ", CURDATE(), " + usuarioId + ", NOW())");
        // MAX(id) is taken to be the row just inserted.
        return valor("SELECT MAX(id) FROM cajasdiarias");
    }

    /**
     * Every item is cast to APCombo and compared by value. If several match, the last one stays
     * selected. With no match the selection is left unchanged.
     */
    private static void elegir(JComboBox<?> cbx, String id) {
        for (int i = 0; i < cbx.getItemCount(); i++) {
            if (((APCombo) cbx.getItemAt(i)).getValue().equals(id)) {
                cbx.setSelectedIndex(i);
            }
        }
    }

    private static int fila(JTable tabla, String nombre) {
        for (int i = 0; i < tabla.getRowCount(); i++) {
            // Compares against the model, not the view, so the name must be in model column 2.
            if (nombre.equals(tabla.getModel().getValueAt(i, 2))) {
                return i;
            }
        }
        // A result of -1 passed on to accion would start editing an invalid row.
        return -1;
    }

    private static void accion(JTable tabla, int fila, ActionsButtonsTable accion) {
        // Editing column 1, "Acciones", installs the RSButtonsAction editor, whose button for the
        // given action is then clicked. Callers run this on the EDT.
        tabla.editCellAt(fila, 1);
        ((RSButtonsAction) tabla.getCellEditor()).getComponenteButtons().getBoton(accion).doClick();
    }

    @Test
    void listaCajasAbiertasYCerradas() throws Exception {
        // One register has one open row and the other has two closed rows. The default tab shows 1
        // row. Cerradas shows 2 rows with "Total: 2". Searching "Caja 9" gives 0 rows and "Caja 2"
        // gives 2.
        cajaDiaria(caja("Caja 1"), 1);
        String caja2 = caja("Caja 2");
        cajaDiaria(caja2, 0);
        cajaDiaria(caja2, 0);
        JTable tabla = buscar(modulo, JTable.class, "tablaCajas");
        enEdt(modulo::iniTabs);
        assertEquals(1, tabla.getRowCount());
        assertEquals("Caja 1", tabla.getModel().getValueAt(0, 2));
        enEdt(() -> buscar(modulo, AbstractButton.class, "Cerradas").doClick());
        assertEquals(2, tabla.getRowCount());
        assertTrue(buscar(modulo, JLabel.class, "Total: 2") != null);
        enEdt(() -> {
            JTextField buscar = buscar(modulo, JTextField.class, "txtBuscar");
            buscar.setText("Caja 9");
            modulo.iniTabs();
        });
        assertEquals(0, tabla.getRowCount());
        enEdt(() -> {
            buscar(modulo, JTextField.class, "txtBuscar").setText("Caja 2");
            modulo.iniTabs();
        });
        assertEquals(2, tabla.getRowCount());
    }

    @Test
    void abreCajaYRechazaSiYaEstaAbiertaHoy() throws Exception {
        String cajaId = caja("Caja 1");
        // Opening a register writes the local register id to this file in the working directory,
        // so its previous content is saved and restored in finally.
        File config = new File("config_pos.properties");
        byte[] previo = config.exists() ? Files.readAllBytes(config.toPath()) : null;
        try {
            enEdt(() -> buscar(modulo, AbstractButton.class, "Abrir caja").doClick());
            formOpenCaja form = ventana(formOpenCaja.class);
            assertNotNull(form);
            enEdt(() -> {
                elegir(buscar(form, JComboBox.class, "cbxCaja"), cajaId);
                elegir(buscar(form, JComboBox.class, "cbxUsuario"), usuarioId);
                buscar(form, JTextField.class, "txtBase").setText("50000");
                buscar(form, JTextComponent.class, "txtObservaciones").setText("turno mañana");
                buscar(form.getContentPane(), AbstractButton.class, "Abrir caja").doClick();
            });
            // A single row must carry every value chosen in the form, dated today.
            assertEquals("1", valor("SELECT COUNT(*) FROM cajasdiarias WHERE cajaid=" + cajaId + " AND estatus=1"
                    + " AND fechaapertura=CURDATE() AND base=50000 AND usuarioid=" + usuarioId + " AND observaciones='turno mañana'"));
            // The opened register becomes the local register id.
            assertEquals(Integer.parseInt(cajaId), ConfigLocal.getCajaIdLocal());
            assertEquals(1, buscar(modulo, JTable.class, "tablaCajas").getRowCount());

            // Clearing first leaves only the messages from the second attempt. Opening the same
            // register again today must be refused, and the count stays at 1.
            mensajes.clear();
            enEdt(() -> buscar(modulo, AbstractButton.class, "Abrir caja").doClick());
            formOpenCaja otra = ventana(formOpenCaja.class);
            enEdt(() -> {
                elegir(buscar(otra, JComboBox.class, "cbxCaja"), cajaId);
                buscar(otra, JTextField.class, "txtBase").setText("100");
                buscar(otra.getContentPane(), AbstractButton.class, "Abrir caja").doClick();
            });
            assertEquals("1", valor("SELECT COUNT(*) FROM cajasdiarias"));
            assertTrue(mensajes.stream().anyMatch(m -> m.contains("ya está abierta hoy")), mensajes.toString());
        } finally {
            if (previo == null) {
                config.delete();
            } else {
                Files.write(config.toPath(), previo);
            }
        }
    }

    @Test
    void creaListaYEliminaCajas() throws Exception {
        String usada = caja("Caja usada");
        cajaDiaria(usada, 0);
        // Opens the form through the controller, and its "Cajas" button opens the register form.
        enEdt(() -> new CajasController().showFormOpenCaja(modulo));
        formOpenCaja abrir = ventana(formOpenCaja.class);
        enEdt(() -> buscar(abrir, AbstractButton.class, "Cajas").doClick());
        formInsertCaja form = ventana(formInsertCaja.class);
        assertNotNull(form);
        enEdt(() -> {
            buscar(form, JTextField.class, "txtNombre").setText("Caja nueva");
            buscar(form, AbstractButton.class, "Guardar").doClick();
        });
        String nueva = valor("SELECT id FROM cajas WHERE nombre='Caja nueva' AND usuarioregistroid=" + usuarioId);
        assertNotNull(nueva);
        JTable tabla = buscar(form, JTable.class, "tablaCajas");
        // The table has 2 rows, the used register and the new one. The combo has 3 items for those
        // 2 registers, one entry beyond the registers.
        assertEquals(2, tabla.getRowCount());
        assertEquals(3, ((JComboBox<?>) buscar(abrir, JComboBox.class, "cbxCaja")).getItemCount());

        // Deleting the unused register removes its row from the database and from the table.
        enEdt(() -> accion(tabla, fila(tabla, "Caja nueva"), ActionsButtonsTable.Eliminar));
        assertNull(valor("SELECT id FROM cajas WHERE id=" + nueva));
        assertEquals(1, tabla.getRowCount());

        mensajes.clear();
        // Deletion is refused for a register that has a daily row, even one with status 0 as here.
        // The row stays and the "hay una Caja Abierta" message appears.
        enEdt(() -> accion(tabla, fila(tabla, "Caja usada"), ActionsButtonsTable.Eliminar));
        assertEquals(usada, valor("SELECT id FROM cajas WHERE id=" + usada));
        assertTrue(mensajes.stream().anyMatch(m -> m.contains("hay una Caja Abierta")), mensajes.toString());
    }

    @Test
    void veYCierraCajaDelDia() throws Exception {
        String id = cajaDiaria(caja("Caja 1"), 1);
        // Two sales: status 1 with amount 500 and status 3 with amount 900. The total shows 500,
        // so only the status 1 sale counts. The difference shows 1.500, the base 1000 plus 500,
        // with a dot as thousands separator.
        ejecutar("INSERT INTO ventas (estatusventasid, cajadiariaid, monto) VALUES (1, " + id + ", 500), (3, " + id + ", 900)");
        JTable tabla = buscar(modulo, JTable.class, "tablaCajas");
        enEdt(modulo::iniTabs);
        enEdt(() -> accion(tabla, 0, ActionsButtonsTable.Ver));
        infoCaja info = ventana(infoCaja.class);
        assertNotNull(info);
        assertEquals("Abierta", buscar(info, JLabel.class, "estatusCJ").getText());
        assertEquals("500", buscar(info, JLabel.class, "total_ventas").getText());
        assertEquals("1.500", buscar(info, JLabel.class, "diferencia").getText());
        enEdt(() -> {
            buscar(info, JTextComponent.class, "txtObservaciones").setText("cuadre ok");
            buscar(info, JTextComponent.class, "txtMotivo").setText("fin de turno");
            // Closing stores the observation, the reason, the closing user and a closing date. The
            // default listing then has no rows.
            buscar(info, AbstractButton.class, "Cerrar caja").doClick();
        });
        assertEquals("1", valor("SELECT COUNT(*) FROM cajasdiarias WHERE id=" + id + " AND estatus=0 AND observaciones='cuadre ok'"
                + " AND descripcioncancelo='fin de turno' AND usuariocerroid=" + usuarioId + " AND fechacerro IS NOT NULL"));
        assertEquals(0, tabla.getRowCount());
    }

    @Test
    void editaCajaDelDia() throws Exception {
        // Register 1 is open and is the one edited. Register 2 has no daily row. Register 3 is
        // open, so switching to it must fail.
        String id = cajaDiaria(caja("Caja 1"), 1);
        String otra = caja("Caja 2");
        String abierta = caja("Caja 3");
        cajaDiaria(abierta, 1);
        JTable tabla = buscar(modulo, JTable.class, "tablaCajas");
        enEdt(modulo::iniTabs);
        // Row 0 is taken to be the register 1 opening, which depends on the listing's order.
        enEdt(() -> accion(tabla, 0, ActionsButtonsTable.Editar));
        formUpdateOpenCaja form = ventana(formUpdateOpenCaja.class);
        assertNotNull(form);
        // The base is shown formatted, 1000 as "1.000".
        assertEquals("1.000", buscar(form, JTextField.class, "txtBase").getText());
        enEdt(() -> {
            elegir(buscar(form, JComboBox.class, "cbxCaja"), abierta);
            buscar(form, AbstractButton.class, "Guardar").doClick();
        });
        // The refusal names the open register, and that register still has exactly one daily row.
        assertTrue(mensajes.stream().anyMatch(m -> m.contains("La caja Caja 3 ya está abierta")), mensajes.toString());
        assertEquals("1", valor("SELECT COUNT(*) FROM cajasdiarias WHERE cajaid=" + abierta));
        enEdt(() -> {
            elegir(buscar(form, JComboBox.class, "cbxCaja"), otra);
            buscar(form, JTextField.class, "txtBase").setText("2500");
            buscar(form, JTextComponent.class, "txtObservaciones").setText("base corregida");
            buscar(form, AbstractButton.class, "Guardar").doClick();
        });
        // The same daily row keeps its id but now points at register 2 with the new base and
        // observation. The table shows the new register name.
        assertEquals("1", valor("SELECT COUNT(*) FROM cajasdiarias WHERE id=" + id + " AND cajaid=" + otra
                + " AND base=2500 AND observaciones='base corregida' AND usuarioid=" + usuarioId));
        assertEquals("Caja 2", tabla.getModel().getValueAt(0, 2));
    }
}
