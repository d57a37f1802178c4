/*
 * Product data access over SQL connections taken from DBManager. Every public method opens its own
 * connection, builds its SQL and returns one of these: a CachedRowSet that stays readable after
 * the connection closes, a count, a generated code or ID, or a boolean for writes. The list and
 * count queries append optional filters as "AND ... ?" and collect the values in a parallel list,
 * which asignarParametros binds in the same order. Failures are logged or printed and come back as
 * null, 0, -1, false or an "ERR" code; none of them reaches the caller as an SQLException. Two
 * methods use an explicit transaction: code generation and product deletion. Stock changes are
 * relative updates (stockactual minus or plus an amount) on either the product row or a variant
 * row.
 */
package models;

import config.DBManager;

import helpers.reutilizacion.RSObjectArray;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

/**
 * The class has no fields, so calls share no state beyond the database and each method can be
 * called on its own.
 */
public class ProductosModel{
    
    // Asigna los parámetros en orden a los marcadores "?" de la consulta
    private void asignarParametros(PreparedStatement pst, List<Object> parametros) throws SQLException {
        // JDBC placeholders are 1-based, so list element i goes to "?" number i + 1. The list
        // order must therefore match the order in which the conditions were appended to the SQL.
        // An empty list binds nothing.
        for (int i = 0; i < parametros.size(); i++) {
            pst.setObject(i + 1, parametros.get(i));
        }
    }
    
