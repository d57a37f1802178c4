/*
 * Dialog that registers a new user from the shared field set. Saving validates, reads the values
 * and opens the chosen photo if there is one. It passes everything, with the literal 1, the
 * current user and the current time, to the controller. On success it refreshes the list panel
 * when one was given, closes, then shows a confirmation.
 */
package views.usuarios;

import controllers.UsuariosController;

import helpers.reutilizacion.General;
import helpers.reutilizacion.RSObjectArray;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class formInsert extends javax.swing.JDialog {

    private final UsuariosController usrCL = new UsuariosController();
    private final principal principal;
    private final CamposUsuario campos = new CamposUsuario();

    public formInsert(principal principal) {
        this.principal = principal;
        initComponents();
        setLocationRelativeTo(null);
    }

    private void btnGuardarActionPerformed() {
        if (!campos.validar()) {
            return;
        }
        RSObjectArray d = campos.getDatos();
        boolean resultado;
        // A null resource is allowed: try-with-resources skips closing it, and the stream stays
        // open until the controller call returns.
        try (FileInputStream foto = campos.foto == null ? null : new FileInputStream(campos.foto)) {
            resultado = usrCL.newUsua(foto, d.getValue("nombre"), d.getValue("apellido1"), d.getValue("apellido2"),
                    d.getValue("cedula"), d.getValue("sexo"), d.getValue("telefono"), d.getValue("correo"),
                    d.getValue("usuario"), d.getValue("password"), d.getValue("tipo"), 1,
                    General.getUsuario(), General.getNow());
        } catch (IOException ex) {
            Logger.getLogger(formInsert.class.getName()).log(Level.SEVERE, null, ex);
            // A photo that cannot be opened counts as a failed save; no alert is shown and the
            // dialog stays open.
            resultado = false;
        }
        if (resultado) {
            if (principal != null) {
                principal.iniTabs();
            }
            dispose();
            General.showAlert(null, "¡Listo!", "Usuario registrado correctamente.", "success");
        }
    }

    private void initComponents() {
        General.armarFormulario(this, "Nuevo usuario", "Guardar", campos, this::btnGuardarActionPerformed);
    }
}
