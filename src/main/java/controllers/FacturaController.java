/*
 * Loads the invoice texts (titulo, regimen, parrafo, mensaje) from the first row of
 * ConfigModel.getFactura. They go into an RSObjectArray that is returned and also kept in the
 * static facturaDatos field.
 */
package controllers;

import helpers.reutilizacion.RSObjectArray;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import models.ConfigModel;

public class FacturaController {

    private final ConfigModel configModel = new ConfigModel();
    public static RSObjectArray facturaDatos = null;

    public RSObjectArray listarFactura() {
        try (ResultSet rs = configModel.getFactura()) {
            // A missing row or a failed query returns null without clearing facturaDatos.
            if (rs == null || !rs.next()) {
                return null;
            }
            facturaDatos = new RSObjectArray();
            facturaDatos.add("titulo", rs.getString("titulo"));
            facturaDatos.add("regimen", rs.getString("regimen"));
            facturaDatos.add("parrafo", rs.getString("parrafo"));
            facturaDatos.add("mensaje", rs.getString("mensaje"));
            return facturaDatos;
        } catch (SQLException ex) {
            Logger.getLogger(FacturaController.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }
}