    /**
     * Each non-null, non-empty argument adds one AND condition, and null or "" skips it. For
     * example, tab "1" with every other argument empty counts only products whose estatus is 1.
     */
    public int contarProductos(String productoid, String tab, String filtro, String categoriaid) {
    // "WHERE 1=1" lets every optional condition start with " AND", whichever of them apply.
    String sql = "SELECT COUNT(*) FROM productos PRO " +
                 "LEFT JOIN productoscategoria PC ON PC.id = PRO.categoriaid " +
                 "WHERE 1=1 ";
    // Holds the values for the "?" markers in the same order the conditions are appended below.
    List<Object> parametros = new ArrayList<>();

    // Aplicar los filtros si existen
    if (productoid != null && !productoid.equals("")) {
        sql += " AND PRO.id=?";
        parametros.add(productoid);
    }
    if (tab != null && !tab.equals("")) {
        sql += " AND PRO.estatus=?";
        parametros.add(tab);
    }
    if (categoriaid != null && !categoriaid.equals("")) {
        sql += " AND PRO.categoriaid=?";
        parametros.add(categoriaid);
    }
    if (filtro != null && !filtro.equals("")) {
        // The search text is wrapped in % so it matches anywhere in a column. For example, "cab"
        // becomes "%cab%". A % or _ typed by the user also acts as a LIKE wildcard.
        String patron = "%" + filtro + "%";
            
         // PRO.precio is matched as text, so "19" matches 19.99 and also 119.00. The estatus and
         // user columns are matched on the same display text that getProductos shows.
         sql += " AND (PRO.codigounicoproducto LIKE ? "
            + " OR PRO.nombre LIKE ? "
            + " OR PRO.descripcion LIKE ? "
            + " OR PC.categoria LIKE ? "
            + " OR PRO.precio LIKE ? "
            + " OR IF(PRO.estatus=1,'Activo','Inactivo') LIKE ? "
            + " OR IFNULL((SELECT CONCAT(US.nombre,' ',US.apellido1,' ',IFNULL(US.apellido2,''),' (',US.usuario,') ') "
            + "        FROM usuarios US WHERE US.id=PRO.usuarioregistroid),'No identificado') LIKE ?) ";
         // The OR group above has seven LIKE placeholders, so the pattern is added seven times.
         // Adding or removing a column means changing this count too.
         for (int i = 0; i < 7; i++) {
             parametros.add(patron);
         }
    }

    try (Connection con = DBManager.getConexion();
         PreparedStatement pst = con.prepareStatement(sql)) {

        asignarParametros(pst, parametros);

        try (ResultSet rs = pst.executeQuery()) {
            if (rs.next()) {
                // COUNT(*) returns one row even when nothing matches, so this branch normally runs
                // and can return 0.
                return rs.getInt(1); // Retorna el total de productos encontrados
            }
        }

    } catch (SQLException ex) {
        Logger.getLogger(ProductosModel.class.getName()).log(Level.SEVERE, null, ex);
        System.out.println("SQL Error Contar: " + sql);
    }

    // Also reached after an SQLException, which is only logged along with the SQL text. A caller
    // cannot tell a failed count from a real zero.
    return 0; // Retorna 0 si no se encontraron registros
}
    /**
     * Finds one product by a scanned code that may be the product's own code or one of its
     * variants' codes. When a variant matches, the id, code, stock and price come from the
     * variant. The name gets the variant's attribute pairs appended, e.g. "Camisa (Talla: M /
     * Color: Rojo)". The method returns a rowset with at most one row, or null on SQLException.
     */
    public ResultSet buscarPorCodigoScanner(String codigo) {
    
    // `id` and `producto_id` both hold the product id, so the id keeps pointing at the product
    // even when a variant matched. The variant, if any, is in `variante_id`.
    String sql = "SELECT " +
        // 1. IDENTIFICADORES
        "PRO.id AS `id`, " + 
        "PRO.id AS `producto_id`, " + 
        "VAR.id AS `variante_id`, " +
        "CASE " +
        "    WHEN VAR.id IS NOT NULL THEN VAR.codigo " +
        "    ELSE PRO.codigounicoproducto " +
        "END AS `codigounicoproducto`, " +
        
        // 2. NOMBRE DINÁMICO (CON ATRIBUTOS) - Usando subconsulta para evitar duplicados
        "CASE " +
        "    WHEN VAR.id IS NOT NULL THEN " +
        "        CONCAT( " +
        "           PRO.nombre, " +
        "            ' (', " +
        "            IFNULL(( " +
        "               SELECT GROUP_CONCAT( " +
        "                   CONCAT(A.nombre, ': ', V.valor) " +
        "                    SEPARATOR ' / ' " +
        "               ) " +
        "                FROM variante_atributos VA " +
        "                INNER JOIN atributo_valores V ON VA.atributo_valor_id = V.id " +
        "                INNER JOIN atributos A ON V.atributo_id = A.id " +
        "                WHERE VA.variante_id = VAR.id " +
        "           ), ''), " +
        "            ')' " +
        "        ) " +
        "    ELSE PRO.nombre " +
        "END AS `nombre`, " +
        
        // 3. CAMPOS OPERATIVOS
        "PRO.categoriaid AS `categoriaid`, " +
        "CASE " +
        "    WHEN VAR.id IS NOT NULL THEN VAR.stockactual " +
        "    ELSE PRO.stockactual " +
        "END AS `stockactual`, " +
        
        "CASE " +
        "    WHEN VAR.id IS NOT NULL THEN VAR.precio " +
        "    ELSE PRO.precio " +
        "END AS `precio`, " +
        
        "PRO.garantia AS `garantia`, " +
        "PRO.descripcion AS `descripcion`, " +
        "PRO.estatus AS `estatus`, " +
        "PC.categoria AS `nombrecategoria`, " +
        "PC.id AS `idCategoria`, " +
        
        // 4. DESCRIPCIÓN DE ESTATUS
        "IF(PRO.estatus = 1, 'Activo', 'Inactivo') AS `estatusPRO`, " +
        
        // 5. usuarioregistro
        "IFNULL(( " +
        "    SELECT CONCAT( " +
        "        US.nombre, ' ', " +
        "        US.apellido1, ' ', " +
        "        IFNULL(US.apellido2, ''), " +
        "        ' (', US.usuario, ')' " +
        "    ) " +
        "    FROM usuarios US " +
        "    WHERE US.id = PRO.usuarioregistroid " +
        "), 'No identificado') AS `usuarioregistro`, " +
        
        // 6. usuarioedito
        "IFNULL(( " +
        "    SELECT CONCAT( " +
        "        US.nombre, ' ', " +
        "        US.apellido1, ' ', " +
        "        IFNULL(US.apellido2, ''), " +
        "        ' (', US.usuario, ')' " +
        "    ) " +
        "    FROM usuarios US " +
        "    WHERE US.id = PRO.usuarioeditoid " +
        "), 'No Editado') AS `usuarioedito` " +

        // 7. MOTOR DE BÚSQUEDA
        "FROM productos PRO " +
        "LEFT JOIN productoscategoria PC ON PC.id = PRO.categoriaid " +
        // El código puede ser el de una variante (alias VAR) o el del producto
        "LEFT JOIN producto_variantes VAR ON VAR.producto_id = PRO.id AND VAR.codigo = ? " +
        "WHERE PRO.codigounicoproducto = ? OR VAR.codigo = ? " +
        "LIMIT 1";

    try (Connection con = DBManager.getConexion();
         PreparedStatement pst = con.prepareStatement(sql)) {

        // The code is bound three times in placeholder order. The first is the variant join
        // condition, so only the matching variant joins; the second is the product code in WHERE;
        // the third is the variant code in WHERE.
        pst.setString(1, codigo);
        pst.setString(2, codigo);
        pst.setString(3, codigo);
        
        try (ResultSet rs = pst.executeQuery()) {
            // Copying into a CachedRowSet keeps the rows readable after the try-with-resources
            // blocks close the result set, the statement and the connection.
            CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
            crs.populate(rs);
            return crs;
        }

    } catch (SQLException ex) {
        Logger.getLogger(ProductosModel.class.getName()).log(Level.SEVERE, "Error en buscarPorCodigoScanner", ex);
        return null;
    }
}
    /**
     * Returns one page of products with their category, status text and user names. The id, status
     * and category filters go into the inner query. That query is then wrapped as TF so the text
     * filter can match computed aliases such as estatusPRO and usuarioregistro, which cannot be
     * used in the inner WHERE. Returns null on SQLException.
     */
    public ResultSet getProductos(String productoid, String tab, String filtro, String categoriaid, int limit, int offset) {
    String sql = "SELECT PRO.*, " +
                 "PC.categoria AS nombrecategoria, " +
                 "PC.id AS idCategoria, " +
                 // Estatus legible y nombres de usuario (IFNULL da un texto por defecto)
                 "IF(PRO.estatus=1,'Activo','Inactivo') AS estatusPRO, " +
                 
                 "IFNULL((SELECT CONCAT(US.nombre,' ',US.apellido1,' ',IFNULL(US.apellido2,''),' (',US.usuario,') ') " +
                 "        FROM usuarios US WHERE US.id=PRO.usuarioregistroid),'No identificado') AS usuarioregistro, " +
                 
                 "IFNULL((SELECT CONCAT(US.nombre,' ',US.apellido1,' ',IFNULL(US.apellido2,''),' (',US.usuario,') ') " +
                 "        FROM usuarios US WHERE US.id=PRO.usuarioeditoid),'No Editado') AS usuarioedito " + 
                 
                 "FROM productos PRO " +
                 "LEFT JOIN productoscategoria PC ON PC.id = PRO.categoriaid " +
                 "WHERE 1=1 ";
    List<Object> parametros = new ArrayList<>();

    // Aplicar los filtros si existen
    if (productoid != null && !productoid.equals("")) {
        sql += " AND PRO.id=?";
        parametros.add(productoid);
    }
    if (tab != null && !tab.equals("")) {
        sql += " AND PRO.estatus=?";
        parametros.add(tab);
    }
    if (categoriaid != null && !categoriaid.equals("")) {
        sql += " AND PRO.categoriaid=?";
        parametros.add(categoriaid);
    }
    
    // Envolver la consulta base en una tabla temporal (TF) para filtrar por nombres
    sql = "SELECT * FROM ( " + sql + " ) AS TF WHERE 1=1 ";
    
    if (filtro != null && !filtro.equals("")) {
        String patron = "%" + filtro + "%";
        // This search covers nombrecategoria and usuarioregistro but not the editing user. It is
        // not the same column list as in contarProductos, which reads PC.categoria and the user
        // subquery directly.
        sql += " AND (TF.codigounicoproducto LIKE ? OR TF.nombre LIKE ? OR TF.nombrecategoria LIKE ? OR TF.precio LIKE ? OR TF.descripcion LIKE ? OR TF.estatusPRO LIKE ? OR TF.usuarioregistro LIKE ?) ";
        for (int i = 0; i < 7; i++) {
            parametros.add(patron);
        }
    }
    
    // A limit of 0 or less returns every matching row and ignores offset. For example, limit 20
    // and offset 40 return rows 41 to 60, the third page of 20.
    if (limit > 0) {
    // limit and offset are ints written straight into the SQL text, so they are not in parametros
    // and do not shift placeholder positions.
    sql += " LIMIT " + limit + " OFFSET " + offset;
    }

    try (Connection con = DBManager.getConexion();
         PreparedStatement pst = con.prepareStatement(sql)) {
        
        asignarParametros(pst, parametros);
        
        try (ResultSet rs = pst.executeQuery()) {
             CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
             crs.populate(rs);
             return crs;
        }
    } catch (SQLException ex) {
        Logger.getLogger(ProductosModel.class.getName()).log(Level.SEVERE, null, ex);
        return null;
    }
}
    
