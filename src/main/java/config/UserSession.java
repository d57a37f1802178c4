package config;

/**
 * Sesión del servidor de licencias: usuario y base de datos de la empresa.
 * DBManager la lee para abrir el pool de conexiones.
 */
public class UserSession {

    /**
     * Static fields mean one session for the whole JVM. All four stay null until setSession runs,
     * so readers must come after login.
     */
    private static String usuario;
    private static String baseDatos;
    private static String dbUser;
    private static String dbPass;

    public static void setSession(String usuario, String baseDatos, String dbUser, String dbPass) {
        UserSession.usuario = usuario;
        UserSession.baseDatos = baseDatos;
        UserSession.dbUser = dbUser;
        UserSession.dbPass = dbPass;
    }

    public static String getUsuario() {
        return usuario;
    }

    public static String getBaseDatos() {
        return baseDatos;
    }

    public static String getDbUser() {
        return dbUser;
    }

    public static String getDbPass() {
        return dbPass;
    }
}
