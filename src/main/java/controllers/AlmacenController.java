/*
 * Reads nit, address and phone from the first row that ConfigModel.getAlmacen returns and packs
 * them into an RSObjectArray. The result is also kept in the static almacenDatos field.
 */
package controllers;

import helpers.reutilizacion.RSObjectArray;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import models.ConfigModel;

public class AlmacenController {

    private final ConfigModel configModel = new ConfigModel();
    public static RSObjectArray almacenDatos = null;

    public RSObjectArray listarAlmacen() {
        try (ResultSet rs = configModel.getAlmacen()) {
            // A null or empty result returns null and leaves almacenDatos holding whatever the
            // last successful read stored.
            if (rs == null || !rs.next()) {
                return null;
            }
            almacenDatos = new RSObjectArray();
            almacenDatos.add("nit", rs.getString("nit"));
            almacenDatos.add("direccion", rs.getString("direccion"));
            almacenDatos.add("telefono", rs.getString("telefono"));
            return almacenDatos;
        } catch (SQLException ex) {
            Logger.getLogger(AlmacenController.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }
}
