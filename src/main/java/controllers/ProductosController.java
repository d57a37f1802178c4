/*
 * Connects the product screens to ProductosModel. It fills JTables with product rows page by page,
 * looks up a single product by a scanned code, and opens the detail, edit and variant windows. It
 * also passes insert, update, status and stock changes on to the model. Views register themselves
 * in static fields so that later callbacks can reach them; delete reloads through principal, so
 * iniPrincipal must run before it. Lookups copy columns into an RSObjectArray keyed by column
 * name, and most SQL errors are logged and turned into null, 0 or an empty form rather than
 * thrown.
 */
package controllers;

import RSMaterialComponent.RSButtonMaterialGradientOne;

import helpers.reutilizacion.ActionsButtonsTable;
import helpers.reutilizacion.General;
import helpers.reutilizacion.RSButtonsAction;
import helpers.reutilizacion.RSButtonsRenderer;
import helpers.reutilizacion.RSObjectArray;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

import models.ProductosModel;

import necesario.Paginador;

import views.Menu;
import views.inicio.tabIndicadoresProductos;
import views.productos.PanelVariantesProducto;
import views.productos.formInsertProducto;
import views.productos.formUpdateProducto;
import views.productos.infoProducto;
import views.productos.principal;

public class ProductosController {

    /**
     * Created once in the constructor; every database read and write in this class goes through
     * it.
     */
    private ProductosModel prodModel;
    /**
     * Static, so every controller instance shares it; it stays null until iniPrincipal runs, and
     * delete calls iniTabs on it after a successful delete.
     */
    public static principal principal = null;
    public static formInsertProducto intanciaFormInsertPRO;
    public static tabIndicadoresProductos TabIndicadoresProductosPnlInicio = null;
    /**
     * Replaced with a new RSObjectArray at the start of each code lookup, so it holds the fields
     * of the last lookup, or stays empty when nothing matched.
     */
    public static RSObjectArray producto = null;
    /**
     * At most one detail window is kept here; viewinfo disposes the old one before it opens a new
     * one.
     */
    public static infoProducto infoInstance;
    /**
     * Per instance, unlike the static view fields; its limit and offset decide which page
     * listarProductosAccion loads.
     */
    public Paginador paginador = new Paginador();

    public ProductosController() {
        prodModel = new ProductosModel();
    }

    public void iniPrincipal(principal principal) {
        ProductosController.principal = principal;
    }

    public void iniInfoProducto(infoProducto infoProducto) {
        ProductosController.infoInstance = infoProducto;
    }

    public void iniPrincipalPnlInicio(tabIndicadoresProductos TabIndicadoresProductosPnlInicio) {
        ProductosController.TabIndicadoresProductosPnlInicio = TabIndicadoresProductosPnlInicio;
    }

    /**
     * The four paging methods only change the paginator's position; the table changes once
     * listarProductosAccion reads the new limit and offset.
     */
    public void paginaInicio() {
        paginador.irInicio();
    }

    public void paginaAnterior() {
        paginador.irAnterior();
    }

    public void paginaSiguiente() {
        paginador.irSiguiente();
    }

    public void paginaFinal() {
        paginador.irFinal();
    }

    public Paginador getPaginador() {
        return paginador;
    }

