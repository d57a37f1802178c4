/*
 * Stores two per-machine POS settings, the cash register id and the print type, in a properties
 * file. Every call reloads the whole file, and every setter rewrites all of it, so other keys in
 * the file survive an update.
 */
package config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class ConfigLocal {
    
    /**
     * Relative path, resolved against the process working directory; ConfigLocal1 reads and writes
     * the same file and keys.
     */
    private static final String FILE_PATH = "config_pos.properties"; //archivo local

    private static Properties cargarProperties() {
        Properties prop = new Properties();
        File file = new File(FILE_PATH);

        // A missing file gives empty properties; a read error is printed and the properties loaded
        // so far are returned.
        if (!file.exists()) return prop;

        try (FileInputStream in = new FileInputStream(file)) {
            prop.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return prop;
    }

    private static void guardarProperties(Properties prop) {
        File file = new File(FILE_PATH);

        // Opening the stream truncates the file, and store writes every key back after the comment
        // and a timestamp line.
        try (FileOutputStream out = new FileOutputStream(file)) {
            prop.store(out, "Configuracion Local del POS");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public static void setCajaIdLocal(int cajaId) {
        Properties prop = cargarProperties();
        prop.setProperty("caja_id", String.valueOf(cajaId));
        guardarProperties(prop);
    }
    
    public static int getCajaIdLocal() {
        Properties prop = cargarProperties();
        String valor = prop.getProperty("caja_id");

        // -1 means no register is configured; it is returned for missing, blank or non-numeric
        // values, so " 7 " gives 7 but "7a" gives -1.
        if ( valor == null || valor.trim().isEmpty()) {
            return -1;
        }

        try {
            return Integer.parseInt(valor.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
    
    public static void setTipoLocal(String tipo) {
        Properties prop = cargarProperties();
        // Null is stored as an empty string, so getTipoLocal returns "" both when the type was
        // never set and when it was cleared.
        prop.setProperty("tipo_impresion", tipo == null ? "" : tipo.trim());
        guardarProperties(prop);
    }

    public static String getTipoLocal() {
        Properties prop = cargarProperties();
        String tipo = prop.getProperty("tipo_impresion");
        return tipo == null ? "" : tipo.trim();
    }
}