    /**
     * Returns the categories whose estatus is 1, in whatever order the database yields them, or
     * null on SQLException.
     */
    public ResultSet getCategoriaProducto(){
         String sql="SELECT * FROM productoscategoria PR WHERE PR.estatus=1 "; 
        try(Connection con = DBManager.getConexion();
            PreparedStatement pst = con.prepareStatement(sql);
            ResultSet rs = pst.executeQuery()){
            
            CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
            crs.populate(rs);
            return crs;
        }catch(SQLException ex){
           java.util.logging.Logger.getLogger(ProductosModel.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);;
           return null;
       }
    }

    /**
     * Reads only the foto column of one product. Input is checked before any connection is opened:
     * null, blank or non-numeric text returns null. An id that is valid but unknown returns an
     * empty rowset instead, so null means bad input or a database error, never "not found".
     */
    public CachedRowSet getProductosParaFoto(String productoid){
    String sql = "SELECT foto FROM productos WHERE id = ?";
    
    // **VALIDACIÓN PREVIA CRÍTICA**
    if (productoid == null || productoid.trim().isEmpty()) {
        System.err.println("❌ ERROR: productoid es nulo o vacío.");
        return null;
    }
    
    int id;
    try {
        // Conversión explícita a Integer para JDBC
        id = Integer.parseInt(productoid);
    } catch (NumberFormatException nfe) {
        System.err.println("❌ ERROR: productoid no es un número válido: " + productoid);
        return null;
    }
    
    try(Connection con = DBManager.getConexion();
        PreparedStatement ps = con.prepareStatement(sql)){
        
        ps.setInt(1, id); 
        
        try(ResultSet rs = ps.executeQuery()){
            
            // Si el ID no existe, el CachedRowSet queda vacío.
            CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
            crs.populate(rs);
            return crs;

        }
    }catch(SQLException ex){
        Logger.getLogger(ProductosModel.class.getName()).log(Level.SEVERE, "Error al obtener productos para foto. ID: " + id, ex);
        return null;
    }
}
    
