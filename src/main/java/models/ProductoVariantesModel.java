/*
 * Data access for product variants: insert with generated id, several kinds of updates, delete
 * together with the variant's attribute links, and lookups that return rows as Object arrays. All
 * reads go through listar, which copies the first N columns of each row by position. A blank photo
 * path is turned into NULL by vacioANull, and on update that keeps the stored photo.
 */
package models;

import config.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProductoVariantesModel {

    /**
     * Eight columns in a fixed order: 0 id, 1 producto_id, 2 codigo, 3 stockactual, 4 precio, 5
     * estatus, 6 fecharegistro, 7 fotoruta; the count 8 passed to listar depends on this list.
     */
    private static final String COLUMNAS = "PV.id, PV.producto_id, PV.codigo, PV.stockactual, PV.precio, PV.estatus, PV.fecharegistro, PV.fotoruta";

    public boolean insertar(Object productoId, Object codigo, Object stockactual, Object precio, Object estatus, Object fechaRegistro, Object fotoruta) {
        // True when a positive generated id came back; -1 means failure or no key.
        return insertarYObtenerId(productoId, codigo, stockactual, precio, estatus, fechaRegistro, fotoruta) > 0;
    }

    public int insertarYObtenerId(Object productoId, Object codigo, Object stockactual, Object precio, Object estatus, Object fechaRegistro, Object fotoruta) {
        String sql = "INSERT INTO producto_variantes (producto_id, codigo, stockactual, precio, estatus, fecharegistro, fotoruta) VALUES (?,?,?,?,?,?,?)";
        try (Connection con = DBManager.getConexion();
             PreparedStatement pst = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            DBManager.asignar(pst, productoId, codigo, stockactual, precio, estatus, fechaRegistro, vacioANull(fotoruta));
            pst.executeUpdate();
            try (ResultSet rs = pst.getGeneratedKeys()) {
                // Reads the first generated key, the new variant's id.
                return rs.next() ? rs.getInt(1) : -1;
            }
        } catch (SQLException ex) {
            Logger.getLogger(ProductoVariantesModel.class.getName()).log(Level.SEVERE, null, ex);
            return -1;
        }
    }

    public boolean actualizar(Object id, Object productoId, Object codigo, Object stockactual, Object precio, Object estatus, Object fotoruta) {
        // A null or blank fotoruta becomes NULL, and IFNULL then keeps the current photo; for
        // example, "  " leaves fotoruta unchanged.
        return DBManager.ejecutar("UPDATE producto_variantes SET producto_id=?, codigo=?, stockactual=?, precio=?, estatus=?, fotoruta=IFNULL(?, fotoruta) WHERE id=?",
                productoId, codigo, stockactual, precio, estatus, vacioANull(fotoruta), id);
    }

    public boolean actualizarVariante(Object idVariante, int stock, double precio) {
        return DBManager.ejecutar("UPDATE producto_variantes SET stockactual=?, precio=? WHERE id=?", stock, precio, idVariante);
    }

    public boolean actualizarStock(Object id, Object stockactual) {
        return DBManager.ejecutar("UPDATE producto_variantes SET stockactual=? WHERE id=?", stockactual, id);
    }

    public boolean actualizarFoto(Object id, String fotoruta) {
        // Unlike actualizar, the path is written as given, null included.
        return DBManager.ejecutar("UPDATE producto_variantes SET fotoruta=? WHERE id=?", fotoruta, id);
    }

    public boolean eliminar(Object id) {
        // Attribute links are removed before the variant row; only the result of the second delete
        // is returned.
        DBManager.ejecutar("DELETE FROM variante_atributos WHERE variante_id=?", id);
        return DBManager.ejecutar("DELETE FROM producto_variantes WHERE id=?", id);
    }

    public Object[] buscarPorId(Object id) {
        ArrayList<Object[]> lista = listar("SELECT " + COLUMNAS + " FROM producto_variantes PV WHERE PV.id=?", 8, id);
        // First matching row, or null when none is found or the query failed.
        return lista.isEmpty() ? null : lista.get(0);
    }

    public Object[] buscarPorCodigo(Object codigo) {
        ArrayList<Object[]> lista = listar("SELECT " + COLUMNAS + " FROM producto_variantes PV WHERE PV.codigo=?", 8, codigo);
        return lista.isEmpty() ? null : lista.get(0);
    }

    public ArrayList<Object[]> listarPorProducto(Object productoId) {
        return listar("SELECT " + COLUMNAS + " FROM producto_variantes PV WHERE PV.producto_id=? ORDER BY PV.id", 8, productoId);
    }

    // Una fila por variante y atributo: las 8 columnas de la variante + nombre del atributo y valor (null si no tiene)
    public ArrayList<Object[]> listarVariantesConAtributos(Object productoId) {
        // Because of the LEFT JOINs, a variant with no attributes still gives one row with null
        // attribute and value. A variant with two attributes gives two rows, so callers group rows
        // by index 0.
        return listar("SELECT " + COLUMNAS + ", A.nombre AS atributo, AV.valor FROM producto_variantes PV "
                + "LEFT JOIN variante_atributos VA ON VA.variante_id = PV.id "
                + "LEFT JOIN atributo_valores AV ON AV.id = VA.atributo_valor_id "
                + "LEFT JOIN atributos A ON A.id = AV.atributo_id "
                + "WHERE PV.producto_id=? ORDER BY PV.id, A.nombre", 10, productoId);
    }

    // {código, atributos ("Talla: M / Color: Rojo"), nombre del producto, descripción}
    public String[] buscarDatosImpresionPorId(Object id) {
        // GROUP_CONCAT joins "name: value" pairs in attribute-name order with " / "; IFNULL turns
        // no attributes into "" and a null description into "".
        ArrayList<Object[]> lista = listar("SELECT PV.codigo, IFNULL((SELECT GROUP_CONCAT(CONCAT(A.nombre, ': ', AV.valor) ORDER BY A.nombre SEPARATOR ' / ') "
                + "FROM variante_atributos VA INNER JOIN atributo_valores AV ON AV.id = VA.atributo_valor_id "
                + "INNER JOIN atributos A ON A.id = AV.atributo_id WHERE VA.variante_id = PV.id), ''), PRO.nombre, IFNULL(PRO.descripcion, '') "
                + "FROM producto_variantes PV INNER JOIN productos PRO ON PRO.id = PV.producto_id WHERE PV.id=?", 4, id);
        if (lista.isEmpty()) {
            return null;
        }
        Object[] f = lista.get(0);
        // String.valueOf turns any null column into the text "null".
        return new String[]{String.valueOf(f[0]), String.valueOf(f[1]), String.valueOf(f[2]), String.valueOf(f[3])};
    }

    private ArrayList<Object[]> listar(String sql, int columnas, Object... parametros) {
        ArrayList<Object[]> lista = new ArrayList<>();
        try (Connection con = DBManager.getConexion();
             PreparedStatement pst = con.prepareStatement(sql)) {
            DBManager.asignar(pst, parametros);
            try (ResultSet rs = pst.executeQuery()) {
                while (rs.next()) {
                    Object[] fila = new Object[columnas];
                    // Columns are read by position 1..columnas, so the select list must have at
                    // least that many columns.
                    for (int i = 0; i < columnas; i++) {
                        fila[i] = rs.getObject(i + 1);
                    }
                    lista.add(fila);
                }
            }
        } catch (SQLException ex) {
            Logger.getLogger(ProductoVariantesModel.class.getName()).log(Level.SEVERE, null, ex);
        }
        return lista;
    }

    private static Object vacioANull(Object v) {
        // Null, or text that is blank after trimming, becomes null; any other value is returned
        // untouched, not trimmed.
        return v == null || v.toString().trim().isEmpty() ? null : v;
    }
}
