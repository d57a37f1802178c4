/*
 * Reads and writes rows of the configuracion table by clave, and fetches the first row of the
 * factura, almacen and correos tables used for tickets and mail. Every query goes through
 * consultar. consultar copies the result into a CachedRowSet and returns null on failure, so each
 * caller checks for null before reading.
 */
package models;

import config.DBManager;

import helpers.reutilizacion.RSObjectArray;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

public class ConfigModel {

    public String obtenerValorExtra(String clave) {
        // try-with-resources accepts the null that consultar returns; the result is the first
        // row's valor_extra, or null when there is no row or an error happened.
        try (ResultSet rs = getConfiguracion(clave)) {
            return rs != null && rs.next() ? rs.getString("valor_extra") : null;
        } catch (SQLException ex) {
            Logger.getLogger(ConfigModel.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    public boolean esParametroActivo(String clave) {
        try (ResultSet rs = getConfiguracion(clave)) {
            // True only when a row exists and its activo is exactly 1.
            return rs != null && rs.next() && rs.getInt("activo") == 1;
        } catch (SQLException ex) {
            Logger.getLogger(ConfigModel.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    public boolean actualizarConfiguracionCompleta(String clave, boolean activo, RSObjectArray extras) {
        // IFNULL keeps the stored valor_extra when null is bound. For example, extras without a
        // "valor_extra" key leaves the column as it was, while activo is always written.
        String sql = "UPDATE configuracion SET activo=?, valor_extra=IFNULL(?, valor_extra) WHERE clave=?";
        try (Connection con = DBManager.getConexion();
             PreparedStatement pst = con.prepareStatement(sql)) {
            pst.setInt(1, activo ? 1 : 0);
            pst.setObject(2, extras == null ? null : extras.getValue("valor_extra"));
            pst.setString(3, clave);
            // True when at least one row with this clave was updated.
            return pst.executeUpdate() > 0;
        } catch (SQLException ex) {
            Logger.getLogger(ConfigModel.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    private ResultSet getConfiguracion(String clave) {
        return consultar("SELECT * FROM configuracion WHERE clave=?", clave);
    }

    /** Encabezado y pie del ticket */
    public ResultSet getFactura() {
        // First row by id, or an empty set when the table has no rows.
        return consultar("SELECT * FROM factura ORDER BY id LIMIT 1");
    }

    /** Datos del almacén para el ticket */
    public ResultSet getAlmacen() {
        return consultar("SELECT * FROM almacen ORDER BY id LIMIT 1");
    }

    /** Cuenta desde la que se envían los reportes por correo */
    public ResultSet getCorreo() {
        return consultar("SELECT * FROM correos ORDER BY id LIMIT 1");
    }

    private ResultSet consultar(String sql, String... parametros) {
        try (Connection con = DBManager.getConexion();
             PreparedStatement pst = con.prepareStatement(sql)) {
            // Values are bound as strings at positions 1 to n, in the order given.
            for (int i = 0; i < parametros.length; i++) {
                pst.setString(i + 1, parametros[i]);
            }
            try (ResultSet rs = pst.executeQuery()) {
                CachedRowSet cache = RowSetProvider.newFactory().createCachedRowSet();
                cache.populate(rs);
                return cache;
            }
        } catch (SQLException ex) {
            Logger.getLogger(ConfigModel.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }
}
