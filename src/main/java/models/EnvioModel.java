/*
 * Manages shipping tariff rows in tarifas_envio: listing them with optional id and zone filters,
 * deleting by id, and inserting into any table with values bound as strings. Each method opens its
 * own connection through DBManager. Integrity violations on insert and delete are shown to the
 * user through General.showAlert. Other SQL errors are logged and signalled by false or null.
 */
package models;

import config.DBManager;

import helpers.reutilizacion.General;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

public class EnvioModel {

    /**
     * Inserta un registro en la tabla indicada. Muestra una alerta si se viola una restricción de integridad.
     */
    public boolean insertTabla(String table, Object[] Columnas, Object[] Valores) {
        // Unlike DetalleVentasModel.insertTabla, an empty value is bound as an empty string here;
        // only null becomes SQL NULL.
        String sql = getSQLInsertParametros(table, Columnas);
        try ( Connection con = DBManager.getConexion();  PreparedStatement pst = con.prepareStatement(sql);) {
            for (int i = 0; i < Valores.length; i++) {
                pst.setString(i + 1, Valores[i] == null ? null : Valores[i].toString());
            }
            pst.executeUpdate();
            pst.close();
            return true;
        } catch (SQLIntegrityConstraintViolationException e) {
            // The driver message is lowercased and searched for id. A match shows the
            // tariff-exists alert, any other violation shows the generic duplicate alert, and both
            // paths return false.
            String msg = e.getMessage().toLowerCase();
            if (msg.contains("id")) {
                General.showAlert(null, "¡oops!", "\u26a0 La tarifa ya existe o tiene registros relacionados.", "error");
            } else {
                General.showAlert(null, "¡oops!", "\u26a0\ufe0f Error: Ya existe un registro con datos duplicados.", "error");
            }
            return false;
        } catch (SQLException ex) {
            Logger.getLogger(EnvioModel.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    /**
     * Busca tarifas de envío aplicando filtros opcionales.
     */
    public ResultSet getTarifasEnvio(String envioId, String tab, String filtro) {
        // WHERE 1=1 lets each optional condition start with AND, whichever ones are added.
        String sql = "SELECT * FROM tarifas_envio WHERE 1=1 ";
        List<String> parametros = new ArrayList<>();

        if (!envioId.equals("")) {
            sql += "AND id = ? ";
            parametros.add(envioId);
        }

        if (!tab.equals("")) {
        }

        if (!filtro.equals("")) {
            // A filtro of norte becomes %norte% and matches any zone containing it. Parameters are
            // bound in the order added, with the id first.
            sql += "AND (zona LIKE ?) ";
            parametros.add("%" + filtro + "%");
        }
        // Rows come out with the highest id first.
        sql += "ORDER BY id DESC";
        try ( Connection con = DBManager.getConexion();  PreparedStatement pst = con.prepareStatement(sql);) {
            for (int i = 0; i < parametros.size(); i++) {
                pst.setString(i + 1, parametros.get(i));
            }
            try ( ResultSet rs = pst.executeQuery();) {
                // Convierte el ResultSet a CachedRowSet
                CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
                // The rows are copied into memory so the returned set outlives the connection; on
                // error null is returned instead.
                crs.populate(rs);
                return crs;
            }
        } catch (SQLException ex) {
            Logger.getLogger(EnvioModel.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    /**
     * Elimina una tarifa de envío capturando errores de integridad referencial.
     */
    public boolean eliminarTarifa(String idTarifa) {
        // Returns true whenever the statement runs, including when no row has that id, because the
        // update count is not read.
        String sql = "DELETE FROM tarifas_envio WHERE id = ?";
        try ( Connection con = DBManager.getConexion();  PreparedStatement pst = con.prepareStatement(sql);) {
            pst.setString(1, idTarifa);
            pst.executeUpdate();
            pst.close();
            return true;
        } catch (SQLIntegrityConstraintViolationException e) {
            String msg = e.getMessage().toLowerCase();
            // A message mentioning foreign key or constraint gets the text about linked sales or
            // records; other integrity errors get a generic one.
            if (msg.contains("foreign key") || msg.contains("constraint")) {
                General.showAlert(null, "¡oops!", "\u26a0 No se puede eliminar la tarifa porque está asociada a ventas o registros.", "error");
            } else {
                General.showAlert(null, "¡oops!", "\u26a0\ufe0f Error de integridad al intentar eliminar.", "error");
            }
            return false;
        } catch (SQLException ex) {
            Logger.getLogger(EnvioModel.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    /**
     * Joins the column names with commas and emits one question mark per name, so three columns
     * give VALUES (?, ?, ?), and an empty array gives empty parentheses.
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
