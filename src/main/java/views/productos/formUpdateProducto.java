/*
 * Edits an existing product. The dialog is filled from the row passed in. Saving validates the
 * shared fields, adds the editor and the edit time, and then uses one of two controller updates
 * depending on whether a new photo was chosen. On success it refreshes the products list, if one
 * is set, and closes itself.
 */
package views.productos;

import controllers.ProductosController;

import helpers.reutilizacion.General;
import helpers.reutilizacion.RSObjectArray;

public class formUpdateProducto extends javax.swing.JDialog {

    private final ProductosController prodCL = new ProductosController();
    private final RSObjectArray datos;
    private final CamposProducto campos = new CamposProducto();

    public formUpdateProducto(RSObjectArray datos) {
        this.datos = datos;
        initComponents();
        campos.setDatos(datos);
        Object ruta = datos.getValue("fotoruta");
        // Without a stored path, setImagen is not called and the photo area keeps its initial
        // state.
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
        // A non-null foto means a new image was picked. The previous path is passed along with the
        // upload, and a failed upload stops before any database write.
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
            // The dialog is disposed before the alert, so the alert gets a null parent instead of
            // the closed window.
            dispose();
            General.showAlert(null, "¡Listo!", "Producto actualizado correctamente.", "success");
        } else {
            General.showAlert(this, "¡oops!", "No se pudo actualizar el producto.", "error");
        }
    }

    private void initComponents() {
        General.armarFormulario(this, "Editar producto", "Guardar cambios", campos, this::btnGuardarActionPerformed);
    }
}
