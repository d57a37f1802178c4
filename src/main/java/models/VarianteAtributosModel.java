/*
 * Stores and reads links between product variants and attribute values in the variante_atributos
 * table through DBManager connections. Each method opens its own connection and prepared
 * statement, binds the given ids with setObject, and closes both through try-with-resources. A
 * variant's links can be added one at a time, removed one at a time, cleared all at once, or
 * listed with the attribute's name and value.
 */
package models;

import config.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class VarianteAtributosModel {
    
    public boolean insertar(Object varianteId, Object atributoValorId) {
        String sql = "INSERT INTO variante_atributos (variante_id, atributo_valor_id) VALUES (?, ?)";
        try (Connection con = DBManager.getConexion(); PreparedStatement pst = con.prepareStatement(sql)) {
            pst.setObject(1, varianteId);
            pst.setObject(2, atributoValorId);
            // Returns true only when the insert reports at least one affected row; an SQLException
            // is printed and turned into false.
            return pst.executeUpdate() > 0;
        } catch (SQLException ex) {
            ex.printStackTrace();
            return false;
        }
    }
    
    public boolean eliminar(Object id) {
        // Deletes by the link row's own id, not by variant; zero matches gives false.
        String sql = "DELETE FROM variante_atributos WHERE id = ?";
        try (Connection con = DBManager.getConexion(); PreparedStatement pst = con.prepareStatement(sql)) {
            pst.setObject(1, id);
            return pst.executeUpdate() > 0;
        } catch (SQLException ex) {
            ex.printStackTrace();
            return false;
        }
    }
    
    public boolean eliminarPorVariante(Object varianteId) {
        String sql = "DELETE FROM variante_atributos WHERE variante_id = ?";
        try (Connection con = DBManager.getConexion(); PreparedStatement pst = con.prepareStatement(sql)) {
            pst.setObject(1, varianteId);
            // Uses >= 0 so that clearing a variant with no links still counts as success; only an
            // SQLException yields false.
            return pst.executeUpdate() >= 0;
        } catch (SQLException ex) {
            ex.printStackTrace();
            return false;
        }
    }
    
    public ArrayList<Object[]> listarPorVariante(Object varianteId) {
        ArrayList<Object[]> lista = new ArrayList<>();
        // The inner joins leave out links whose value or attribute row no longer exists, and the
        // rows come back sorted by attribute name, then value.
        String sql = "SELECT va.id, va.variante_id, va.atributo_valor_id, a.nombre AS atributo, av.valor "
                   + "FROM variante_atributos va "
                   + "INNER JOIN atributo_valores av ON av.id = va.atributo_valor_id "
                   + "INNER JOIN atributos a ON a.id = av.atributo_id "
                   + "WHERE va.variante_id = ? "
                   + "ORDER BY a.nombre ASC, av.valor ASC";
        try (Connection con = DBManager.getConexion(); 
             PreparedStatement pst = con.prepareStatement(sql)) {
            
            pst.setObject(1, varianteId);
            try (ResultSet rs = pst.executeQuery()) {
                while (rs.next()) {
                    lista.add(new Object[]{
                        rs.getObject("id"),                             // índice 0
                        rs.getObject("variante_id"),                    // índice 1
                        rs.getObject("atributo_valor_id"),              // índice 2
                        rs.getObject("atributo"),                       // índice 3
                        rs.getObject("valor")                           // índice 4
                    });
                }
            }
        } catch (SQLException ex) {
            // On failure the list is still returned, holding whatever rows were read before the
            // error, possibly none.
            ex.printStackTrace();
        }
        return lista;
    }
}
