/*
 * Connects the user Swing views to UsuariosModel. It checks logins against stored rows and fills
 * shared static RSObjectArray maps: the local session, the session returned by AuthService and a
 * user looked up by cedula. It also builds the user table. Views read those static fields after
 * the matching method has run, so sesion and sesionHosting hold data only once getUserSession or
 * setSessionFromAPI has succeeded. listarUsuarios hands the action column this class's name and
 * the names viewinfo and showEditinfo as strings; those two methods load the row again by id and
 * open infoUsuario or formUpdate. Writes go straight to the model and return its boolean.
 */
package controllers;

import helpers.reutilizacion.ActionsButtonsTable;
import helpers.reutilizacion.General;
import helpers.reutilizacion.RSButtonsAction;
import helpers.reutilizacion.RSButtonsRenderer;
import helpers.reutilizacion.RSObjectArray;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.EnumSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

import models.UsuariosModel;

import necesario.AuthService;

import views.usuarios.formInsert;
import views.usuarios.formUpdate;
import views.usuarios.infoUsuario;
import views.usuarios.principal;

public class UsuariosController {

    /**
     * Each controller instance gets its own model, while the static fields below are shared by
     * every instance.
     */
    private UsuariosModel userModel = new UsuariosModel();
    /**
     * Set by getUserSession and null until a matching user is found. A later lookup that finds no
     * row leaves the previous value in place.
     */
    public static RSObjectArray sesion = null;
    /**
     * Set only by setSessionFromAPI for a successful response, and every key in it holds a
     * non-null string.
     */
    public static RSObjectArray sesionHosting = null;
    /**
     * Last map built by listarUsuario(String). A lookup with no match returns null but does not
     * clear this field.
     */
    public static RSObjectArray listarUsuario = null;
    public static RSObjectArray producto = null;
    public static principal principal = null;

    /**
     * Stores the window statically, so every controller instance sees the last one registered.
     */
    public void iniPrincipal(views.usuarios.principal principal) {
        UsuariosController.principal = principal;
    }

