/*
 * Reads and writes cash registers (table cajas) and their daily sessions (table cajasdiarias).
 * Every method opens its own connection from DBManager and closes it before returning, so no state
 * is shared between calls. Queries with optional filters start from "WHERE 1=1" and append one
 * clause per non-empty argument, collecting the bound values in the same order. Query results are
 * copied into a CachedRowSet. Read methods log and return null on SQLException, and write methods
 * return false. On integrity-constraint violations, the insert and delete methods show an alert
 * dialog instead of logging.
 */
package models;

import config.DBManager;

import helpers.reutilizacion.General;
import helpers.reutilizacion.RSObjectArray;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

public class CajasModel {


   /**
    * The statement text comes entirely from General.getSQLInsert, and nothing is bound here. The
    * method returns true whenever executeUpdate does not throw, whatever row count it reports.
    */
   public boolean insertTabla(String table, Object[] Columnas, Object[] Valores) {
        String sql = General.getSQLInsert(table, Columnas, Valores);

        try (Connection con = DBManager.getConexion();
             PreparedStatement pst = con.prepareStatement(sql)) {
            
            pst.executeUpdate();
            pst.close();
            return true;
        } catch (SQLIntegrityConstraintViolationException e) {
          // The lowercased driver message picks the alert: any message containing the letters "id"
          // anywhere gets the first text, and every other violation gets the duplicate-record
          // text.
          String msg = e.getMessage().toLowerCase();
        if (msg.contains("id")) {
            General.showAlert(null, "¡oops!", "⚠ La Caja  No se Puede elimar ya que tiene una ventas .", "error");
        } else {
            General.showAlert(null, "¡oops!", "⚠️ Error: Ya existe un registro con datos duplicados.", "error");
        }
        return false;
        } catch (SQLException ex) {
            Logger.getLogger(ClientesModel.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }
    /**
     * Counts rows of cajasdiarias, not cajas, and returns a one-row set with the column "total".
     * tab must be non-null; an empty string counts every row, and any other value filters by
     * estatus.
     */
    public ResultSet getCajasTotal(String tab){
            String sql="SELECT COUNT(*)AS total FROM cajasdiarias CL WHERE 1=1 ";
            if(tab.equals("")==false)sql+=" AND CL.estatus=?";
         
        try(Connection con = DBManager.getConexion();
                PreparedStatement pst = con.prepareStatement(sql)) {
                // Parameter 1 is bound only when the estatus clause was appended, which keeps
                // placeholders and bindings in step.
                if(tab.equals("")==false) pst.setString(1, tab);
                try (ResultSet rs = pst.executeQuery()) {
                    // The rows are copied into memory, so the returned set stays readable after
                    // try-with-resources closes rs, pst and the connection.
                    CachedRowSet cache = RowSetProvider.newFactory().createCachedRowSet();
                    cache.populate(rs);
                    return cache;
                }
        } catch (SQLException ex) {
            Logger.getLogger(ClientesModel.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }
    /**
     * All three arguments must be non-null, and each non-empty one adds a clause. For example,
     * cajaid "", tab "1" and filtro "norte" give "AND CJ.estatus=? AND (CJ.nombre LIKE ?)", bound
     * to "1" and "%norte%". The registering user's full name is built by a subquery, falling back
     * to 'No identificado'.
     */
    public ResultSet getCajas(String cajaid,String  tab,String filtro){
            String sql="SELECT CJ.*,IF(CJ.estatus=1,'Activo','Inactivo')AS estatusCJ,IFNULL((SELECT CONCAT(US.nombre,' ',US.apellido1,' ',IFNULL(US.apellido2,''),' (',US.usuario,') ')AS nombrecompleto FROM usuarios US WHERE US.id=CJ.usuarioregistroid),'No identificado') AS usuarioregistro  FROM cajas CJ WHERE 1=1 ";
            List<Object> valores = new ArrayList<>();
            if(cajaid.equals("")==false) { sql+= " AND CJ.id=?"; valores.add(cajaid); }
            if(tab.equals("")==false) { sql+= " AND CJ.estatus=?"; valores.add(tab); }
            if(filtro.equals("")==false) { sql+=" AND (CJ.nombre LIKE ?)"; valores.add("%"+filtro+"%"); }
        try(Connection con = DBManager.getConexion();
            PreparedStatement pst = con.prepareStatement(sql)) {
                // The collected values are passed in the order their clauses were appended,
                // matching the placeholder order.
                DBManager.asignar(pst, valores.toArray());
                try (ResultSet rs = pst.executeQuery()) {
                    CachedRowSet cache = RowSetProvider.newFactory().createCachedRowSet();
                    cache.populate(rs);
                    return cache;
                }
        } catch (SQLException ex) {
            Logger.getLogger(ProveedoresModel.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }
    /**
     * Counts sessions of one register whose opening date, taken as DATE(fechaapertura), equals the
     * fecha string. Unlike the other filters, a null or blank tab is accepted here and simply
     * skips the status condition.
     */
    public ResultSet getCajasDiariasPorFechaYCaja(int cajaId,  String fecha, String tab) {
            StringBuilder sql = new StringBuilder("SELECT COUNT(*) AS total FROM cajasdiarias WHERE DATE(fechaapertura) = ? AND cajaid = ?");

            boolean tieneTab = tab != null && !tab.trim().isEmpty();
            if (tieneTab) {
                sql.append(" AND estatus = ?");
            }

            try (Connection con = DBManager.getConexion();
                PreparedStatement pst = con.prepareStatement(sql.toString())) {

                // Positions 1 and 2 are fixed, so the optional status placeholder is always
                // position 3.
                pst.setString(1, fecha); //  Fecha
                pst.setInt(2, cajaId);  //  Caja ID
                if (tieneTab) pst.setString(3, tab); //  Tab/estatus

                try (ResultSet rs = pst.executeQuery()) {
                    CachedRowSet cache = RowSetProvider.newFactory().createCachedRowSet();
                    cache.populate(rs);
                    return cache;
                }

            } catch (SQLException ex) {
                Logger.getLogger(CajasModel.class.getName()).log(Level.SEVERE,
                    "Error en conteo de caja ID " + cajaId, ex);
                return null;
            }
    }


    /**
     * Returns one row per session with derived columns. Status 1 reads 'Abierta' and anything else
     * 'Cerrada'. Responsible and registering users and the register name fall back to 'No
     * identificado'. total_facturas sums kardex totals, and total_ventas sums sales excluding
     * estatusventasid 3. diferencia is those sales plus base, with nulls counted as 0; for
     * example, sales 150 and base 50 give 200.
     */
    public ResultSet getCajasDiariasIa(String cajaDiariaId, String tab, String filtro) {
    String sql = "SELECT CJ.*, " +

                "IF(CJ.estatus = 1, 'Abierta', 'Cerrada') AS estatusCJ, " +

                "IFNULL((SELECT CONCAT(US.nombre, ' ', US.apellido1, ' ', IFNULL(US.apellido2, ''), ' (', US.usuario, ')')" +
                "         FROM usuarios US WHERE US.id = CJ.usuarioid), 'No identificado') AS usuarioresponsable, " +

                "IFNULL((SELECT CONCAT(US.nombre, ' ', US.apellido1, ' ', IFNULL(US.apellido2, ''), ' (', US.usuario, ')')" +
                "         FROM usuarios US WHERE US.id = CJ.usuarioregistroid), 'No identificado') AS usuarioregistro, " +

                "IFNULL((SELECT CJS.nombre FROM cajas CJS WHERE CJS.id = CJ.cajaid), 'No identificado') AS caja, " +

                "IFNULL((SELECT SUM(K.total) FROM kardex K WHERE K.cajadiariaid = CJ.id), 0) AS total_facturas, " +

                "IFNULL((SELECT SUM(VT.monto) FROM ventas VT WHERE VT.cajadiariaid = CJ.id AND VT.estatusventasid != 3), 0) AS total_ventas, " +

                "(IFNULL((SELECT SUM(VT.monto) FROM ventas VT WHERE VT.cajadiariaid = CJ.id AND VT.estatusventasid != 3), 0) + IFNULL(CJ.base, 0)) AS diferencia " +

                "FROM cajasdiarias CJ WHERE 1=1 ";

        // Filtros opcionales
        List<Object> valores = new ArrayList<>();
        // cajaDiariaId, tab and filtro must all be non-null, because each is compared with ""
        // directly.
        if (!cajaDiariaId.equals("")) {
            sql += " AND CJ.id = ?";
            valores.add(cajaDiariaId);
        }

        if (!tab.equals("")) {
            sql += " AND CJ.estatus = ?";
            valores.add(tab);
        }

        // The text filter matches sessions whose responsible user's "nombre apellido1" or whose
        // register name contains filtro. Because it has two placeholders, the same pattern is
        // added twice.
        if (!filtro.equals("")) {
            sql += " AND (" +
                "CJ.usuarioid IN (SELECT US.id FROM usuarios US WHERE CONCAT(US.nombre, ' ', US.apellido1) LIKE ?) " +
                " OR CJ.cajaid IN (SELECT CJS.id FROM cajas CJS WHERE CJS.nombre LIKE ?))";
            valores.add("%" + filtro + "%");
            valores.add("%" + filtro + "%");
        }

        try (Connection con = DBManager.getConexion();
            PreparedStatement pst = con.prepareStatement(sql)) {

            DBManager.asignar(pst, valores.toArray());

            try (ResultSet rs = pst.executeQuery()) {
                CachedRowSet cache = RowSetProvider.newFactory().createCachedRowSet();
                cache.populate(rs);
                return cache;
            }

        } catch (SQLException ex) {
            Logger.getLogger(CajasModel.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    /**
     * No date condition is applied. The result is the single open session (estatus 1) with the
     * highest id across all registers, or an empty set if none is open.
     */
    public ResultSet getCajaAbiertaHoy() {
    String sql = "SELECT * FROM cajasdiarias WHERE estatus = 1 ORDER BY id DESC LIMIT 1";
      try(Connection con = DBManager.getConexion();
            PreparedStatement pst = con.prepareStatement(sql);
            ResultSet rs = pst.executeQuery();) {
                CachedRowSet cache = RowSetProvider.newFactory().createCachedRowSet();
                cache.populate(rs);
                return cache;
        } catch (SQLException ex) {
             Logger.getLogger(CajasModel.class.getName()).log(Level.SEVERE, null, ex);
             return null;
       }
    }

    /**
     * Returns every session still marked open (estatus 1), with no ordering.
     */
    public ResultSet getCajasParaCerrarAutomaticamente(){
            String sql="SELECT *  FROM cajasdiarias CJ WHERE CJ.estatus=1 ";

        try(Connection con = DBManager.getConexion();
            PreparedStatement pst = con.prepareStatement(sql);
            ResultSet rs = pst.executeQuery();) {
                CachedRowSet cache = RowSetProvider.newFactory().createCachedRowSet();
                cache.populate(rs);
                return cache;
        } catch (SQLException ex) {
            Logger.getLogger(CajasModel.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    /**
     * When usuariocerroid holds the string "NULL", the SQL literal NULL is written and its
     * placeholder left out. That shifts fechacerro from position 5 to position 4, which the
     * running index i handles. The id is an int written straight into the text. Every other value
     * is bound as a string through String.valueOf, so a null value is sent as the text "null".
     */
    public boolean getUpdateEstatus(int id, RSObjectArray parametros ) {
        boolean sinUsuarioCerro = parametros.getValue("usuariocerroid").equals("NULL");
        String sql = "UPDATE cajasdiarias SET estatus=?" +
             ",observaciones=?" +
             ",descripcioncancelo=?" +
             ",usuariocerroid=" + (sinUsuarioCerro ? "NULL" : "?") +
             ",fechacerro=?" +
             " WHERE id=" + id;
        try (Connection con = DBManager.getConexion();
          PreparedStatement pst = con.prepareStatement(sql)){
            // i advances after each bound value so that fechacerro always takes the last
            // placeholder, whether or not usuariocerroid was bound.
            int i = 1;
            pst.setString(i++, String.valueOf(parametros.getValue("estatus")));
            pst.setString(i++, String.valueOf(parametros.getValue("observaciones")));
            pst.setString(i++, String.valueOf(parametros.getValue("descripcioncancelo")));
            if (!sinUsuarioCerro) pst.setString(i++, String.valueOf(parametros.getValue("usuariocerroid")));
            pst.setString(i, String.valueOf(parametros.getValue("fechacerro")));
            pst.executeUpdate();
            pst.close();
            return true;
       } catch (SQLException ex) {
            Logger.getLogger(CajasModel.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }
    
    /**
     * Rewrites the responsible user, register, notes and base of one session, all bound as strings
     * in that fixed order. It returns true even when no row has that id.
     */
    public boolean getUpdateInfo(int id, RSObjectArray datos){
        String sql = "UPDATE cajasdiarias SET usuarioid=?"
             +", cajaid=?"
             +", observaciones=?"
             +", base=? "
             + " WHERE id=" + id;

        try (Connection con = DBManager.getConexion();
          PreparedStatement pst = con.prepareStatement(sql)){
            pst.setString(1, String.valueOf(datos.getValue("usuarioid")));
            pst.setString(2, String.valueOf(datos.getValue("cajaid")));
            pst.setString(3, String.valueOf(datos.getValue("observaciones")));
            pst.setString(4, String.valueOf(datos.getValue("base")));
            pst.executeUpdate();
            pst.close();
            return true;
       } catch (SQLException ex) {
            Logger.getLogger(CajasModel.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }
    /**
     * Deletes a register by id, bound as a string. A constraint violation is reported as an alert
     * chosen by the same "id" substring test as insertTabla, and false is returned.
     */
    public boolean eliminarCaja(String idCaja) {
        String sql = "DELETE FROM cajas WHERE id=?";

        try (Connection con = DBManager.getConexion();
             PreparedStatement pst = con.prepareStatement(sql)) {
            pst.setString(1, idCaja);
            pst.executeUpdate();
            pst.close();
            return true;
        } catch (SQLIntegrityConstraintViolationException e) {
          String msg = e.getMessage().toLowerCase();
        if (msg.contains("id")) {
            General.showAlert(null, "¡oops!", "⚠ hay una Caja Abierta.", "error");
        } else {
            General.showAlert(null, "¡oops!", "⚠️ Error: Cierre Primero la caja.", "error");
        }
        return false;
        } catch (SQLException ex) {
            Logger.getLogger(UsuariosModel.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    /**
     * Finds the newest session (highest id) of one register that is still open: estatus is 1 and
     * fechacerro is null. Only the listed columns are returned, and the set is empty when the
     * register has no open session.
     */
    public ResultSet getCajaAbiertaPorCajaId(int cajaId) {
        String sql = "SELECT cd.id, cd.usuarioid, cd.cajaid, cd.base, cd.observaciones, "
                    + "cd.estatus, cd.fechaapertura, cd.usuarioregistroid, cd.fecharegistro, "
                    + "cd.usuariocerroid, cd.fechacerro, cd.descripcioncancelo "
                    + "FROM cajasdiarias cd "
                    + "WHERE cd.cajaid = ? AND cd.estatus = 1 AND cd.fechacerro IS NULL "
                    + "ORDER BY cd.id DESC LIMIT 1";
    try(Connection con = DBManager.getConexion();  
            PreparedStatement pst = con.prepareStatement(sql)) {
                pst.setInt(1, cajaId);
                try (ResultSet rs = pst.executeQuery()) {
                    CachedRowSet cache = RowSetProvider.newFactory().createCachedRowSet();
                    cache.populate(rs);
                    return cache;
                }
            } catch (SQLException ex) {
                Logger.getLogger(CajasModel.class.getName()).log(Level.SEVERE,
                    "Error buscando caja abierta. Caja ID: " + cajaId, ex);
                return null;
            }
    }



}
