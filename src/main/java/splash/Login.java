/*
 * Base login window shared by the license login and the store login. It builds a title banner and
 * a form with user, password, an optional remember checkbox, the login button and a message label.
 * On click, both fields go through FormValidate. Only when both return "success" does the
 * subclass's ingresar get the trimmed user and the password exactly as typed. Subclasses report
 * outcomes through mensaje. The form rows stack in the order fila is called.
 */
package splash;

import RSMaterialComponent.RSPasswordMaterialIcon;
import RSMaterialComponent.RSTextFieldMaterial;

import helpers.reutilizacion.FormValidate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/** Ventana de ingreso con usuario y contraseña que comparten el login de licencia y el de la tienda. */
abstract class Login extends javax.swing.JFrame {

    /**
     * Package-private so subclasses can read the checkbox and enable or disable the button.
     */
    final RSTextFieldMaterial txtUsuario = new RSTextFieldMaterial();
    final RSPasswordMaterialIcon txtPassword = new RSPasswordMaterialIcon();
    final JCheckBox chkRecordar = new JCheckBox("Recordar sesión");
    final JButton btnIngresar = new JButton("Ingresar");
    /**
     * The labels start as a single space, so they keep their line height while empty.
     */
    private final JLabel lblErrorUsuario = etiqueta("error_usuario"), lblErrorPassword = etiqueta("error_password"),
            lblMensaje = etiqueta("mensaje");
    private final JPanel pnlForm = new JPanel(new GridBagLayout());

    Login(String titulo, String subtitulo, boolean conRecordar) {
        initComponents(titulo, subtitulo, conRecordar);
        // Runs after pack in initComponents, so the window is centred using its final size.
        setLocationRelativeTo(null);
    }

    /** Usuario y contraseña ya validados (no vacíos). */
    abstract void ingresar(String usuario, String password);

    void mensaje(String texto, Color color) {
        lblMensaje.setForeground(color);
        // A fixed-width HTML div makes long messages wrap inside the label instead of widening the
        // window.
        lblMensaje.setText("<html><div style='width:250px'>" + texto + "</div></html>");
    }

    private void btnIngresarActionPerformed() {
        // Clears the previous result before validating again.
        lblMensaje.setText(" ");
        // Both validations run before the check, so each field shows its own error in the same
        // click.
        String usuario = FormValidate.validarCampos(txtUsuario, lblErrorUsuario, "requerid", 0, 0);
        String password = FormValidate.validarCamposPasswordMaterialIcon(txtPassword, lblErrorPassword, "requerid", 0, 0);
        if (usuario.equals("success") && password.equals("success")) {
            ingresar(txtUsuario.getText().trim(), new String(txtPassword.getPassword()));
        }
    }

    private void initComponents(String titulo, String subtitulo, boolean conRecordar) {
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle(titulo);
        setResizable(false);

        JLabel lblTitulo = new JLabel("<html><center>" + titulo + "<br><font size='3'>" + subtitulo + "</font></center></html>",
                SwingConstants.CENTER);
        lblTitulo.setOpaque(true);
        lblTitulo.setBackground(new Color(37, 45, 223));
        lblTitulo.setForeground(Color.WHITE);
        lblTitulo.setFont(new Font("Tahoma", Font.BOLD, 22));
        lblTitulo.setBorder(BorderFactory.createEmptyBorder(22, 20, 22, 20));

        txtUsuario.setName("usuario");
        txtUsuario.setPlaceholder("Usuario");
        txtPassword.setName("password");
        txtPassword.setPlaceholder("Contraseña");
        chkRecordar.setName("recordar");
        chkRecordar.setOpaque(false);
        btnIngresar.setName("ingresar");
        btnIngresar.setFont(new Font("Tahoma", Font.BOLD, 14));
        btnIngresar.setBackground(new Color(37, 45, 223));
        btnIngresar.setForeground(Color.WHITE);
        btnIngresar.addActionListener(evt -> btnIngresarActionPerformed());
        lblMensaje.setPreferredSize(new Dimension(280, 44));
        lblMensaje.setVerticalAlignment(SwingConstants.TOP);

        pnlForm.setBackground(Color.WHITE);
        pnlForm.setBorder(BorderFactory.createEmptyBorder(16, 30, 16, 30));
        fila(new JLabel("Usuario"), 8);
        fila(txtUsuario, 0);
        fila(lblErrorUsuario, 0);
        fila(new JLabel("Contraseña"), 8);
        fila(txtPassword, 0);
        fila(lblErrorPassword, 0);
        if (conRecordar) {
            fila(chkRecordar, 4);
        }
        fila(btnIngresar, 12);
        fila(lblMensaje, 8);
        // Pressing Enter in any field triggers the login button.
        getRootPane().setDefaultButton(btnIngresar);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(lblTitulo, BorderLayout.NORTH);
        getContentPane().add(pnlForm, BorderLayout.CENTER);
        pack();
    }

    private void fila(JComponent c, int arriba) {
        GridBagConstraints g = new GridBagConstraints();
        g.gridx = 0;
        // The row index is the number of components already added, so each call places its
        // component on a new row below the last.
        g.gridy = pnlForm.getComponentCount();
        g.fill = GridBagConstraints.HORIZONTAL;
        g.weightx = 1;
        // arriba is the gap above the row in pixels.
        g.insets = new Insets(arriba, 0, 0, 0);
        // Text components and buttons get a fixed 280x36 size; labels and the checkbox keep their
        // natural size.
        if (c instanceof javax.swing.text.JTextComponent || c instanceof JButton) {
            c.setPreferredSize(new Dimension(280, 36));
        }
        pnlForm.add(c, g);
    }

    private static JLabel etiqueta(String nombre) {
        JLabel l = new JLabel(" ");
        l.setName(nombre);
        l.setForeground(new Color(220, 53, 69));
        l.setFont(new Font("Tahoma", Font.PLAIN, 11));
        return l;
    }
}
