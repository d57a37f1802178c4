/*
 * Gives database access through one lazily created HikariCP pool shared by the whole process. The
 * pool is built on first use from UserSession's database name, user and password, so the session
 * must be filled before any connection is requested, and later session changes do not affect a
 * pool that already exists. ejecutar borrows a connection, binds positional parameters through
 * asignar and returns the connection to the pool; shutdown closes the pool.
 */
package config;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DBManager {
    
    private static final Logger LOGGER = Logger.getLogger(DBManager.class.getName());
    private static HikariDataSource dataSource;

    //me conecta a la base de datos
    private static HikariDataSource getDataSource() {
        // Double-checked creation: the outer check avoids taking the lock once the pool exists,
        // and the inner check keeps two threads that both saw null from building two pools.
        if (dataSource == null) {
            synchronized (DBManager.class) {
                if (dataSource == null) {
                    try {
                        HikariConfig hikariConfig = new HikariConfig();

                        String url = System.getProperty("pos.db.url", "jdbc:mysql://ventas-nube.example:3306/") + UserSession.getBaseDatos();

                        hikariConfig.setJdbcUrl(url);
                        hikariConfig.setUsername(UserSession.getDbUser());
                        hikariConfig.setPassword(UserSession.getDbPass());
                        hikariConfig.setDriverClassName("com.mysql.cj.jdbc.Driver");

                        // Enables client and server-side prepared statement caching per
                        // connection, up to 250 statements of at most 2048 characters each.
                        hikariConfig.addDataSourceProperty("cachePrepStmts", "true");
                        hikariConfig.addDataSourceProperty("prepStmtCacheSize", "250");
                        hikariConfig.addDataSourceProperty("prepStmtCacheSqlLimit", "2048");
                        hikariConfig.addDataSourceProperty("useServerPrepStmts", "true");
                        hikariConfig.addDataSourceProperty("sslMode", "REQUIRED");

                        hikariConfig.addDataSourceProperty("serverTimezone", "UTC");

                        // At most 8 connections with 2 kept idle; extra idle ones close after 30
                        // s, a borrower waits up to 30 s, and each connection is retired after 30
                        // minutes.
                        hikariConfig.setMaximumPoolSize(8);
                        hikariConfig.setMinimumIdle(2);
                        hikariConfig.setIdleTimeout(30000);
                        hikariConfig.setConnectionTimeout(30000);
                        hikariConfig.setMaxLifetime(1800000);

                        dataSource = new HikariDataSource(hikariConfig);

                    } catch (Exception e) {
                        LOGGER.log(Level.SEVERE, "Error al configurar el Pool de Conexiones", e);
                        // The cause is only logged, not attached; callers get this unchecked
                        // exception, which passes through getConexion outside its SQLException
                        // signature.
                        throw new RuntimeException("No se pudo inicializar el pool de conexiones.");
                    }
                }
            }
        }
        return dataSource;
    }
    
    
    /**
     * Obtiene una conexión del Pool.
     */
    public static Connection getConexion() throws SQLException {
        return getDataSource().getConnection();
    }

    /**
     * Ejecuta un INSERT, UPDATE o DELETE con sus parámetros; true si cambió alguna fila.
     */
    public static boolean ejecutar(String sql, Object... parametros) {
        // Both resources close in reverse order, returning the connection to the pool even when
        // execution throws.
        try (Connection con = getConexion();
             PreparedStatement pst = con.prepareStatement(sql)) {
            asignar(pst, parametros);
            // True only when at least one row changed; an UPDATE that matches no rows returns
            // false, the same value as an SQL error.
            return pst.executeUpdate() > 0;
        } catch (SQLException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
            return false;
        }
    }

    public static void asignar(PreparedStatement pst, Object... parametros) throws SQLException {
        // JDBC placeholders are 1-based, so array element i binds placeholder i+1, and values bind
        // in the order they are passed.
        for (int i = 0; i < parametros.length; i++) {
            pst.setObject(i + 1, parametros[i]);
        }
    }

    public static void shutdown() {
        // Does nothing when no connection was ever requested and the pool was never built.
        if (dataSource != null) {
            dataSource.close();
        }
    }
}
