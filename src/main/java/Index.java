/*
 * Starts the POS desktop client. A background thread asks the cloud API for the current version
 * and, if it differs from AppInfo.VERSION, posts an update dialog to the Swing event thread that
 * can open the download link in the browser. Meanwhile main reads remembered database credentials,
 * re-authenticates them through AuthService, fills UserSession and the users controller, and picks
 * which splash screen to show. Missing credentials, failed authentication or any exception fall
 * back to the server splash screen. The download URL is shared static state: getVersionServidor
 * may overwrite it from the API response before abrirLinkDescarga reads it.
 */
import config.AppInfo;
import config.UserSession;

import controllers.UsuariosController;

import helpers.reutilizacion.AlertConfirmDialog;
import helpers.reutilizacion.LocalSessionStore;
import helpers.reutilizacion.RSObjectArray;
import helpers.reutilizacion.RememberSessionManager;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import necesario.AuthService;

import splash.SplashScreenServidor;

public class Index {

    // ================= CONFIGURACIÓN =================
    private static final String API_VERSION_URL = System.getProperty("pos.nube.url", "https://ventas-nube.example") + "/api/ventas/version?sistema=pos";

    // Nunca puede ser null cuando se lanza el SplashScreen
    private static String urlDescargaServidor =
        System.getProperty("pos.nube.url", "https://ventas-nube.example") + "/DownloadServlet?filename=inventarioweb.exe";

