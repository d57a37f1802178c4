/*
 * Creates the user form inputs and their error labels and lays them out in two groups of five,
 * with a photo picker after them. It checks the required inputs and converts between the inputs
 * and an RSObjectArray keyed by column name. getDatos and setDatos use the same keys, so a record
 * loaded with setDatos comes back under those keys from getDatos.
 */
package views.usuarios;

import RSMaterialComponent.RSComboBox;
import RSMaterialComponent.RSPasswordMaterialIcon;
import RSMaterialComponent.RSTextFieldOne;

import helpers.reutilizacion.CamposFormulario;
import helpers.reutilizacion.FormValidate;
import helpers.reutilizacion.RSObjectArray;

import javax.swing.JLabel;

/** Campos del usuario que comparten formInsert y formUpdate. */
public class CamposUsuario extends CamposFormulario {

    final RSTextFieldOne txtNombre = campo("nombre", "Nombre");
    final RSTextFieldOne txtApellido1 = campo("apellido1", "Primer apellido");
    final RSTextFieldOne txtApellido2 = campo("apellido2", "Segundo apellido");
    final RSTextFieldOne txtCedula = campo("cedula", "Cédula");
    final RSComboBox cbxSexo = combo("sexo", "", "Masculino", "Femenino");
    final RSTextFieldOne txtTelefono = campo("telefono", "Teléfono");
    final RSTextFieldOne txtCorreo = campo("correo", "Correo");
    final RSTextFieldOne txtUsuario = campo("usuario", "Usuario");
    final RSPasswordMaterialIcon txtPassword = new RSPasswordMaterialIcon();
    final RSComboBox cbxTipo = combo("tipo", "", "Administrador", "Vendedor");
    /**
     * Only required fields get an error label; the second surname and the email have none and are
     * not validated.
     */
    private final JLabel lblErrorNombre = error("nombre"), lblErrorApellido1 = error("apellido1"),
            lblErrorCedula = error("cedula"), lblErrorSexo = error("sexo"), lblErrorTelefono = error("telefono"),
            lblErrorUsuario = error("usuario"), lblErrorPassword = error("password"), lblErrorTipo = error("tipo");

    CamposUsuario() {
        txtPassword.setName("password");
        txtPassword.setPlaceholder("Contraseña");

        // The asterisk in a label marks the fields that validar checks.
        fila(0, 0, "Nombre *", txtNombre, lblErrorNombre);
        fila(0, 1, "Primer apellido *", txtApellido1, lblErrorApellido1);
        fila(0, 2, "Segundo apellido", txtApellido2, null);
        fila(0, 3, "Cédula *", txtCedula, lblErrorCedula);
        fila(0, 4, "Sexo *", cbxSexo, lblErrorSexo);
        fila(1, 0, "Teléfono *", txtTelefono, lblErrorTelefono);
        fila(1, 1, "Correo", txtCorreo, null);
        fila(1, 2, "Usuario *", txtUsuario, lblErrorUsuario);
        fila(1, 3, "Contraseña *", txtPassword, lblErrorPassword);
        fila(1, 4, "Tipo *", cbxTipo, lblErrorTipo);
        agregarFoto(5, "jpg", "jpeg", "png", "gif");
    }

    /** Valida los campos obligatorios; cada error queda en su etiqueta. */
    boolean validar() {
        // Every check runs while the array is built, before any result is read, so all error
        // labels update even when an earlier field fails.
        String[] r = {
            FormValidate.validarCampos(txtNombre, lblErrorNombre, "requerid", 0, 0),
            FormValidate.validarCampos(txtApellido1, lblErrorApellido1, "requerid", 0, 0),
            FormValidate.validarCampos(txtCedula, lblErrorCedula, "requerid", 0, 0),
            FormValidate.validarComboBox(cbxSexo, lblErrorSexo, "requerid"),
            FormValidate.validarCampos(txtTelefono, lblErrorTelefono, "requerid", 0, 0),
            FormValidate.validarCampos(txtUsuario, lblErrorUsuario, "requerid", 0, 0),
            FormValidate.validarCamposPasswordMaterialIcon(txtPassword, lblErrorPassword, "requerid", 0, 0),
            FormValidate.validarComboBox(cbxTipo, lblErrorTipo, "requerid")};
        for (String s : r) {
            // Any result other than "success" makes the whole form invalid; comparing from the
            // literal side also copes with a null result.
            if (!"success".equals(s)) return false;
        }
        return true;
    }

    RSObjectArray getDatos() {
        RSObjectArray d = new RSObjectArray();
        d.add("nombre", txtNombre.getText().trim());
        d.add("apellido1", txtApellido1.getText().trim());
        d.add("apellido2", txtApellido2.getText().trim());
        d.add("cedula", txtCedula.getText().trim());
        // Combos contribute the selected item as an object, not trimmed text.
        d.add("sexo", cbxSexo.getSelectedItem());
        d.add("telefono", txtTelefono.getText().trim());
        d.add("correo", txtCorreo.getText().trim());
        d.add("usuario", txtUsuario.getText().trim());
        // The password arrives as a char array and is stored as a String under "password".
        d.add("password", new String(txtPassword.getPassword()));
        d.add("tipo", cbxTipo.getSelectedItem());
        return d;
    }

    void setDatos(RSObjectArray d) {
        txtNombre.setText(texto(d, "nombre"));
        txtApellido1.setText(texto(d, "apellido1"));
        txtApellido2.setText(texto(d, "apellido2"));
        txtCedula.setText(texto(d, "cedula"));
        // Combos are selected by the stored text, which has to equal one of their items.
        cbxSexo.setSelectedItem(texto(d, "sexo"));
        txtTelefono.setText(texto(d, "telefono"));
        txtCorreo.setText(texto(d, "correo"));
        txtUsuario.setText(texto(d, "usuario"));
        txtPassword.setText(texto(d, "password"));
        cbxTipo.setSelectedItem(texto(d, "tipo"));
    }

    /**
     * Builds a named combo with the items in the given order; each caller passes an empty string
     * as the first item.
     */
    private static RSComboBox combo(String nombre, String... items) {
        RSComboBox c = new RSComboBox();
        c.setName(nombre);
        for (String i : items) c.addItem(i);
        return c;
    }
}
