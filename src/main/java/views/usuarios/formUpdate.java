/*
 * Dialog that edits an existing user. It fills the shared fields and the photo from the given
 * record, and saving sends the record's id, the edited values and an optional new photo to the
 * controller. The list panel is refreshed through the controller's static reference rather than
 * one passed in.
 */
package views.usuarios;

import controllers.UsuariosController;

import helpers.reutilizacion.General;
import helpers.reutilizacion.RSObjectArray;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class formUpdate extends javax.swing.JDialog {

    private final UsuariosController usrCL = new UsuariosController();
    private final RSObjectArray datos;
    private final CamposUsuario campos = new CamposUsuario();

    public formUpdate(RSObjectArray datos) {
        this.datos = datos;
        initComponents();
        campos.setDatos(datos);
        // The stored image is looked up by the id as text.
        campos.setImagen(usrCL.listarImg(String.valueOf(datos.getValue("id"))));
        setLocationRelativeTo(null);
    }

    private void btnGuardarActionPerformed() {
        if (!campos.validar()) {
            return;
        }
        boolean resultado;
        try (FileInputStream foto = campos.foto == null ? null : new FileInputStream(campos.foto)) {
            // The last argument tells the controller whether a new photo was chosen; with no file
            // the stream is null and the flag is false.
            resultado = usrCL.updateInfoUsuario(datos.getValue("id"), campos.getDatos(), foto, foto != null);
        } catch (IOException ex) {
            Logger.getLogger(formUpdate.class.getName()).log(Level.SEVERE, null, ex);
            resultado = false;
        }
        if (resultado) {
            if (UsuariosController.principal != null) {
                UsuariosController.principal.iniTabs();
            }
            dispose();
            General.showAlert(null, "¡Listo!", "Usuario actualizado correctamente.", "success");
        }
    }

    private void initComponents() {
        General.armarFormulario(this, "Editar usuario", "Guardar cambios", campos, this::btnGuardarActionPerformed);
    }
}
