/*
 * Turns money text typed in the screens into a whole number and, as the user types, rewrites a
 * text field with thousands separators while keeping the caret beside the same digit. Both methods
 * are static and keep no state. The grouping comes from General.formateaMiles.
 */
package necesario;

import RSMaterialComponent.RSTextFieldMaterialIcon;

import helpers.reutilizacion.General;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

public class FormatoDinero {

    // Lee "$ 1.234.567", "1,234" o "1.234,50" como número; 0 si está vacío
    public static long getValor(String texto) {
        if (texto == null) {
            return 0;
        }
        String s = texto.replaceAll("[^0-9.,]", "");
        String decimales = "";
        // The last '.' or ',' is read as a decimal point unless exactly three digits follow it. So
        // "1.234" stays one thousand-group, while "1.234,50" splits at the comma into "1234" and
        // "50" and rounds HALF_UP to 1235.
        int sep = Math.max(s.lastIndexOf('.'), s.lastIndexOf(','));
        if (sep >= 0 && s.length() - sep - 1 != 3) {
            decimales = s.substring(sep + 1).replaceAll("[^0-9]", "");
            s = s.substring(0, sep);
        }
        s = s.replaceAll("[^0-9]", "");
        if (s.isEmpty() && decimales.isEmpty()) {
            return 0;
        }
        long valor = new BigDecimal((s.isEmpty() ? "0" : s) + "." + (decimales.isEmpty() ? "0" : decimales))
                .setScale(0, RoundingMode.HALF_UP).longValue();
        // The minus sign was removed at the start, so it is checked again on the original text.
        // For "$ -1.000" the kept characters are "-1.000", which gives -1000.
        return texto.replaceAll("[^0-9.,-]", "").startsWith("-") ? -valor : valor;
    }

    // Pone los separadores de miles mientras se escribe
    public static void aplicar(RSTextFieldMaterialIcon campo) {
        String texto = campo.getText();
        int caret = Math.min(campo.getCaretPosition(), texto.length());
        // Counts the digits to the right of the caret, so the caret can be put back before the
        // same number of digits once separators are added or removed.
        int digitosDerecha = texto.substring(caret).replaceAll("[^0-9]", "").length();
        String digitos = texto.replaceAll("[^0-9]", "");
        String nuevo = digitos.isEmpty() ? "" : General.formateaMiles.format(new BigInteger(digitos));
        // If the formatted text already matches, nothing is set and the caret is left alone.
        if (nuevo.equals(texto)) {
            return;
        }
        campo.setText(nuevo);
        int pos = nuevo.length();
        // Walks left from the end and stops after passing digitosDerecha digits. With two digits
        // after the caret, it stops just before the second-to-last digit, wherever the separators
        // fall.
        while (digitosDerecha > 0 && pos > 0) {
            if (Character.isDigit(nuevo.charAt(--pos))) {
                digitosDerecha--;
            }
        }
        campo.setCaretPosition(pos);
    }
}
