package necesario;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/**
 * Cliente de autenticación centralizada.
 * Se comunica con el servidor remoto de licencias para validar credenciales
 * y obtener la información de la licencia/plan.
 */
public class AuthService {

   /**
    * The base URL can be overridden with the pos.licencias.url system property. It is read once,
    * when the class loads.
    */
   private static final String LOGIN_URL = System.getProperty("pos.licencias.url", "https://licencias.example") + "/api/ventas/login";
    /**
     * The same limit applies to connecting and to each read.
     */
    private static final int TIMEOUT_MS = 5000;

    /* Respuesta tipada del proceso de autenticación */
    public static class RespuestaAuth {

        public boolean exito;
        public String  mensaje;
        public String  id;          // empresa_id en la API
        public String  usuario;
        public String  numero;      // no se usa en esta API
        public String  correo;      // no se usa en esta API
        public String  dbName;      // base_datos_pos en la API
        public String  estatus;
        public String  planId;      // no se usa en esta API
        public String  nombrePlan;
        public String  diasRestantes;
        public String  inicioPaquete; // no se usa en esta API
        public String  finPaquete;
        public String nombre;
        public String apellidos;

        public RespuestaAuth(boolean exito, String mensaje,
                             String id, String usuario, String numero, String correo,
                             String dbName, String estatus, String planId, String nombrePlan,
                             String diasRestantes, String inicioPaquete, String finPaquete,
                             String nombre, String apellidos) {
            this.exito          = exito;
            this.mensaje        = mensaje;
            this.id             = id;
            this.usuario        = usuario;
            this.numero         = numero;
            this.correo         = correo;
            this.dbName         = dbName;
            this.estatus        = estatus;
            this.planId         = planId;
            this.nombrePlan     = nombrePlan;
            this.diasRestantes  = diasRestantes;
            this.inicioPaquete  = inicioPaquete;
            this.finPaquete     = finPaquete;
            this.nombre         = nombre;
            this.apellidos      = apellidos;
        }

        /**
         * Failure form: every other field stays null.
         */
        public RespuestaAuth(boolean exito, String mensaje) {
            this.exito   = exito;
            this.mensaje = mensaje;
        }
    }

