package views.productos;

import controllers.ProductosController;

import helpers.reutilizacion.General;
import helpers.reutilizacion.RSObjectArray;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class formUpdateProducto extends javax.swing.JDialog {

    private final ProductosController prodCL = new ProductosController();
    private final RSObjectArray datos;
    private final CamposProducto campos = new CamposProducto();

    public formUpdateProducto(RSObjectArray datos) {
        this.datos = datos;
        initComponents();
        campos.setDatos(datos);
        Object ruta = datos.getValue("fotoruta");
        if (ruta != null) {
            campos.setImagen(prodCL.listarImg(ruta.toString()));
        }
        setLocationRelativeTo(null);
    }

    private void btnGuardarActionPerformed() {
        if (!campos.validar()) {
            return;
        }
        RSObjectArray d = campos.getDatos();
        d.add("usuarioeditoid", General.getUsuario());
        d.add("fechaedito", General.getNow());
        boolean resultado;
        if (campos.foto != null) {
            Object anterior = datos.getValue("fotoruta");
            String ruta = campos.subirFoto(anterior == null ? null : anterior.toString());
            if (ruta == null) {
                General.showAlert(this, "¡oops!", "No se pudo subir la foto del producto.", "error");
                return;
            }
            d.add("fotoruta", ruta);
            resultado = prodCL.updateInfoFotoP(datos.getValue("id"), d);
        } else {
            resultado = prodCL.updateInfoProducto(datos.getValue("id"), d, false);
        }
        if (resultado) {
            if (ProductosController.principal != null) {
                ProductosController.principal.iniTabs();
            }
            dispose();
            General.showAlert(null, "¡Listo!", "Producto actualizado correctamente.", "success");
        } else {
            General.showAlert(this, "¡oops!", "No se pudo actualizar el producto.", "error");
        }
    }

    private void initComponents() {
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Editar producto");
        getContentPane().setBackground(Color.WHITE);
        getContentPane().setLayout(new BorderLayout(10, 10));

        JLabel titulo = new JLabel("Editar producto");
        titulo.setFont(new Font("Tahoma", Font.BOLD, 18));
        titulo.setForeground(new Color(37, 45, 223));
        titulo.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 12));

        JButton btnGuardar = new JButton("Guardar cambios");
        btnGuardar.setBackground(new Color(37, 45, 223));
        btnGuardar.setForeground(Color.WHITE);
        btnGuardar.addActionListener(evt -> btnGuardarActionPerformed());
        JButton btnCancelar = new JButton("Cancelar");
        btnCancelar.addActionListener(evt -> dispose());
        JPanel pnlBotones = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlBotones.setOpaque(false);
        pnlBotones.add(btnCancelar);
        pnlBotones.add(btnGuardar);

        getContentPane().add(titulo, BorderLayout.NORTH);
        getContentPane().add(campos, BorderLayout.CENTER);
        getContentPane().add(pnlBotones, BorderLayout.SOUTH);
        pack();
    }
}
