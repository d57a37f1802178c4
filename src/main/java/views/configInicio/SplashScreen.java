/*
 * Builds a two-column form of labelled fields, each with an error label beneath it. Guardar
 * validates the required fields and creates a user with the role "Administrador" through
 * UsuariosController.newUsua. It then opens splash.SplashScreen and disposes this window. The
 * fields are final and created along with the object, so fila only positions and names them.
 * Closing this window exits the application.
 */
package views.configInicio;

import RSMaterialComponent.RSComboBox;
import RSMaterialComponent.RSPasswordMaterialIcon;
import RSMaterialComponent.RSTextFieldOne;

import controllers.UsuariosController;

import helpers.reutilizacion.APCombo;
import helpers.reutilizacion.FormValidate;
import helpers.reutilizacion.General;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Primer inicio: la tienda no tiene usuarios; se registra el administrador. */
public class SplashScreen extends javax.swing.JFrame {

    private final UsuariosController usrCL = new UsuariosController();
    /**
     * Seven text fields; apellido2 and correo have no error label and are never validated.
     */
    private final RSTextFieldOne txtNombre = new RSTextFieldOne(), txtApellido1 = new RSTextFieldOne(),
            txtApellido2 = new RSTextFieldOne(), txtCedula = new RSTextFieldOne(), txtTelefono = new RSTextFieldOne(),
            txtCorreo = new RSTextFieldOne(), txtUsuario = new RSTextFieldOne();
    private final RSPasswordMaterialIcon txtPassword = new RSPasswordMaterialIcon();
    private final RSComboBox cbxSexo = new RSComboBox();
    /**
     * Each label starts as a single space so it already takes up one line of height, and the grid
     * does not shift when a message appears.
     */
    private final JLabel lblErrorNombre = new JLabel(" "), lblErrorApellido1 = new JLabel(" "),
            lblErrorCedula = new JLabel(" "), lblErrorSexo = new JLabel(" "), lblErrorTelefono = new JLabel(" "),
            lblErrorUsuario = new JLabel(" "), lblErrorPassword = new JLabel(" ");
    private final JPanel pnlCampos = new JPanel(new GridBagLayout());

    public SplashScreen() {
        // initComponents ends with pack(), so centering must come after it to use the final window
        // size.
        initComponents();
        setLocationRelativeTo(null);
    }

    /**
     * The array is built eagerly, so every validator runs and updates its error label in one
     * click; the loop then stops the save at the first result that is not "success".
     */
    private void btnGuardarActionPerformed() {
        String[] validaciones = {
            FormValidate.validarCampos(txtNombre, lblErrorNombre, "requerid", 0, 0),
            FormValidate.validarCampos(txtApellido1, lblErrorApellido1, "requerid", 0, 0),
            FormValidate.validarCampos(txtCedula, lblErrorCedula, "requerid", 0, 0),
            FormValidate.validarComboBox(cbxSexo, lblErrorSexo, "requerid"),
            FormValidate.validarCampos(txtTelefono, lblErrorTelefono, "requerid", 0, 0),
            FormValidate.validarCampos(txtUsuario, lblErrorUsuario, "requerid", 0, 0),
            FormValidate.validarCamposPasswordMaterialIcon(txtPassword, lblErrorPassword, "requerid", 0, 0)};
        for (String v : validaciones) {
            if (!v.equals("success")) {
                return;
            }
        }
        // The arguments are null, the trimmed fields, the value of the selected APCombo, the
        // password built from its char array, the role "Administrador", 1 and the current time.
        // The cast holds because only APCombo items are added to cbxSexo.
        boolean resultado = usrCL.newUsua(null, txtNombre.getText().trim(), txtApellido1.getText().trim(),
                txtApellido2.getText().trim(), txtCedula.getText().trim(), ((APCombo) cbxSexo.getSelectedItem()).getValue(),
                txtTelefono.getText().trim(), txtCorreo.getText().trim(), txtUsuario.getText().trim(),
                new String(txtPassword.getPassword()), "Administrador", 1, null, General.getNow());
        if (!resultado) {
            General.showAlert(this, "Ops, algo salio mal", "No se pudo registrar el administrador", "error");
            return;
        }
        // This is splash.SplashScreen, a different class from this one despite the shared simple
        // name, and it opens only after a successful insert.
        new splash.SplashScreen().setVisible(true);
        dispose();
    }

