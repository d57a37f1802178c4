// Stand-in for the outside servers: the cloud version API (pos.nube.url), the licence server (pos.licencias.url),
// the media server (pos.media.url) and the vendor's monthly extract server (pos.vendor.url). Listens on 127.0.0.1 only.
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class ServidorStub {

    private static Path datos;

    public static void main(String[] args) throws IOException {
        int puerto = Integer.parseInt(arg(args, 0, "8089"));
        datos = Paths.get(arg(args, 1, "./stub-datos")).toAbsolutePath();
        String version = arg(args, 2, "1.5.8");
        String urlDescarga = arg(args, 3, "http://127.0.0.1:8089/DownloadServlet?filename=inventarioweb.exe");

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        server.createContext("/api/ventas/version", ex -> responder(ex, 200, "application/json",
                ("{\"version_actual\": \"" + version + "\", \"url_descarga\": \"" + urlDescarga + "\"}").getBytes(StandardCharsets.UTF_8)));
        server.createContext("/api/ventas/login", ex -> {
            ex.getRequestBody().readAllBytes();
            responder(ex, 401, "application/json; charset=UTF-8",
                    "{\"success\":false,\"mensaje\":\"Licencia no válida: este servidor de pruebas no concede licencias.\"}".getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/subir", ServidorStub::subir);
        server.createContext("/uploads/", ex -> {
            String ruta = ex.getRequestURI().getPath();
            servir(ex, ruta.contains("..") ? null : datos.resolve(ruta.substring(1)));
        });
        server.createContext("/api/ventas/descargar", ex -> {
            Map<String, String> q = query(ex);
            String e = q.getOrDefault("empresa", ""), a = q.getOrDefault("archivo", "");
            boolean malo = e.isEmpty() || a.isEmpty() || e.contains("..") || a.contains("..") || e.contains("/") || a.contains("/");
            servir(ex, malo ? null : datos.resolve("extractos").resolve(e).resolve(a));
        });
        server.start();
        System.out.println("ServidorStub en http://127.0.0.1:" + puerto + " datos=" + datos);
    }

    private static void subir(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String empresa = q.getOrDefault("empresa", ""), nombre = q.getOrDefault("nombre", "");
        byte[] cuerpo = ex.getRequestBody().readAllBytes();
        if (!"POST".equals(ex.getRequestMethod()) || empresa.isEmpty() || empresa.contains("..") || empresa.contains("/")) {
            responder(ex, 400, "text/plain", "peticion no valida".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String anterior = q.get("anterior");
        String prefijo = "/uploads/" + empresa + "/";
        if (anterior != null && anterior.startsWith(prefijo) && !anterior.contains("..")) {
            Files.deleteIfExists(datos.resolve(anterior.substring(1)));
        }
        int punto = nombre.lastIndexOf('.');
        String ext = punto >= 0 ? nombre.substring(punto).replaceAll("[^A-Za-z0-9.]", "") : "";
        String base = (punto >= 0 ? nombre.substring(0, punto) : nombre).replaceAll("[^A-Za-z0-9_-]", "_");
        String unico = System.currentTimeMillis() + "-" + base + ext;
        Path destino = datos.resolve("uploads").resolve(empresa).resolve(unico);
        Files.createDirectories(destino.getParent());
        Files.write(destino, cuerpo);
        responder(ex, 200, "text/plain; charset=UTF-8", (prefijo + unico).getBytes(StandardCharsets.UTF_8));
    }

    private static void servir(HttpExchange ex, Path archivo) throws IOException {
        if (archivo == null || !Files.isRegularFile(archivo)) {
            responder(ex, 404, "text/plain", "no encontrado".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String tipo = Files.probeContentType(archivo);
        responder(ex, 200, tipo != null ? tipo : "application/octet-stream", Files.readAllBytes(archivo));
    }

    private static void responder(HttpExchange ex, int codigo, String tipo, byte[] cuerpo) throws IOException {
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(codigo, cuerpo.length == 0 ? -1 : cuerpo.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(cuerpo);
        }
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String par : raw.split("&")) {
            int i = par.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(par.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String arg(String[] args, int i, String porDefecto) {
        return args.length > i ? args[i] : porDefecto;
    }
}