    // ================= OBTENER VERSIÓN DESDE API =================
    public static String getVersionServidor() {
        // Declared outside the try so the finally block can disconnect it even when reading fails.
        HttpURLConnection conn = null;

        try {
            URL url = URI.create(API_VERSION_URL).toURL();
            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept", "application/json");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);

            // Any status other than 200 is treated like no answer: the caller gets null and shows
            // no alert.
            if (conn.getResponseCode() != 200) {
                return null;
            }

            StringBuilder response = new StringBuilder();

            try (BufferedReader br = new BufferedReader(
                    new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {

                String line;
                // Lines are joined without separators, which is enough because the JSON is only
                // scanned with a regex, not parsed.
                while ((line = br.readLine()) != null) {
                    response.append(line);
                }
            }

            String json = response.toString();

            String version = extraerValorJson(json, "version_actual");
            String urlDownload = extraerValorJson(json, "url_descarga");

            // A blank or missing url_descarga keeps the previous download URL, so a partial
            // response still leaves a usable link.
            if (urlDownload != null && !urlDownload.trim().isEmpty()) {
                urlDescargaServidor = urlDownload;
            }

            return version;

        } catch (Exception e) {
            // Network and parsing failures both end here and return null, which verificarVersion
            // reports as no server version.
            System.err.println("Error al verificar versión vía API: " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // ================= ALERTA =================
    public static void mostrarAlertaActualizacion(String versionServidor) {
        RSObjectArray params = new RSObjectArray();
        params.add("titulo", "Nueva versión disponible");

        String mensaje = "Tu versión actual es <b>" + AppInfo.VERSION + "</b><br>"
                + "Versión disponible: <b>" + versionServidor + "</b><br><br>"
                + "Haz clic en <b>Aceptar</b> para descargar la actualización.";

        params.add("msg", mensaje);
        params.add("type", "info");

        // Modal dialog with no parent window; the boolean from showDialog decides whether the
        // download link is opened.
        AlertConfirmDialog dialog = new AlertConfirmDialog(null, true, params);

        boolean aceptado = dialog.showDialog();

        if (aceptado) {
            abrirLinkDescarga();
        }
    }

    // ================= VERIFICAR VERSIÓN =================
    public static void verificarVersion() {

        // The HTTP call runs off the event thread, so a slow server (up to 5 s to connect plus 5 s
        // to read) does not delay startup; only the dialog is posted back to Swing.
        new Thread(() -> {
            String versionServidor = getVersionServidor();

            if (versionServidor == null) {
                System.out.println("No se pudo obtener la versión del servidor.");
                return;
            }

            // Plain string inequality, not an ordering: a server version older than the local one,
            // such as 1.5.7 against 1.5.8, also triggers the alert.
            if (!AppInfo.VERSION.equals(versionServidor)) {
                SwingUtilities.invokeLater(() ->
                        mostrarAlertaActualizacion(versionServidor));
            }

        }).start();
    }

    public static void abrirLinkDescarga() {
        try {
            // Opens whatever urlDescargaServidor holds when the user accepts, which may be the URL
            // supplied by the API.
            Desktop.getDesktop().browse(new URI(urlDescargaServidor));
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null,
                    "No se pudo abrir el enlace de descarga.");
        }
    }

    // Extrae un valor string desde un JSON simple
    private static String extraerValorJson(String json, String clave) {
        if (json == null || clave == null) {
            return null;
        }

        // Matches the key followed by either a quoted string with no inner quotes or a bare token
        // up to the next comma, brace or bracket; Pattern.quote keeps key characters literal.
        // Example: {"version_actual":"1.5.9","x":1} gives 1.5.9 for version_actual.
        Pattern pattern = Pattern.compile(
                "\"" + Pattern.quote(clave) + "\"\\s*:\\s*(\"[^\"]*\"|[^,\\}\\]]+)"
        );

        Matcher matcher = pattern.matcher(json);

        if (matcher.find()) {
            String valor = matcher.group(1).trim();

            // A bare JSON null becomes Java null: for "url_descarga": null the captured token
            // trims to null, so the default download URL is kept.
            if ("null".equalsIgnoreCase(valor)) {
                return null;
            }

            // Quoted values lose their surrounding quotes; bare numbers or booleans come back as
            // text, so 42 is returned as the string 42.
            if (valor.startsWith("\"") && valor.endsWith("\"")) {
                return valor.substring(1, valor.length() - 1);
            }

            return valor;
        }

        return null;
    }

    // ================= MAIN =================
    public static void main(String[] args) {
        // Started first and asynchronously, so the update check runs in parallel with the login
        // below.
        verificarVersion();

        try {
            String[] creds = LocalSessionStore.loadCredentials();

            // Stored credentials are positional: database name, user, password; fewer than three
            // entries means there is no remembered session.
            if (creds == null || creds.length < 3) {
                new SplashScreenServidor().setVisible(true);
                return;
            }

            String dbName = creds[0];
            String dbUser = creds[1];
            String dbPass = creds[2];

            AuthService.RespuestaAuth auth =
                    AuthService.autenticar(dbUser, dbPass);

            if (auth == null || !auth.exito) {
                System.out.println("⚠️ La sesión recordada ya no es válida: " +
                        (auth != null ? auth.mensaje : "Sin respuesta del servidor"));

                // Rejected credentials are wiped together with any remember token, so the next
                // start does not retry them.
                LocalSessionStore.clearCredentials();

                if (RememberSessionManager.hasToken()) {
                    RememberSessionManager.deleteLocalToken();
                }

                new SplashScreenServidor().setVisible(true);
                return;
            }

            // Si el usuario está autenticado en el servidor, dejar la sesión lista
            UserSession.setSession(dbUser, auth.dbName, dbUser, dbPass);
            // The database name in the session comes from the server response, not from creds[0];
            // DBManager builds its pool from UserSession on first use, so the session is filled
            // before the controller runs.
            UsuariosController usrCL = new UsuariosController();
            usrCL.setSessionFromAPI(auth);

            //HOSTING: verificación de sesión cargada en Index
            if (UsuariosController.sesionHosting != null) {
                System.out.println("====================================");
                System.out.println("SESIÓN HOSTING CARGADA");
                System.out.println("Plan: " + UsuariosController.sesionHosting.getValue("nombre_plan"));
                System.out.println("BD: " + UsuariosController.sesionHosting.getValue("base_datos_pos"));
                System.out.println("Días restantes: " + UsuariosController.sesionHosting.getValue("dias_restantes"));
                System.out.println("====================================");
            } else {
                System.out.println("⚠️ sesionHosting ES NULL");
            }

            // Zero registered users leads to the configInicio splash screen; one or more leads to
            // the regular splash screen.
            if (usrCL.getTotalUsuarios("") == 0) {
                new views.configInicio.SplashScreen().setVisible(true);
            } else {
                new splash.SplashScreen().setVisible(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Errors from credential loading, authentication or the controller all end on the
            // server splash screen after the stack trace is printed.
            new SplashScreenServidor().setVisible(true);
        }
    }
}