    /**
     * Returns a single row whose total column counts all products, or only those with the given
     * estatus. tab is dereferenced directly, so it must not be null; "" counts every product.
     */
    public ResultSet getProductosTotal(String tab){
         String sql="SELECT COUNT(*)AS total FROM productos CL WHERE 1=1 "; 
        List<Object> parametros = new ArrayList<>();
        
        if(!tab.equals("")){
            sql+=" AND CL.estatus=? ";
            parametros.add(tab);
        }
        
        
        try(Connection con = DBManager.getConexion();
            PreparedStatement pst = con.prepareStatement(sql)){
            
            asignarParametros(pst, parametros);
            
            try(ResultSet rs = pst.executeQuery()){
                CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
                crs.populate(rs);
                return crs;
            }
        }catch(SQLException ex){
           java.util.logging.Logger.getLogger(ProductosModel.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);;
           return null;
       }
    }
    
    /**
     * "Negative" here includes zero, because the condition is stockactual <= 0. COUNT of the
     * column skips rows whose stock is NULL. The result is one row with the alias totalNegativo.
     */
    public ResultSet getTotalStockNegativo(String tab){
         String sql="SELECT COUNT(PRO.stockactual)AS totalNegativo FROM productos PRO WHERE PRO.stockactual <= 0"; 
        List<Object> parametros = new ArrayList<>();
            if(tab!=null && !tab.equals("")){
            sql+=" AND PRO.estatus=?";
            parametros.add(tab);
        }
        try(Connection con = DBManager.getConexion();
            PreparedStatement pst = con.prepareStatement(sql)){
            
            asignarParametros(pst, parametros);
            
            try(ResultSet rs = pst.executeQuery()){
                CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
                crs.populate(rs);
                return crs;
            }
        }catch(SQLException ex){
           java.util.logging.Logger.getLogger(ProductosModel.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);;
           return null;
       }
    } 
    /**
     * Lists the same rows that getTotalStockNegativo counts for the same tab value, with every
     * product column.
     */
    public ResultSet getProductosStockNegativo(String tab){
         String sql="SELECT  PRO.* FROM productos PRO WHERE PRO.stockactual <= 0"; 
        List<Object> parametros = new ArrayList<>();
        if(tab!=null && !tab.equals("")){
            sql+=" AND PRO.estatus=?";
            parametros.add(tab);
        }
        
        
        try(Connection con = DBManager.getConexion();
            PreparedStatement pst = con.prepareStatement(sql)){
            
            asignarParametros(pst, parametros);
            
            try(ResultSet rs = pst.executeQuery()){
                CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
                crs.populate(rs);
                return crs;
            }
        }catch(SQLException ex){
           java.util.logging.Logger.getLogger(ProductosModel.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);;
           return null;
       }
    }