    /**
     * Loads one page with the current limit and offset, counts every matching row with the same
     * filters, and uses that count to recompute the total pages. It then builds the table with a
     * button column at index 1, hides the id column and refreshes the page counter label.
     */
    public void listarProductosAccion(JTable tabla, JLabel lblContador, String tab, String filtro, String categoriaid) {
        // Stack index 0 is getStackTrace itself and 1 is this method, so index 2 is the method
        // that called listarProductosAccion.
        System.out.println("LLAMADO DESDE EL M" + java.lang.Thread.currentThread().getStackTrace()[2].getMethodName());
        System.out.println("Pactual: " + paginador.getPaginaActual());
        System.out.println("Offset: " + paginador.getOffset());
        System.out.println("Limit: " + paginador.getLimit());

        // The order decides the table columns: index 0 is the id, which is hidden later, and index
        // 1 "accion" holds the buttons.
        String[] colums = {"id", "accion", "codigounicoproducto", "nombre", "nombrecategoria", "stockactual", "precio", "garantia", "descripcion", "estatusPRO"};

        // The first argument is left empty here, whereas viewinfo and showEditinfo pass a product
        // id in that position to fetch a single row.
        ResultSet rs = prodModel.getProductos("", tab, filtro, categoriaid, paginador.getLimit(), paginador.getOffset());
        // The count must use the same tab, filter and category as the page query, and it must run
        // before calcularTotalPaginas; otherwise the page total would not match the rows shown.
        int totalRegistros = prodModel.contarProductos("", tab, filtro, categoriaid);
        paginador.calcularTotalPaginas(totalRegistros);

        int columnAccion = 1;
        General.rederHeadTable(tabla, 47, new Color(37, 45, 223), Color.white, new Font("Tahoma", Font.BOLD, 14));
        General.getTableAccion(rs, tabla, colums, columnAccion, //la columna del índice 1 serán los botones
                EnumSet.of(ActionsButtonsTable.Ver, ActionsButtonsTable.Editar, ActionsButtonsTable.Eliminar, ActionsButtonsTable.Variantes), new String[]{"id"});

        // The renderer draws the buttons and the editor below handles clicks, both on column 1,
        // the same index given to getTableAccion.
        TableColumn column = tabla.getColumnModel().getColumn(columnAccion);
        column.setCellRenderer(new RSButtonsRenderer());
        String className = "controllers.ProductosController";
        String metodoVer = "viewinfo";
        String metodoEditar = "showEditinfo";
        String metodoEliminar = "delete";
        String metodoVariantes = "showVariantes";
        // These strings name this class and its methods viewinfo, showEditinfo, delete and
        // showVariantes; renaming any of those methods means updating the matching string here.
        Object[] parametros = {className, metodoVer, metodoEditar, metodoEliminar, metodoVariantes};

        // The button set passed here is the same EnumSet given to getTableAccion, so the drawn
        // buttons and the clickable actions agree.
        column.setCellEditor(new RSButtonsAction(tabla, parametros, EnumSet.of(ActionsButtonsTable.Ver, ActionsButtonsTable.Editar, ActionsButtonsTable.Eliminar, ActionsButtonsTable.Variantes)));

        Map<Integer, Integer> widths = new HashMap<>();
        // Only the action column gets a fixed width of 120.
        widths.put(1, 120);

        // Column 0 is the id, the first entry in colums, and it is hidden from view.
        List<Integer> ocultas = Arrays.asList(0);
        General.configurarTabla(tabla, widths, ocultas, true);

        // Runs after calcularTotalPaginas, so the label shows the total for the current filters.
        paginador.actualizarContador(lblContador);
    }

    /**
     * Normalizes the scanned code, asks the model for a match and copies the first row into
     * producto, including producto_id and variante_id. It returns null when no row matches or a
     * SQLException occurs.
     */
    public RSObjectArray buscarProductoScanner(String codBarras) {
        try {
            codBarras = helpers.reutilizacion.General.normalizarCodigoScanner(codBarras);
            producto = new RSObjectArray();

            // The try-with-resources closes the ResultSet on every exit path; a null resource is
            // skipped on close, and the null check below guards reading from it.
            try ( ResultSet rs = prodModel.buscarPorCodigoScanner(codBarras)) {
                if (rs != null && rs.next()) {
                    producto.add("id", obtenerValorColumna(rs, "id"));
                    producto.add("producto_id", obtenerValorColumna(rs, "producto_id"));
                    producto.add("variante_id", obtenerValorColumna(rs, "variante_id"));
                    producto.add("codigounicoproducto", obtenerValorColumna(rs, "codigounicoproducto"));
                    producto.add("nombre", obtenerValorColumna(rs, "nombre"));
                    producto.add("categoriaid", obtenerValorColumna(rs, "categoriaid"));
                    producto.add("stockactual", obtenerValorColumna(rs, "stockactual"));
                    producto.add("precio", obtenerValorColumna(rs, "precio"));
                    producto.add("garantia", obtenerValorColumna(rs, "garantia"));
                    producto.add("descripcion", obtenerValorColumna(rs, "descripcion"));
                    producto.add("estatus", obtenerValorColumna(rs, "estatus"));
                    producto.add("nombrecategoria", obtenerValorColumna(rs, "nombrecategoria"));
                    // Only the first matching row is used; any further matches are ignored.
                    return producto;
                }
            }
        } catch (SQLException ex) {
            Logger.getLogger(ProductosController.class.getName()).log(Level.SEVERE, "Error al buscar producto por escáner", ex);
        }
        return null;
    }

