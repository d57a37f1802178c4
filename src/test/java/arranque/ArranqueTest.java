/*
 * Startup tests drive the real windows through the helpers of PruebaBase: component lookup,
 * running on the EDT, window lookup, waiting, SQL and captured messages. They cover the server
 * version check, the license screen at launch, a rejected license leaving no session, the
 * first-run administrator form, the store login and closing registers from earlier days. Each test
 * restores user.home and closes its windows afterwards, because several tests point the home
 * directory at a temporary folder.
 */
package arranque;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import config.UserSession;
import controllers.MenuController;
import controllers.UsuariosController;
import helpers.reutilizacion.LocalSessionStore;
import helpers.reutilizacion.RSObjectArray;
import helpers.reutilizacion.RememberSessionManager;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicReference;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import soporte.PruebaBase;
import splash.SplashScreen;
import splash.SplashScreenServidor;
import views.Menu;

public class ArranqueTest extends PruebaBase {

    /**
     * Captured when the instance is created so limpiar can restore it after a test swaps in a
     * temporary home.
     */
    private final String home = System.getProperty("user.home");

    @AfterEach
    public void limpiar() throws Exception {
        System.setProperty("user.home", home);
        cerrarVentanas();
    }

    /** Index tal como arranca con la propiedad pos.nube.url dada (la lee al cargar la clase). */
    private static Class<?> indexCon(String nube) throws Exception {
        // Index reads the property during class initialization, so it is set before loading and
        // put back afterwards. It is cleared if it was absent, which keeps other tests unaffected.
        String antes = System.getProperty("pos.nube.url");
        System.setProperty("pos.nube.url", nube);
        ClassLoader base = ArranqueTest.class.getClassLoader();
        // The child loader reads Index from the same location as the normal class. Only Index
        // bypasses parent delegation, so its static initializer runs again with the new property,
        // while every other class is shared with the base loader.
        URL donde = Class.forName("Index").getProtectionDomain().getCodeSource().getLocation();
        ClassLoader aislado = new URLClassLoader(new URL[]{donde}, base) {
            @Override
            protected Class<?> loadClass(String n, boolean r) throws ClassNotFoundException {
                // findClass defines a fresh Index in this loader. Each call to indexCon creates a
                // new loader, so each call gets its own initialization.
                return n.equals("Index") ? findClass(n) : super.loadClass(n, r);
            }
        };
        // Passing true forces static initialization now, while the temporary property value is
        // still set.
        Class<?> index = Class.forName("Index", true, aislado);
        if (antes == null) {
            System.clearProperty("pos.nube.url");
        } else {
            System.setProperty("pos.nube.url", antes);
        }
        return index;
    }

    private static void escribir(JFrame v, String campo, String texto) {
        // The field is located by its key through buscar and filled directly, without simulated
        // typing.
        buscar(v, JTextComponent.class, campo).setText(texto);
    }

    private static String texto(JFrame v, String etiqueta) {
        return buscar(v, JLabel.class, etiqueta).getText();
    }

    /**
     * Fills both fields and clicks the button keyed "Ingresar", as a user would.
     */
    private static void ingresar(JFrame v, String usuario, String password) {
        escribir(v, "usuario", usuario);
        escribir(v, "password", password);
        buscar(v, AbstractButton.class, "Ingresar").doClick();
    }