    /**
     * Genera un código único incremental para productos.
     *
     * @param empresa Prefijo del código, ejemplo: "ZD".
     * @return Código generado, ejemplo: ZD-00001, o el prefijo seguido de "ERR-001" si falla
     */
        public String generarCodigoSeguro(String empresa) {
        // The dash is part of the prefix, so "ZD" searches "ZD-%" and produces "ZD-" codes.
        String prefijo = empresa + "-";

        // SQL: Busca el número más alto entre los códigos con el mismo prefijo
       String sql =
            "SELECT MAX(CAST(SUBSTRING(codigounicoproducto, ?) AS UNSIGNED)) AS ultimo " + 
            "FROM productos " +
            "WHERE codigounicoproducto LIKE ? " + // El prefijo debe ser exacto, sin REGEXP
            "FOR UPDATE";

        Connection con = null;

        try {
            con = DBManager.getConexion();
            // With autocommit off, the lock from FOR UPDATE lasts until the commit below and is
            // released there or by the rollback.
            con.setAutoCommit(false);

            try (PreparedStatement pst = con.prepareStatement(sql)) {
                // La lectura del número empieza justo después del prefijo (incluido el guion).
                pst.setInt(1, prefijo.length() + 1); // Índice de inicio (4 para 'AG-')
                pst.setString(2, prefijo + "%"); // Patrón LIKE (ej: 'AG-%')

                int siguiente = 1;

                try (ResultSet rs = pst.executeQuery()) {
                    if (rs.next()) {
                        // GetInt obtiene el número del código, ignorando el prefijo.
                        int ultimo = rs.getInt("ultimo");
                        
                        // getInt returns 0 for SQL NULL, and NULL is what MAX gives when no code
                        // has this prefix. wasNull has to be read right after getInt to tell that
                        // case from a real maximum.
                        if (!rs.wasNull()) {
                            siguiente = ultimo + 1;
                        }
                        // Si rs.wasNull() es true, el primer código será AG-00001
                    }
                }

                // The number is zero-padded to five digits, so 43 becomes "ZD-00043". Past 99999
                // the number simply grows to six digits, as in "ZD-100000", and later casts still
                // read it whole.
                String codigo = prefijo + String.format("%05d", siguiente);
                con.commit();
                return codigo;
            }

        } catch (Exception e) {
            if (con != null) {
                try { con.rollback(); } catch (SQLException ex) { ex.printStackTrace(); }
            }
            e.printStackTrace();
            return prefijo + "ERR-001";
        } finally {
            // Runs after both the success return and the error return, and restores autocommit
            // before closing so the connection goes back in its default mode.
            if (con != null) {
                try {
                    con.setAutoCommit(true);
                    con.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    
     /**
      * Sets estatus on one product. Both ints are written into the SQL text. The method returns
      * true whenever the statement runs, even if no row has that id; false only comes from an
      * SQLException.
      */
     public boolean getUpdateEstatus(int id,int estatus) {
        String sql="UPDATE productos SET estatus="+estatus+" WHERE id="+id;
        
        try(Connection con = DBManager.getConexion();
            PreparedStatement pst = con.prepareStatement(sql)){
            pst.executeUpdate();
            pst.close();
            return true;
        }catch(SQLException ex){
           java.util.logging.Logger.getLogger(ProductosModel.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);;
           return false;
       }
    }
    
     /**
      * Overwrites the editable columns of one product. Each value is sent as text through
      * String.valueOf, so a null value becomes the string "null" rather than SQL NULL, and the
      * database has to convert the text for numeric and date columns. The id is placed in the SQL
      * text. The method returns true even if no row matches.
      */
     public boolean getUpdateInfo(int id,RSObjectArray datos) {
        
        String sql="UPDATE productos SET "
                +"codigounicoproducto=?,"
                +"nombre=?,"
                +"categoriaid=?,"
                +"stockactual=?,"
                +"precio=?,"
                +"garantia=?,"
                +"descripcion=?,"
                +"usuarioeditoid=?,"
                +"fechaedito=?"
                +" WHERE id="+id;
        
        try(Connection con = DBManager.getConexion();
            PreparedStatement pst = con.prepareStatement(sql)){
            pst.setString(1, String.valueOf(datos.getValue("codigounicoproducto")));
            pst.setString(2, String.valueOf(datos.getValue("nombre")));
            pst.setString(3, String.valueOf(datos.getValue("categoriaid")));
            pst.setString(4, String.valueOf(datos.getValue("stockactual")));
            pst.setString(5, String.valueOf(datos.getValue("precio")));
            pst.setString(6, String.valueOf(datos.getValue("garantia")));
            // "NULL" indica que la descripción se guarda como NULL
            pst.setString(7, datos.getValue("descripcion").equals("NULL")?null:String.valueOf(datos.getValue("descripcion")));
            pst.setString(8, String.valueOf(datos.getValue("usuarioeditoid")));
            pst.setString(9, String.valueOf(datos.getValue("fechaedito")));
            pst.executeUpdate();
            return true;
        }catch(SQLException ex){
           java.util.logging.Logger.getLogger(ProductosModel.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);;
           return false;
       }
    }
  
    /**
     * Same update as getUpdateInfo with fotoruta as the first placeholder. That shifts every other
     * column one position to the right, so positions 2 to 10 here match 1 to 9 there.
     */
    public boolean getUpdateInfoConFoto(int id, RSObjectArray datos){

    String sql="UPDATE productos SET "
            +"fotoruta=?, " 
            +"codigounicoproducto=?,"
            +"nombre=?,"
            +"categoriaid=?,"
            +"stockactual=?,"
            +"precio=?,"
            +"garantia=?,"

            +"descripcion=?,"
            +"usuarioeditoid=?,"
            +"fechaedito=?"
            +" WHERE id="+id;

    try(Connection con = DBManager.getConexion();
        PreparedStatement pst = con.prepareStatement(sql)){
        pst.setString(1, String.valueOf(datos.getValue("fotoruta")));
        pst.setString(2, String.valueOf(datos.getValue("codigounicoproducto")));
        pst.setString(3, String.valueOf(datos.getValue("nombre")));
        pst.setString(4, String.valueOf(datos.getValue("categoriaid")));
        pst.setString(5, String.valueOf(datos.getValue("stockactual")));
        pst.setString(6, String.valueOf(datos.getValue("precio")));
        pst.setString(7, String.valueOf(datos.getValue("garantia")));
        // "NULL" indica que la descripción se guarda como NULL
        pst.setString(8, datos.getValue("descripcion").equals("NULL")?null:String.valueOf(datos.getValue("descripcion")));
        pst.setString(9, String.valueOf(datos.getValue("usuarioeditoid")));
        pst.setString(10, String.valueOf(datos.getValue("fechaedito")));
        pst.executeUpdate();
        return true;
    }catch(SQLException ex){
       java.util.logging.Logger.getLogger(ProductosModel.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);;
       return false;
   }
}
    
     /**
      * Subtracts an amount from the product's stock; the amount is read from the key "stockactual"
      * and is not the new stock. For example, stock 10 with value 3 leaves 7. A non-numeric value
      * throws NumberFormatException, which is not caught here and reaches the caller.
      */
     public boolean getUpdateCantidad(int id, RSObjectArray datos) {
    String sql = "UPDATE productos SET stockactual = stockactual - ? WHERE id = ?";
    
    try(Connection con = DBManager.getConexion();
        PreparedStatement pst = con.prepareStatement(sql)) {
        
        // Convertir el objeto a Integer y setearlo
        pst.setInt(1, Integer.parseInt(datos.getValue("stockactual").toString())); 
        
        pst.setInt(2, id); // ID
        
        // El executeUpdate devuelve el número de filas afectadas (debe ser 1).
        int filasAfectadas = pst.executeUpdate();
        
        // True only if a row with this id exists. The statement has no lower bound, so stock 2
        // minus 5 is stored as -3 and then shows up in the <= 0 queries above.
        return filasAfectadas > 0; 
        
    } catch(SQLException ex) {
        java.util.logging.Logger.getLogger(ProductosModel.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        return false;
    }
}
     
     /**
      * Same relative subtraction on the product row, with the amount read from the key "cantidad".
      * Variant rows are never touched here. A non-numeric amount throws NumberFormatException to
      * the caller.
      */
     public boolean descontarStockGlobal(int idProducto, RSObjectArray cantidadADescontar) {
    // Descuenta del stock del producto la cantidad recibida
    String sql = "UPDATE productos SET stockactual = stockactual - ? WHERE id = ?"; 
    
    try(Connection con = DBManager.getConexion();
        PreparedStatement pst = con.prepareStatement(sql)){
        
        pst.setInt(1, Integer.parseInt(cantidadADescontar.getValue("cantidad").toString())); // CANTIDAD a descontar
        pst.setInt(2, idProducto); // ID del producto
        
        int filasAfectadas = pst.executeUpdate();
        
        return filasAfectadas > 0; // Devuelve TRUE si se actualizó al menos 1 fila
        
    } catch(SQLException ex){
        java.util.logging.Logger.getLogger(ProductosModel.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        return false;
    }
}
    
   /**
    * Deletes a product and its variants in one transaction. The children go first: attribute links
    * of the product's variants, then the variants, then the product. This way no variant_atributos
    * row is left pointing at a removed variant.
    */
   public boolean deleteProducto(String id) {
    
    String sqlAtributos = "DELETE FROM variante_atributos WHERE variante_id IN (SELECT id FROM producto_variantes WHERE producto_id = ?)";

    String sqlVariantes = "DELETE FROM producto_variantes WHERE producto_id = ?";
    
    String sqlProducto = "DELETE FROM productos WHERE id = ?";
    
    try (Connection con = DBManager.getConexion()) {
        boolean resultado = false;
        

        con.setAutoCommit(false);
        
        try {
            try (PreparedStatement pstAtr = con.prepareStatement(sqlAtributos); PreparedStatement pstVar = con.prepareStatement(sqlVariantes); PreparedStatement pstProd = con.prepareStatement(sqlProducto)) {

                pstAtr.setString(1, id);
                pstAtr.executeUpdate();
               // ELIMINAR VARIANTES
                pstVar.setString(1, id);
                pstVar.executeUpdate();

                // ELIMINAR PRODUCTO
                pstProd.setString(1, id);
                int filasAfectadas = pstProd.executeUpdate();
                
                // The commit comes after all three deletes, so they take effect together. The
                // result is true only if the product row existed. An unknown id deletes nothing,
                // commits, and returns false.
                con.commit();
                resultado = filasAfectadas > 0;
            }
            
        } catch (SQLException sqlEx) {

            // Undoes any attribute or variant deletions that already ran. If rollback itself
            // throws, the finally still restores autocommit, and then the outer catch prints the
            // connection message and returns false.
            con.rollback();
            System.err.println("❌ Error en la transacción. Se realizó ROLLBACK para el producto ID: " + id);
            sqlEx.printStackTrace();
            resultado = false;
            
        } finally {

            // Restores autocommit before try-with-resources closes the connection, on both the
            // success path and the rollback path.
            con.setAutoCommit(true); 
        }
        
        return resultado;
        
    } catch (SQLException e) {
        System.err.println("❌ Error de conexión al intentar eliminar el producto ID: " + id);
        e.printStackTrace();
        return false;
    }
}
   
   /**
    * Inserts one product and returns its generated id. Each value goes through setObject, so the
    * driver maps it by its Java type; the categoria argument fills the categoriaid column. The
    * method returns -1 when no row was inserted, no key came back, or an SQLException occurred.
    */
   public int insertTabla(Object fotoruta, Object codigounicoproducto, Object nombre, Object categoria, Object stockactual, Object precio, Object garantia, Object descripcion, Object estatus, Object usuarioregistroid,Object fecharegistro, Object empresaid) {
    String sql="INSERT INTO productos (fotoruta, codigounicoproducto, nombre, categoriaid, stockactual, precio, garantia, descripcion, estatus, usuarioregistroid, fecharegistro) VALUES(?,?,?,?,?,?,?,?,?,?,?)"; 
    
    try(Connection con = DBManager.getConexion();
        PreparedStatement pst = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)){
        
        pst.setObject(1, fotoruta);
        pst.setObject(2, codigounicoproducto);
        pst.setObject(3, nombre);
        pst.setObject(4, categoria);
        pst.setObject(5, stockactual);
        pst.setObject(6, precio);
        pst.setObject(7, garantia);
        pst.setObject(8, descripcion);
        pst.setObject(9, estatus);     
        pst.setObject(10, usuarioregistroid);
        pst.setObject(11, fecharegistro);
        
        int filasAfectadas = pst.executeUpdate();
        
        if (filasAfectadas > 0) {
            // Obtener el ID generado
            try (ResultSet rs = pst.getGeneratedKeys()) {
                if (rs.next()) {
                    // Devolver el ID del nuevo registro
                    return rs.getInt(1);
                }
            }
        }
        
        // Si no se insertó nada o no se pudo obtener el ID, devolvemos -1.
        return -1;
        
    }catch(SQLException ex){
       java.util.logging.Logger.getLogger(ProductosModel.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
       // Si hay un error, también devolvemos -1.
       return -1;
    }
}

    
    
   /**
 * Descuenta stock de un producto O una variante
 * @param productoId ID del producto padre
 * @param varianteId ID de la variante (null si es producto simple)
 * @param cantidad Cantidad a descontar
 * @return true si se actualizó correctamente
 */
public boolean descontarStock(Object productoId, Object varianteId, int cantidad) {
    
    // Determinar si es variante o producto simple
    boolean esVariante = (varianteId != null && !varianteId.toString().trim().isEmpty());
    
    // esVariante is true only when varianteId is non-null and its text is not blank. For example,
    // a varianteId of "" or "  " takes the product path with productoId. The choice picks both the
    // table and the id bound below.
    String sql;
    if (esVariante) {
        // Descontar stock de la variante específica
        sql = "UPDATE producto_variantes SET stockactual = stockactual - ? WHERE id = ?";
    } else {
        // Descontar stock del producto simple
        sql = "UPDATE productos SET stockactual = stockactual - ? WHERE id = ?";
    }
    
    try (Connection con = DBManager.getConexion();
         PreparedStatement pst = con.prepareStatement(sql)){
        
        pst.setInt(1, cantidad);
        // Only one id is used: on the variant path productoId is ignored, and the product's own
        // stockactual is not changed. The method returns false when no row has that id. There is
        // no lower bound, so stock can go below zero.
        pst.setObject(2, esVariante ? varianteId : productoId);
        
        int filasAfectadas = pst.executeUpdate();
        return filasAfectadas > 0;
        
    } catch (SQLException ex) {
        java.util.logging.Logger.getLogger(ProductosModel.class.getName())
            .log(java.util.logging.Level.SEVERE, "Error al descontar stock", ex);
        return false;
    }
}

/**
 * Devuelve stock (aumenta el stock) - útil para cancelaciones
 * @param productoId ID del producto padre
 * @param varianteId ID de la variante (null si es producto simple)
 * @param cantidad Cantidad a devolver
 * @return true si se actualizó correctamente
 */
public boolean devolverStock(Object productoId, Object varianteId, int cantidad) {
    
    // Same rule as descontarStock for choosing between the variant row and the product row. This
    // method adds instead of subtracting, so a negative cantidad would lower the stock.
    boolean esVariante = (varianteId != null && !varianteId.toString().trim().isEmpty());
    
    String sql;
    if (esVariante) {
        sql = "UPDATE producto_variantes SET stockactual = stockactual + ? WHERE id = ?";
    } else {
        sql = "UPDATE productos SET stockactual = stockactual + ? WHERE id = ?";
    }
    
    try (Connection con = DBManager.getConexion();
         PreparedStatement pst = con.prepareStatement(sql)) {
        
        pst.setInt(1, cantidad);
        // Returns false when the chosen id matches no row; for example, an unknown varianteId does
        // not fall back to the product.
        pst.setObject(2, esVariante ? varianteId : productoId);
        
        int filasAfectadas = pst.executeUpdate();
        return filasAfectadas > 0;
        
    } catch (SQLException ex) {
        java.util.logging.Logger.getLogger(ProductosModel.class.getName())
            .log(java.util.logging.Level.SEVERE, "Error al devolver stock", ex);
        return false;
    }
}
}
