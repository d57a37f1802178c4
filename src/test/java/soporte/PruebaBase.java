/*
 * Shared harness for the Swing tests. Before each test it keeps any -D database URL or sets a
 * local default, installs a demo authentication, rebuilds the schema, resets mensajes and aceptar,
 * and starts (only once) a Swing timer that answers modal alerts. The helpers run SQL on fresh
 * DBManager connections, run code on the EDT, search component trees by class and text or name,
 * and find or dispose windows. mensajes and aceptar are read by the timer on the EDT while tests
 * write them from their own thread, hence CopyOnWriteArrayList and volatile.
 */
package soporte;

import config.DBManager;
import config.UserSession;
import controllers.UsuariosController;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import necesario.AuthService;
import org.junit.jupiter.api.BeforeEach;

/**
 * Base de las pruebas: arranca detrás de la verificación de licencia, como Index
 * tras una autenticación correcta, con la base local reiniciada al esquema.
 */
public abstract class PruebaBase {

    /** Textos de los diálogos modales (alertas, confirmaciones) cerrados durante la prueba. */
    public static final List<String> mensajes = new CopyOnWriteArrayList<>();
    /** Respuesta a las confirmaciones: true pulsa Aceptar/Sí, false pulsa Cancelar/No. */
    public static volatile boolean aceptar = true;
    /**
     * Created once per run; cerrarDialogos returns early when it is already set.
     */
    private static javax.swing.Timer cerrador;

    @BeforeEach
    public void prepararBase() throws Exception {
        // A value passed with -D is kept; otherwise the local server is used.
        System.setProperty("pos.db.url", System.getProperty("pos.db.url", "jdbc:mysql://127.0.0.1:3306/"));
        UserSession.setSession("demo", "pos", "pos", "pos");
        // Mimics the response of a successful authentication, fed through UsuariosController as
        // the app would do after it.
        AuthService.RespuestaAuth auth = new AuthService.RespuestaAuth(true, "ok", "1", "demo", null, null,
                "pos", "1", null, "Plan Demo", "30", null, "2027-01-10", "Demo", "Tienda");
        new UsuariosController().setSessionFromAPI(auth);
        // Rebuilt for every test, so counts such as COUNT(*)=0 start from the bare schema.
        reiniciarBase();
        mensajes.clear();
        aceptar = true;
        // Only the first call starts the timer.
        cerrarDialogos();
    }

