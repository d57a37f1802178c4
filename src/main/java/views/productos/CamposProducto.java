package views.productos;

import RSMaterialComponent.RSComboBox;
import RSMaterialComponent.RSTextFieldOne;

import controllers.ProductosController;

import helpers.reutilizacion.APCombo;
import helpers.reutilizacion.FormValidate;
import helpers.reutilizacion.General;
import helpers.reutilizacion.RSObjectArray;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

import necesario.FormatoDinero;
import necesario.ImageUploader;

/** Campos del producto que comparten formInsertProducto y formUpdateProducto. */
public class CamposProducto extends JPanel {

    final RSTextFieldOne txtCodigo = campo("codigo", "Código");
    final RSTextFieldOne txtNombre = campo("nombre", "Nombre del producto");
    final RSComboBox cbxCategoria = new RSComboBox();
    final RSTextFieldOne txtStock = campo("stock", "Stock");
    final RSTextFieldOne txtPrecio = campo("precio", "Precio");
    final RSTextFieldOne txtGarantia = campo("garantia", "Garantía");
    final JTextArea txtDescripcion = new JTextArea(3, 20);
    private final JLabel lblErrorNombre = error("nombre"), lblErrorCategoria = error("categoria"),
            lblErrorStock = error("stock"), lblErrorPrecio = error("precio");
    private final JLabel lblFoto = new JLabel("Sin foto", SwingConstants.CENTER);
    File foto;

    CamposProducto() {
        setLayout(new GridBagLayout());
        setBackground(Color.WHITE);
        txtCodigo.setEditable(false);
        cbxCategoria.setName("categoria");
        cbxCategoria.addItem(new APCombo("Seleccione", ""));
        try {
            ResultSet rs = new ProductosController().getCategoria();
            while (rs != null && rs.next()) {
                cbxCategoria.addItem(new APCombo(rs.getString("categoria"), rs.getString("id")));
            }
        } catch (SQLException ex) {
            Logger.getLogger(CamposProducto.class.getName()).log(Level.SEVERE, null, ex);
        }
        txtStock.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                FormValidate.numberField(evt);
            }
        });
        txtDescripcion.setName("descripcion");
        txtDescripcion.setLineWrap(true);
        lblFoto.setBorder(BorderFactory.createLineBorder(new Color(200, 200, 210)));
        lblFoto.setPreferredSize(new Dimension(150, 150));
        JButton btnFoto = new JButton("Elegir foto");
        btnFoto.addActionListener(evt -> elegirFoto());

        fila(0, 0, "Código", txtCodigo, null);
        fila(0, 1, "Nombre *", txtNombre, lblErrorNombre);
        fila(0, 2, "Categoría *", cbxCategoria, lblErrorCategoria);
        fila(0, 3, "Garantía", txtGarantia, null);
        fila(1, 0, "Stock *", txtStock, lblErrorStock);
        fila(1, 1, "Precio *", txtPrecio, lblErrorPrecio);
        fila(1, 2, "Descripción", new JScrollPane(txtDescripcion), null);
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 2;
        c.gridy = 0;
        c.gridheight = 6;
        c.insets = new Insets(4, 12, 4, 4);
        add(lblFoto, c);
        c.gridy = 6;
        c.gridheight = 2;
        add(btnFoto, c);
    }

    /** Valida los campos obligatorios; cada error queda en su etiqueta. */
    boolean validar() {
        String[] r = {
            FormValidate.validarCampos(txtNombre, lblErrorNombre, "minienght", 3, 150),
            FormValidate.validarComboBox(cbxCategoria, lblErrorCategoria, "requerid"),
            FormValidate.validarCampos(txtStock, lblErrorStock, "requerid", 0, 0),
            FormValidate.validarCampos(txtPrecio, lblErrorPrecio, "requerid", 0, 0)};
        for (String s : r) {
            if (!"success".equals(s)) return false;
        }
        return true;
    }

    RSObjectArray getDatos() {
        RSObjectArray d = new RSObjectArray();
        String descripcion = txtDescripcion.getText().trim();
        d.add("codigounicoproducto", txtCodigo.getText().trim());
        d.add("nombre", txtNombre.getText().trim());
        d.add("categoriaid", ((APCombo) cbxCategoria.getSelectedItem()).getValue());
        d.add("stockactual", Integer.parseInt(txtStock.getText().trim()));
        d.add("precio", FormatoDinero.getValor(txtPrecio.getText()));
        d.add("garantia", txtGarantia.getText().trim());
        d.add("descripcion", descripcion.isEmpty() ? "NULL" : descripcion);
        return d;
    }

    void setDatos(RSObjectArray d) {
        txtCodigo.setText(texto(d, "codigounicoproducto"));
        txtNombre.setText(texto(d, "nombre"));
        for (int i = 0; i < cbxCategoria.getItemCount(); i++) {
            if (((APCombo) cbxCategoria.getItemAt(i)).getValue().equals(texto(d, "idCategoria"))) {
                cbxCategoria.setSelectedIndex(i);
            }
        }
        txtStock.setText(texto(d, "stockactual"));
        txtPrecio.setText(General.formateaMiles.format(FormatoDinero.getValor(texto(d, "precio"))));
        txtGarantia.setText(texto(d, "garantia"));
        txtDescripcion.setText(texto(d, "descripcion"));
    }

    void setImagen(ImageIcon img) {
        lblFoto.setText(img == null ? "Sin foto" : "");
        lblFoto.setIcon(img == null ? null : new ImageIcon(img.getImage().getScaledInstance(150, 150, Image.SCALE_SMOOTH)));
    }

    /** Foto elegida (se sube al guardar) y su vista previa. */
    public void cargarFoto(File archivo) {
        foto = archivo;
        setImagen(new ImageIcon(archivo.getAbsolutePath()));
    }

    /** Sube la foto elegida al servidor de medios de la empresa; devuelve su ruta o null. */
    String subirFoto(String rutaAnterior) {
        return ImageUploader.subirImagen(foto, General.getUsuarioHosting(), rutaAnterior);
    }

    private void elegirFoto() {
        JFileChooser selector = new JFileChooser();
        selector.setFileFilter(new FileNameExtensionFilter("Imágenes", "jpg", "jpeg", "png"));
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
        JPanel p = new JPanel(new BorderLayout(0, 2));
        p.setOpaque(false);
        p.add(lbl, BorderLayout.NORTH);
        p.add(campo, BorderLayout.CENTER);
        campo.setPreferredSize(new Dimension(220, campo instanceof JScrollPane ? 60 : 32));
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

    private static JLabel error(String campo) {
        JLabel l = new JLabel(" ");
        l.setName("error_" + campo);
        l.setForeground(General.bg_danger);
        l.setFont(new Font("Tahoma", Font.PLAIN, 11));
        return l;
    }
}
