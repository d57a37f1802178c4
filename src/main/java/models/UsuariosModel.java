/*
 * Data access for the usuarios table: lookups by user name, cedula and id, a count and a filtered
 * listing, insert, status change and field updates with or without photo. Every read goes through
 * consultar, which returns a disconnected CachedRowSet or null on failure. Every insert or full
 * update goes through guardar, which binds the values and then the photo as the last parameter. A
 * duplicate key in guardar shows an alert instead of being logged.
 */
package models;

import config.DBManager;

import helpers.reutilizacion.General;
import helpers.reutilizacion.RSObjectArray;

import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Types;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

public class UsuariosModel {

    /**
     * The order sets both the SET clause and the parameter positions in actualizar. RSObjectArray
     * keys must use these exact names, and a missing key binds null.
     */
    private static final String[] CAMPOS = {"nombre", "apellido1", "apellido2", "cedula", "sexo", "telefono",
        "correo", "usuario", "password", "tipo"};

    private ResultSet consultar(String sql, Object... valores) {
        try (Connection con = DBManager.getConexion();
            PreparedStatement pst = con.prepareStatement(sql)) {
                DBManager.asignar(pst, valores);
                try (ResultSet rs = pst.executeQuery()) {
                    CachedRowSet cache = RowSetProvider.newFactory().createCachedRowSet();
                    cache.populate(rs);
                    return cache;
                }
        } catch (SQLException ex) {
            Logger.getLogger(UsuariosModel.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    public ResultSet getUsuario(String usuario) {
        return consultar("SELECT * FROM usuarios WHERE usuario=?", usuario);
    }

    public ResultSet getUsuarioTipoUsuario(String usuario) {
        // Same query as getUsuario.
        return consultar("SELECT * FROM usuarios WHERE usuario=?", usuario);
    }

    public ResultSet getUsuarioCedula(String cedula) {
        return consultar("SELECT * FROM usuarios WHERE cedula=?", cedula);
    }

    public ResultSet getUsuariosParaFoto(String id) {
        return consultar("SELECT foto FROM usuarios WHERE id=?", id);
    }

    public ResultSet getUsuariosTotal(String tab) {
        String sql = "SELECT COUNT(*) AS total FROM usuarios US WHERE 1=1 ";
        // tab must not be null; an empty tab counts every user.
        if (tab.equals("") == false) sql += " AND US.estatus=" + tab;
        return consultar(sql);
    }

    public ResultSet getUsuarios(String id, String tab, String filtro) {
        // estatusUS is 'Activo' only when estatus is 1. usuarioregistro is "name surnames (user)"
        // of the user who registered this one, or 'No identificado' when no such user exists.
        String sql = "SELECT US.*, IF(US.estatus=1,'Activo','Inactivo') AS estatusUS,"
                + " IFNULL((SELECT CONCAT(UR.nombre,' ',UR.apellido1,' ',IFNULL(UR.apellido2,''),' (',UR.usuario,')')"
                + " FROM usuarios UR WHERE UR.id=US.usuarioregistroid),'No identificado') AS usuarioregistro"
                + " FROM usuarios US WHERE 1=1 ";
        // id, tab and filtro must not be null; an empty value skips its filter.
        if (id.equals("") == false) sql += " AND US.id='" + id + "'";
        if (tab.equals("") == false) sql += " AND US.estatus=" + tab;
        if (filtro.equals("") == false) {
            sql += " AND (CONCAT(US.nombre,' ',US.apellido1,' ',IFNULL(US.apellido2,'')) LIKE ? OR US.cedula LIKE ? OR US.usuario LIKE ?)";
            // The filter matches as a substring; for example, "ana" becomes "%ana%", bound to each
            // of the three LIKE placeholders.
            String f = "%" + filtro + "%";
            return consultar(sql + " ORDER BY US.nombre", f, f, f);
        }
        return consultar(sql + " ORDER BY US.nombre");
    }

    public boolean insertTabla(FileInputStream foto, Object nombre, Object apellido1, Object apellido2, Object cedula,
            Object sexo, Object telefono, Object correo, Object usuario, Object password, Object tipo, Object estatus,
            Object usuarioregistroid, Object fecharegistro) {
        String sql = "INSERT INTO usuarios (nombre, apellido1, apellido2, cedula, sexo, telefono, correo, usuario,"
                + " password, tipo, estatus, usuarioregistroid, fecharegistro, foto) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        // Thirteen values fill placeholders 1 to 13; conFoto is true, so the photo always takes
        // placeholder 14 and a null stream stores a NULL BLOB.
        return guardar(sql, foto, true, nombre, apellido1, apellido2, cedula, sexo, telefono, correo, usuario, password,
                tipo, estatus, usuarioregistroid, fecharegistro);
    }

    public boolean getUpdateEstatus(int id, int estatus) {
        String sql = "UPDATE usuarios SET estatus=? WHERE id=" + id;
        try (Connection con = DBManager.getConexion();
          PreparedStatement pst = con.prepareStatement(sql)){
            pst.setInt(1, estatus);
            pst.executeUpdate();
            // True whenever the statement runs, even if no row has this id.
            return true;
       } catch (SQLException ex) {
            Logger.getLogger(UsuariosModel.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    public boolean getUpdateInfo(int id, RSObjectArray datos) {
        return actualizar(id, datos, null, false);
    }

    public boolean getUpdateInfoConFoto(int id, RSObjectArray datos, InputStream foto) {
        return actualizar(id, datos, foto, true);
    }

    private boolean actualizar(int id, RSObjectArray datos, InputStream foto, boolean conFoto) {
        // With conFoto this builds "UPDATE usuarios SET nombre=?, apellido1=?, ..., tipo=?, foto=?
        // WHERE id=5" for id 5.
        String sql = "UPDATE usuarios SET " + String.join("=?, ", CAMPOS) + "=?" + (conFoto ? ", foto=?" : "")
                + " WHERE id=" + id;
        Object[] valores = new Object[CAMPOS.length];
        for (int i = 0; i < CAMPOS.length; i++) valores[i] = datos.getValue(CAMPOS[i]);
        return guardar(sql, foto, conFoto, valores);
    }

    /** Registra o actualiza: los valores en orden y, si conFoto, la foto (o NULL) como último parámetro. */
    private boolean guardar(String sql, InputStream foto, boolean conFoto, Object... valores) {
        try (Connection con = DBManager.getConexion();
          PreparedStatement pst = con.prepareStatement(sql)){
            DBManager.asignar(pst, valores);
            // The photo index follows the values: 10 fields put it at 11, and the 13 insert values
            // put it at 14.
            if (conFoto && foto == null) pst.setNull(valores.length + 1, Types.BLOB);
            else if (conFoto) pst.setBinaryStream(valores.length + 1, foto);
            pst.executeUpdate();
            return true;
        } catch (SQLIntegrityConstraintViolationException e) {
            General.showAlert(null, "¡oops!", "⚠️ Error: Ya existe un usuario con esa cédula o ese usuario.", "error");
            return false;
        } catch (SQLException ex) {
            Logger.getLogger(UsuariosModel.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }
}
