/*
 * Keeps database login details between runs in a properties file in the user's home directory.
 * saveCredentials writes the name, the user and a Base64-encoded password, loadCredentials reads
 * them back and decodes the password, and clearCredentials deletes the file.
 */
package helpers.reutilizacion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LocalSessionStore {

    private static File archivo() {
        return new File(System.getProperty("user.home"), ".pos_sesion.properties");
    }

    public static void saveCredentials(String dbName, String dbUser, String dbPass) {
        Properties p = new Properties();
        p.setProperty("dbName", dbName);
        p.setProperty("dbUser", dbUser);
        // The password is stored as Base64 of its UTF-8 bytes, which loadCredentials reverses; a
        // null argument throws before any file is written.
        p.setProperty("dbPass", Base64.getEncoder().encodeToString(dbPass.getBytes(StandardCharsets.UTF_8)));
        // Each save overwrites the whole file; an IO failure is only logged.
        try (OutputStream out = new FileOutputStream(archivo())) {
            p.store(out, null);
        } catch (IOException ex) {
            Logger.getLogger(LocalSessionStore.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public static String[] loadCredentials() {
        File f = archivo();
        if (!f.isFile()) {
            return null;
        }
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(f)) {
            p.load(in);
            String dbName = p.getProperty("dbName");
            String dbUser = p.getProperty("dbUser");
            String dbPass = p.getProperty("dbPass");
            // A missing key makes the whole result null, just as when there is no file.
            if (dbName == null || dbUser == null || dbPass == null) {
                return null;
            }
            return new String[]{dbName, dbUser, new String(Base64.getDecoder().decode(dbPass), StandardCharsets.UTF_8)};
        } catch (IOException | IllegalArgumentException ex) {
            Logger.getLogger(LocalSessionStore.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    public static void clearCredentials() {
        // The boolean result of delete is ignored, so a missing file or a failed delete goes
        // unnoticed.
        archivo().delete();
    }
}
