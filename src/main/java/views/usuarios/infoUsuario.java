/*
 * Read-only dialog that shows one user's record with photo and status, plus a button that toggles
 * the status. After a successful toggle the record passed in is updated locally, so the label, the
 * button and the next toggle all follow the new value. The users list is refreshed through the
 * controller's static reference.
 */
package views.usuarios;

import controllers.UsuariosController;

import helpers.reutilizacion.General;
import helpers.reutilizacion.RSObjectArray;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class infoUsuario extends javax.swing.JDialog {

    private final UsuariosController usrCL = new UsuariosController();
    /**
     * Keys read here include id, estatus, the shown columns and the name parts used in the title.
     */
    private final RSObjectArray datos;

    public infoUsuario(RSObjectArray datos) {
        this.datos = datos;
        initComponents();
        ImageIcon img = usrCL.listarImg(String.valueOf(datos.getValue("id")));
        // Without an image the label keeps its "Sin foto" text; with one, the text is cleared and
        // the image is scaled to the label's 180 by 180 size.
        if (img != null) {
            lblFoto.setText("");
            lblFoto.setIcon(new ImageIcon(img.getImage().getScaledInstance(180, 180, Image.SCALE_SMOOTH)));
        }
        mostrarEstatus();
        setLocationRelativeTo(null);
    }

    private void mostrarEstatus() {
        // String.valueOf lets a numeric 1 and the text "1" both count as active; any other value,
        // null included, counts as inactive.
        boolean activo = "1".equals(String.valueOf(datos.getValue("estatus")));
        lblEstatus.setText(activo ? "Activo" : "Inactivo");
        lblEstatus.setForeground(activo ? new Color(25, 135, 84) : new Color(220, 53, 69));
        btnEstatus.setText(activo ? "Deshabilitar" : "Habilitar");
    }

    private void btnEstatusActionPerformed() {
        // The controller gets the status as it was before the change.
        if (usrCL.updateEstatusUsuario(datos.getValue("id"), datos.getValue("estatus"))) {
            // Flips the local copy: "1" becomes "0" and anything else becomes "1".
            datos.add("estatus", "1".equals(String.valueOf(datos.getValue("estatus"))) ? "0" : "1");
            mostrarEstatus();
            if (UsuariosController.principal != null) {
                UsuariosController.principal.iniTabs();
            }
            // Runs after mostrarEstatus, so the text is the new status; disabling, for example,
            // shows "Usuario inactivo.".
            General.showAlert(null, "¡Listo!", "Usuario " + lblEstatus.getText().toLowerCase() + ".", "success");
        }
    }

    private void initComponents() {
        lblFoto = new JLabel("Sin foto", SwingConstants.CENTER);
        lblFoto.setPreferredSize(new java.awt.Dimension(180, 180));
        lblFoto.setBorder(BorderFactory.createLineBorder(new Color(200, 200, 210)));

        lblEstatus = new JLabel();
        lblEstatus.setFont(new Font("Tahoma", Font.BOLD, 13));
        JPanel pnlDatos = new JPanel(new GridLayout(0, 2, 10, 6));
        pnlDatos.setOpaque(false);
        String[][] campos = {{"Cédula", "cedula"}, {"Sexo", "sexo"}, {"Teléfono", "telefono"}, {"Correo", "correo"},
            {"Usuario", "usuario"}, {"Tipo", "tipo"}, {"Registrado por", "usuarioregistro"}};
        for (String[] c : campos) {
            JLabel lbl = new JLabel(c[0] + ":");
            lbl.setFont(new Font("Tahoma", Font.BOLD, 13));
            pnlDatos.add(lbl);
            Object v = datos.getValue(c[1]);
            // Missing values show as empty text.
            pnlDatos.add(new JLabel(v == null ? "" : v.toString()));
        }
        JLabel lbl = new JLabel("Estado:");
        lbl.setFont(new Font("Tahoma", Font.BOLD, 13));
        pnlDatos.add(lbl);
        // Status gets its own row because its text and colour are set later by mostrarEstatus.
        pnlDatos.add(lblEstatus);

        JPanel pnlCentro = new JPanel(new BorderLayout(16, 0));
        pnlCentro.setOpaque(false);
        pnlCentro.setBorder(BorderFactory.createEmptyBorder(0, 12, 0, 12));
        pnlCentro.add(lblFoto, BorderLayout.WEST);
        pnlCentro.add(pnlDatos, BorderLayout.CENTER);

        btnEstatus = new JButton("Deshabilitar");
        btnEstatus.addActionListener(evt -> btnEstatusActionPerformed());
        JButton btnCerrar = new JButton("Cerrar");
        btnCerrar.addActionListener(evt -> dispose());
        String titulo = datos.getValue("nombre") + " " + datos.getValue("apellido1") + " " + datos.getValue("apellido2");
        General.armarDialogo(this, "Información del usuario", titulo, pnlCentro, btnEstatus, btnCerrar);
    }

    // Variables declaration
    private JButton btnEstatus;
    private JLabel lblEstatus;
    private JLabel lblFoto;
    // End of variables declaration
}
