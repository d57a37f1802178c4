/*
 * Wraps ClientesModel lookups of clients. It returns either the raw ResultSet for a listing or a
 * single client packed into an RSObjectArray.
 */
package controllers;

import helpers.reutilizacion.RSObjectArray;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import models.ClientesModel;

public class ClientesController {

    private final ClientesModel clientesModel = new ClientesModel();

    public ResultSet getClientes() {
        // The listing passes empty cedula and id filters and "1" as the third argument, which
        // buscarCliente leaves empty.
        return clientesModel.getClientes("", "", "1");
    }

    public RSObjectArray buscarCliente(String cedula, String clienteid) {
        try {
            ResultSet rs = clientesModel.getClientes(cedula, clienteid, "");
            // Only the first matching row is used. No match, a null result or an SQLException all
            // give null.
            if (rs == null || !rs.next()) {
                return null;
            }
            RSObjectArray cliente = new RSObjectArray();
            cliente.add("id", rs.getString("id"));
            cliente.add("nombre", rs.getString("nombre"));
            cliente.add("apellido1", rs.getString("apellido1"));
            // apellido2, telefono and correo are turned from null into "" here, while id, nombre,
            // apellido1 and cedula are passed on as read.
            cliente.add("apellido2", rs.getString("apellido2") == null ? "" : rs.getString("apellido2"));
            cliente.add("cedula", rs.getString("cedula"));
            cliente.add("telefono", rs.getString("telefono") == null ? "" : rs.getString("telefono"));
            cliente.add("correo", rs.getString("correo") == null ? "" : rs.getString("correo"));
            return cliente;
        } catch (SQLException ex) {
            Logger.getLogger(ClientesController.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }
}
