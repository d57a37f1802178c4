/*
 * Loads sales and sale detail lines through DetalleVentasModel and inserts new detail lines.
 * getDetalleVenta copies a result set into nested maps, listarDetalle styles a JTable header and
 * then fills the table, and newDetalle maps positional values onto database columns. The principal
 * reference is static, so iniPrincipal on any instance sets it for all of them.
 */
package controllers;

import helpers.reutilizacion.General;

import java.awt.Color;
import java.awt.Font;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTable;

import models.DetalleVentasModel;

import views.clientes.principal;

public class DetalleVentasController {

    private DetalleVentasModel detalleVentasModel = new DetalleVentasModel();

    public static principal principal = null;

    public void iniPrincipal(principal principal) {
        DetalleVentasController.principal = principal;
    }

    /**
     * Each row becomes a map from column label to value, keyed by its zero-based position in the
     * result, so two rows give keys 0 and 1 and an empty result gives an empty map. If a
     * SQLException occurs, the method returns null instead of a partial map, so callers must check
     * for null.
     */
    public Map<Integer, Map<String, Object>> getDetalleVenta(String tab, String filtro) {
        Map<Integer, Map<String, Object>> datosMap = new HashMap<>();
        try {
            ResultSet rs = detalleVentasModel.getVentas("", tab, filtro);
            ResultSetMetaData metaData = rs.getMetaData();
            int columnCount = metaData.getColumnCount();

            int index = 0;
            while (rs.next()) {
                Map<String, Object> fila = new HashMap<>();
                for (int i = 1; i <= columnCount; i++) {
                    // getColumnLabel returns the SQL alias when the query uses one, so the map
                    // keys follow the query's aliases.
                    String nombreColumna = metaData.getColumnLabel(i);
                    Object valor = rs.getObject(i);
                    fila.put(nombreColumna, valor);
                }
                datosMap.put(index++, fila);
            }

            return datosMap;

        } catch (SQLException ex) {
            Logger.getLogger(VentasController.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    public void listarDetalle(JTable tabla, String ventaid) {

        // These names go to General.getTable in this order, which sets the table's column order.
        String[] colums = {"id", "codigoproducto", "productonombre", "cantidad", "precio", "total", "idproducto", "idvariante"};
        ResultSet rs = detalleVentasModel.getDetalleVenta(ventaid);

        //Estilo a la cabecera
        General.rederHeadTable(tabla, 47, new Color(37, 45, 223), Color.white, new Font("Tahoma", Font.BOLD, 14));

        //Muestra datos

        General.getTable(rs, tabla, colums);
    }

    /**
     * columsRow must follow the order of ColumnsDB: sale id, product id, variant id, quantity,
     * price, description.
     */
    public boolean newDetalle(Object[] columsRow) {

        //▼▼ Campos BD ▼▼
        Object[] ColumnsDB = {"ventaid", "productoid", "varianteid", "cantidad", "precio", "descripcion"};

        return detalleVentasModel.insertTabla("detalleventas", ColumnsDB, columsRow);
    }

}
