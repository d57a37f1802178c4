/*
 * Holds the product form fields and lays them out through the inherited campo, error, fila and
 * agregarFoto helpers. The constructor loads categories into the combo box and then arranges two
 * columns plus a photo slot. Callers run validar before getDatos, which maps the fields to an
 * RSObjectArray keyed by column names. setDatos fills the fields from a stored row, and subirFoto
 * uploads the image held in the inherited foto field.
 */
package views.productos;

import RSMaterialComponent.RSComboBox;
import RSMaterialComponent.RSTextFieldOne;

import controllers.ProductosController;

import helpers.reutilizacion.APCombo;
import helpers.reutilizacion.CamposFormulario;
import helpers.reutilizacion.FormValidate;
import helpers.reutilizacion.General;
import helpers.reutilizacion.RSObjectArray;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import necesario.FormatoDinero;
import necesario.ImageUploader;

/** Campos del producto que comparten formInsertProducto y formUpdateProducto. */
public class CamposProducto extends CamposFormulario {

    /**
     * Package-private so the dialogs in this package can read the fields directly.
     */
    final RSTextFieldOne txtCodigo = campo("codigo", "Código");
    final RSTextFieldOne txtNombre = campo("nombre", "Nombre del producto");
    final RSComboBox cbxCategoria = new RSComboBox();
    final RSTextFieldOne txtStock = campo("stock", "Stock");
    final RSTextFieldOne txtPrecio = campo("precio", "Precio");
    final RSTextFieldOne txtGarantia = campo("garantia", "Garantía");
    final JTextArea txtDescripcion = new JTextArea(3, 20);
    private final JLabel lblErrorNombre = error("nombre"), lblErrorCategoria = error("categoria"),
            lblErrorStock = error("stock"), lblErrorPrecio = error("precio");

    CamposProducto() {
        // The code cannot be typed in; it only shows what setDatos loads.
        txtCodigo.setEditable(false);
        cbxCategoria.setName("categoria");
        // The placeholder with an empty value goes first, so an unselected combo can be detected.
        cbxCategoria.addItem(new APCombo("Seleccione", ""));
        try {
            ResultSet rs = new ProductosController().getCategoria();
            // A null result set leaves only the placeholder. An SQLException is logged, and the
            // form still opens with whatever categories were read before it.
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

        fila(0, 0, "Código", txtCodigo, null);
        fila(0, 1, "Nombre *", txtNombre, lblErrorNombre);
        fila(0, 2, "Categoría *", cbxCategoria, lblErrorCategoria);
        fila(0, 3, "Garantía", txtGarantia, null);
        fila(1, 0, "Stock *", txtStock, lblErrorStock);
        fila(1, 1, "Precio *", txtPrecio, lblErrorPrecio);
        fila(1, 2, "Descripción", new JScrollPane(txtDescripcion), null);
        agregarFoto(4, "jpg", "jpeg", "png");
    }

    /** Valida los campos obligatorios; cada error queda en su etiqueta. */
    boolean validar() {
        // Every validator runs before the loop checks the results, so all error labels refresh
        // together. The name uses the "minienght" rule with 3 and 150, and the other fields use
        // "requerid".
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

    /**
     * Must follow a successful validar. Stock goes through Integer.parseInt, so text such as "12a"
     * or an empty field throws NumberFormatException, and the category cast expects an APCombo
     * item.
     */
    RSObjectArray getDatos() {
        RSObjectArray d = new RSObjectArray();
        String descripcion = txtDescripcion.getText().trim();
        d.add("codigounicoproducto", txtCodigo.getText().trim());
        d.add("nombre", txtNombre.getText().trim());
        d.add("categoriaid", ((APCombo) cbxCategoria.getSelectedItem()).getValue());
        d.add("stockactual", Integer.parseInt(txtStock.getText().trim()));
        d.add("precio", FormatoDinero.getValor(txtPrecio.getText()));
        d.add("garantia", txtGarantia.getText().trim());
        // An empty description is stored as the literal text "NULL" rather than an empty string.
        d.add("descripcion", descripcion.isEmpty() ? "NULL" : descripcion);
        return d;
    }

    void setDatos(RSObjectArray d) {
        txtCodigo.setText(texto(d, "codigounicoproducto"));
        txtNombre.setText(texto(d, "nombre"));
        // The loop does not stop at a match, so with duplicate values the last one is selected;
        // with no match the selection stays as it was, which after construction is the
        // placeholder.
        for (int i = 0; i < cbxCategoria.getItemCount(); i++) {
            if (((APCombo) cbxCategoria.getItemAt(i)).getValue().equals(texto(d, "idCategoria"))) {
                cbxCategoria.setSelectedIndex(i);
            }
        }
        txtStock.setText(texto(d, "stockactual"));
        // The stored price is read through FormatoDinero.getValor and reformatted with
        // formateaMiles for display.
        txtPrecio.setText(General.formateaMiles.format(FormatoDinero.getValor(texto(d, "precio"))));
        txtGarantia.setText(texto(d, "garantia"));
        txtDescripcion.setText(texto(d, "descripcion"));
    }

    /** Sube la foto elegida al servidor de medios de la empresa; devuelve su ruta o null. */
    String subirFoto(String rutaAnterior) {
        return ImageUploader.subirImagen(foto, General.getUsuarioHosting(), rutaAnterior);
    }
}
