/*
 * Reads and updates the configuracion_bot and ventas_ia tables through JDBC, taking a new
 * connection from DBManager on each call and closing it before returning. Query methods append
 * optional WHERE conditions, then bind parameters in the same order the placeholders were
 * appended. Rows are copied into a CachedRowSet, so callers can read them after the connection is
 * gone. getVentasIa and contarVentasIa apply the same filter rules, so a page of sales and its
 * total count agree. Errors are logged and turned into null, 0 or false instead of being thrown.
 */
package models;

import config.DBManager;

import helpers.reutilizacion.General;
import helpers.reutilizacion.RSObjectArray;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

public class BotModel {

    /**
     * Returns bot configuration rows, each with display strings for the user who registered it and
     * the user who last edited it. Either string falls back to a fixed text when no matching user
     * exists. Returns null on a database error or when id is not an integer.
     */
    public ResultSet getConfiguracionBot(String id, String busqueda) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT BOT.*, ")
                .append("IFNULL((SELECT CONCAT(US.nombre,' ',US.apellido1,' ',IFNULL(US.apellido2,''),' (',US.usuario,') ') FROM usuarios US WHERE US.id=BOT.usuarioregistroid),'No identificado') AS usuarioregistro, ")
                .append("IFNULL((SELECT CONCAT(US.nombre,' ',US.apellido1,' ',IFNULL(US.apellido2,''),' (',US.usuario,') ') FROM usuarios US WHERE US.id=BOT.usuarioeditoid),'No Editado') AS usuarioedito ")
                .append("FROM configuracion_bot BOT WHERE 1=1 ");

        // A null, empty or whitespace-only argument counts as absent, so no condition or parameter
        // is added for it.
        boolean tieneId = id != null && !id.trim().isEmpty();
        boolean tieneBusqueda = busqueda != null && !busqueda.trim().isEmpty();

        if (tieneId) {
            sql.append("AND BOT.id = ? ");
        }

        // The query is wrapped in the derived table TF because usuarioregistro is a select-list
        // alias. Standard SQL does not let a WHERE clause in the same SELECT refer to such an
        // alias.
        String sqlFinal = "SELECT * FROM (" + sql.toString() + ") AS TF WHERE 1=1";
        if (tieneBusqueda) {
            sqlFinal += " AND (TF.numerobot LIKE ? OR TF.numeroadmin LIKE ? OR TF.usuarioregistro LIKE ?)";
        }

