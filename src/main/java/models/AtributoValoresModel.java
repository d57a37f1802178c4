/*
 * Data access for the atributo_valores table: insert, update and delete by id, plus a list of the
 * values of one attribute. The writes hand their SQL and values to DBManager.ejecutar and return
 * its boolean. The list opens its own connection through DBManager.getConexion.
 */
package models;

import config.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AtributoValoresModel {

    public boolean insertar(Object atributoId, Object valor) {
        return DBManager.ejecutar("INSERT INTO atributo_valores (atributo_id, valor) VALUES (?, ?)", atributoId, valor);
    }

    public boolean actualizar(Object id, Object atributoId, Object valor) {
        // Parameter order follows the placeholders, so id comes last even though it is the first
        // argument.
        return DBManager.ejecutar("UPDATE atributo_valores SET atributo_id=?, valor=? WHERE id=?", atributoId, valor, id);
    }

    public boolean eliminar(Object id) {
        return DBManager.ejecutar("DELETE FROM atributo_valores WHERE id=?", id);
    }

    // {id, atributo_id, valor}
    public ArrayList<Object[]> listarPorAtributo(Object atributoId) {
        // On a SQL error the error is logged and the rows read so far are returned, so an empty
        // list may mean either no values or a failure.
        ArrayList<Object[]> lista = new ArrayList<>();
        try (Connection con = DBManager.getConexion();
             PreparedStatement pst = con.prepareStatement("SELECT id, atributo_id, valor FROM atributo_valores WHERE atributo_id=? ORDER BY id")) {
            pst.setObject(1, atributoId);
            try (ResultSet rs = pst.executeQuery()) {
                while (rs.next()) {
                    // Each array follows the {id, atributo_id, valor} column order of the query.
                    lista.add(new Object[]{rs.getObject("id"), rs.getObject("atributo_id"), rs.getObject("valor")});
                }
            }
        } catch (SQLException ex) {
            Logger.getLogger(AtributoValoresModel.class.getName()).log(Level.SEVERE, null, ex);
        }
        return lista;
    }
}
