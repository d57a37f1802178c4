package views.usuarios;

import RSMaterialComponent.RSComboBox;
import RSMaterialComponent.RSPasswordMaterialIcon;
import RSMaterialComponent.RSTextFieldOne;

import helpers.reutilizacion.FormValidate;
import helpers.reutilizacion.RSObjectArray;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

/** Campos del usuario que comparten formInsert y formUpdate. */
public class CamposUsuario extends JPanel {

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
    private final JLabel lblErrorNombre = error("nombre"), lblErrorApellido1 = error("apellido1"),
            lblErrorCedula = error("cedula"), lblErrorSexo = error("sexo"), lblErrorTelefono = error("telefono"),
            lblErrorUsuario = error("usuario"), lblErrorPassword = error("password"), lblErrorTipo = error("tipo");
    private final JLabel lblFoto = new JLabel("Sin foto", SwingConstants.CENTER);
    File foto;

    CamposUsuario() {
        setLayout(new GridBagLayout());
        setBackground(Color.WHITE);
        txtPassword.setName("password");
        txtPassword.setPlaceholder("Contraseña");
        lblFoto.setBorder(BorderFactory.createLineBorder(new Color(200, 200, 210)));
        lblFoto.setPreferredSize(new java.awt.Dimension(150, 150));
        JButton btnFoto = new JButton("Elegir foto");
        btnFoto.addActionListener(evt -> elegirFoto());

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
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 2;
        c.gridy = 0;
        c.gridheight = 8;
        c.insets = new Insets(4, 12, 4, 4);
        add(lblFoto, c);
        c.gridy = 8;
        c.gridheight = 2;
        add(btnFoto, c);
    }

    /** Valida los campos obligatorios; cada error queda en su etiqueta. */
    boolean validar() {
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
        d.add("sexo", cbxSexo.getSelectedItem());
        d.add("telefono", txtTelefono.getText().trim());
        d.add("correo", txtCorreo.getText().trim());
        d.add("usuario", txtUsuario.getText().trim());
        d.add("password", new String(txtPassword.getPassword()));
        d.add("tipo", cbxTipo.getSelectedItem());
        return d;
    }

    void setDatos(RSObjectArray d) {
        txtNombre.setText(texto(d, "nombre"));
        txtApellido1.setText(texto(d, "apellido1"));
        txtApellido2.setText(texto(d, "apellido2"));
        txtCedula.setText(texto(d, "cedula"));
        cbxSexo.setSelectedItem(texto(d, "sexo"));
        txtTelefono.setText(texto(d, "telefono"));
        txtCorreo.setText(texto(d, "correo"));
        txtUsuario.setText(texto(d, "usuario"));
        txtPassword.setText(texto(d, "password"));
        cbxTipo.setSelectedItem(texto(d, "tipo"));
    }

    void setImagen(ImageIcon img) {
        lblFoto.setText(img == null ? "Sin foto" : "");
        lblFoto.setIcon(img == null ? null : new ImageIcon(img.getImage().getScaledInstance(150, 150, Image.SCALE_SMOOTH)));
    }

    /** Foto elegida (la guarda al registrar) y su vista previa. */
    public void cargarFoto(File archivo) {
        foto = archivo;
        setImagen(new ImageIcon(archivo.getAbsolutePath()));
    }

    private void elegirFoto() {
        JFileChooser selector = new JFileChooser();
        selector.setFileFilter(new FileNameExtensionFilter("Imágenes", "jpg", "jpeg", "png", "gif"));
        if (selector.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            cargarFoto(selector.getSelectedFile());
        }
    }

    private static String texto(RSObjectArray d, String clave) {
        Object v = d.getValue(clave);
        return v == null ? "" : v.toString();
    }

    private void fila(int col, int n, String titulo, JComponent campo, JLabel error) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = col;
        c.gridy = n * 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(6, 6, 0, 6);
        JLabel lbl = new JLabel(titulo);
        lbl.setFont(new Font("Tahoma", Font.BOLD, 12));
        JPanel p = new JPanel(new java.awt.BorderLayout(0, 2));
        p.setOpaque(false);
        p.add(lbl, java.awt.BorderLayout.NORTH);
        p.add(campo, java.awt.BorderLayout.CENTER);
        campo.setPreferredSize(new java.awt.Dimension(220, 32));
        add(p, c);
        c.gridy++;
        c.insets = new Insets(0, 6, 0, 6);
        add(error == null ? new JLabel(" ") : error, c);
    }

    private static RSTextFieldOne campo(String nombre, String placeholder) {
        RSTextFieldOne t = new RSTextFieldOne();
        t.setName(nombre);
        t.setPlaceholder(placeholder);
        return t;
    }

    private static RSComboBox combo(String nombre, String... items) {
        RSComboBox c = new RSComboBox();
        c.setName(nombre);
        for (String i : items) c.addItem(i);
        return c;
    }

    private static JLabel error(String campo) {
        JLabel l = new JLabel(" ");
        l.setName("error_" + campo);
        l.setForeground(new Color(220, 53, 69));
        l.setFont(new Font("Tahoma", Font.PLAIN, 11));
        return l;
    }
}