    /**
     * First asks the driver for the column by name. If that throws, it scans the metadata labels
     * case-insensitively and returns the first one that matches. It returns null when nothing
     * matches or the metadata read also fails, so one missing column leaves a null field instead
     * of aborting the whole row.
     */
    private String obtenerValorColumna(ResultSet rs, String nombreColumna) {
        try {
            return rs.getString(nombreColumna);
        } catch (SQLException e) {
            // Si falla, buscar por el label de la columna en la metadata
            try {
                ResultSetMetaData metaData = rs.getMetaData();
                int count = metaData.getColumnCount();
                for (int i = 1; i <= count; i++) {
                    String label = metaData.getColumnLabel(i);
                    if (label != null && label.equalsIgnoreCase(nombreColumna)) {
                        return rs.getString(i);
                    }
                }
            } catch (SQLException ex) {
                // Ignorar
            }
        }
        return null;
    }

    /**
     * Looks up by code through the general getProductos filter rather than the scanner query, and
     * reads each column directly. If any column is absent, the SQLException makes the whole lookup
     * return null; the result has no producto_id or variante_id.
     */
    public RSObjectArray buscarProduco(String codBarras) {
        try {
            codBarras = helpers.reutilizacion.General.normalizarCodigoScanner(codBarras);
            producto = new RSObjectArray();

            ResultSet rs = prodModel.getProductos("", "", codBarras, "", 0, 0);
            // No row means no match; null is returned, and producto stays the empty array created
            // above.
            if (rs.next() == false) {
                return null;
            }
            producto.add("id", rs.getString("id"));
            producto.add("codigounicoproducto", rs.getString("codigounicoproducto"));
            producto.add("nombre", rs.getString("nombre"));
            producto.add("categoriaid", rs.getString("categoriaid"));
            producto.add("stockactual", rs.getString("stockactual"));
            producto.add("precio", rs.getString("precio"));
            producto.add("garantia", rs.getString("garantia"));
            producto.add("descripcion", rs.getString("descripcion"));
            producto.add("estatus", rs.getString("estatus"));
            producto.add("nombrecategoria", rs.getString("nombrecategoria"));
        } catch (SQLException ex) {
            Logger.getLogger(VentasController.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
        return producto;
    }

    /**
     * Returns the open ResultSet to the caller, who reads it; the limit and offset match those
     * used by listarProductos.
     */
    public ResultSet obtenerProductosParaExportar(String tab, String filtro) {
        return prodModel.getProductos("", tab, filtro, "", 0, 0);
    }

    /**
     * A plain listing with no button column and no paging, so colums has no "accion" entry.
     */
    public void listarProductos(JTable tabla, String tab, String filtro) {
        String[] colums = {"id", "codigounicoproducto", "nombre", "nombrecategoria", "stockactual", "precio", "garantia", "descripcion", "estatusPRO"};
        ResultSet rs = prodModel.getProductos("", tab, filtro, "", 0, 0);

        General.rederHeadTable(tabla, 47, new Color(37, 45, 223), Color.white, new Font("Tahoma", Font.BOLD, 14));
        General.getTable(rs, tabla, colums);
    }

    /**
     * Reads the "total" column of the first row. It returns 0 when there is no row or when either
     * query step fails.
     */
    public int getTotalProductos(String tab) {
        try {
            int total = 0;

            ResultSet rs = prodModel.getProductosTotal(tab);
            if (rs.next()) {
                try {
                    total = (rs.getInt("total"));
                } catch (SQLException ex) {
                    Logger.getLogger(ProductosController.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            return total;
        } catch (SQLException ex) {
            Logger.getLogger(ProductosController.class.getName()).log(Level.SEVERE, null, ex);
        }
        return 0;
    }

    /**
     * Works like getTotalProductos but reads the "totalNegativo" column; 0 covers both no row and
     * errors.
     */
    public int TotalStockNegativo(String tab) {
        try {
            int total = 0;

            ResultSet rs = prodModel.getTotalStockNegativo(tab);
            if (rs.next()) {
                try {
                    total = (rs.getInt("totalNegativo"));
                } catch (SQLException ex) {
                    Logger.getLogger(ProductosController.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            return total;
        } catch (SQLException ex) {
            Logger.getLogger(ProductosController.class.getName()).log(Level.SEVERE, null, ex);
        }
        return 0;
    }

    /**
     * Builds a map keyed by product id, each entry mapping column name to value for one row. It
     * returns an empty map when no rows come back and null on a SQLException. A later row with the
     * same id replaces the earlier one, and the HashMap keeps no row order.
     */
    public Map<Integer, Map<String, Object>> listarPoductosSinStock(String tab) {
        try {
            Map<Integer, Map<String, Object>> productos = new HashMap<>();

            ResultSet rs = prodModel.getProductosStockNegativo(tab);
            ResultSetMetaData metaData = rs.getMetaData();
            int columnCount = metaData.getColumnCount();

            while (rs.next()) {
                Map<String, Object> fila = new HashMap<>();

                for (int i = 1; i <= columnCount; i++) {
                    String nombreCol = metaData.getColumnName(i);
                    Object valor = rs.getObject(i);

                    // Numeric values are stored as strings formatted with formateaMiles, so
                    // callers get text rather than numbers for those columns.
                    if (valor instanceof Number) {
                        valor = General.formateaMiles.format(((Number) valor).doubleValue());
                    }
                    fila.put(nombreCol, valor);
                }

                // The key is read straight from the ResultSet as an int, not taken from the
                // formatted value stored in fila.
                productos.put(rs.getInt("id"), fila);
            }
            return productos;
        } catch (SQLException ex) {
            Logger.getLogger(VentasController.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    public String generarCodigo(String empresa) {
        return prodModel.generarCodigoSeguro(empresa);
    }

    /**
     * Each call builds a new insert form and replaces the static reference, so only the latest
     * form is reachable through it.
     */
    public void showFormInsert(principal principal) {
        intanciaFormInsertPRO = new formInsertProducto(principal);
    }

    /**
     * Passes the arguments through unchanged and in the same order; the int returned is whatever
     * insertTabla returns.
     */
    public int newP(Object fotoruta, Object codigounicoproducto, Object nombre, Object categoria, Object stockactual, Object precio, Object garantia, Object descripcion, Object estatus, Object usuarioregistroid, Object fecharegistro, Object empresaid) {
        return prodModel.insertTabla(fotoruta, codigounicoproducto, nombre, categoria, stockactual, precio, garantia, descripcion, estatus, usuarioregistroid, fecharegistro, empresaid);
    }

    /**
     * Disposes any open detail window, then fetches the product by id and opens a new window. If
     * no row comes back, the window still opens, built from an empty RSObjectArray.
     */
    public void viewinfo(Object value) {
        try {
            if (infoInstance != null) {
                infoInstance.setVisible(false);
                infoInstance.dispose();
                infoInstance = null;
            }

            ResultSet rs = prodModel.getProductos(value.toString(), "", "", "", 0, 0);
            RSObjectArray datos = new RSObjectArray();

            if (rs != null && rs.next()) {
                datos.add("id", rs.getString("id"));
                datos.add("codigounicoproducto", rs.getString("codigounicoproducto"));
                datos.add("nombre", rs.getString("nombre"));
                datos.add("nombrecategoria", rs.getString("nombrecategoria"));
                datos.add("stockactual", rs.getString("stockactual"));
                datos.add("precio", rs.getString("precio"));
                datos.add("garantia", rs.getString("garantia"));
                // A null description becomes an empty string so the window has text to show.
                datos.add("descripcion", rs.getString("descripcion") == null ? "" : rs.getString("descripcion"));
                datos.add("estatus", rs.getString("estatus"));
                datos.add("usuarioregistro", rs.getString("usuarioregistro"));
                datos.add("usuarioedito", rs.getString("usuarioedito"));
                datos.add("estatusPRO", rs.getString("estatusPRO"));
            }
            infoInstance = new infoProducto(datos);
            infoInstance.setVisible(true);
            infoInstance.toFront();
        } catch (SQLException ex) {
            Logger.getLogger(ProductosController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * A null, blank or literal "null" path returns the default image at once. Otherwise a local
     * file is used if it exists, and if not, the path is appended to the pos.media.url system
     * property or its default base. Any exception, or an unreadable image for which ImageIO
     * returns null, also falls back to the default image.
     */
    public ImageIcon listarImg(String rutafoto) {
        if (rutafoto == null || rutafoto.trim().isEmpty() || rutafoto.equals("null")) {
            // Si no hay ruta en BD, carga directamente la imagen por defecto
            return General.loadDefaultImage();
        }

        try {
            final String rutaBase = System.getProperty("pos.media.url", "http://media-server.example");
            final int ALTO_DESEADO = 500;
            final int ANCHO_DESEADO = 500;

            // Cargar imagen local o remota
            File file = new File(rutafoto);
            BufferedImage bi;
            if (file.exists()) {
                bi = ImageIO.read(file);
            } else {
                // Base and path are joined with no separator, so either the base or the stored
                // path must supply the slash between them.
                URL url = new URL(rutaBase + rutafoto);
                bi = ImageIO.read(url);
            }

            if (bi != null) {
                // Both width and height are forced to 500, so images that are not square are
                // stretched rather than kept in proportion.
                Image imgEscalada = bi.getScaledInstance(ANCHO_DESEADO, ALTO_DESEADO, Image.SCALE_SMOOTH);
                return new ImageIcon(imgEscalada);
            }

        } catch (Exception ex) {
            System.out.println("Error en listarImg para " + rutafoto + ": " + ex.getMessage());
        }

        return General.loadDefaultImage();
    }


    /**
     * A non-integer id throws NumberFormatException to the caller. The dialog is non-modal
     * (false), owned by the Menu instance and centered on it, so the main window stays usable
     * while it is open.
     */
    public void showVariantes(Object idProducto) {
        int id = Integer.parseInt(idProducto.toString());

        System.out.println("Mostrando variantes del producto: " + id);

        //Cargar panel de variantes en un JDialog
        PanelVariantesProducto panel = new PanelVariantesProducto(id);
        Menu frame = Menu.getInstancia();

        JDialog dialog = new JDialog(frame, "Variantes del producto", false);
        dialog.setLayout(new BorderLayout());
        dialog.add(panel, BorderLayout.CENTER);
        dialog.setSize(800, 500);
        dialog.setLocationRelativeTo(frame);
        dialog.setVisible(true);

    }

    /**
     * Fetches the product by id and opens the update form. If no row comes back, or a column read
     * fails, the form still opens with whatever fields were collected, possibly none.
     */
    public void showEditinfo(Object value) {
        try {
            RSObjectArray datos = new RSObjectArray();
            ResultSet rs = prodModel.getProductos(value.toString(), "", "", "", 0, 0);

            if (rs.next()) {
                try {
                    datos.add("id", rs.getString("id"));
                    datos.add("idCategoria", rs.getString("idCategoria"));
                    datos.add("fotoruta", rs.getString("fotoruta"));
                    datos.add("codigounicoproducto", rs.getString("codigounicoproducto"));
                    datos.add("nombre", rs.getString("nombre"));
                    datos.add("nombrecategoria", rs.getString("nombrecategoria"));
                    // Null stock and description become empty strings so the form fields receive
                    // text.
                    datos.add("stockactual", rs.getString("stockactual") == null ? "" : rs.getString("stockactual"));
                    datos.add("precio", rs.getString("precio"));
                    datos.add("garantia", rs.getString("garantia"));
                    datos.add("descripcion", rs.getString("descripcion") == null ? "" : rs.getString("descripcion"));
                } catch (SQLException ex) {
                    Logger.getLogger(ProductosController.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            formUpdateProducto ep = new formUpdateProducto(datos);
            ep.setVisible(true);

        } catch (SQLException ex) {
            Logger.getLogger(ProductosController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Asks for confirmation first, and only a YES answer reaches the model. After a successful
     * delete, principal reloads its tabs, so it must have been registered through iniPrincipal.
     * Any exception here is logged and no message is shown.
     */
    public void delete(Object value) {
        try {
            String id = value.toString();

            //  Confirmación con JOptionPane
            int confirm = JOptionPane.showConfirmDialog(
                    null,
                    "que deseas eliminar este producto?",
                    "Confirmar",
                    JOptionPane.YES_NO_OPTION
            );

            if (confirm == JOptionPane.YES_OPTION) {
                boolean eliminado = prodModel.deleteProducto(id);

                if (eliminado) {
                    //Recargamos los datos en la tabla de principal
                    principal.iniTabs();
                    JOptionPane.showMessageDialog(null, "Producto eliminado correctamente");

                } else {
                    JOptionPane.showMessageDialog(null, "No se pudo eliminar el producto");
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(ProductosController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public boolean updateEstatusProducto(Object id, Object estatus) {
        int idProducto = Integer.parseInt(id.toString());
        int estatusProducto = Integer.parseInt(estatus.toString());
        // Toggles the status: 1 becomes 0, and any other number becomes 1. For example, "1" gives
        // 0, while "0" or "2" gives 1.
        estatusProducto = (estatusProducto == 1) ? 0 : 1;

        return prodModel.getUpdateEstatus(idProducto, estatusProducto);
    }

    public boolean updateInfoProducto(Object id, RSObjectArray datos, boolean isFoto) {
        int idProducto = Integer.parseInt(id.toString());
        boolean resultado = false;

        // isFoto picks the model update that also writes the photo; otherwise the photo is left as
        // it is.
        if (isFoto) {
            resultado = prodModel.getUpdateInfoConFoto(idProducto, datos);
        } else {
            resultado = prodModel.getUpdateInfo(idProducto, datos);
        }
        return resultado;
    }

    public boolean updateInfoFotoP(Object id, RSObjectArray datos) {
        int idProducto = Integer.parseInt(id.toString());
        return prodModel.getUpdateInfoConFoto(idProducto, datos);
    }

    public boolean updateCantidadProducto(Object id, RSObjectArray datos) {
        int idProducto = Integer.parseInt(id.toString());
        return prodModel.getUpdateCantidad(idProducto, datos);
    }

    /**
     * Deducts stock for the product as a whole, with the amount carried inside an RSObjectArray.
     */
    public boolean descontarStockProducto(Object id, RSObjectArray cantidad) {
        int idProd = Integer.parseInt(id.toString());
        return prodModel.descontarStockGlobal(idProd, cantidad);
    }

    /**
     * Deducts stock for a specific product and variant pair, passing an int amount.
     */
    public boolean descontarStock(Object productoId, Object varianteId, int cantidad) {
        return prodModel.descontarStock(productoId, varianteId, cantidad);
    }

    public ResultSet getCategoria() {
        return prodModel.getCategoriaProducto();
    }

    /**
     * The enable is queued with invokeLater so it runs on the Swing event thread whatever thread
     * calls it; a null button is ignored.
     */
    private void reactivarBoton(RSButtonMaterialGradientOne boton) {
        SwingUtilities.invokeLater(() -> {
            if (boton != null) {
                boton.setEnabled(true);
            }
        });
    }

}