        try (Connection con = DBManager.getConexion()) {
            try (PreparedStatement Query = con.prepareStatement(sqlFinal);) {

                // Placeholders are numbered by position. The id placeholder sits inside the inner
                // query and comes first, followed by the three LIKE placeholders. With id "3" and
                // a search term, the bindings are 1=3 and 2..4=pattern.
                int indice = 1;
                if (tieneId) {
                    Query.setInt(indice++, Integer.parseInt(id.trim()));
                }
                if (tieneBusqueda) {
                    // The trimmed term is wrapped in % for a substring match: "55" matches a
                    // number stored as "+5255...". Any % or _ the user types also act as
                    // wildcards.
                    String like = "%" + busqueda.trim() + "%";
                    Query.setString(indice++, like);
                    Query.setString(indice++, like);
                    Query.setString(indice++, like);
                }

                try (ResultSet resultados = Query.executeQuery()) {
                    // The rows must be copied here, while the ResultSet is still open. The
                    // enclosing try blocks close it and the connection as soon as this method
                    // returns.
                    CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
                    crs.populate(resultados);
                    return crs;
                }
            }

        } catch (SQLException | NumberFormatException ex) {
            Logger.getLogger(BotModel.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /* =========================================================
       MÉTODOS PARA VENTAS IA (Historial de Pedidos)
       ========================================================= */

    public CachedRowSet getVentasIa(String id, String filtro, String busqueda, int limite, int offset) {
        // Returns one page of sales, newest id first, optionally narrowed by id, estado and a
        // free-text search across six columns. Returns null on a database error or a non-numeric
        // id.
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT BOT.id, BOT.cliente_id, BOT.direccion_entrega, BOT.numero_cliente, ")
                .append("BOT.total, BOT.fecha, BOT.estado, BOT.estado_envio, BOT.metodo_pago, ")
                .append("BOT.link_pago, BOT.preference_id, BOT.fecha_envio, BOT.costo_envio, ")
                .append("BOT.zona_envio, BOT.peso_envio ")
                .append("FROM ventas_ia BOT WHERE 1=1 ");

        boolean tieneId = id != null && !id.trim().isEmpty();
        boolean tieneFiltro = filtro != null && !filtro.trim().isEmpty() && !filtro.equalsIgnoreCase("todos");
        boolean tieneBusqueda = busqueda != null && !busqueda.trim().isEmpty();

        if (tieneId) {
            sql.append("AND BOT.id = ? ");
        }
        if (tieneFiltro) {
            sql.append("AND BOT.estado = ? ");
        }
        if (tieneBusqueda) {
            sql.append("AND (CAST(BOT.id AS CHAR) LIKE ? ")
                    .append("OR CAST(BOT.cliente_id AS CHAR) LIKE ? ")
                    .append("OR BOT.numero_cliente LIKE ? ")
                    .append("OR BOT.estado LIKE ? ")
                    .append("OR BOT.estado_envio LIKE ? ")
                    .append("OR BOT.metodo_pago LIKE ?) ");
        }

        // LIMIT and OFFSET are always bound last. With limite 20 and offset 40, the query skips
        // the 40 highest ids and returns the next 20.
        sql.append("ORDER BY BOT.id DESC LIMIT ? OFFSET ?");

        try (Connection con = DBManager.getConexion()) {
            try (PreparedStatement Query = con.prepareStatement(sql.toString())) {
                int indice = 1;
                if (tieneId) {
                    Query.setInt(indice++, Integer.parseInt(id.trim()));
                }
                if (tieneFiltro) {
                    Query.setString(indice++, filtro.trim());
                }
                if (tieneBusqueda) {
                    String like = "%" + busqueda.trim() + "%";
                    // The loop count of 6 must stay equal to the number of LIKE placeholders
                    // appended above, or the binding will fail.
                    for (int i = 0; i < 6; i++) {
                        Query.setString(indice++, like);
                    }
                }
                Query.setInt(indice++, limite);
                Query.setInt(indice++, offset);

                try (ResultSet resultados = Query.executeQuery()) {
                    CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
                    crs.populate(resultados);
                    return crs;
                }
            }
        } catch (SQLException | NumberFormatException ex) {
            Logger.getLogger(BotModel.class.getName()).log(Level.SEVERE, "Error al obtener ventas IA: " + ex.getMessage(), ex);
        }
        return null;
    }

    /**
     * Counts the sales that getVentasIa would return without LIMIT and OFFSET, using the same id,
     * estado and search rules. Here the search runs on the outer derived table rather than the
     * base table. A database error or a non-numeric id gives 0, which looks the same as an empty
     * result.
     */
    public int contarVentasIa(String id, String filtro, String busqueda) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT COUNT(*) FROM (")
                .append("SELECT BOT.* FROM ventas_ia BOT WHERE 1=1 ");

        boolean tieneId = id != null && !id.trim().isEmpty();
        boolean tieneFiltro = filtro != null && !filtro.trim().isEmpty() && !filtro.equalsIgnoreCase("todos");

        if (tieneId) {
            sql.append("AND BOT.id = ? ");
        }
        if (tieneFiltro) {
            sql.append("AND BOT.estado = ? ");
        }
        // The outer WHERE 1=1 gives the optional search clause a place to attach with AND.
        sql.append(") AS TF WHERE 1=1 ");

        boolean tieneBusqueda = busqueda != null && !busqueda.trim().isEmpty();
        if (tieneBusqueda) {
            sql.append("AND (CAST(TF.id AS CHAR) LIKE ? ")
                    .append("OR CAST(TF.cliente_id AS CHAR) LIKE ? ")
                    .append("OR TF.numero_cliente LIKE ? ")
                    .append("OR TF.estado LIKE ? ")
                    .append("OR TF.estado_envio LIKE ? ")
                    .append("OR TF.metodo_pago LIKE ?) ");
        }

        try (Connection con = DBManager.getConexion()) {
            try (PreparedStatement Query = con.prepareStatement(sql.toString())) {
                int indice = 1;
                if (tieneId) {
                    Query.setInt(indice++, Integer.parseInt(id.trim()));
                }
                if (tieneFiltro) {
                    Query.setString(indice++, filtro.trim());
                }
                if (tieneBusqueda) {
                    String like = "%" + busqueda.trim() + "%";
                    for (int i = 0; i < 6; i++) {
                        Query.setString(indice++, like);
                    }
                }
                try (ResultSet resultados = Query.executeQuery()) {
                    // COUNT(*) without GROUP BY yields exactly one row. The fallback to 0 below is
                    // therefore reached only when an exception is caught.
                    if (resultados.next()) {
                        return resultados.getInt(1);
                    }
                }
            }
        } catch (SQLException | NumberFormatException ex) {
            Logger.getLogger(BotModel.class.getName()).log(Level.SEVERE, "Error al contar ventas IA: " + ex.getMessage(), ex);
        }
        return 0;
    }

    /**
     * Returns a single-row set whose column total holds the number of configuration rows, or null
     * on a database error.
     */
    public ResultSet getConfiguracionBotTotal() {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT COUNT(*) AS total FROM configuracion_bot BOT WHERE 1=1 ");

        try (Connection con = DBManager.getConexion()) {
            try (PreparedStatement Query = con.prepareStatement(sql.toString());) {

                try (ResultSet resultados = Query.executeQuery()) {
                    CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
                    crs.populate(resultados);
                    return crs;
                }
            }

        } catch (SQLException ex) {
            Logger.getLogger(BotModel.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    public ResultSet getVentasTotalIa(String filtro, String clientesId) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT COUNT(*) AS total FROM ventas_ia VT WHERE 1=1 ");

        boolean tieneFiltro = filtro != null && !filtro.trim().isEmpty() && !filtro.equalsIgnoreCase("todos");
        if (tieneFiltro) {
            sql.append(" AND VT.estado = ? ");
        }

        boolean tieneClienteId = clientesId != null && !clientesId.trim().isEmpty();
        if (tieneClienteId) {
            sql.append(" AND VT.cliente_id = ? ");
        }

        try (Connection con = DBManager.getConexion()) {
            try (PreparedStatement Query = con.prepareStatement(sql.toString());) {
                int indice = 1;

                if (tieneFiltro) {
                    Query.setString(indice++, filtro.trim());
                }

                if (tieneClienteId) {
                    Query.setString(indice++, clientesId.trim());
                }

                try (ResultSet resultados = Query.executeQuery()) {
                    CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
                    crs.populate(resultados);
                    return crs;
                }
            }

        } catch (SQLException ex) {
            Logger.getLogger(BotModel.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * Overwrites both bot numbers plus the editor id and edit date of configuracion_bot row id.
     * The values are read by key from ParametrosUpdates. It returns true once the statement
     * executes, whatever number of rows it changed, and false on a database error.
     */
    public boolean getUpdateInfo(int id, RSObjectArray ParametrosUpdates) {
        String sql = "UPDATE configuracion_bot "
                + "SET numerobot = ?, "
                + "numeroadmin = ?, "
                + "usuarioeditoid = ?, "
                + "fechaedito = ? "
                + "WHERE id = ?";
        try (Connection con = DBManager.getConexion()) {
            try (PreparedStatement stmt = con.prepareStatement(sql);) {
                // Each value is sent as its toString() text, including the editor id and the date.
                stmt.setString(1, ParametrosUpdates.getValue("numerobot").toString());
                stmt.setString(2, ParametrosUpdates.getValue("numeroadmin").toString());
                stmt.setString(3, ParametrosUpdates.getValue("usuarioeditoid").toString());
                stmt.setString(4, ParametrosUpdates.getValue("fechaedito").toString());
                stmt.setInt(5, id);

                stmt.executeUpdate();
                return true;
            }
        } catch (SQLException ex) {
            Logger.getLogger(BotModel.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }

    /**
     * Sets estado on one sale and returns true only when at least one row changed. A non-numeric
     * id throws NumberFormatException, which is not caught here and reaches the caller.
     */
    public boolean updateEstadoVentaIa(String id, String estado) {
        try (Connection con = DBManager.getConexion(); PreparedStatement stmt = con.prepareStatement("UPDATE ventas_ia SET estado = ? WHERE id = ?")) {
            stmt.setString(1, estado);
            stmt.setInt(2, Integer.parseInt(id));
            return stmt.executeUpdate() > 0;
        } catch (SQLException ex) {
            Logger.getLogger(BotModel.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }

    /**
     * Inserts one row into Tabla. Valores[i] is bound to the i-th column of Columnas, so both
     * arrays must have the same length and order. Returns false on a database error.
     */
    public boolean insertTabla(String Tabla, Object[] Columnas, Object[] Valores) {
        String sql;
        sql = getSQLInsertParametrizado(Tabla, Columnas);

        try (Connection con = DBManager.getConexion()) {
            try (PreparedStatement Query = con.prepareStatement(sql);) {
                for (int i = 0; i < Valores.length; i++) {
                    // setObject leaves the SQL type conversion of each value to the driver.
                    Query.setObject(i + 1, Valores[i]);
                }
                Query.executeUpdate();
                return true;
            }
        } catch (SQLException ex) {
            Logger.getLogger(BotModel.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    /**
     * Builds the INSERT text with one ? per column. For example, Tabla "ventas_ia" and Columnas
     * {"estado","total"} give INSERT INTO ventas_ia (estado, total) VALUES (?, ?).
     */
    private String getSQLInsertParametrizado(String Tabla, Object[] Columnas) {
        StringBuilder columnas = new StringBuilder();
        StringBuilder marcadores = new StringBuilder();
        for (int i = 0; i < Columnas.length; i++) {
            // A separator is added before every element except the first, so neither list has a
            // trailing comma.
            if (i > 0) {
                columnas.append(", ");
                marcadores.append(", ");
            }
            columnas.append(Columnas[i].toString());
            marcadores.append("?");
        }
        // The table and column names are concatenated into the SQL text. Only the values go
        // through placeholders.
        return "INSERT INTO " + Tabla + " (" + columnas + ") VALUES (" + marcadores + ")";
    }

}
