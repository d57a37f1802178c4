/*
 * Reads and writes sales records: sales with their customer, employee and batch data, per-method
 * payment rows, and the stock handed back when a sale is deleted. Every query runs on its own
 * connection, and read methods copy their rows into a CachedRowSet so callers can still read them
 * after that connection closes. Row-returning methods give null on SQLException and update methods
 * give false. The payment labels written by registrarDesglosePagos are the same ones the range
 * listing sums per method. contarVentas and getVentas share filtroBusqueda and the same computed
 * columns, so a count and its page of results agree, and deleteVenta alone groups its statements
 * into one transaction.
 */
package models;

import config.DBManager;

import helpers.reutilizacion.General;
import helpers.reutilizacion.RSObjectArray;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

/**
 * Holds no fields; every method gets a new connection from DBManager.getConexion and closes it in
 * try-with-resources before returning.
 */
public class VentasModel {

    /**
     * Registra los desgloses correspondientes a multi-pagos en la tabla de
     * pagos.
     */
    public boolean registrarDesglosePagos(int idVenta, double efectivoNetoCalculado, double montoTarjeta, double montoApps) {
        // One statement is reused for up to three rows. The labels "Efectivo", "Tarjeta" and
        // "Apps" must keep matching the lowercase comparisons in getListarVentasPorRangoDefecha,
        // or those totals will leave the rows out.
        String sql = "INSERT INTO ventas_pagos (ventaid, metodopago, monto) VALUES (?, ?, ?)";

        try (Connection con = DBManager.getConexion();
             PreparedStatement pst = con.prepareStatement(sql)) {

            boolean tienePagos = false;

            // Cada método de pago con monto se agrega al mismo lote (batch)
            if (efectivoNetoCalculado > 0) {
                // Only strictly positive amounts become rows. For example, amounts 30, 0 and 20
                // add two rows to the batch, Efectivo 30 and Apps 20, and skip Tarjeta.
                pst.setInt(1, idVenta);
                pst.setString(2, "Efectivo");
                pst.setDouble(3, efectivoNetoCalculado);
                pst.addBatch();
                tienePagos = true;
            }

            if (montoTarjeta > 0) {
                pst.setInt(1, idVenta);
                pst.setString(2, "Tarjeta");
                pst.setDouble(3, montoTarjeta);
                pst.addBatch();
                tienePagos = true;
            }

            if (montoApps > 0) {
                pst.setInt(1, idVenta);
                pst.setString(2, "Apps");
                pst.setDouble(3, montoApps);
                pst.addBatch();
                tienePagos = true;
            }

            // When all three amounts are zero or negative nothing is sent and the method still
            // returns true, so true means no SQLException was raised, not that rows were written.
            if (tienePagos) {
                pst.executeBatch();
            }
            return true;

        } catch (SQLException ex) {
            Logger.getLogger(VentasModel.class.getName()).log(Level.SEVERE, 
                "Error crítico al registrar los desgloses de pago para venta ID " + idVenta, ex);
            return false;
        }
    }

