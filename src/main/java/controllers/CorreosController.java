/*
 * Loads the nombre and clave columns of the first row from ConfigModel.getCorreo into an
 * RSObjectArray. That result is also stored in the static correoDatos field.
 */
package controllers;

import helpers.reutilizacion.RSObjectArray;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import models.ConfigModel;

public class CorreosController {

    private final ConfigModel configModel = new ConfigModel();
    public static RSObjectArray correoDatos = null;

    public RSObjectArray listarCorreo() {
        try (ResultSet rs = configModel.getCorreo()) {
            // With no row, null is returned and correoDatos keeps its previous value.
            if (rs == null || !rs.next()) {
                return null;
            }
            correoDatos = new RSObjectArray();
            correoDatos.add("nombre", rs.getString("nombre"));
            correoDatos.add("clave", rs.getString("clave"));
            return correoDatos;
        } catch (SQLException ex) {
            Logger.getLogger(CorreosController.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }
}