    /** Borra todas las tablas y carga de nuevo db/schema.sql. */
    public static void reiniciarBase() throws Exception {
        String esquema;
        try (InputStream in = PruebaBase.class.getResourceAsStream("/db/schema.sql")) {
            esquema = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        try (Connection con = DBManager.getConexion(); Statement st = con.createStatement()) {
            List<String> tablas = new ArrayList<>();
            try (ResultSet rs = st.executeQuery("SHOW FULL TABLES")) {
                while (rs.next()) {
                    // SHOW FULL TABLES returns the name and a type such as BASE TABLE or VIEW,
                    // giving entries like "VIEW `x`" or "TABLE `x`".
                    tablas.add((rs.getString(2).contains("VIEW") ? "VIEW " : "TABLE ") + "`" + rs.getString(1) + "`");
                }
            }
            // Foreign key checks are off so drop order does not matter and the schema can
            // reference tables it creates later.
            st.execute("SET FOREIGN_KEY_CHECKS=0");
            for (String t : tablas) {
                // Inserts IF EXISTS after the keyword: "TABLE `x`" becomes "DROP TABLE IF EXISTS
                // `x`".
                st.execute("DROP " + t.replaceFirst(" ", " IF EXISTS "));
            }
            // Strips lines starting with -- and splits only on a semicolon at the end of a line,
            // so "CREATE ...;\nINSERT ...;" becomes two statements, while a semicolon in mid-line
            // is not a split point.
            for (String sql : esquema.replaceAll("(?m)^--.*$", "").split(";\\s*(\\r?\\n|$)")) {
                if (!sql.isBlank()) {
                    st.execute(sql);
                }
            }
            st.execute("SET FOREIGN_KEY_CHECKS=1");
        }
    }

    public static int ejecutar(String sql) throws Exception {
        try (Connection con = DBManager.getConexion(); Statement st = con.createStatement()) {
            // Returns the number of affected rows.
            return st.executeUpdate(sql);
        }
    }

    /** Primer valor de la primera fila, o null. */
    public static String valor(String sql) throws Exception {
        try (Connection con = DBManager.getConexion(); Statement st = con.createStatement();
                ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** Ejecuta en el hilo de Swing y espera. */
    public static void enEdt(Runnable r) throws Exception {
        // invokeAndWait cannot be called from the EDT itself, so the code runs directly there.
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeAndWait(r);
        }
    }

    /** Espera a que el hilo de Swing procese lo pendiente (y a trabajos en segundo plano cortos). */
    public static void esperar(long ms) throws Exception {
        // The sleep lets background work progress; the empty invokeAndWait then returns once every
        // event queued before it has run.
        Thread.sleep(ms);
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** Primer componente de la clase dada cuyo texto (o nombre) es el dado, o el primero si texto es null. */
    public static <T extends Component> T buscar(Container raiz, Class<T> tipo, String texto) {
        // Depth first: a component is tested before its children. Text matches only buttons and
        // labels, while the name matches any component.
        for (Component c : raiz.getComponents()) {
            if (tipo.isInstance(c) && (texto == null || texto.equals(texto(c)) || texto.equals(c.getName()))) {
                return tipo.cast(c);
            }
            if (c instanceof Container) {
                T t = buscar((Container) c, tipo, texto);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Ventana visible de la clase dada. */
    public static <T extends Window> T ventana(Class<T> tipo) {
        // Returns the first showing match in the order of Window.getWindows.
        for (Window w : Window.getWindows()) {
            if (tipo.isInstance(w) && w.isShowing()) {
                return tipo.cast(w);
            }
        }
        return null;
    }

    public static void cerrarVentanas() throws Exception {
        enEdt(() -> {
            // Hidden windows are disposed as well.
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    private static String texto(Component c) {
        if (c instanceof AbstractButton) {
            return ((AbstractButton) c).getText();
        }
        if (c instanceof JLabel) {
            return ((JLabel) c).getText();
        }
        return null;
    }

    /**
     * Recursion also enters matched components, so labels inside a JOptionPane can appear twice
     * next to its message.
     */
    private static void textos(Container raiz, StringBuilder sb) {
        for (Component c : raiz.getComponents()) {
            if (c instanceof JLabel && ((JLabel) c).getText() != null) {
                sb.append(((JLabel) c).getText()).append(' ');
            } else if (c instanceof JTextComponent) {
                sb.append(((JTextComponent) c).getText()).append(' ');
            } else if (c instanceof javax.swing.JOptionPane) {
                sb.append(((javax.swing.JOptionPane) c).getMessage()).append(' ');
            }
            if (c instanceof Container) {
                textos((Container) c, sb);
            }
        }
    }

    /** Cierra las alertas y confirmaciones modales (JOptionPane, JFileChooser y las de helpers.reutilizacion) guardando su texto. */
    private static void cerrarDialogos() throws Exception {
        if (cerrador != null) {
            return;
        }
        enEdt(() -> {
            // Fires every 150 ms on the EDT. A modal dialog runs its own event loop, so the timer
            // still fires while a test's enEdt call is blocked on that dialog.
            cerrador = new javax.swing.Timer(150, e -> {
                for (Window w : Window.getWindows()) {
                    if (!(w instanceof Dialog) || !w.isShowing() || !((Dialog) w).isModal()) {
                        continue;
                    }
                    String clase = w.getClass().getName();
                    // && binds tighter than ||: any dialog from helpers.reutilizacion counts, but
                    // a plain JDialog counts only if it holds a JOptionPane or JFileChooser.
                    boolean alerta = clase.startsWith("helpers.reutilizacion") || clase.equals(JDialog.class.getName())
                            && (buscar(w, javax.swing.JOptionPane.class, null) != null || buscar(w, javax.swing.JFileChooser.class, null) != null);
                    if (!alerta) {
                        continue;
                    }
                    StringBuilder sb = new StringBuilder(((Dialog) w).getTitle() + " ");
                    textos(w, sb);
                    mensajes.add(sb.toString());
                    AbstractButton boton = null;
                    // Labels are tried in list order, and the first button found is kept.
                    for (String t : aceptar ? new String[]{"Aceptar", "Sí", "Si", "Yes", "OK", "Ok"}
                            : new String[]{"Cancelar", "No"}) {
                        boton = boton != null ? boton : buscar(w, AbstractButton.class, t);
                    }
                    if (boton != null) {
                        boton.doClick();
                    }
                    // Disposed even when no button matched, which also ends the modal loop.
                    w.dispose();
                }
            });
            cerrador.start();
        });
    }
}