    @Test
    public void versionDelServidorYSinApiSigue() throws Exception {
        // The normally loaded Index talks to the stub server. The copy pointed at loopback port 1
        // gets no answer, and getVersionServidor returns null instead of throwing.
        assertEquals("1.5.8", Class.forName("Index").getMethod("getVersionServidor").invoke(null), "versión del ServidorStub");
        assertNull(indexCon("http://127.0.0.1:1").getMethod("getVersionServidor").invoke(null));

        // Port 0 lets the system pick a free port. The handler always answers with a JSON body
        // announcing a newer version.
        HttpServer otra = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        otra.createContext("/api/ventas/version", ex -> {
            byte[] b = "{\"version_actual\": \"9.9.9\", \"url_descarga\": null}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        otra.start();
        try {
            aceptar = false;
            indexCon("http://127.0.0.1:" + otra.getAddress().getPort()).getMethod("verificarVersion").invoke(null);
            // Polls up to 50 times with 200 ms waits, about 10 seconds, because the notice can
            // arrive after invoke has returned.
            for (int i = 0; i < 50 && mensajes.isEmpty(); i++) {
                esperar(200);
            }
            assertTrue(mensajes.toString().contains("Nueva versión disponible") && mensajes.toString().contains("9.9.9"), mensajes.toString());
        } finally {
            // Runs in finally so the server is freed even when the assertion fails.
            otra.stop(0);
        }
    }

    @Test
    public void inicioAbreLaLicenciaYOlvidaLaSesionRecordadaRechazada() throws Exception {
        // A temporary home keeps stored credentials and tokens away from the real user's
        // directory.
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        Method main = Class.forName("Index").getMethod("main", String[].class);
        // The cast to Object passes the empty array as the single main argument instead of
        // spreading it as varargs.
        main.invoke(null, (Object) new String[0]);
        esperar(200);
        assertNotNull(ventana(SplashScreenServidor.class));
        cerrarVentanas();

        // The second launch starts with remembered credentials and a token. After the license is
        // rejected both are gone, the license screen shows again and the database name is still
        // "pos".
        LocalSessionStore.saveCredentials("pos", "empresa", "clave");
        RememberSessionManager.saveLocalToken();
        main.invoke(null, (Object) new String[0]);
        esperar(200);
        assertNull(LocalSessionStore.loadCredentials());
        assertFalse(RememberSessionManager.hasToken());
        assertNotNull(ventana(SplashScreenServidor.class));
        assertEquals("pos", UserSession.getBaseDatos());
    }

    @Test
    public void licenciaRechazadaNoDejaSesion() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        // The reference is kept so assertSame can prove that a rejected license does not replace
        // the hosting session.
        RSObjectArray hosting = UsuariosController.sesionHosting;
        AtomicReference<SplashScreenServidor> v = new AtomicReference<>();
        enEdt(() -> {
            v.set(new SplashScreenServidor());
            v.get().setVisible(true);
            // Submitting empty fields shows both required errors and leaves the button enabled,
            // which shows no server call was started.
            ingresar(v.get(), "", "");
            assertEquals("Campo requerido", texto(v.get(), "error_usuario"));
            assertEquals("Campo requerido", texto(v.get(), "error_password"));
            assertTrue(buscar(v.get(), AbstractButton.class, "Ingresar").isEnabled(), "sin llamada al servidor");

            buscar(v.get(), AbstractButton.class, "Recordar sesión").setSelected(true);
            ingresar(v.get(), "empresa", "clave");
            // The button is already disabled inside the same EDT task, which shows the login call
            // runs off the EDT.
            assertFalse(buscar(v.get(), AbstractButton.class, "Ingresar").isEnabled(), "la llamada corre fuera del EDT");
        });
        // Waits up to about 10 seconds for the button to come back, which marks the end of the
        // background call.
        for (int i = 0; i < 50 && !buscar(v.get(), AbstractButton.class, "Ingresar").isEnabled(); i++) {
            esperar(200);
        }
        assertTrue(texto(v.get(), "mensaje").contains("Licencia no válida"), texto(v.get(), "mensaje"));
        assertTrue(v.get().isShowing());
        assertSame(hosting, UsuariosController.sesionHosting);
        // The user and database session values must be exactly what they were before the failed
        // login.
        assertEquals("demo", UserSession.getUsuario());
        assertEquals("pos", UserSession.getBaseDatos());
        assertNull(LocalSessionStore.loadCredentials());
        assertFalse(RememberSessionManager.hasToken());
        assertNull(ventana(SplashScreen.class));
    }

    @Test
    public void primerInicioCreaAlAdministrador() throws Exception {
        enEdt(() -> {
            // Fully qualified because the imported SplashScreen is a different class.
            views.configInicio.SplashScreen v = new views.configInicio.SplashScreen();
            v.setVisible(true);
            // The first click on the empty form triggers validation, and the window must stay
            // open.
            buscar(v, AbstractButton.class, "Guardar").doClick();
            assertEquals("Campo requerido", texto(v, "error_nombre"));
            assertEquals("Seleccione una opción", texto(v, "error_sexo"));
            assertTrue(v.isShowing());
            escribir(v, "nombre", "Ana");
            escribir(v, "apellido1", "Ruiz");
            escribir(v, "cedula", "1001");
            buscar(v, JComboBox.class, "sexo").setSelectedIndex(2);
            escribir(v, "telefono", "555");
            escribir(v, "usuario", "ana");
            escribir(v, "password", "secreta");
            buscar(v, AbstractButton.class, "Guardar").doClick();
            // Not displayable means the window was disposed after a successful save.
            assertFalse(v.isDisplayable());
        });
        assertEquals("Administrador", valor("SELECT tipo FROM usuarios WHERE usuario='ana' AND estatus=1"));
        // A count of exactly one shows that the earlier empty submission stored nothing.
        assertEquals(1, new UsuariosController().getTotalUsuarios(""), "el envío vacío no guardó nada");
        assertNotNull(ventana(SplashScreen.class));
        assertTrue(new UsuariosController().checkLoginUsuario("ana", "secreta"));
    }

    @Test
    public void loginDeLaTienda() throws Exception {
        // The password is stored as given, and the login below checks it against this row.
        ejecutar("INSERT INTO usuarios (nombre, apellido1, cedula, usuario, password, tipo) VALUES ('Ana','Ruiz','1001','ana','secreta','Administrador')");
        enEdt(() -> {
            SplashScreen v = new SplashScreen();
            v.setVisible(true);
            // A missing password gives a field error. A wrong password gives the "incorrectos"
            // message and no Menu. The right one disposes the splash and opens Menu.
            ingresar(v, "ana", "");
            assertEquals("Campo requerido", texto(v, "error_password"));
            ingresar(v, "ana", "otra");
            assertTrue(texto(v, "mensaje").contains("incorrectos"));
            assertNull(ventana(Menu.class));
            ingresar(v, "ana", "secreta");
            assertFalse(v.isDisplayable());
        });
        assertNotNull(ventana(Menu.class));
        // UsuariosController.sesion holds the row of the user who logged in.
        assertEquals("ana", UsuariosController.sesion.getValue("usuario"));
    }

    @Test
    public void indexCierraLasCajasDeDiasAnteriores() throws Exception {
        // Register 1 gets two open daily rows, one dated yesterday and one dated today.
        ejecutar("INSERT INTO cajas (id, nombre) VALUES (1, 'Caja 1')");
        ejecutar("INSERT INTO cajasdiarias (id, cajaid, base, estatus, fechaapertura) VALUES (1, 1, 0, 1, '"
                + LocalDate.now().minusDays(1) + "'), (2, 1, 0, 1, '" + LocalDate.now() + "')");
        // Only the earlier row is closed, with an observation and a closing date. Today's row
        // stays open and the Menu opens.
        enEdt(() -> new MenuController().index("nadie"));
        assertEquals("0", valor("SELECT estatus FROM cajasdiarias WHERE id=1"));
        assertEquals("Caja cerrada automaticamente", valor("SELECT observaciones FROM cajasdiarias WHERE id=1"));
        assertNotNull(valor("SELECT fechacerro FROM cajasdiarias WHERE id=1"));
        assertEquals("1", valor("SELECT estatus FROM cajasdiarias WHERE id=2"));
        assertNotNull(ventana(Menu.class));
    }
}
