/*
 * Shows a product's details, photo and active state in a dialog and lets the user toggle that
 * state. Most values come from the row passed in. The photo path is fetched separately by id
 * through ProductosModel. Toggling sends the current estatus to the controller. On success it
 * flips the local copy, updates the label and button, and refreshes the products list.
 */
package views.productos;

import controllers.ProductosController;

import helpers.reutilizacion.General;
import helpers.reutilizacion.RSObjectArray;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import models.ProductosModel;

public class infoProducto extends javax.swing.JDialog {

    private final ProductosController prodCL = new ProductosController();
    private final RSObjectArray datos;

    public infoProducto(RSObjectArray datos) {
        this.datos = datos;
        initComponents();
        // The returned icon is used without a null check, so listarImg must return an icon even
        // when rutaFoto yields null.
        ImageIcon img = prodCL.listarImg(rutaFoto());
        // The image is scaled to 200 by 200, matching lblFoto's preferred size, so it fills the
        // box without keeping its aspect ratio.
        lblFoto.setIcon(new ImageIcon(img.getImage().getScaledInstance(200, 200, Image.SCALE_SMOOTH)));
        mostrarEstatus();
        setLocationRelativeTo(null);
    }

    // La ruta de la foto no viene en los datos de la vista: se lee del producto
    private String rutaFoto() {
        try {
            // Only the id filter is filled in, and only the first returned row is read; a missing
            // row or an SQLException leads to null.
            ResultSet rs = new ProductosModel().getProductos(String.valueOf(datos.getValue("id")), "", "", "", 0, 0);
            if (rs != null && rs.next()) {
                return rs.getString("fotoruta");
            }
        } catch (SQLException ex) {
            Logger.getLogger(infoProducto.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    private void mostrarEstatus() {
        // "1" or the number 1 counts as active; any other value, including null, counts as
        // inactive.
        boolean activo = "1".equals(String.valueOf(datos.getValue("estatus")));
        lblEstatus.setText(activo ? "Activo" : "Inactivo");
        lblEstatus.setForeground(activo ? new Color(25, 135, 84) : General.bg_danger);
        btnEstatus.setText(activo ? "Deshabilitar" : "Habilitar");
    }

    private void btnEstatusActionPerformed() {
        // The old estatus is sent, and the local value flips only when the controller reports
        // success. On failure nothing changes and no message is shown.
        if (prodCL.updateEstatusProducto(datos.getValue("id"), datos.getValue("estatus"))) {
            // datos is the same object the caller passed in, so the caller also sees the flipped
            // estatus.
            datos.add("estatus", "1".equals(String.valueOf(datos.getValue("estatus"))) ? "0" : "1");
            mostrarEstatus();
            if (ProductosController.principal != null) {
                ProductosController.principal.iniTabs();
            }
            // The message is built from the label just updated, for example "Producto inactivo."
            // after disabling.
            General.showAlert(null, "¡Listo!", "Producto " + lblEstatus.getText().toLowerCase() + ".", "success");
        }
    }

    private void initComponents() {
        lblFoto = new JLabel("", SwingConstants.CENTER);
        lblFoto.setPreferredSize(new java.awt.Dimension(200, 200));
        lblFoto.setBorder(BorderFactory.createLineBorder(new Color(200, 200, 210)));

        lblEstatus = new JLabel();
        lblEstatus.setFont(new Font("Tahoma", Font.BOLD, 13));
        JPanel pnlDatos = new JPanel(new GridLayout(0, 2, 10, 6));
        pnlDatos.setOpaque(false);
        // Each pair holds a caption and the key of the value shown next to it.
        String[][] campos = {{"Código", "codigounicoproducto"}, {"Categoría", "nombrecategoria"}, {"Stock", "stockactual"},
            {"Precio", "precio"}, {"Garantía", "garantia"}, {"Descripción", "descripcion"},
            {"Registrado por", "usuarioregistro"}, {"Editado por", "usuarioedito"}};
        for (String[] c : campos) {
            JLabel lbl = new JLabel(c[0] + ":");
            lbl.setFont(new Font("Tahoma", Font.BOLD, 13));
            pnlDatos.add(lbl);
            Object v = datos.getValue(c[1]);
            // Only the price is reformatted, with "$ " in front of the formateaMiles text; a
            // non-numeric price would throw NumberFormatException while the dialog is built.
            if (v != null && c[1].equals("precio")) {
                v = "$ " + General.formateaMiles.format(Double.parseDouble(v.toString()));
            }
            pnlDatos.add(new JLabel(v == null ? "" : v.toString()));
        }
        JLabel lbl = new JLabel("Estado:");
        lbl.setFont(new Font("Tahoma", Font.BOLD, 13));
        pnlDatos.add(lbl);
        pnlDatos.add(lblEstatus);

        JPanel pnlCentro = new JPanel(new BorderLayout(16, 0));
        pnlCentro.setOpaque(false);
        pnlCentro.setBorder(BorderFactory.createEmptyBorder(0, 12, 0, 12));
        pnlCentro.add(lblFoto, BorderLayout.WEST);
        pnlCentro.add(pnlDatos, BorderLayout.CENTER);

        // mostrarEstatus replaces this text once the constructor runs.
        btnEstatus = new JButton("Deshabilitar");
        btnEstatus.addActionListener(evt -> btnEstatusActionPerformed());
        JButton btnCerrar = new JButton("Cerrar");
        btnCerrar.addActionListener(evt -> dispose());
        General.armarDialogo(this, "Información del producto", String.valueOf(datos.getValue("nombre")), pnlCentro, btnEstatus, btnCerrar);
    }

    // Variables declaration
    private JButton btnEstatus;
    private JLabel lblEstatus;
    private JLabel lblFoto;
    // End of variables declaration
}
