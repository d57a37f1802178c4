package helpers.reutilizacion;

/**
 * Elemento de combo: key es el texto visible, value el id.
 */
public class APCombo {

    private final String key;
    private final String value;

    public APCombo(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return key;
    }
}
