package helpers.reutilizacion;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registro de valores con nombre: add(clave, valor) y getValue(clave).
 */
public class RSObjectArray {

    /**
     * Keeps insertion order; adding an existing key replaces its value, and a missing key reads as
     * null.
     */
    private final Map<String, Object> valores = new LinkedHashMap<>();

    public void add(String clave, Object valor) {
        valores.put(clave, valor);
    }

    public Object getValue(String clave) {
        return valores.get(clave);
    }
}
