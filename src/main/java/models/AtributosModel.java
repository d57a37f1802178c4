/*
 * Data access for the atributos table: insert, rename, delete together with the attribute's
 * values, and a name-sorted list of {id, nombre}. The writes go through DBManager.ejecutar.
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

public class AtributosModel {

    public boolean insertar(Object nombre) {
        return DBManager.ejecutar("INSERT INTO atributos (nombre) VALUES (?)", nombre);
    }

    public boolean actualizar(Object id, Object nombre) {
        return DBManager.ejecutar("UPDATE atributos SET nombre=? WHERE id=?", nombre, id);
    }

    // El atributo se elimina con todos sus valores
    public boolean eliminar(Object id) {
        // Rows in atributo_valores are deleted before the attribute row they point to. Only the
        // result of the second delete is returned.
        DBManager.ejecutar("DELETE FROM atributo_valores WHERE atributo_id=?", id);
        return DBManager.ejecutar("DELETE FROM atributos WHERE id=?", id);
    }

    // {id, nombre}
    public ArrayList<Object[]> listar() {
        ArrayList<Object[]> lista = new ArrayList<>();
        try (Connection con = DBManager.getConexion();
             PreparedStatement pst = con.prepareStatement("SELECT id, nombre FROM atributos ORDER BY nombre");
             ResultSet rs = pst.executeQuery()) {
            // Each array is {id, nombre}. On a SQL error the list comes back empty or partial,
            // never null.
            while (rs.next()) {
                lista.add(new Object[]{rs.getObject("id"), rs.getObject("nombre")});
            }
        } catch (SQLException ex) {
            Logger.getLogger(AtributosModel.class.getName()).log(Level.SEVERE, null, ex);
        }
        return lista;
    }
}