    public ResultSet getVentasPorRangoDefecha(String tab, String fecha1, String fecha2) {
        // IFNULL turns the sum into '0.0' when no sale matches, and COUNT(*) gives 0 in that case,
        // so the result always holds exactly one row.
        String sql = "SELECT IFNULL((SUM(monto)),'0.0') as montoTotal, COUNT(*)AS totalVentas FROM ventas VT  WHERE fecharegistro BETWEEN ? AND ? ";

        // An empty tab keeps every status. Otherwise the tab text is placed into the SQL as the
        // status id rather than bound as a parameter.
        if (!tab.equals("")) {
            sql += "AND VT.estatusventasid=" + tab + " ";
        }

        try (Connection con = DBManager.getConexion();
             PreparedStatement pst = con.prepareStatement(sql)) {

            pst.setString(1, fecha1);
            // Adding 23:59:59 makes a bare day passed as fecha2 match sales up to the last second
            // of that day. fecha1 is bound unchanged.
            pst.setString(2, fecha2 + " 23:59:59");
            try (ResultSet rs = pst.executeQuery()) {
                // The CachedRowSet copies every row into memory, so the returned ResultSet stays
                // readable after the try block closes the connection, the statement and rs.
                CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
                crs.populate(rs);
                return crs;
            }
            
        } catch (SQLException ex) {
            Logger.getLogger(VentasModel.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Reached only after an SQLException, so callers must handle null.
        return null;
    }

    public ResultSet getVentasPorVendedor(String tab, String fecha1, String fecha2) {
        // tab only decides which sales the CASE counts, while the date range limits all joined
        // sales. For example, an employee with 5 sales in range, 3 of them in the tab status, gets
        // total_ventas 3, and HAVING drops employees whose count is 0.
        String sql = "SELECT "
                + " CONCAT(US.nombre, ' ', US.apellido1) AS nombreempleado, "
                + " US.cedula, "
                + " SUM(CASE WHEN VT.estatusventasid = " + tab + " THEN 1 ELSE 0 END) AS total_ventas "
                + " FROM usuarios US "
                + " INNER JOIN ventas VT ON US.id = VT.usuarioatiendeid "
                + " WHERE VT.fecharegistro BETWEEN ? AND ? "
                + " GROUP BY US.nombre, US.apellido1, US.cedula "
                + " HAVING total_ventas > 0";

        try (Connection con = DBManager.getConexion();
             PreparedStatement pst = con.prepareStatement(sql)) {

            pst.setString(1, fecha1);
            pst.setString(2, fecha2 + " 23:59:59");
            try (ResultSet rs = pst.executeQuery()) {
                CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
                crs.populate(rs);
                return crs;
            }
            
        } catch (SQLException ex) {
            Logger.getLogger(VentasModel.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    public ResultSet getListarVentasPorRangoDefecha(String tab, String fecha1, String fecha2) {
                
            // Filtro de estatus aplicado a las subconsultas de totales
            String filtroEstatus = tab.equals("") ? "" : " AND VT2.estatusventasid=" + tab;

            // For a sale in a confirmation batch, the batch discount is shared out by subtotal.
            // For example, a batch with subtotal 200 and discount 20, and a sale subtotal of 50,
            // give descuento_real 50*(20/200)=5 and monto_real 45. A sale without a batch keeps
            // its own descuento and monto.
            String sql = "SELECT VT.*, "
                    // Datos calculados para la fila actual
                    + "VT.subtotal AS subtotal_real, "
                    + "IF(L.id IS NOT NULL, (VT.subtotal * (L.descuento / L.subtotal)), VT.descuento) AS descuento_real, "
                    + "IF(L.id IS NOT NULL, (VT.subtotal - (VT.subtotal * (L.descuento / L.subtotal))), VT.monto) AS monto_real, "
                    + "IFNULL(CONCAT(C.nombre,' ',C.apellido1,' ',IFNULL(C.apellido2,''),' (NUIP.',C.cedula,')'),'Clientes Varios') AS nombrecliente, "
                    + "IFNULL((SELECT CONCAT(US.nombre,' ',US.apellido1,' ',IFNULL(US.apellido2,''),' (',US.usuario,') ') FROM usuarios US WHERE US.id = VT.usuarioatiendeid),'No identificado') AS atendida, "

                    // Totales del rango: se recalculan los valores igual que arriba para la fila, pero aquí se SUMAN todos
                    + "(SELECT IFNULL(SUM(IF(L2.id IS NOT NULL, (VT2.subtotal - (VT2.subtotal * (L2.descuento / L2.subtotal))), VT2.monto)), 0) "
                        + " FROM ventas VT2 "
                        + " LEFT JOIN lote_confirmacion L2 ON L2.id = VT2.loteconfirmacionid "
                        + " WHERE VT2.fecharegistro BETWEEN ? AND ?" + filtroEstatus + ") AS total_monto, "
                        
                    + "(SELECT IFNULL(SUM(VP.monto), 0) FROM ventas_pagos VP "
                        + " INNER JOIN ventas VT2 ON VT2.id = VP.ventaid "
                        + " WHERE LOWER(VP.metodopago) = 'efectivo' "
                        + " AND VT2.fecharegistro BETWEEN ? AND ?" + filtroEstatus + ") AS total_efectivo, "
                        
                    + "(SELECT IFNULL(SUM(VP.monto), 0) FROM ventas_pagos VP "
                        + " INNER JOIN ventas VT2 ON VT2.id = VP.ventaid "
                        + " WHERE LOWER(VP.metodopago) = 'apps' "
                        + " AND VT2.fecharegistro BETWEEN ? AND ?" + filtroEstatus + ") AS total_apps, "
                        
                    + "(SELECT IFNULL(SUM(VP.monto), 0) FROM ventas_pagos VP "
                        + " INNER JOIN ventas VT2 ON VT2.id = VP.ventaid "
                        + " WHERE LOWER(VP.metodopago) = 'tarjeta' "
                        + " AND VT2.fecharegistro BETWEEN ? AND ?" + filtroEstatus + ") AS total_tarjetas "

                + "FROM ventas VT "
                + "LEFT JOIN clientes C ON C.id = VT.clientesid "
                + "LEFT JOIN lote_confirmacion L ON L.id = VT.loteconfirmacionid "
                + "WHERE VT.fecharegistro BETWEEN ? AND ? ";

            // Applies the same status id to the main rows, again as text placed into the SQL.
            if (!tab.equals("")) {
                sql += "AND VT.estatusventasid=" + tab + " ";
            }

            try (Connection con = DBManager.getConexion();
                 PreparedStatement pst = con.prepareStatement(sql)) {
                // Los cinco rangos de fechas de la consulta reciben los mismos valores
                for (int i = 0; i < 5; i++) {
                    // The placeholders appear in text order: two for each of total_monto,
                    // total_efectivo, total_apps and total_tarjetas (1–8), then the outer WHERE
                    // (9–10). For example, i=0 sets 1 and 2 and i=4 sets 9 and 10. Adding another
                    // ? means changing this loop.
                    pst.setString(2 * i + 1, fecha1);
                    pst.setString(2 * i + 2, fecha2 + " 23:59:59");
                }
                try (ResultSet rs = pst.executeQuery()) {
                    CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
                    crs.populate(rs);
                    return crs;
                }
            } catch (SQLException ex) {
                Logger.getLogger(VentasModel.class.getName()).log(Level.SEVERE, null, ex);
            }
            // Returns null after an SQLException, the same as the other listing methods.
            return null;

    }

    /** Búsqueda común de la lista de ventas y de su conteo: el texto va como parámetro en cada campo. */
    private static String filtroBusqueda(String filtro, List<Object> valores) {
        // A null or empty filter adds no condition and no values, so the caller's placeholder list
        // stays as it was.
        if (filtro == null || filtro.equals("")) {
            return "";
        }
        // Eight copies match the eight LIKE placeholders below. For example, "ana" adds "%ana%"
        // eight times. Any % or _ typed in the filter also acts as a wildcard.
        valores.addAll(Collections.nCopies(8, "%" + filtro + "%"));
        // The condition names TF columns, including computed ones such as nombrecliente and
        // monto_real. It can only be appended after the derived table is closed and aliased as TF.
        return " AND (TF.nombrecliente LIKE ? OR TF.id LIKE ? OR TF.monto_real LIKE ? OR TF.atendida LIKE ? OR TF.fechaaccion LIKE ? OR TF.usuarioregistro LIKE ? OR TF.usuariocancelo LIKE ? OR TF.NUIP LIKE ?) ";
    }

    public int contarVentas(String tab, String filtro) {
        // The derived table repeats the columns of getVentas that the search reads (fechaaccion,
        // monto_real, nombrecliente, NUIP, atendida, usuarioregistro, usuariocancelo), so the same
        // filter counts the same rows the listing returns. fechaaccion uses the mark date for
        // status 1, the cancel date for status 3, and the registration date otherwise.
        String sql = "SELECT COUNT(*) FROM ("
                + "SELECT VT.*, "
                + "CASE WHEN VT.estatusventasid = 1 THEN VT.fechamarcoporconfirmar WHEN VT.estatusventasid = 3 THEN VT.fechacancelo ELSE VT.fecharegistro END AS fechaaccion, "
                + "IFNULL(L.montofinal, VT.monto) AS monto_real, "
                + "IFNULL(CONCAT(C.nombre,' ',C.apellido1, ' ',IFNULL(C.apellido2,''),' (NUIP.' ,C.cedula,'',')'),'Clientes Varios') AS nombrecliente, "
                + "IFNULL(C.cedula,'') AS NUIP, "
                + "IFNULL((SELECT CONCAT(US.nombre,' ',US.apellido1,' ',IFNULL(US.apellido2,''),' (',US.usuario,') ') FROM usuarios US WHERE US.id=VT.usuarioatiendeid),'No identificado') AS atendida, "
                + "IFNULL((SELECT CONCAT(US.nombre,' ',US.apellido1,' ',IFNULL(US.apellido2,''),' (',US.usuario,') ') FROM usuarios US WHERE US.id=VT.usuarioregistroid),'No identificado') AS usuarioregistro, "
                + "IFNULL((SELECT CONCAT(US.nombre,' ',US.apellido1,' ',IFNULL(US.apellido2,''),' (',US.usuario,') ') FROM usuarios US WHERE US.id=VT.usuariocanceloid),'No identificado') AS usuariocancelo "
                + "FROM ventas VT "
                + "LEFT JOIN clientes C ON C.id=VT.clientesid "
                + "LEFT JOIN lote_confirmacion L ON L.id=VT.loteconfirmacionid "
                + "WHERE 1=1 ";

        // Values must be added in placeholder order: the status inside the derived table first,
        // then the eight search values that filtroBusqueda appends for the outer WHERE.
        List<Object> valores = new ArrayList<>();
        if (tab != null && !tab.equals("")) {
            sql += " AND VT.estatusventasid=? ";
            valores.add(tab);
        }

        // Closes the derived table so that the search condition can refer to its aliases.
        sql += ") AS TF WHERE 1=1 ";

        sql += filtroBusqueda(filtro, valores);

        try (Connection con = DBManager.getConexion();
             PreparedStatement pst = con.prepareStatement(sql)) {
            // Passes the values in the order they were collected, which matches the order of the ?
            // marks in sql.
            DBManager.asignar(pst, valores.toArray());
            try (ResultSet rs = pst.executeQuery()) {
                // COUNT(*) yields one row, so 0 here means no matches. After an SQLException the
                // method also returns 0, and a caller cannot tell the two apart.
                if (rs.next()) {
                    return rs.getInt(1);
                }
            }
        } catch (SQLException ex) {
            Logger.getLogger(VentasModel.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("SQL Error Contar Ventas: " + sql);
        }
        return 0;
    }

    public ResultSet getVentas(String ventasid, String tab, String filtro, int limit, int offset) {
        // Unlike the range listing, a sale in a batch here takes the batch's whole subtotal,
        // descuento and montofinal through IFNULL, not a proportional share. pdf_lote is '' when
        // there is no batch.
        String sql = "SELECT VT.*,"
                + "CASE WHEN VT.estatusventasid = 1 THEN VT.fechamarcoporconfirmar WHEN VT.estatusventasid = 3 THEN VT.fechacancelo ELSE VT.fecharegistro END AS fechaaccion, "
                + "IFNULL(L.subtotal, VT.subtotal) AS subtotal_real, "
                + "IFNULL(L.descuento, VT.descuento) AS descuento_real, "
                + "IFNULL(L.montofinal, VT.monto) AS monto_real, "
                + "IFNULL(L.pdf, '') AS pdf_lote, "
                + "IFNULL(CONCAT(C.nombre,' ',C.apellido1, ' ',IFNULL(C.apellido2,''),' (NUIP.' ,C.cedula,'',')'),'Clientes Varios') AS nombrecliente ,"
                + "IFNULL(C.cedula,'') AS NUIP, "
                + "IFNULL((SELECT CONCAT(US.nombre,' ',US.apellido1,' ',IFNULL(US.apellido2,''),' (',US.usuario,') ') FROM usuarios US WHERE US.id=VT.usuarioatiendeid),'No identificado') AS atendida, "
                + "IFNULL((SELECT CONCAT(US.nombre,' ',US.apellido1,' ',IFNULL(US.apellido2,''),' (',US.usuario,') ') FROM usuarios US WHERE US.id=VT.usuarioregistroid),'No identificado') AS usuarioregistro, "
                + "IFNULL((SELECT CONCAT(US.nombre,' ',US.apellido1,' ',IFNULL(US.apellido2,''),' (',US.usuario,') ') FROM usuarios US WHERE US.id=VT.usuariocanceloid),'No identificado') AS usuariocancelo, "
                + "IFNULL((SELECT CONCAT(US.nombre,' ',US.apellido1,' ',IFNULL(US.apellido2,''),' (',US.usuario,') ') FROM usuarios US WHERE US.id=VT.usuariomarcovendidaid),'No identificado') AS usuarioconfirmo, "
                + "IFNULL((SELECT CONCAT(US.nombre,' ',US.apellido1,' ',IFNULL(US.apellido2,''),' (',US.usuario,') ') FROM usuarios US WHERE US.id=VT.usuarioeditoid),'No Editado') AS usuarioedito, "
                + "IFNULL((SELECT EST.descripcion EST FROM estatusventas EST WHERE EST.id=VT.estatusventasid),'No identificado') AS estatusventa "
                + "FROM ventas VT  LEFT JOIN clientes C ON C.id=VT.clientesid "
                + "LEFT JOIN lote_confirmacion L ON L.id=VT.loteconfirmacionid WHERE 1=1 ";

        List<Object> valores = new ArrayList<>();
        // An empty or null ventasid lists all sales, and a given one narrows the result to at most
        // that id.
        boolean filtraPorId = ventasid != null && !ventasid.equals("");
        if (filtraPorId) {
            sql += " AND VT.id=?";
            valores.add(ventasid);
        }
        if (tab != null && !tab.equals("")) {
            sql += " AND VT.estatusventasid=? ";
            valores.add(tab);
        }

        // Wraps the query as TF so that filtroBusqueda can match against the computed aliases. The
        // id and status placeholders stay ahead of the search ones, in the same order as valores.
        sql = "SELECT * FROM (" + sql + ") AS TF WHERE 1=1 ";

        sql += filtroBusqueda(filtro, valores);

        // A limit of 0 or less returns all rows and ignores offset. For example, limit 20 and
        // offset 40 return rows 41 to 60.
        if (limit > 0) {
            sql += " LIMIT " + limit + " OFFSET " + offset;
        }

        try (Connection con = DBManager.getConexion();
             PreparedStatement pst = con.prepareStatement(sql)) {

            // Binds the optional id, then the optional status, then any search values, which is
            // the order their placeholders appear in sql.
            DBManager.asignar(pst, valores.toArray());
            try (ResultSet rs = pst.executeQuery()) {
                CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
                crs.populate(rs);
                return crs;
            }
            
        } catch (SQLException ex) {
            Logger.getLogger(VentasModel.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("SQL Error Ejecutado Ventas: " + sql);
        }
        return null;
    }

    public ResultSet getVentasTotal(String tab, String clientesId) {
        // tab is appended as text, so clientesId is the only bound value and always takes index 1.
        StringBuilder sb = new StringBuilder("SELECT COUNT(*) AS total FROM ventas VT WHERE 1=1 ");
        if (tab != null && !tab.equals("")) {
            sb.append(" AND VT.estatusventasid = ").append(tab).append(" ");
        }
        boolean filtraPorCliente = clientesId != null && !clientesId.equals("");
        if (filtraPorCliente) {
            sb.append("AND VT.clientesid = ? ");
        }

        try (Connection con = DBManager.getConexion();
             PreparedStatement pst = con.prepareStatement(sb.toString())) {

            // Binds only when the clause was added; otherwise the statement has no placeholders.
            if (filtraPorCliente) {
                pst.setString(1, clientesId);
            }
            try (ResultSet rs = pst.executeQuery()) {
                CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
                crs.populate(rs);
                return crs;
            }
            
        } catch (SQLException ex) {
            Logger.getLogger(VentasModel.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    public ResultSet getIdVenta() {
        // Returns one row holding the highest id, which SQL gives as NULL when the table has no
        // sales.
        String sql = "SELECT max(id) FROM ventas ";
        try (Connection con = DBManager.getConexion();
             PreparedStatement pst = con.prepareStatement(sql);
             ResultSet rs = pst.executeQuery()) {
             
            CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
            crs.populate(rs);
            return crs;
            
        } catch (SQLException ex) {
            Logger.getLogger(VentasModel.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    public ResultSet getVentasPorConfirmarCliente(String clienteId) {
        // Status 1 is fixed here. An empty or null clienteId returns those sales for every
        // customer.
        String sql = "SELECT id FROM ventas VT WHERE VT.estatusventasid = 1 ";
        boolean filtraPorCliente = clienteId != null && !clienteId.equals("");
        if (filtraPorCliente) {
            sql += " AND VT.clientesid = ?";
        }
        try (Connection con = DBManager.getConexion();
             PreparedStatement pst = con.prepareStatement(sql)) {

            if (filtraPorCliente) {
                pst.setString(1, clienteId);
            }
            try (ResultSet rs = pst.executeQuery()) {
                CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
                crs.populate(rs);
                return crs;
            }
            
        } catch (SQLException ex) {
            Logger.getLogger(VentasModel.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    public boolean getUpdateEstatusAtendidaLote(int id, RSObjectArray parametros) {
        // id is an int placed into the text. The four SET values are bound as strings in the order
        // below, and String.valueOf turns a null value into the text "null".
        String sql = "UPDATE ventas SET "
                + "estatusventasid=?,"
                + "usuariomarcovendidaid=?,"
                + "fecharegistro=?,"
                + "loteconfirmacionid=? "
                + "WHERE id=" + id;
        try (Connection con = DBManager.getConexion();
             PreparedStatement pst = con.prepareStatement(sql)) {

            // Setting loteconfirmacionid is what makes the listings read the batch's figures for
            // this sale instead of its own.
            pst.setString(1, String.valueOf(parametros.getValue("estatusventasid")));
            pst.setString(2, String.valueOf(parametros.getValue("usuariomarcovendidaid")));
            pst.setString(3, String.valueOf(parametros.getValue("fecharegistro")));
            pst.setString(4, String.valueOf(parametros.getValue("loteconfirmacionid")));
            pst.executeUpdate();
            pst.close();
            return true;
            
        } catch (SQLException ex) {
            Logger.getLogger(VentasModel.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    public boolean getUpdateEstatusAtendida(int id, RSObjectArray parametros) {
        // Writes descuento and monto onto the sale itself, which the listings use only while the
        // sale has no loteconfirmacionid.
        String sql = "UPDATE ventas SET "
                + "estatusventasid=?,"
                + "usuariomarcovendidaid=?,"
                + "fecharegistro=?,"
                + "descuento=?,"
                + "monto=? "
                + "WHERE id=" + id;
        try (Connection con = DBManager.getConexion();
             PreparedStatement pst = con.prepareStatement(sql)) {

            // Parameter order follows the SET clause: status, user, date, discount, amount.
            pst.setString(1, String.valueOf(parametros.getValue("estatusventasid")));
            pst.setString(2, String.valueOf(parametros.getValue("usuariomarcovendidaid")));
            pst.setString(3, String.valueOf(parametros.getValue("fecharegistro")));
            pst.setString(4, String.valueOf(parametros.getValue("descuento")));
            pst.setString(5, String.valueOf(parametros.getValue("monto")));
            pst.executeUpdate();
            pst.close();
            return true;
            
        } catch (SQLException ex) {
            Logger.getLogger(VentasModel.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    public boolean getUpdateEstatusCancelada(int id, RSObjectArray parametros) {
        // fechacancelo is the date that fechaaccion shows in the listings when the status is 3.
        String sql = "UPDATE ventas SET "
                + "estatusventasid=?,"
                + "usuariocanceloid=?,"
                + "descripcioncancelo=?,"
                + "fechacancelo=? "
                + "WHERE id=" + id;
        try (Connection con = DBManager.getConexion();
             PreparedStatement pst = con.prepareStatement(sql)) {

            // Binds the values in SET order: status, cancelling user, reason, date.
            pst.setString(1, String.valueOf(parametros.getValue("estatusventasid")));
            pst.setString(2, String.valueOf(parametros.getValue("usuariocanceloid")));
            pst.setString(3, String.valueOf(parametros.getValue("descripcioncancelo")));
            pst.setString(4, String.valueOf(parametros.getValue("fechacancelo")));
            pst.executeUpdate();
            pst.close();
            return true;
            
        } catch (SQLException ex) {
            Logger.getLogger(VentasModel.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    /**
     * Elimina una venta, su detalle y restaura automáticamente el stock en una
     * transacción segura (TRANSACTION) para garantizar la integridad de datos.
     */
    public boolean deleteVenta(String id) {
        // 1. Reembolsar stock a productos normales (excluyendo variantes)
        String sqlStockProductos = "UPDATE productos PRO "
                + "INNER JOIN detalleventas DT ON PRO.id = DT.productoid "
                + "SET PRO.stockactual = PRO.stockactual + DT.cantidad "
                + "WHERE DT.ventaid = ? AND (DT.varianteid IS NULL OR DT.varianteid = 0) AND DT.ventaid IN (SELECT id FROM ventas WHERE estatusventasid = 2)";

        // 2. Reembolsar stock a variantes de productos correspondientes
        String sqlStockVariantes = "UPDATE producto_variantes PV "
                + "INNER JOIN detalleventas DT ON PV.id = DT.varianteid "
                + "SET PV.stockactual = PV.stockactual + DT.cantidad "
                + "WHERE DT.ventaid = ? AND DT.varianteid IS NOT NULL AND DT.varianteid <> 0 AND DT.ventaid IN (SELECT id FROM ventas WHERE estatusventasid = 2)";

        // 3. Borrar los renglones del detalle de venta
        String sqlDetalle = "DELETE FROM detalleventas WHERE ventaid = ?";

        // 4. Borrar la cabecera o registro de venta
        String sqlVenta = "DELETE FROM ventas WHERE id = ?";

        // Stock is returned only when the sale has estatusventasid = 2, because of the IN
        // subqueries; sales in other statuses are deleted without touching stock. Each detail row
        // feeds exactly one of the two stock updates: a varianteid that is null or 0 goes to
        // productos, any other to producto_variantes.
        try (Connection con = DBManager.getConexion()) {
            // With autocommit off, none of the four statements takes effect until commit, and
            // rollback can undo all of them together.
            con.setAutoCommit(false); // Iniciar transacción segura

            // Ejecución de actualizaciones en bloque seguro (Try-With-Resources)
            try (PreparedStatement pstStockPro = con.prepareStatement(sqlStockProductos);
                 PreparedStatement pstStockVar = con.prepareStatement(sqlStockVariantes);
                 PreparedStatement pstDetalle = con.prepareStatement(sqlDetalle);
                 PreparedStatement pstVenta = con.prepareStatement(sqlVenta)) {

                // 1. Revertir Stock de Productos Normales
                pstStockPro.setString(1, id);
                // Both stock updates run before the detail rows are deleted, because they join on
                // detalleventas. Deleting first would leave nothing to add back.
                pstStockPro.executeUpdate();

                // 2. Revertir Stock de Variantes de Productos
                pstStockVar.setString(1, id);
                pstStockVar.executeUpdate();

                // 3. Eliminar partidas de detalle
                pstDetalle.setString(1, id);
                pstDetalle.executeUpdate();

                // 4. Eliminar cabecera de venta
                pstVenta.setString(1, id);
                // The number of deleted sale rows decides the outcome: 1 when the id existed, 0
                // otherwise.
                int filasVenta = pstVenta.executeUpdate();

                // When no sale matched the id, the rollback also undoes any detail rows deleted
                // for it, and the method returns false.
                if (filasVenta > 0) {
                    con.commit(); // Confirmar toda la transacción
                    System.out.println("🟢 Venta eliminada y stock (productos y variantes) devuelto con éxito.");
                    return true;
                } else {
                    con.rollback();
                    return false;
                }

            } catch (SQLException ex) {
                // A failure in any of the four statements undoes the earlier ones, so stock and
                // detail rows change only together with the sale.
                con.rollback(); // Revertir ante cualquier fallo de ejecución
                System.err.println("🔴 Error en la transacción de eliminación: " + ex.getMessage());
                return false;
            }

        } catch (SQLException ex) {
            // Reached when the connection cannot be obtained or when setAutoCommit or rollback
            // itself throws.
            ex.printStackTrace();
            return false;
        }
    }

    public Integer insertTabla(String table, Object[] Columnas, Object[] Valores) {
        // The statement is run exactly as General.getSQLInsert builds it; no parameters are bound
        // here.
        String sql = General.getSQLInsert(table, Columnas, Valores);
        Integer idGenerado = null;
        
        // Configuramos la consulta para que SQL sepa que necesitamos leer la llave generada
        try (Connection con = DBManager.getConexion();
             PreparedStatement pst = con.prepareStatement(sql, PreparedStatement.RETURN_GENERATED_KEYS)) {
             
            // RETURN_GENERATED_KEYS lets the key created by this insert be read back from the same
            // statement.
            int filas = pst.executeUpdate();
            
            if (filas > 0) {
                ResultSet rs = pst.getGeneratedKeys();
                if (rs.next()) {
                    idGenerado = rs.getInt(1);
                }
            }
            // The id is the first generated key column read as int. It is null when no row was
            // inserted or the driver returned no key.
            return idGenerado;
            
        } catch (SQLException ex) {
            Logger.getLogger(VentasModel.class.getName()).log(Level.SEVERE, null, ex);
            // Returns null after an SQLException too, so a null result does not show which case
            // happened.
            return null;
        }
    }

}
