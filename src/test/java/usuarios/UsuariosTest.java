/*
 * Drives the users module through its Swing screens against a seeded database. Each test starts
 * from three users, two active and one inactive, opens a session for the admin user, clicks the
 * menu's Usuarios button and keeps the module panel and its table. The tests fill fields by name,
 * press the module's buttons, and check both the table and the rows stored in usuarios. The last
 * test calls the controller's login check directly.
 */
package usuarios;

import static org.junit.jupiter.api.Assertions.*;

import controllers.UsuariosController;
import helpers.reutilizacion.ActionsButtonsTable;
import helpers.reutilizacion.RSRenderButtonsTable;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;
import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.text.JTextComponent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import soporte.PruebaBase;
import views.usuarios.CamposUsuario;
import views.usuarios.formInsert;
import views.usuarios.formUpdate;
import views.usuarios.infoUsuario;
import views.usuarios.principal;

class UsuariosTest extends PruebaBase {

    private principal modulo;
    private JTable tabla;

    @BeforeEach
    void entrar() throws Exception {
        // Admin and Ana have estatus 1 and Carla has 0, so the default list shows 2 rows and the
        // inactive filter shows 1.
        ejecutar("INSERT INTO usuarios (nombre, apellido1, cedula, sexo, telefono, usuario, password, tipo, estatus, fecharegistro)"
                + " VALUES ('Admin','Root','100','Masculino','555','admin','secreto','Administrador',1,NOW()),"
                + " ('Ana','Lopez','200','Femenino','556','ana','a1','Vendedor',1,NOW()),"
                + " ('Carla','Ruiz','300','Femenino','557','carla','c1','Vendedor',0,NOW())");
        // The session must exist before any save, because the insert test expects
        // usuarioregistroid to equal the session's id.
        new UsuariosController().getUserSession("admin");
        // The lambda cannot assign a local, so the module read after the click is passed out
        // through this reference.
        AtomicReference<principal> p = new AtomicReference<>();
        enEdt(() -> {
            views.Menu menu = new views.Menu();
            buscar(menu, JButton.class, "Usuarios").doClick();
            // Read after the click, which relies on the click having set the controller's static
            // principal.
            p.set(UsuariosController.principal);
        });
        modulo = p.get();
        tabla = buscar(modulo, JTable.class, null);
    }

    @AfterEach
    void salir() throws Exception {
        cerrarVentanas();
    }

    private static void escribir(Container raiz, String campo, String texto) {
        buscar(raiz, JTextComponent.class, campo).setText(texto);
    }

    /**
     * Putting column 1 into edit mode creates the row's button editor; the click then goes to that
     * row's button for the given action.
     */
    private static void accion(JTable tabla, int fila, ActionsButtonsTable a) {
        tabla.editCellAt(fila, 1);
        ((RSRenderButtonsTable) tabla.getEditorComponent()).getBoton(a).doClick();
    }