    private void initComponents() {
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Configuración inicial");
        setResizable(false);

        JLabel lblTitulo = new JLabel("<html>Bienvenido<br><font size='3'>Registre el usuario administrador de la tienda</font></html>");
        lblTitulo.setOpaque(true);
        lblTitulo.setBackground(new Color(37, 45, 223));
        lblTitulo.setForeground(Color.WHITE);
        lblTitulo.setFont(new Font("Tahoma", Font.BOLD, 22));
        lblTitulo.setBorder(BorderFactory.createEmptyBorder(18, 24, 18, 24));

        // "Seleccione" carries an empty value so it can be told apart from a real choice.
        cbxSexo.addItem(new APCombo("Seleccione", ""));
        cbxSexo.addItem(new APCombo("Masculino", "Masculino"));
        cbxSexo.addItem(new APCombo("Femenino", "Femenino"));
        pnlCampos.setBackground(Color.WHITE);
        pnlCampos.setBorder(BorderFactory.createEmptyBorder(10, 18, 6, 18));
        fila(0, 0, "nombre", "Nombre *", txtNombre, lblErrorNombre);
        fila(0, 1, "apellido1", "Primer apellido *", txtApellido1, lblErrorApellido1);
        fila(0, 2, "apellido2", "Segundo apellido", txtApellido2, null);
        fila(0, 3, "cedula", "Cédula *", txtCedula, lblErrorCedula);
        fila(0, 4, "sexo", "Sexo *", cbxSexo, lblErrorSexo);
        fila(1, 0, "telefono", "Teléfono *", txtTelefono, lblErrorTelefono);
        fila(1, 1, "correo", "Correo", txtCorreo, null);
        fila(1, 2, "usuario", "Usuario *", txtUsuario, lblErrorUsuario);
        fila(1, 3, "password", "Contraseña *", txtPassword, lblErrorPassword);

        JButton btnGuardar = new JButton("Guardar");
        btnGuardar.setFont(new Font("Tahoma", Font.BOLD, 14));
        btnGuardar.setBackground(new Color(37, 45, 223));
        btnGuardar.setForeground(Color.WHITE);
        btnGuardar.addActionListener(evt -> btnGuardarActionPerformed());
        JPanel pnlBotones = new JPanel(new FlowLayout(FlowLayout.RIGHT, 18, 10));
        pnlBotones.setBackground(Color.WHITE);
        pnlBotones.add(btnGuardar);
        // Pressing Enter in any field triggers Guardar.
        getRootPane().setDefaultButton(btnGuardar);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(lblTitulo, BorderLayout.NORTH);
        getContentPane().add(pnlCampos, BorderLayout.CENTER);
        getContentPane().add(pnlBotones, BorderLayout.SOUTH);
        pack();
    }

    /**
     * Places one field in column col as three stacked grid rows starting at n * 3: caption, field
     * and error label. For example, col 1 and n 2 put "Usuario *" at gridy 6, its field at 7 and
     * its error label at 8. The field is named nombre and the error label "error_" + nombre.
     */
    private void fila(int col, int n, String nombre, String titulo, JComponent campo, JLabel error) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = col;
        c.gridy = n * 3;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(6, 8, 0, 8);
        JLabel lbl = new JLabel(titulo);
        lbl.setFont(new Font("Tahoma", Font.BOLD, 12));
        pnlCampos.add(lbl, c);
        c.gridy++;
        c.insets = new Insets(2, 8, 0, 8);
        campo.setName(nombre);
        // Every field gets the same 240 by 32 preferred size, so pack() produces two even columns.
        campo.setPreferredSize(new Dimension(240, 32));
        pnlCampos.add(campo, c);
        c.gridy++;
        c.insets = new Insets(0, 8, 0, 8);
        // A field without validation still gets a blank label, so its block has the same height as
        // validated ones and rows stay aligned across both columns.
        JLabel lblError = error == null ? new JLabel(" ") : error;
        lblError.setName("error_" + nombre);
        lblError.setForeground(new Color(220, 53, 69));
        lblError.setFont(new Font("Tahoma", Font.PLAIN, 11));
        pnlCampos.add(lblError, c);
    }
}
