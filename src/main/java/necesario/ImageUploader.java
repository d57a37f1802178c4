/*
 * Uploads a local file as the raw body of a POST to a media server and returns the path the server
 * sends back. The base URL is read from the system property pos.media.url. The company id, the
 * file name and the previous path go as query parameters. A status other than 200, an empty reply
 * or any exception gives null; exceptions are logged. The connection is disconnected in finally on
 * every path.
 */
package necesario;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ImageUploader {

    /**
     * Used for both the connect timeout and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT_MS = 10000;

    public static String subirImagen(File archivo, String idEmpresa, String rutaAnterior) {
        HttpURLConnection conn = null;
        try {
            // Every parameter is URL-encoded, so names with spaces or '&' keep the query intact. A
            // null rutaAnterior is sent as an empty value.
            String url = System.getProperty("pos.media.url", "http://media-server.example") + "/subir"
                    + "?empresa=" + URLEncoder.encode(idEmpresa, StandardCharsets.UTF_8)
                    + "&nombre=" + URLEncoder.encode(archivo.getName(), StandardCharsets.UTF_8)
                    + "&anterior=" + URLEncoder.encode(rutaAnterior == null ? "" : rutaAnterior, StandardCharsets.UTF_8);
            conn = (HttpURLConnection) URI.create(url).toURL().openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            // The output stream is closed before getResponseCode, which ends the request body.
            try (OutputStream os = conn.getOutputStream()) {
                Files.copy(archivo.toPath(), os);
            }
            // Only 200 counts as success; any other status, other 2xx codes included, returns
            // null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                // The body is trimmed so a trailing newline does not end up in the returned path.
                String ruta = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
                return ruta.isEmpty() ? null : ruta;
            }
        } catch (Exception ex) {
            Logger.getLogger(ImageUploader.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
