/*
 * Checks form fields and reports each outcome two ways, as the string "success" or "error" and
 * through an error label. Every validator works out one message, or null, and hands it to
 * resultado, which clears the label on null or shows the message in General.bg_danger. Text is
 * trimmed first, so whitespace-only input counts as empty. numberField is separate: a key filter
 * that drops typed non-digits.
 */
package helpers.reutilizacion;

import com.toedter.calendar.JDateChooser;

import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

/**
 * Validaciones de formulario: devuelven "success" o "error" y escriben el motivo en la etiqueta de error.
 * Reglas: "requerid" (no vacío), "minienght" (al menos min caracteres); max > 0 limita el largo.
 */
public class FormValidate {

    /**
     * The checks run in order and the first hit wins: empty under "requerid" or "minienght", then
     * shorter than min under "minienght", then longer than max when max > 0 under any rule.
     * Example: "minienght", min 3, max 10 and text " ab " trims to "ab", whose length 2 < 3 gives
     * "Mínimo 3 caracteres".
     */
    public static String validarCampos(JTextComponent campo, JLabel lblError, String regla, int min, int max) {
        String texto = campo.getText() == null ? "" : campo.getText().trim();
        String error = null;
        if (texto.isEmpty() && ("requerid".equals(regla) || "minienght".equals(regla))) {
            error = "Campo requerido";
        } else if ("minienght".equals(regla) && texto.length() < min) {
            error = "Mínimo " + min + " caracteres";
        } else if (max > 0 && texto.length() > max) {
            error = "Máximo " + max + " caracteres";
        }
        return resultado(lblError, error);
    }

    public static String validarCamposPasswordMaterialIcon(JTextComponent campo, JLabel lblError, String regla, int min, int max) {
        return validarCampos(campo, lblError, regla, min, max);
    }

    public static String validarCamposRSTextFieldMaterialIcon(JTextComponent campo, JLabel lblError, String regla) {
        // A max of 0 turns off the length cap, which leaves only the empty check.
        return validarCampos(campo, lblError, regla, 0, 0);
    }

    public static String validarCamposRSDateChooser(JDateChooser fecha, JLabel lblError, String regla) {
        return resultado(lblError, "requerid".equals(regla) && fecha.getDate() == null ? "Seleccione una fecha" : null);
    }

    public static String validarCheckBox(JCheckBox check, JLabel lblError, String regla, int min, int max) {
        // min and max are ignored here; only "requerid" with the box unticked fails.
        return resultado(lblError, "requerid".equals(regla) && !check.isSelected() ? "Seleccione una opción" : null);
    }

    public static String validarComboBox(JComboBox<?> combo, JLabel lblError, String regla) {
        return validarComboBox(combo, lblError, regla, false);
    }

    /** soloDeLaLista: en un combo editable (autocompletado) el texto escrito debe ser un elemento de la lista. */
    public static String validarComboBox(JComboBox<?> combo, JLabel lblError, String regla, boolean soloDeLaLista) {
        Object item = combo.getSelectedItem();
        String error = null;
        if ("requerid".equals(regla)) {
            // An APCombo whose value is null or empty counts as no selection even when its
            // displayed text is not blank.
            boolean vacio = item == null || item.toString().trim().isEmpty()
                    || (item instanceof APCombo && (((APCombo) item).getValue() == null || ((APCombo) item).getValue().isEmpty()));
            if (vacio) {
                error = "Seleccione una opción";
            } else if (soloDeLaLista && combo.getSelectedIndex() < 0) {
                error = "Seleccione un elemento de la lista";
            }
        }
        return resultado(lblError, error);
    }

    public static void numberField(KeyEvent evt) {
        char c = evt.getKeyChar();
        // Control characters such as backspace and delete pass through so the field can still be
        // edited.
        if (!Character.isDigit(c) && !Character.isISOControl(c)) {
            evt.consume();
        }
    }

    private static String resultado(JLabel lblError, String error) {
        if (error == null) {
            lblError.setText("");
            return "success";
        }
        lblError.setText(error);
        lblError.setForeground(General.bg_danger);
        return "error";
    }
}
