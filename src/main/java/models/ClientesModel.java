/*
 * Looks up clients with optional filters on cedula, id and estatus, sorted by name and first
 * surname. The result is copied into a CachedRowSet, so it stays readable after the connection
 * closes. It is null when the query fails.
 */
package models;

import config.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

public class ClientesModel {

    public ResultSet getClientes(String cedula, String clienteid, String tab) {
        // WHERE 1=1 lets each optional filter start with AND.
        String sql = "SELECT CL.* FROM clientes CL WHERE 1=1 ";
        if (cedula != null && !cedula.equals("")) {
            sql += " AND CL.cedula=? ";
        }
        if (clienteid != null && !clienteid.equals("")) {
            sql += " AND CL.id=? ";
        }
        // tab must not be null; an empty tab adds no status filter.
        if (!tab.equals("")) {
            sql += " AND CL.estatus=" + tab;
        }
        sql += " ORDER BY CL.nombre, CL.apellido1";
        try (Connection con = DBManager.getConexion();
             PreparedStatement pst = con.prepareStatement(sql)) {
            // The placeholder index moves with the filters: with both filters, cedula is 1 and id
            // is 2, and with only the id filter, id is 1.
            int i = 1;
            if (cedula != null && !cedula.equals("")) {
                pst.setString(i++, cedula);
            }
            if (clienteid != null && !clienteid.equals("")) {
                pst.setString(i, clienteid);
            }
            try (ResultSet rs = pst.executeQuery()) {
                CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
                crs.populate(rs);
                return crs;
            }
        } catch (SQLException ex) {
            Logger.getLogger(ClientesModel.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }
}
