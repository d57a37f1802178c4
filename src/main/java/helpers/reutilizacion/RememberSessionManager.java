/*
 * Keeps a "remember session" marker as a file named .pos_token in the user's home directory.
 * Saving writes a new random UUID, checking only tests that the file exists, and deleting removes
 * it.
 */
package helpers.reutilizacion;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RememberSessionManager {

    private static File archivo() {
        return new File(System.getProperty("user.home"), ".pos_token");
    }

    public static void saveLocalToken() {
        try {
            // Each save replaces the earlier file content with a new UUID.
            Files.write(archivo().toPath(), UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException ex) {
            Logger.getLogger(RememberSessionManager.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public static boolean hasToken() {
        // The file content is never read here.
        return archivo().isFile();
    }

    public static void deleteLocalToken() {
        archivo().delete();
    }
}
