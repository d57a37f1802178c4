/*
 * Reads sale lines from the database and writes rows into any named table. The two readers build
 * parameterized queries and copy the results into a CachedRowSet, so the data stays usable after
 * the connection closes. If an SQLException occurs, they log it and return null. The insert method
 * uses a private helper that turns a column list into an INSERT with one placeholder per column,
 * and binds every value as a string.
 */
package models;

import config.DBManager;

import helpers.reutilizacion.General;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

public class DetalleVentasModel {

    /**
     * Lists sale lines with product, category, client and attending-user labels, optionally
     * narrowed by sale id, sale status and a text filter. An empty string skips a condition, while
     * a null argument throws from equals.
     */
    public ResultSet getVentas(String ventasid, String tab, String filtro) {
        String sql = "SELECT DT.*, CASE "
                + "    WHEN DT.id IS NULL THEN COALESCE(VT.monto,0) "
                + "    ELSE (COALESCE(DT.cantidad,0) * COALESCE(DT.precio,0)) "
                + "END AS subtotal, "
                + "IFNULL(DT.productoid, '0') AS idproducto, "
                + "IFNULL(PRO.codigounicoproducto, 'No identificado') AS codigoproducto, "
                + "IFNULL(VT.observaciones, 'No identificado') AS observaciones, "
                + "IFNULL(PRO.nombre, IFNULL(DT.descripcion, 'No identificado')) AS productonombre, "
                + "IFNULL(CAT.categoria, 'Sin categoría') AS categoria, "
                + "IFNULL(CONCAT(C.nombre, ' ', C.apellido1, ' ', IFNULL(C.apellido2, ''), ' (NUIP.', C.cedula, ')'), 'Clientes Varios') AS nombrecliente, "
                + "IFNULL((SELECT CONCAT(US.nombre,' ',US.apellido1,' ',IFNULL(US.apellido2,''),' (',US.usuario,') ')         FROM "
                + "usuarios US WHERE US.id=VT.usuarioatiendeid),'No identificado') AS atendida, "
                + "IFNULL(C.cedula, '') AS NUIP, VT.fecharegistro AS fechaventa "
                + "FROM detalleventas DT "
                + "inner JOIN ventas VT ON VT.id = DT.ventaid "
                + "LEFT JOIN productos PRO ON PRO.id = DT.productoid "
                + "LEFT JOIN productoscategoria CAT ON CAT.id = PRO.categoriaid "
                + "LEFT JOIN clientes C ON C.id = VT.clientesid "
                + "WHERE 1=1 ";
        // Values are added in the same order as their placeholders, since they are bound by
        // position starting at 1.
        List<String> parametros = new ArrayList<>();
        if (!ventasid.equals("")) {
            sql += "AND VT.id=? ";
            parametros.add(ventasid);
        }
        if (!tab.equals("")) {
            sql += "AND VT.estatusventasid=? ";
            parametros.add(tab);
        }
        // The query is wrapped as derived table TF so the filter can test the computed aliases
        // nombrecliente, atendida and NUIP, which the inner WHERE cannot reference.
        sql = "SELECT * FROM (" + sql + ") AS TF WHERE 1=1 ";
        if (!filtro.equals("")) {
            sql += " AND (TF.nombrecliente LIKE ? OR  TF.atendida LIKE ? OR TF.NUIP LIKE ?) ";
            // For ventasid 5, tab empty and filtro ana, the list is 5, %ana%, %ana%, %ana%, bound
            // to positions 1 to 4.
            parametros.add("%" + filtro + "%");
            parametros.add("%" + filtro + "%");
            parametros.add("%" + filtro + "%");
        }
        try ( Connection con = DBManager.getConexion();  PreparedStatement pst = con.prepareStatement(sql);) {
            for (int i = 0; i < parametros.size(); i++) {
                pst.setString(i + 1, parametros.get(i));
            }
            try ( ResultSet rs = pst.executeQuery();) {
                // Convierte el ResultSet a CachedRowSet
                CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
                // populate copies every row into memory before the try blocks close the result set
                // and connection, so the returned object can still be read.
                crs.populate(rs);
                return crs;
            }
        } catch (SQLException ex) {
            Logger.getLogger(DetalleVentasModel.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    /**
     * Returns one row per line of the given sale. GROUP BY DT.id folds the several attribute rows
     * of a variant back into its line, and GROUP_CONCAT joins their values, so product Camisa with
     * values Rojo and M shows as Camisa - Rojo / M (value order not fixed). A stored description
     * takes precedence, and a line with neither product nor description shows Venta Rápida. A zero
     * quantity is shown as 1, and a zero price or line total falls back to the sale's monto.
     */
    public ResultSet getDetalleVenta(String ventaid) {
        String sql = "SELECT "
                + "  DT.id, "
                + "  COALESCE(PV.codigo, PRO.codigounicoproducto, 'V-RÁPIDA') AS codigoproducto, "
                + "  COALESCE("
                + "    DT.descripcion, "
                + "    CONCAT("
                + "      PRO.nombre, "
                + "      IF(GROUP_CONCAT(AV.valor SEPARATOR ' / ') IS NOT NULL, "
                + "         CONCAT(' - ', GROUP_CONCAT(AV.valor SEPARATOR ' / ')), '')"
                + "    ), "
                + "    'Venta Rápida'"
                + "  ) AS productonombre, "
                + "  IF(DT.cantidad = 0, 1, DT.cantidad) AS cantidad, "
                + "  IF(DT.precio = 0, VT.monto, DT.precio) AS precio, "
                + "  IF((DT.cantidad * DT.precio) = 0, VT.monto, (DT.cantidad * DT.precio)) AS total, "
                + "  COALESCE(PRO.id, '') AS idproducto, "          // <--- LEE DEL PRODUCTO
                + "  COALESCE(DT.varianteid, '') AS idvariante "    // <--- LEE DEL DETALLE DE VENTA
                + "FROM detalleventas DT "
                + "INNER JOIN ventas VT ON VT.id = DT.ventaid "
                + "LEFT JOIN productos PRO ON PRO.id = DT.productoid "
                + "LEFT JOIN producto_variantes PV ON PV.id = DT.varianteid "
                + "LEFT JOIN variante_atributos VA ON VA.variante_id = PV.id "
                + "LEFT JOIN atributo_valores AV ON AV.id = VA.atributo_valor_id "
                + "WHERE DT.ventaid = ? "
                + "GROUP BY DT.id";

        try ( Connection con = DBManager.getConexion();  PreparedStatement pst = con.prepareStatement(sql);) {
            pst.setString(1, ventaid);
            try ( ResultSet rs = pst.executeQuery();) {
                // Convierte el ResultSet a CachedRowSet
                CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
                crs.populate(rs);
                return crs;
            }
        } catch (SQLException ex) {
            Logger.getLogger(DetalleVentasModel.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    /**
     * Valores must line up with Columnas; a null or empty value is stored as SQL NULL. Returns
     * true once executeUpdate completes, or false after logging a failure.
     */
    public boolean insertTabla(String table, Object[] Columnas, Object[] Valores) {
        String sql = getSQLInsertParametros(table, Columnas);
        try ( Connection con = DBManager.getConexion();  PreparedStatement pst = con.prepareStatement(sql);) {
            for (int i = 0; i < Valores.length; i++) {
                pst.setString(i + 1, Valores[i] == null || Valores[i].toString().isEmpty() ? null : Valores[i].toString());
            }
            pst.executeUpdate();
            pst.close();
            return true;
        } catch (SQLException ex) {
            Logger.getLogger(DetalleVentasModel.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    /**
     * For table t and columns a and b this yields INSERT INTO t (a, b) VALUES (?, ?). The
     * separator is written only before the second and later names, and names go into the text as
     * given.
     */
    private static String getSQLInsertParametros(String table, Object[] Columnas) {
        StringBuilder columnas = new StringBuilder();
        StringBuilder marcas = new StringBuilder();
        for (int i = 0; i < Columnas.length; i++) {
            if (i > 0) {
                columnas.append(", ");
                marcas.append(", ");
            }
            columnas.append(Columnas[i]);
            marcas.append("?");
        }
        return "INSERT INTO " + table + " (" + columnas + ") VALUES (" + marcas + ")";
    }
}
