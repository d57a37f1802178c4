package views.productos;

import controllers.ProductoVariantesController;
import controllers.ProductosController;
import controllers.VarianteAtributosController;

import helpers.reutilizacion.General;
import helpers.reutilizacion.RSObjectArray;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import models.VarianteSeleccionada;

public class formInsertProducto extends javax.swing.JDialog {

    private static final String PREFIJO_CODIGO = "PRO";
    private final ProductosController prodCL = new ProductosController();
    private final principal principal;
    private final CamposProducto campos = new CamposProducto();
    private final PanelGestionAtributos pnlAtributos = new PanelGestionAtributos();

    public formInsertProducto(principal principal) {
        this.principal = principal;
        initComponents();
        // The code is generated once, when the dialog opens. The field is read-only, and getDatos
        // reads the code back from it.
        campos.txtCodigo.setText(prodCL.generarCodigo(PREFIJO_CODIGO));
        setLocationRelativeTo(null);
        // The constructor shows the dialog itself, so callers only create it.
        setVisible(true);
    }

    private void btnGuardarActionPerformed() {
        if (!campos.validar()) {
            return;
        }
        RSObjectArray d = campos.getDatos();
        // The photo is uploaded before the product row exists. If the upload fails, nothing is
        // inserted.
        String ruta = null;
        if (campos.foto != null) {
            ruta = campos.subirFoto(null);
            if (ruta == null) {
                General.showAlert(this, "¡oops!", "No se pudo subir la foto del producto.", "error");
                return;
            }
        }
        // The "NULL" marker from getDatos becomes a real null here.
        int id = prodCL.newP(ruta, d.getValue("codigounicoproducto"), d.getValue("nombre"), d.getValue("categoriaid"),
                d.getValue("stockactual"), d.getValue("precio"), d.getValue("garantia"),
                "NULL".equals(d.getValue("descripcion")) ? null : d.getValue("descripcion"),
                1, General.getUsuario(), General.getNow(), General.getUsuarioHosting());
        // Variants need this id, so an id of zero or less stops the save before any variant is
        // written.
        if (id <= 0) {
            General.showAlert(this, "¡oops!", "No se pudo registrar el producto.", "error");
            return;
        }
        ProductoVariantesController varCL = new ProductoVariantesController();
        VarianteAtributosController varAtrCL = new VarianteAtributosController();
        // Each selected variant gets its own row and id. Then one link row is written per
        // attribute value of that variant.
        for (VarianteSeleccionada v : pnlAtributos.obtenerSeleccion(d.getValue("codigounicoproducto").toString(),
                d.getValue("stockactual"), d.getValue("precio"))) {
            int idVariante = varCL.insertarYObtenerId(id, v.getCodigo(), v.getStockactual(), v.getPrecio(), 1, General.getNow(), v.getFotoRuta());
            for (Object valorId : v.getAtributosValorIds()) {
                varAtrCL.insertar(idVariante, valorId);
            }
        }
        // principal is null when the dialog was opened without a product list to refresh.
        if (principal != null) {
            principal.iniTabs();
        }
        if (ProductosController.TabIndicadoresProductosPnlInicio != null) {
            ProductosController.TabIndicadoresProductosPnlInicio.iniIndicadoresProductos();
        }
        // The dialog is disposed before the alert, which has no owner so it stays visible.
        dispose();
        General.showAlert(null, "¡Listo!", "Producto registrado correctamente.", "success");
    }

    private void initComponents() {
        pnlAtributos.setBorder(BorderFactory.createTitledBorder("Atributos y variantes (opcional)"));
        pnlAtributos.setPreferredSize(new java.awt.Dimension(750, 380));
        JPanel pnlCentro = new JPanel(new BorderLayout(0, 8));
        pnlCentro.setOpaque(false);
        pnlCentro.add(campos, BorderLayout.NORTH);
        pnlCentro.add(pnlAtributos, BorderLayout.CENTER);
        General.armarFormulario(this, "Nuevo producto", "Guardar", pnlCentro, this::btnGuardarActionPerformed);
    }
}
