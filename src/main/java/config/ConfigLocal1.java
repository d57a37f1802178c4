/*
 * Reads and writes the cash register id and print type in config_pos.properties, the same file and
 * keys ConfigLocal uses. The whole file is loaded before each read or update and rewritten after
 * each update, and a missing file simply reads as empty.
 */
package config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class ConfigLocal1 {

    //archivo local
    private static final String FILE_PATH = "config_pos.properties";

    // Guardar en Local
    public static void setCajaIdLocal(int cajaId) {
        Properties prop = cargarProperties();
        prop.setProperty("caja_id", String.valueOf(cajaId));
        guardarProperties(prop);
    }

    public static int getCajaIdLocal() {
        Properties prop = cargarProperties();
        String val = prop.getProperty("caja_id");
        if (val != null) {
            try {
                // Unlike ConfigLocal the value is not trimmed, so "7 " with a trailing space fails
                // to parse and returns -1, just like a missing key.
                return Integer.parseInt(val);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    public static void setTipoLocal(String tipo) {
        Properties prop = cargarProperties();
        // The type is stored exactly as given, without trimming; null becomes an empty value.
        prop.setProperty("tipo_impresion", tipo != null ? tipo : "");
        guardarProperties(prop);
    }
    
    public static String getTipoLocal() {
        Properties prop = cargarProperties();
        // A missing key defaults to an empty string, and stored values come back untrimmed.
        return prop.getProperty("tipo_impresion", "");
    }

    // ================= HERRAMIENTAS INTERNAS =================
    private static Properties cargarProperties() {
        Properties prop = new Properties();
        File file = new File(FILE_PATH);
        
        // Si no existe, devolvemos propiedades vacías para no fallar
        if (!file.exists()) {
            return prop; 
        }
        
        try (FileInputStream in = new FileInputStream(file)) {
            prop.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return prop;
    }

    private static void guardarProperties(Properties prop) {
        File file = new File(FILE_PATH);
        // Opening the stream truncates the file first; an IOException is only printed and the
        // caller is not told.
        try (FileOutputStream out = new FileOutputStream(file)) {
            prop.store(out, "Configuracion Local del POS");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