    /**
     * Autentica al usuario contra el servidor remoto de licencias.
     * Ejecutar siempre fuera del EDT.
     *
     * @param usuario  Nombre de usuario
     * @param password Contraseña en texto plano
     * @return RespuestaAuth con el resultado de la autenticación
     */
   public static RespuestaAuth autenticar(String usuario, String password) {
        HttpURLConnection conn = null;
        try {
            URL url = URI.create(LOGIN_URL).toURL();
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("Accept", "application/json");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);

            // Values pass through escaparJson so that a quote or backslash in the password cannot
            // end the JSON string early.
            String jsonBody = String.format(
                "{\"usuario\":\"%s\",\"password\":\"%s\"}",
                escaparJson(usuario), escaparJson(password)
            );

            try (OutputStream os = conn.getOutputStream()) {
                os.write(jsonBody.getBytes(StandardCharsets.UTF_8));
            }

            int responseCode = conn.getResponseCode();
            boolean esExitoHttp = responseCode >= 200 && responseCode < 300;

            StringBuilder response = new StringBuilder();
            // Non-2xx bodies are read from the error stream so the API's mensaje is still
            // available. If that stream is null, the exception goes to the catch and the
            // connection message is returned.
            try (BufferedReader br = new BufferedReader(
                    new InputStreamReader(esExitoHttp ? conn.getInputStream() : conn.getErrorStream(),
                                          StandardCharsets.UTF_8))) {
                String line;
                // Lines are joined without separators; the key matching does not depend on them.
                while ((line = br.readLine()) != null) {
                    response.append(line);
                }
            }

            String json = response.toString();

            // La API responde con "success": true / false
            boolean success = json.contains("\"success\":true") || json.contains("\"success\": true");
            String mensaje  = extraerValorJson(json, "mensaje");

            // The server's mensaje is used when present, otherwise a generic text.
            if (!success) {
                return new RespuestaAuth(false, mensaje != null ? mensaje : "Error de autenticación");
            }

            // Mapear campos de la API a RespuestaAuth
            String empresaId         = extraerValorJson(json, "empresa_id");
            String usuarioApi        = extraerValorJson(json, "usuario");
            String nombreCompleto    = extraerValorJson(json, "nombre_completo");
            String baseDatos         = extraerValorJson(json, "base_datos_pos");
            String plan              = extraerValorJson(json, "plan");
            String fechaVencimiento  = extraerValorJson(json, "fecha_vencimiento");
            // activa stays as text, for example "true", because unquoted values are returned as
            // raw tokens.
            String activa            = extraerValorJson(json, "activa");

            // Calcular días restantes a partir de la fecha de vencimiento
            String diasRestantes = calcularDiasRestantes(fechaVencimiento);

            // Separar nombre completo en nombre y apellidos (primer espacio)
            String[] partesNombre = separarNombre(nombreCompleto);

            return new RespuestaAuth(true, mensaje,
                    empresaId,              // id
                    usuarioApi,             // usuario
                    null,                   // numero (no disponible)
                    null,                   // correo (no disponible)
                    baseDatos,              // dbName
                    activa,                 // estatus
                    null,                   // planId (no disponible)
                    plan,                   // nombrePlan
                    diasRestantes,          // diasRestantes
                    null,                   // inicioPaquete (no disponible)
                    fechaVencimiento,        // finPaquete
                    partesNombre[0],        // nombre
                    partesNombre[1]         // apellidos
                    );

        } catch (Exception e) {
            return new RespuestaAuth(false, "No se pudo conectar con el servidor de licencias.");
        } finally {
            // Runs on every path, including the early failure return.
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * Returns the first value found for clave anywhere in the text, whatever its nesting. For a
     * quoted value, the content is returned without the quotes. Other values end at a comma, } or
     * ]. A literal null gives null. For example, {"plan": "Pro", "dias": 30} with "dias" gives
     * "30".
     */
    private static String extraerValorJson(String json, String clave) {
        if (json == null || clave == null) return null;

        java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(
            "\"" + java.util.regex.Pattern.quote(clave) + "\"\\s*:\\s*(\"[^\"]*\"|[^,\\}\\]]+)"
        );
        java.util.regex.Matcher matcher = pattern.matcher(json);

        if (matcher.find()) {
            String valor = matcher.group(1).trim();
            if ("null".equalsIgnoreCase(valor)) return null;
            if (valor.startsWith("\"") && valor.endsWith("\"")) {
                return valor.substring(1, valor.length() - 1);
            }
            return valor;
        }
        return null;
    }

    /**
     * Calcula los días restantes entre hoy y la fecha de vencimiento.
     */
    private static String calcularDiasRestantes(String fechaVencimiento) {
        if (fechaVencimiento == null || fechaVencimiento.trim().isEmpty()) {
            return "0";
        }
        try {
            LocalDate fechaVence = LocalDate.parse(fechaVencimiento.trim());
            long dias = ChronoUnit.DAYS.between(LocalDate.now(), fechaVence);
            return String.valueOf(dias);
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Divide un nombre completo en nombre y apellidos usando el primer espacio.
     */
    private static String[] separarNombre(String nombreCompleto) {
        if (nombreCompleto == null || nombreCompleto.trim().isEmpty()) {
            return new String[]{"", ""};
        }
        String[] partes = nombreCompleto.trim().split("\\s+", 2);
        return new String[]{
            partes[0],
            partes.length > 1 ? partes[1] : ""
        };
    }

    private static String escaparJson(String input) {
        // null is sent as an empty string.
        if (input == null) return "";
        return input.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