    /**
     * A 20x20 PNG in a temporary file, removed when the JVM exits, is used as the photo to upload.
     */
    private static File imagen() throws Exception {
        File f = File.createTempFile("foto", ".png");
        f.deleteOnExit();
        ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    @Test
    void listaYBuscaPorEstatus() throws Exception {
        enEdt(() -> {
            assertEquals(2, tabla.getRowCount());
            assertNotNull(buscar(modulo, JLabel.class, "Total: 2"));
            JTextComponent buscar = buscar(modulo, JTextComponent.class, "buscar");
            buscar.setText("Ana");
            // setText fires no key events, so each key listener is handed a KEY_RELEASED directly.
            // With "Ana" typed, only one active user matches.
            for (java.awt.event.KeyListener l : buscar.getKeyListeners()) {
                l.keyReleased(new java.awt.event.KeyEvent(buscar, java.awt.event.KeyEvent.KEY_RELEASED, 0, 0, 65, 'a'));
            }
            assertEquals(1, tabla.getRowCount());
            // The text is cleared first, so the inactive list is checked without the name filter;
            // only Carla is inactive.
            buscar.setText("");
            buscar(modulo, JToggleButton.class, "Inactivos").doClick();
            assertEquals(1, tabla.getRowCount());
            assertNotNull(buscar(modulo, JLabel.class, "Total: 1"));
        });
    }

    @Test
    void nuevoUsuarioValidaYGuarda() throws Exception {
        File foto = imagen();
        enEdt(() -> buscar(modulo, JButton.class, "Nuevo usuario").doClick());
        formInsert form = ventana(formInsert.class);
        enEdt(() -> {
            // nombre is left empty, so the first save must store nothing and must show a message
            // under error_nombre.
            escribir(form, "apellido1", "Diaz");
            escribir(form, "cedula", "400");
            buscar(form, JComboBox.class, "sexo").setSelectedItem("Masculino");
            escribir(form, "telefono", "558");
            escribir(form, "usuario", "luis");
            escribir(form, "password", "l1");
            buscar(form, JComboBox.class, "tipo").setSelectedItem("Vendedor");
            buscar(form, JButton.class, "Guardar").doClick();
        });
        assertEquals("0", valor("SELECT COUNT(*) FROM usuarios WHERE usuario='luis'"));
        assertFalse(buscar(form, JLabel.class, "error_nombre").getText().isBlank());
        enEdt(() -> {
            escribir(form, "nombre", "Luis");
            buscar(form, CamposUsuario.class, null).cargarFoto(foto);
            buscar(form, JButton.class, "Guardar").doClick();
        });
        // The expected "1 1 id" means the user was saved active, with a photo, and registered by
        // the session user. MySQL's CONCAT turns both booleans into 1.
        assertEquals("1 1 " + UsuariosController.sesion.getValue("id"),
                valor("SELECT CONCAT(estatus,' ',foto IS NOT NULL,' ',usuarioregistroid) FROM usuarios WHERE usuario='luis'"));
        // Admin, Ana and the new user Luis are all active.
        assertEquals(3, tabla.getRowCount());
    }

    @Test
    void verYDeshabilitar() throws Exception {
        // Row 1 is Ana, as the check on usuario='ana' below assumes; row 0 is Admin.
        enEdt(() -> accion(tabla, 1, ActionsButtonsTable.Ver));
        infoUsuario info = ventana(infoUsuario.class);
        assertNotNull(buscar(info, JLabel.class, "Activo"));
        enEdt(() -> buscar(info, JButton.class, "Deshabilitar").doClick());
        assertEquals("0", valor("SELECT estatus FROM usuarios WHERE usuario='ana'"));
        // Disabling Ana drops her from the active list, leaving only Admin.
        assertEquals(1, tabla.getRowCount());
    }

    @Test
    void editarConYSinFoto() throws Exception {
        enEdt(() -> accion(tabla, 0, ActionsButtonsTable.Editar));
        formUpdate form = ventana(formUpdate.class);
        enEdt(() -> {
            escribir(form, "telefono", "999");
            buscar(form, JButton.class, "Guardar cambios").doClick();
        });
        // "999 0" means the phone was saved and no photo was stored, since none was loaded.
        assertEquals("999 0", valor("SELECT CONCAT(telefono,' ',foto IS NOT NULL) FROM usuarios WHERE usuario='admin'"));
        // Model column 7 holds the phone, so this shows the list was refreshed after the save.
        assertEquals("999", tabla.getModel().getValueAt(0, 7));
        File foto = imagen();
        // A second edit of the same row, this time loading a photo.
        enEdt(() -> accion(tabla, 0, ActionsButtonsTable.Editar));
        formUpdate form2 = ventana(formUpdate.class);
        enEdt(() -> {
            buscar(form2, CamposUsuario.class, null).cargarFoto(foto);
            buscar(form2, JButton.class, "Guardar cambios").doClick();
        });
        assertEquals("1", valor("SELECT foto IS NOT NULL FROM usuarios WHERE usuario='admin'"));
        assertNotNull(new UsuariosController().listarImg(valor("SELECT id FROM usuarios WHERE usuario='admin'")));
    }

    @Test
    void loginConContrasenaCorrectaEIncorrecta() {
        UsuariosController usrCL = new UsuariosController();
        // Only the stored password of an existing user passes; a wrong password and an unknown
        // user both give false.
        assertTrue(usrCL.checkLoginUsuario("admin", "secreto"));
        assertFalse(usrCL.checkLoginUsuario("admin", "otra"));
        assertFalse(usrCL.checkLoginUsuario("nadie", "secreto"));
    }
}
