/*
 * Checks that the shared test connection logs in as pos on localhost, uses the pos database and
 * runs over TLS, shown by a non-empty Ssl_cipher session value.
 */
package config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;
import soporte.PruebaBase;

class DBManagerTest extends PruebaBase {

    @Test
    void conectaPorTlsConLaSesionDeUsuario() throws Exception {
        // Replacing the address lets either loopback form of the host pass.
        assertEquals("pos@localhost", valor("SELECT USER()").replace("127.0.0.1", "localhost"));
        assertEquals("pos", valor("SELECT DATABASE()"));
        assertFalse(valor("SELECT VARIABLE_VALUE FROM information_schema.SESSION_STATUS WHERE VARIABLE_NAME = 'Ssl_cipher'").isEmpty());
    }
}