    /**
     * Returns true only when a row exists for user and its password column equals the given text
     * exactly, which is case-sensitive. No row, a mismatch or an SQLException all give false.
     */
    public boolean checkLoginUsuario(String user, String password) {
        try {
            ResultSet rs = userModel.getUsuarioTipoUsuario(user);
            if (rs.next() && rs.getString("password").equals(password)) {
                return true;
            } else {
                return false;
            }
        } catch (SQLException ex) {
            Logger.getLogger(UsuariosController.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    /**
     * Copies the first row for user into a fresh sesion map. apellido2 and correo become empty
     * strings when null so readers need no null checks, while the other columns keep whatever the
     * driver returns. With no row or on SQLException, sesion is left untouched.
     */
    public void getUserSession(String user) {
        try {
            ResultSet rs = userModel.getUsuario(user);
            if (rs.next()) {
                sesion = new RSObjectArray();
                sesion.add("id", rs.getString("id"));
                sesion.add("foto", rs.getString("foto"));
                sesion.add("nombre", rs.getString("nombre"));
                sesion.add("apellido1", rs.getString("apellido1"));
                sesion.add("apellido2", rs.getString("apellido2") == null ? "" : rs.getString("apellido2"));
                sesion.add("sexo", rs.getString("sexo"));
                sesion.add("telefono", rs.getString("telefono"));
                sesion.add("correo", rs.getString("correo") == null ? "" : rs.getString("correo"));
                sesion.add("usuario", rs.getString("usuario"));
                sesion.add("tipo", rs.getString("tipo"));
            }
        } catch (SQLException ex) {
            Logger.getLogger(UsuariosController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Null or failed responses are ignored, keeping any earlier sesionHosting. Each field falls
     * back to an empty string, except two: nombre_plan defaults to "Sin Plan", and dias_restantes
     * is turned into text with "0" as its default, so diasRestantes 12 is stored as "12".
     */
    public void setSessionFromAPI(AuthService.RespuestaAuth auth) {
        if (auth == null || !auth.exito) return;
        sesionHosting = new RSObjectArray();
        sesionHosting.add("id", auth.id != null ? auth.id : "");
        sesionHosting.add("usuario", auth.usuario != null ? auth.usuario : "");
        sesionHosting.add("numero", auth.numero != null ? auth.numero : "");
        sesionHosting.add("correo", auth.correo != null ? auth.correo : "");
        sesionHosting.add("base_datos_pos", auth.dbName != null ? auth.dbName : "");
        sesionHosting.add("estatus", auth.estatus != null ? auth.estatus : "");
        sesionHosting.add("plan_id", auth.planId != null ? auth.planId : "");
        sesionHosting.add("nombre_plan", auth.nombrePlan != null ? auth.nombrePlan : "Sin Plan");
        sesionHosting.add("dias_restantes", auth.diasRestantes != null ? String.valueOf(auth.diasRestantes) : "0");
        sesionHosting.add("iniciopaquete", auth.inicioPaquete != null ? auth.inicioPaquete : "");
        sesionHosting.add("finpaquete", auth.finPaquete != null ? auth.finPaquete : "");
        sesionHosting.add("nombre", auth.nombre != null ? auth.nombre : "");
        sesionHosting.add("apellidos", auth.apellidos != null ? auth.apellidos : "");
    }

    /**
     * Asks the model with an empty id, tab "1" and an empty filter.
     */
    public ResultSet getUsuarios() {
        return userModel.getUsuarios("", "1", "");
    }
     /**
      * Looks up one user by cedula and returns null when no row matches or on SQLException.
      * Otherwise it returns a new map that is also stored in the static listarUsuario. Unlike
      * getUserSession, apellido2 is stored as read and may be null.
      */
     public RSObjectArray listarUsuario(String cedula) {
            try {
            ResultSet rs = userModel.getUsuarioCedula(cedula);
            if (!rs.next())
                return null;
            listarUsuario = new RSObjectArray();
            listarUsuario.add("id", rs.getString("id"));
            listarUsuario.add("foto", rs.getString("foto"));
            listarUsuario.add("nombre", rs.getString("nombre"));
            listarUsuario.add("apellido1", rs.getString("apellido1"));
            listarUsuario.add("apellido2", rs.getString("apellido2"));
            listarUsuario.add("cedula", rs.getString("cedula"));
            listarUsuario.add("tipo", rs.getString("tipo"));
            listarUsuario.add("estatus", rs.getString("estatus"));
            return listarUsuario;
        } catch (SQLException ex) {
            Logger.getLogger(General.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    /**
     * Fills tabla with the users for the given tab and filter, then turns column 1 into an action
     * column with Ver and Editar buttons.
     */
    public void listarUsuarios(JTable tabla, String tab, String filtro) {
        // The order sets the table columns: index 1, "accion", is the column columnAccion points
        // at, so moving it means changing columnAccion too.
        String[] colums = new String[]{"id", "accion", "nombre", "apellido1", "apellido2", "cedula", "sexo",
                "telefono",
                "correo", "usuario", "tipo", "estatusUS"};
        ResultSet rs = userModel.getUsuarios("", tab, filtro);
        int columnAccion = 1;

        General.rederHeadTable(tabla, 47, new Color(37, 45, 223), Color.white, new Font("Tahoma", Font.BOLD, 14));
        General.getTableAccion(rs, tabla, colums, columnAccion, EnumSet.of(ActionsButtonsTable.Ver, ActionsButtonsTable.Editar),
                new String[] { "id" });

        // In Swing the renderer only paints cells, while the editor set below is what receives
        // clicks on them.
        TableColumn column = tabla.getColumnModel().getColumn(columnAccion);
        column.setCellRenderer(new RSButtonsRenderer());
        // Keep these strings in step with this class's package-qualified name and the method names
        // viewinfo and showEditinfo below; they are passed as plain text, not as method
        // references.
        String className = "controllers.UsuariosController";
        String metodoVer = "viewinfo";
        String metodoEditar = "showEditinfo";
        Object[] parametros = new Object[] { className, metodoVer, metodoEditar };
        column.setCellEditor(
                new RSButtonsAction(tabla, parametros, EnumSet.of(ActionsButtonsTable.Ver, ActionsButtonsTable.Editar)));
    }

    /**
     * Returns 0 when the result is null, has no row or throws. try-with-resources accepts a null
     * resource and skips closing it, and otherwise closes the ResultSet on every path.
     */
    public int getTotalUsuarios(String tab) {
        int total = 0;
        try (ResultSet rs = userModel.getUsuariosTotal(tab)) {

            if (rs != null && rs.next()) {
                total = rs.getInt("total");
            }

        } catch (SQLException ex) {
            Logger.getLogger(UsuariosController.class.getName()).log(Level.SEVERE, null, ex);
        }
        return total;
    }

    /**
     * Opens a new insert form each call, giving it the main window.
     */
    public void showFormInsert(principal principal) {
        new formInsert(principal).setVisible(true);
    }

    /**
     * Forwards every field unchanged to the model and returns its result; nothing is checked here.
     */
    public boolean newUsua(FileInputStream foto, Object nombre, Object apellido1, Object apellido2, Object cedula,
            Object sexo, Object telefono, Object correo, Object usuario, Object password, Object tipo, Object estatus,
            Object usuarioregistroid, Object fecharegistro) {

        return userModel.insertTabla(
                foto, nombre, apellido1, apellido2, cedula, sexo, telefono, correo,
                usuario, password, tipo, estatus, usuarioregistroid, fecharegistro);
    }

    /**
     * Reads the foto bytes of the first row for id, decodes them with ImageIO and scales the
     * result to 500 by 500 pixels whatever its aspect ratio. No row, or any exception while
     * reading or decoding, gives null after the message is printed.
     */
    public ImageIcon listarImg(String id) {
        ResultSet rs = userModel.getUsuariosParaFoto(id);
        InputStream bos;// inputstream para convertir el blob a bytes y luego a bufferedimagen
        try {
            BufferedImage imagen = null;
            if (!rs.next()) {

                return null;
            }
            byte[] b = rs.getBytes("foto");// obtenemos el blob de la base de datos
            bos = new ByteArrayInputStream(b);
            imagen = ImageIO.read(bos);
            return new ImageIcon(imagen.getScaledInstance(500, 500, 0));
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
            return null;
        }
    }

    // ----------------------------------------------------ACCION DE LA TABBLA----------------------------------------------------//
    public void viewinfo(Object value) {
        // Receives the value from a row's Ver button, and value must be non-null because toString
        // is called on it. When no row matches, infoUsuario still opens with an empty map.
        try {

            RSObjectArray datos = new RSObjectArray();
            ResultSet rs = userModel.getUsuarios(value.toString(), "", "");
            if (rs.next()) {
                // A failure on one column stops filling, but the window below still opens with the
                // keys added so far.
                try {
                    datos.add("id", rs.getString("id"));
                    datos.add("foto", rs.getString("foto"));
                    datos.add("nombre", rs.getString("nombre"));
                    datos.add("apellido1", rs.getString("apellido1"));
                    datos.add("apellido2", rs.getString("apellido2") == null ? "" : rs.getString("apellido2"));
                    datos.add("cedula", rs.getString("cedula"));
                    datos.add("sexo", rs.getString("sexo"));
                    datos.add("telefono", rs.getString("telefono"));
                    datos.add("correo", rs.getString("correo") == null ? "" : rs.getString("correo"));
                    datos.add("estatus", rs.getString("estatus"));
                    datos.add("usuario", rs.getString("usuario"));
                    datos.add("password", rs.getString("password"));
                    datos.add("tipo", rs.getString("tipo"));
                    datos.add("usuarioregistro", rs.getString("usuarioregistro"));
                    datos.add("estatusUS", rs.getString("estatusUS"));

                } catch (SQLException ex) {
                    Logger.getLogger(UsuariosController.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            new infoUsuario(datos).setVisible(true);
        } catch (SQLException ex) {
            Logger.getLogger(UsuariosController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Same lookup as viewinfo, but it copies only the fields the form edits (no estatus,
     * usuarioregistro or estatusUS) and opens formUpdate. With no row, the form gets an empty map.
     */
    public void showEditinfo(Object value) {
        try {

            RSObjectArray datos = new RSObjectArray();
            ResultSet rs = userModel.getUsuarios(value.toString(), "", "");
            if (rs.next()) {
                try {
                    datos.add("id", rs.getString("id"));
                    datos.add("foto", rs.getString("foto"));
                    datos.add("nombre", rs.getString("nombre"));
                    datos.add("apellido1", rs.getString("apellido1"));
                    datos.add("apellido2", rs.getString("apellido2") == null ? "" : rs.getString("apellido2"));
                    datos.add("cedula", rs.getString("cedula"));
                    datos.add("sexo", rs.getString("sexo"));
                    datos.add("telefono", rs.getString("telefono"));
                    datos.add("correo", rs.getString("correo") == null ? "" : rs.getString("correo"));
                    datos.add("usuario", rs.getString("usuario"));
                    datos.add("password", rs.getString("password"));
                    datos.add("tipo", rs.getString("tipo"));

                } catch (SQLException ex) {
                    Logger.getLogger(UsuariosController.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            new formUpdate(datos).setVisible(true);
        } catch (SQLException ex) {
            Logger.getLogger(UsuariosController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Stores the opposite of the status passed in rather than a new value. For example, "TRUE" is
     * lowercased, read as 1 and stored as 0, while "false" is stored as 1. A non-numeric id throws
     * NumberFormatException.
     */
    public boolean updateEstatusUsuario(Object id, Object estatus) {
        int idUsuario = Integer.parseInt(id.toString());
        String estatusStr = estatus.toString().toLowerCase();
        
        int estatusUsuario;
        
        if (estatusStr.equals("true") || estatusStr.equals("false")) {
            int actual = estatusStr.equals("true") ? 1 : 0;
            estatusUsuario = (actual == 1) ? 0 : 1;
        } else {
            // Any number other than 1, such as "0", "2" or "-1", counts as off and becomes 1. Text
            // that is neither a boolean word nor an integer throws NumberFormatException.
            int actual = Integer.parseInt(estatusStr);
            estatusUsuario = (actual == 1) ? 0 : 1;
        }
        
        return userModel.getUpdateEstatus(idUsuario, estatusUsuario);
    }

    /**
     * isFoto picks which model call runs; when it is false, foto is not passed on at all. The id
     * must parse as an int.
     */
    public boolean updateInfoUsuario(Object id, RSObjectArray datos, InputStream foto, boolean isFoto) {
        int idUsuario = Integer.parseInt(id.toString());
        boolean resultado = false;

        if (isFoto) {
            resultado = userModel.getUpdateInfoConFoto(idUsuario, datos, foto);
        } else {
            resultado = userModel.getUpdateInfo(idUsuario, datos);
        }
        return resultado;

    }

}
