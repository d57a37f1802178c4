/*
 * Shows two product counters from ProductosController, the total from getTotalProductos and the
 * count from TotalStockNegativo, and exports product rows from obtenerProductosParaExportar to
 * files in a timestamped folder on the user's Desktop. The CSV export writes semicolon-separated
 * UTF-8 parts of at most 500 rows each. The XLSX exports use Apache POI with either a built-in
 * bold header or the first sheet of a template the user picks; in the template case, values go
 * under header titles that match a fixed map of keys. The buttons call the CSV export,
 * exportarSiigo2, and a PDF report of products without stock built with PlantillaPdf. Every method
 * depends on the single prodCL field, which the constructor creates after initComponents.
 */
package views.inicio;

import RSMaterialComponent.RSButtonIconShadow;
import RSMaterialComponent.RSLabelTextIcon;
import RSMaterialComponent.RSPanelBorderGradient;

import controllers.ProductosController;

import helpers.reutilizacion.General;
import helpers.reutilizacion.PlantillaPdf;

import java.awt.Component;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

import newscomponents.RSButtonIcon_new;

import rojeru_san.efectos.ValoresEnum;

public class tabIndicadoresProductos extends javax.swing.JPanel {

    /**
     * Created once in the constructor and then shared by the counters, all export methods and the
     * PDF button, so none of them may run before construction finishes.
     */
    private final ProductosController prodCL;
    /** 
     * Creates new form tabIndicadoresProductos
     */
    public tabIndicadoresProductos() {
        // initComponents must run first because it creates lblSinStockTotal and lblProductosTotal;
        // calling setText on them earlier would throw NullPointerException.
        initComponents();
            prodCL = new ProductosController();
        prodCL.iniPrincipalPnlInicio(this);
        // Both counts are read with an empty filter and shown as plain integers, for example 37
        // becomes "37"; these are the same steps as iniIndicadoresProductos, so keep the two in
        // step.
        int totalSinStock = prodCL.TotalStockNegativo("");
        int total = prodCL.getTotalProductos("");
        lblSinStockTotal.setText(String.valueOf(totalSinStock));
        lblProductosTotal.setText(String.valueOf(total));
    }
    /**
     * Re-queries both counts with an empty filter and overwrites the two labels; it repeats the
     * constructor's last four steps rather than being called by it.
     */
    public void iniIndicadoresProductos() {
        int totalSinStock = prodCL.TotalStockNegativo("");
        int total = prodCL.getTotalProductos("");
        lblSinStockTotal.setText(String.valueOf(totalSinStock));
        lblProductosTotal.setText(String.valueOf(total));
    }

/**
 * Writes Productos_001.csv, Productos_002.csv and so on, each holding a header plus at most LIMITE
 * rows. For example, 1201 products give three files with 500, 500 and 201 rows. tab and filtro go
 * unchanged to obtenerProductosParaExportar. Any exception shows its message in a dialog; files
 * already written remain in the folder.
 */
public void exportarCSV(String tab, String filtro){
// Counts data rows only; the header line in each part is not included.
int LIMITE = 500;

    try{
        
        ResultSet rs = prodCL.obtenerProductosParaExportar(tab, filtro);

        // 🔹 Carpeta escritorio
        String escritorio = System.getProperty("user.home")
            + File.separator + "Desktop";

        // The name is precise to the second, so each export normally gets its own folder; two
        // exports in the same second would share one and overwrite its Productos_NNN files.
        SimpleDateFormat formato =
                new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

        File carpeta =
                new File(escritorio,
                "Exportacion_CSV_" + formato.format(new Date()));

        // Creates the Desktop folder too if it is absent; if creation fails, the FileOutputStream
        // below throws and the catch reports it.
        carpeta.mkdirs();

        // numeroArchivo starts at 1 because the first file is opened before any row is read; with
        // an empty result the folder still gets Productos_001.csv holding only the header, and the
        // dialog reports 1 file.
        int numeroArchivo = 1;
        int cantidad = 0;
        int total = 0;

        File archivo =
                new File(carpeta,
                String.format("Productos_%03d.csv", numeroArchivo));

        // UTF-8 is given explicitly so that accented headers and text such as "Código" are encoded
        // the same way whatever the platform default charset is.
        BufferedWriter bw = new BufferedWriter(
                new OutputStreamWriter(
                        new FileOutputStream(archivo),
                        "UTF-8")
        );

        // UTF-8 BOM para Excel
        bw.write((char)65279);

        // Encabezados
        bw.write("Código Producto;Nombre;Precio;Descripción");
        bw.newLine();

        while(rs.next()){

            // The limit is checked before a row is written, so a new part opens only when another
            // row actually exists; exactly 500 products yield one file, not a second file holding
            // only a header.
            if(cantidad == LIMITE){

                // The current part is flushed and closed before bw is rebound, otherwise its
                // buffered rows would be lost with the old writer.
                bw.flush();
                bw.close();

                numeroArchivo++;

                archivo =
                        new File(carpeta,
                        String.format("Productos_%03d.csv", numeroArchivo));

                bw = new BufferedWriter(
                        new OutputStreamWriter(
                                new FileOutputStream(archivo),
                                "UTF-8")
                );

                // Each part repeats the byte-order mark and the header so that it can be opened on
                // its own.
                bw.write((char)65279);

                bw.write("Código Producto;Nombre;Precio;Descripción");
                bw.newLine();

                cantidad = 0;
            }

            // Text columns go through limpiarCSV and so are always quoted. The price is unquoted:
            // String.valueOf gives forms such as "1500.0" with a dot decimal, and a SQL NULL price
            // becomes "0.0" because getDouble returns 0.
            String codigo = limpiarCSV(rs.getString("codigounicoproducto"));
            String nombre = limpiarCSV(rs.getString("nombre"));
            String precio = String.valueOf(rs.getDouble("precio"));
            String descripcion = limpiarCSV(rs.getString("descripcion"));

            // Semicolons inside names or descriptions do not split the record, because those
            // fields are wrapped in quotes.
            bw.write(
                    codigo + ";" +
                    nombre + ";" +
                    precio + ";" +
                    descripcion
            );

            // cantidad drives the split and total drives the dialog; total is never reset between
            // parts.
            bw.newLine();

            cantidad++;
            total++;
        }

        rs.close();

        // The last part is always open at this point, even if it holds only the header, so it is
        // flushed and closed here.
        bw.flush();
        bw.close();

        // numeroArchivo equals the number of files created, because every opened part was created
        // on disk with at least a header.
        JOptionPane.showMessageDialog(null,
                "Exportación finalizada.\n"
              + "Productos: " + total + "\n"
              + "Archivos: " + numeroArchivo + "\n\n"
              + "Ubicación:\n"
              + carpeta.getAbsolutePath());

    }
    catch(Exception e){
        // Errors from the query, from file creation or from reading a column all end here; the
        // dialog shows only the exception message.
        e.printStackTrace();
        JOptionPane.showMessageDialog(null,
                "Error:\n" + e.getMessage());
    }

}
/**
 * Turns a value into one quoted CSV field. Null becomes an empty, unquoted field. Embedded quotes
 * are doubled and CR and LF each become a space, so a record never spans lines. For example, the
 * text say "hi" followed by a newline and bye becomes "say ""hi"" bye" with the outer quotes
 * added; CRLF turns into two spaces.
 */
private String limpiarCSV(String texto){
    if(texto == null)
        return "";

    // escapar comillas
    texto = texto.replace("\"", "\"\"");

    // eliminar saltos de línea
    texto = texto.replace("\r", " ");
    texto = texto.replace("\n", " ");

    return "\"" + texto + "\"";
}
    /**
     * This is the method the spreadsheet button calls. The user may pick an .xlsx template;
     * cancelling uses the built-in 12-column header instead. Each product becomes one row, and
     * after every 500 products guardarYAutoajustar writes ProductosSiigo_NNN.xlsx. The template
     * file is reloaded from disk for each part, so every part starts from the template's original
     * content.
     */
    public void exportarSiigo2(String tab, String filtro){
    int LIMITE = 500;

    org.apache.poi.ss.usermodel.Workbook libro = null;
    org.apache.poi.ss.usermodel.Sheet hoja = null;

    boolean esPlantillaUsuario = false;
    // Kept as a File rather than a loaded workbook so that each part can reopen it from scratch.
    java.io.File archivoPlantillaOriginal = null; // Para leer la estructura original

    // 1. SELECCIÓN DE PLANTILLA (Opcional)
    javax.swing.JFileChooser selectorArchivo = new javax.swing.JFileChooser();
    selectorArchivo.setDialogTitle("Seleccione la plantilla de Siigo (Cancele para generar una limpia)");
    selectorArchivo.setFileFilter(new javax.swing.filechooser.FileNameExtensionFilter("Archivos de Excel (*.xlsx)", "xlsx"));

    // The chooser is modal with no parent window; any result other than APPROVE_OPTION, including
    // an error, counts as "no template".
    int seleccion = selectorArchivo.showOpenDialog(null);

    if(seleccion == javax.swing.JFileChooser.APPROVE_OPTION){
        archivoPlantillaOriginal = selectorArchivo.getSelectedFile();
        esPlantillaUsuario = true;
    } else {
        System.out.println("No se seleccionó plantilla. Creando archivos limpios con estructura Siigo...");
    }

    // 2. CONFIGURACIÓN DE CARPETAS
    String escritorio = System.getProperty("user.home") + java.io.File.separator + "Desktop";
    java.text.SimpleDateFormat formatoFecha = new java.text.SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
    java.io.File carpetaDestino = new java.io.File(escritorio, "Exportacion_Siigo_" + formatoFecha.format(new java.util.Date()));
    // The folder is created before the query runs, so an export with no rows still leaves an empty
    // folder behind.
    carpetaDestino.mkdirs();

    // try-with-resources closes rs on every path; a null resource is allowed and simply not
    // closed, which lets the check below run and return without showing a dialog.
    try (java.sql.ResultSet rs = prodCL.obtenerProductosParaExportar(tab, filtro)) {
        if (rs == null) {
            System.out.println("No hay datos para exportar.");
            return;
        }

        int numeroArchivo = 1;
        int cantidadEnArchivoActual = 0;
        int totalProductosExportados = 0;
        // Row 0 holds the header; filaExcel is the next row to write, and it is reset to 1 each
        // time a new workbook is opened.
        int filaExcel = 1; // Empezamos en la fila 1 (debajo de los encabezados)

        // Estructura de columnas (Usada si NO hay plantilla)
        String[] columnasSiigo = {
            "Tipo de Producto (obligatorio)", "Categoría de Inventarios / Servicios (obligatorio)",
            "Código del Producto (obligatorio)", "Nombre del Producto / Servicio (obligatorio)",
            "¿Inventariable? (obligatorio)", "Visible en facturas de venta", "Stock mínimo",
            "Código Unidad de medida DIAN", "Código Impuesto Cargo", "¿Incluye IVA en Precio de Venta?",
            "Precio de venta 1", "Descripción Larga"
        };

        // The workbook is created lazily inside the loop, so a part exists only when a row is
        // available. For example, 1000 products give parts 001 and 002 and no empty 003.
        while (rs.next()) {
            // --- LÓGICA DE CREACIÓN DE ARCHIVO ---
            if (libro == null) {
                if (esPlantillaUsuario) {
                    // The stream closes right after XSSFWorkbook has read it, and the loaded
                    // workbook stays usable.
                    try (java.io.FileInputStream fis = new java.io.FileInputStream(archivoPlantillaOriginal)) {
                        libro = new org.apache.poi.xssf.usermodel.XSSFWorkbook(fis);
                    }
                    // Only the first sheet is used, and its row 0 must hold the titles that are
                    // matched against the map keys below.
                    hoja = libro.getSheetAt(0);
                } else {
                    // CREAR DESDE CERO
                    libro = new org.apache.poi.xssf.usermodel.XSSFWorkbook();
                    hoja = libro.createSheet("Datos");

                    // Crear Encabezados
                    org.apache.poi.ss.usermodel.Row filaCabecera = hoja.createRow(0);
                    org.apache.poi.ss.usermodel.CellStyle estiloCabecera = libro.createCellStyle();
                    org.apache.poi.ss.usermodel.Font fuente = libro.createFont();
                    fuente.setBold(true);
                    estiloCabecera.setFont(fuente);

                    for (int i = 0; i < columnasSiigo.length; i++) {
                        org.apache.poi.ss.usermodel.Cell celda = filaCabecera.createCell(i);
                        celda.setCellValue(columnasSiigo[i]);
                        celda.setCellStyle(estiloCabecera);
                    }
                }
                // Every new workbook starts writing just below its header row.
                filaExcel = 1; 
            }

            // Obtenemos cuántas columnas hay en la hoja (sea plantilla o no)
            org.apache.poi.ss.usermodel.Row filaCabecera = hoja.getRow(0);
            // getLastCellNum is the last cell index plus one, so a header in columns 0 to 11 gives
            // 12. It is -1 for a row with no cells, in which case no columns are filled. The
            // fallback 12 applies only when the sheet has no row 0, and then no cells are written,
            // because filaCabecera is null.
            int totalColumnas = filaCabecera != null ? (int) filaCabecera.getLastCellNum() : 12;

            // The row is built with createRow at the current index instead of being fetched first.
            org.apache.poi.ss.usermodel.Row fila = hoja.createRow(filaExcel);

            // --- MAPEO DE DATOS ---
            java.util.Map<String, Object> datos = new java.util.HashMap<>();
            datos.put("Tipo de Producto (obligatorio)", "P-Producto");
            datos.put("Categoría de Inventarios / Servicios (obligatorio)", "1 Productos");
            datos.put("Código del Producto (obligatorio)", rs.getString("codigounicoproducto"));
            datos.put("Nombre del Producto / Servicio (obligatorio)", rs.getString("nombre"));
            datos.put("¿Inventariable? (obligatorio)", "SI");
            datos.put("Visible en facturas de venta", "SI");
            datos.put("Stock mínimo", "0");
            datos.put("Código Unidad de medida DIAN", "94");
            datos.put("Código Impuesto Cargo", "1-IVA 19%");
            datos.put("¿Incluye IVA en Precio de Venta?", "SI");
            datos.put("Precio de venta 1", rs.getDouble("precio"));
            datos.put("Descripción Larga", rs.getString("descripcion"));

            // Escribir datos según los encabezados (sea de usuario o generados)
            for (int c = 0; c < totalColumnas; c++) {
                org.apache.poi.ss.usermodel.Cell celdaCabecera = filaCabecera != null ? filaCabecera.getCell(c) : null;
                if (celdaCabecera != null) {
                    String titulo = celdaCabecera.getStringCellValue().trim();
                    Object valor = datos.get(titulo);
                    if (valor != null) {
                        org.apache.poi.ss.usermodel.Cell celda = fila.createCell(c);
                        cellValueHelper(celda, valor);
                    }
                }
            }

            // The three counters move together; only cantidadEnArchivoActual is reset when a part
            // is saved.
            filaExcel++;
            cantidadEnArchivoActual++;
            totalProductosExportados++;

            // --- GUARDADO POR LOTES ---
            if (cantidadEnArchivoActual == LIMITE) {
                guardarYAutoajustar(libro, hoja, totalColumnas, carpetaDestino, numeroArchivo);
                libro.close();
                libro = null; 
                numeroArchivo++;
                cantidadEnArchivoActual = 0;
            }
        }

        // Guardar remanente
        if (libro != null) {
            // The header is read again here because the loop's local variables are out of scope at
            // this point.
            org.apache.poi.ss.usermodel.Row filaCabecera = hoja.getRow(0);
            int totalColumnas = filaCabecera != null ? (int) filaCabecera.getLastCellNum() : 12;
            guardarYAutoajustar(libro, hoja, totalColumnas, carpetaDestino, numeroArchivo);
            libro.close();
        }

        // When the last batch was full, numeroArchivo has already moved past the last saved part.
        // For example, 1000 products give numeroArchivo 3 with a count of 0, so 2 files are shown;
        // 1001 products show 3; 0 products show 0.
        javax.swing.JOptionPane.showMessageDialog(null, "Exportación finalizada con éxito.\n"
                + "Total Productos: " + totalProductosExportados + "\n"
                + "Archivos creados: " + (cantidadEnArchivoActual == 0 ? numeroArchivo - 1 : numeroArchivo) + "\n\n"
                + "Ubicación:\n" + carpetaDestino.getAbsolutePath());

    } catch (Exception e) {
        // Parts saved before the failure stay on disk; the current unsaved part is not written.
        System.err.println("Error en el proceso de exportación:");
        e.printStackTrace();
        javax.swing.JOptionPane.showMessageDialog(null, "Error:\n" + e.getMessage());
    }
}

// Método auxiliar para no repetir código de guardado
private void guardarYAutoajustar(org.apache.poi.ss.usermodel.Workbook libro, org.apache.poi.ss.usermodel.Sheet hoja, 
                                 int totalColumnas, java.io.File carpetaDestino, int numeroArchivo) throws Exception {
    // Columns are auto-sized from their current content just before the write, so widths reflect
    // all rows of this part. The name is padded to three digits (7 becomes
    // ProductosSiigo_007.xlsx), and an existing file with that name is overwritten. The caller
    // still owns libro and closes it.
    for (int i = 0; i < totalColumnas; i++) {
        hoja.autoSizeColumn(i);
    }
    String rutaSalida = carpetaDestino.getAbsolutePath() + java.io.File.separator + String.format("ProductosSiigo_%03d.xlsx", numeroArchivo);
    try (java.io.FileOutputStream fos = new java.io.FileOutputStream(rutaSalida)) {
        libro.write(fos);
        System.out.println("Archivo guardado en: " + rutaSalida);
    }
}
    /**
     * Writes every product into one workbook with no splitting and saves it as ProductosSiigo.xlsx
     * directly on the Desktop, replacing any earlier file. With a template, cells are filled by
     * matching header titles; without one, four fixed columns are used. It reports only to the
     * console, and the finally block closes the workbook on every path, including the early
     * return.
     */
    public void exportarSiigo(String tab, String filtro) {
    org.apache.poi.ss.usermodel.Workbook libro = null;
    org.apache.poi.ss.usermodel.Sheet hoja;
    boolean esPlantillaUsuario = false;

    // 1. SELECCIÓN DE ARCHIVO
    javax.swing.JFileChooser selectorArchivo = new javax.swing.JFileChooser();
    selectorArchivo.setDialogTitle("Seleccione la plantilla de Siigo (Cancele para generar una limpia)");
    selectorArchivo.setFileFilter(new javax.swing.filechooser.FileNameExtensionFilter("Archivos de Excel (*.xlsx)", "xlsx"));

    int seleccion = selectorArchivo.showOpenDialog(null);

    try {
        if (seleccion == javax.swing.JFileChooser.APPROVE_OPTION) {
            // Si el usuario eligió un archivo, lo cargamos
            java.io.File archivoPlantilla = selectorArchivo.getSelectedFile();
            java.io.FileInputStream fis = new java.io.FileInputStream(archivoPlantilla);
            libro = new org.apache.poi.xssf.usermodel.XSSFWorkbook(fis);
            hoja = libro.getSheetAt(0);
            // This flag selects the title-matching branch in the loop; the built-in sheet uses
            // fixed column positions instead.
            esPlantillaUsuario = true;
            fis.close();
        } else {
            // Si se canceló, creamos un archivo en memoria
            System.out.println("No se seleccionó plantilla. Creando un archivo nuevo...");
            libro = new org.apache.poi.xssf.usermodel.XSSFWorkbook();
            hoja = libro.createSheet("Productos Siigo");
            
            // Creamos una fila de cabecera básica para que no esté totalmente vacío
            org.apache.poi.ss.usermodel.Row filaCabecera = hoja.createRow(0);
            // These four titles are in the same order as the fixed cells 0 to 3 written in the
            // loop.
            String[] columnasDefecto = {"Código Producto", "Nombre", "Precio", "Descripción"};
            org.apache.poi.ss.usermodel.CellStyle estiloCabecera = libro.createCellStyle();
            org.apache.poi.ss.usermodel.Font fuente = libro.createFont();
            fuente.setBold(true);
            estiloCabecera.setFont(fuente);
            
            for (int i = 0; i < columnasDefecto.length; i++) {
                org.apache.poi.ss.usermodel.Cell celda = filaCabecera.createCell(i);
                celda.setCellValue(columnasDefecto[i]);
                celda.setCellStyle(estiloCabecera);
            }
        }

        // 2. RECORRER BASE DE DATOS Y ESCRIBIR
        try (java.sql.ResultSet rs = prodCL.obtenerProductosParaExportar(tab, filtro)) {
            if (rs == null) {
                System.out.println("No hay datos para exportar.");
                if (libro != null) {
                    libro.close();
                }
                return;
            }

            // Obtenemos los encabezados (de la plantilla o del archivo nuevo)
            org.apache.poi.ss.usermodel.Row filaCabecera = hoja.getRow(0);
            // totalColumnas limits both the title-matching loop and the auto-sizing at the end.
            int totalColumnas = filaCabecera.getLastCellNum();
            int filaExcel = 1;

            while (rs.next()) {
                // An existing template row is reused, so cells in columns whose titles have no map
                // entry keep their template content.
                org.apache.poi.ss.usermodel.Row fila = hoja.getRow(filaExcel);
                if (fila == null) fila = hoja.createRow(filaExcel);

                if (esPlantillaUsuario) {
                    // LÓGICA PARA PLANTILLA COMPLETA DE SIIGO
                    java.util.Map<String, Object> datos = new java.util.HashMap<>();
                    datos.put("Tipo de Producto (obligatorio)", "P-Producto");
                    datos.put("Categoría de Inventarios / Servicios (obligatorio)", "1 Productos");
                    datos.put("Código del Producto (obligatorio)", rs.getString("codigounicoproducto"));
                    datos.put("Nombre del Producto / Servicio (obligatorio)", rs.getString("nombre"));
                    // These flags are lowercase "si" here, while exportarSiigo2 writes "SI".
                    datos.put("¿Inventariable? (obligatorio)", "si");
                    datos.put("Visible en facturas de venta", "si");
                    datos.put("Visible en facturas de venta", "si");
                    datos.put("Stock mínimo", "0");
                    datos.put("Código Unidad de medida DIAN", "94");
                    datos.put("Código Impuesto Cargo", "1-IVA 19%");
                    datos.put("¿Incluye IVA en Precio de Venta?", "si");
                    datos.put("Precio de venta 1", rs.getDouble("precio"));
                    datos.put("Descripción Larga", rs.getString("descripcion"));

                    for (int c = 0; c < totalColumnas; c++) {
                        org.apache.poi.ss.usermodel.Cell celdaCabecera = filaCabecera.getCell(c);
                        if (celdaCabecera != null) {
                            String titulo = celdaCabecera.getStringCellValue().trim();
                            Object valor = datos.get(titulo);
                            if (valor != null) {
                                org.apache.poi.ss.usermodel.Cell celda = fila.createCell(c);
                                cellValueHelper(celda, valor);
                            }
                        }
                    }
                } else {
                    // LÓGICA SIMPLE PARA ARCHIVO NUEVO
                    fila.createCell(0).setCellValue(rs.getString("codigounicoproducto"));
                    fila.createCell(1).setCellValue(rs.getString("nombre"));
                    fila.createCell(2).setCellValue(rs.getDouble("precio"));
                    fila.createCell(3).setCellValue(rs.getString("descripcion"));
                }
                filaExcel++;
            }

            // 3. AJUSTE DE COLUMNAS (según las columnas de la cabecera)
            for (int i = 0; i < totalColumnas; i++) {
                hoja.autoSizeColumn(i);
            }
        }

        // 4. GUARDAR
        String carpetaUsuario = System.getProperty("user.home");
        // The path is fixed and has no timestamp, so each run overwrites the previous file.
        String rutaSalida = carpetaUsuario + java.io.File.separator + "Desktop" + java.io.File.separator + "ProductosSiigo.xlsx";

        try (java.io.FileOutputStream fos = new java.io.FileOutputStream(rutaSalida)) {
            libro.write(fos);
            System.out.println("Exportación exitosa. Archivo guardado en: " + rutaSalida);
        }

    } catch (Exception e) {
        System.err.println("Error en el proceso de exportación:");
        e.printStackTrace();
    } finally {
        if (libro != null) {
            // A failure while closing is printed and not rethrown, so it cannot hide an earlier
            // exception.
            try { libro.close(); } catch (Exception e) { e.printStackTrace(); }
        }
    }
}

   /**
    * Writes four fixed columns (code, name, price, description) in parts of 500 data rows named
    * Productos_NNN.xlsx in an Exportacion_Productos_ folder. A chosen template only supplies the
    * starting sheet: data always goes into columns 0 to 3 whatever its header says, and the
    * template is reread for every part.
    */
   public void exportarExcel(String tab, String filtro){

    int LIMITE = 500;

    org.apache.poi.ss.usermodel.Workbook libro = null;
    org.apache.poi.ss.usermodel.Sheet hoja = null;

    java.io.File plantilla = null;

    try{

        // 🔹 Seleccionar plantilla opcional
        javax.swing.JFileChooser selector =
                new javax.swing.JFileChooser();

        selector.setDialogTitle(
                "Seleccione una plantilla Excel (Cancelar = Crear una nueva)"
        );

        int opcion = selector.showOpenDialog(null);

        if(opcion == javax.swing.JFileChooser.APPROVE_OPTION){
            plantilla = selector.getSelectedFile();
        }

        // 🔹 Carpeta escritorio
        String escritorio =
                System.getProperty("user.home")
                + java.io.File.separator
                + "Desktop";

        java.text.SimpleDateFormat formato =
                new java.text.SimpleDateFormat(
                        "yyyy-MM-dd_HH-mm-ss"
                );

        java.io.File carpeta =
                new java.io.File(
                        escritorio,
                        "Exportacion_Productos_"
                        + formato.format(new java.util.Date())
                );

        // mkdirs alone would also leave an existing folder in place; the check only skips the
        // call.
        if(!carpeta.exists()){
            carpeta.mkdirs();
        }

        java.sql.ResultSet rs =
                prodCL.obtenerProductosParaExportar(tab, filtro);

        // filaExcel is the next row index, so filaExcel - 1 is the number of products in the
        // current workbook.
        int filaExcel = 1;
        int numeroArchivo = 1;
        int totalProductos = 0;

        // 🔹 Crear primer libro
        if(plantilla != null){

            java.io.FileInputStream fis =
                    new java.io.FileInputStream(plantilla);

            libro =
                    new org.apache.poi.xssf.usermodel.XSSFWorkbook(fis);

            fis.close();

            hoja = libro.getSheetAt(0);

        }else{

            libro =
                    new org.apache.poi.xssf.usermodel.XSSFWorkbook();

            hoja =
                    libro.createSheet("Productos");

            org.apache.poi.ss.usermodel.Row encabezado =
                    hoja.createRow(0);

            encabezado.createCell(0)
                    .setCellValue("Código Producto");

            encabezado.createCell(1)
                    .setCellValue("Nombre");

            encabezado.createCell(2)
                    .setCellValue("Precio");

            encabezado.createCell(3)
                    .setCellValue("Descripción");
        }

        while(rs.next()){

            // The split happens before row 501 would be written. For example, the 501st product
            // finds filaExcel = 501, part 001 is saved with rows 1 to 500, and that product
            // becomes row 1 of part 002.
            if(filaExcel > LIMITE){

                // Only the first four columns are auto-sized, because those are the only ones
                // written.
                for(int i = 0; i < 4; i++){
                    hoja.autoSizeColumn(i);
                }

                java.io.File archivo =
                        new java.io.File(
                                carpeta,
                                String.format(
                                        "Productos_%03d.xlsx",
                                        numeroArchivo
                                )
                        );

                // The stream is closed before the workbook, and numeroArchivo then advances to
                // name the next part.
                java.io.FileOutputStream fos =
                        new java.io.FileOutputStream(archivo);

                libro.write(fos);

                fos.close();
                libro.close();

                numeroArchivo++;

                // 🔹 Crear nuevo libro
                if(plantilla != null){

                    java.io.FileInputStream fis =
                            new java.io.FileInputStream(plantilla);

                    libro =
                            new org.apache.poi.xssf.usermodel.XSSFWorkbook(fis);

                    fis.close();

                    hoja = libro.getSheetAt(0);

                }else{

                    libro =
                            new org.apache.poi.xssf.usermodel.XSSFWorkbook();

                    hoja =
                            libro.createSheet("Productos");

                    org.apache.poi.ss.usermodel.Row encabezado =
                            hoja.createRow(0);

                    encabezado.createCell(0)
                            .setCellValue("Código Producto");

                    encabezado.createCell(1)
                            .setCellValue("Nombre");

                    encabezado.createCell(2)
                            .setCellValue("Precio");

                    encabezado.createCell(3)
                            .setCellValue("Descripción");
                }

                filaExcel = 1;
            }

            // An existing template row at this index is reused rather than replaced.
            org.apache.poi.ss.usermodel.Row fila =
                    hoja.getRow(filaExcel);

            if(fila == null){
                fila = hoja.createRow(filaExcel);
            }

            fila.createCell(0)
                    .setCellValue(
                            rs.getString("codigounicoproducto")
                    );

            fila.createCell(1)
                    .setCellValue(
                            rs.getString("nombre")
                    );

            fila.createCell(2)
                    .setCellValue(
                            rs.getDouble("precio")
                    );

            fila.createCell(3)
                    .setCellValue(
                            rs.getString("descripcion")
                    );

            filaExcel++;
            totalProductos++;
        }

        rs.close();

        // 🔹 Guardar archivo final
        if(filaExcel > 1){

            for(int i = 0; i < 4; i++){
                hoja.autoSizeColumn(i);
            }

            java.io.File archivo =
                    new java.io.File(
                            carpeta,
                            String.format(
                                    "Productos_%03d.xlsx",
                                    numeroArchivo
                            )
                    );

            java.io.FileOutputStream fos =
                    new java.io.FileOutputStream(archivo);

            libro.write(fos);

            fos.close();
            libro.close();
        }

        // An empty export reports numeroArchivo - 1, which is 0 files.
        javax.swing.JOptionPane.showMessageDialog(
                null,
                "Exportación realizada correctamente.\n\n"
                + "Productos exportados: " + totalProductos + "\n"
                + "Archivos generados: " + (filaExcel > 1 ? numeroArchivo : numeroArchivo - 1)
                + "\n\nUbicación:\n"
                + carpeta.getAbsolutePath()
        );

    }
    catch(Exception e){

        e.printStackTrace();

        // The workbook is closed on failure, and any error while closing is ignored so that the
        // original message still reaches the dialog.
        try{
            if(libro != null){
                libro.close();
            }
        }
        catch(Exception ex){
        }

        javax.swing.JOptionPane.showMessageDialog(
                null,
                "Error al exportar:\n"
                + e.getMessage()
        );
    }
}
// Asigna el valor a la celda según su tipo
private void cellValueHelper(org.apache.poi.ss.usermodel.Cell celda, Object valor) {
    // Only String, Double and Integer are handled; a value of any other type leaves the created
    // cell empty. The callers here pass only Strings and Doubles.
    if (valor instanceof String) {
        celda.setCellValue((String) valor);
    } else if (valor instanceof Double) {
        celda.setCellValue((Double) valor);
    } else if (valor instanceof Integer) {
        celda.setCellValue((Integer) valor);
    }
}    
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        rSPanelBorderGradient1 = new RSPanelBorderGradient();
        labelIcon2 = new necesario.LabelIcon();
        jLabel4 = new JLabel();
        lblProductosTotal = new JLabel();
        rSPanelBorderGradient3 = new RSPanelBorderGradient();
        labelIcon4 = new necesario.LabelIcon();
        jLabel6 = new JLabel();
        lblSinStockTotal = new JLabel();
        btnProductosSinStock = new RSButtonIconShadow();
        lblTitulo = new RSLabelTextIcon();
        btnExportarCSV = new RSButtonIcon_new();
        btnExportarExcel = new RSButtonIcon_new();

        setBackground(new java.awt.Color(255, 255, 255));

        rSPanelBorderGradient1.setBgShade(new java.awt.Color(51, 51, 51));
        rSPanelBorderGradient1.setColorPrimario(new java.awt.Color(0, 255, 0));
        rSPanelBorderGradient1.setColorSecundario(new java.awt.Color(0, 51, 0));
        rSPanelBorderGradient1.setGradiente(RSPanelBorderGradient.Gradiente.ESQUINA_2);
        rSPanelBorderGradient1.setRound(10);
        rSPanelBorderGradient1.setWidthBorder(3);

        labelIcon2.setBackground(new java.awt.Color(255, 255, 255));
        labelIcon2.setForeground(new java.awt.Color(255, 255, 255));
        labelIcon2.setBgTransparent(true);
        labelIcon2.setIcons(ValoresEnum.ICONS.LIBRARY_BOOKS);

        jLabel4.setFont(new java.awt.Font("Segoe UI", 1, 18)); // NOI18N
        jLabel4.setForeground(new java.awt.Color(255, 255, 255));
        jLabel4.setText("Total de Productos X");

        lblProductosTotal.setFont(new java.awt.Font("Segoe UI", 1, 24)); // NOI18N
        lblProductosTotal.setForeground(new java.awt.Color(255, 255, 255));
        lblProductosTotal.setText("0");

        GroupLayout rSPanelBorderGradient1Layout = new GroupLayout(rSPanelBorderGradient1);
        rSPanelBorderGradient1.setLayout(rSPanelBorderGradient1Layout);
        rSPanelBorderGradient1Layout.setHorizontalGroup(
                        rSPanelBorderGradient1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(rSPanelBorderGradient1Layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(labelIcon2, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(rSPanelBorderGradient1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addComponent(jLabel4)
        .addComponent(lblProductosTotal, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE))
        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        rSPanelBorderGradient1Layout.setVerticalGroup(
                        rSPanelBorderGradient1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(rSPanelBorderGradient1Layout.createSequentialGroup()
        .addGap(14, 14, 14)
        .addGroup(rSPanelBorderGradient1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
        .addComponent(labelIcon2, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
        .addGroup(rSPanelBorderGradient1Layout.createSequentialGroup()
        .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addComponent(lblProductosTotal, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)))
        .addContainerGap(80, Short.MAX_VALUE)));

        rSPanelBorderGradient3.setBgShade(new java.awt.Color(153, 0, 0));
        rSPanelBorderGradient3.setColorPrimario(new java.awt.Color(242, 12, 12));
        rSPanelBorderGradient3.setColorSecundario(new java.awt.Color(153, 0, 0));
        rSPanelBorderGradient3.setGradiente(RSPanelBorderGradient.Gradiente.ESQUINA_2);
        rSPanelBorderGradient3.setRound(10);
        rSPanelBorderGradient3.setWidthBorder(3);

        labelIcon4.setBackground(new java.awt.Color(255, 255, 255));
        labelIcon4.setForeground(new java.awt.Color(255, 255, 255));
        labelIcon4.setBgTransparent(true);
        labelIcon4.setIcons(ValoresEnum.ICONS.LIBRARY_BOOKS);

        jLabel6.setFont(new java.awt.Font("Segoe UI", 1, 18)); // NOI18N
        jLabel6.setForeground(new java.awt.Color(255, 255, 255));
        jLabel6.setText("Productos Sin Stock");

        lblSinStockTotal.setFont(new java.awt.Font("Segoe UI", 1, 24)); // NOI18N
        lblSinStockTotal.setForeground(new java.awt.Color(255, 255, 255));
        lblSinStockTotal.setText("0");

        btnProductosSinStock.setBackground(new java.awt.Color(255, 255, 255));
        btnProductosSinStock.setToolTipText("Descargar Inventario");
        btnProductosSinStock.setBackgroundHover(new java.awt.Color(218, 9, 9));
        btnProductosSinStock.setForegroundText(new java.awt.Color(218, 9, 9));
        btnProductosSinStock.setIcons(ValoresEnum.ICONS.FILE_DOWNLOAD);
        btnProductosSinStock.setRound(100);
        // Swing calls this handler on the event thread, so the PDF build blocks the panel until it
        // returns.
        btnProductosSinStock.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnProductosSinStockActionPerformed(evt);
            }
        });

        GroupLayout rSPanelBorderGradient3Layout = new GroupLayout(rSPanelBorderGradient3);
        rSPanelBorderGradient3.setLayout(rSPanelBorderGradient3Layout);
        rSPanelBorderGradient3Layout.setHorizontalGroup(
                        rSPanelBorderGradient3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(rSPanelBorderGradient3Layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(labelIcon4, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(rSPanelBorderGradient3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addComponent(jLabel6)
        .addComponent(lblSinStockTotal, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
        .addContainerGap(13, Short.MAX_VALUE))
        .addGroup(GroupLayout.Alignment.TRAILING, rSPanelBorderGradient3Layout.createSequentialGroup()
        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addComponent(btnProductosSinStock, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
        .addContainerGap()));
        rSPanelBorderGradient3Layout.setVerticalGroup(
                        rSPanelBorderGradient3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(rSPanelBorderGradient3Layout.createSequentialGroup()
        .addGap(14, 14, 14)
        .addGroup(rSPanelBorderGradient3Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
        .addComponent(labelIcon4, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
        .addGroup(rSPanelBorderGradient3Layout.createSequentialGroup()
        .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addComponent(lblSinStockTotal, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 24, Short.MAX_VALUE)
        .addComponent(btnProductosSinStock, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
        .addContainerGap()));

        lblTitulo.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lblTitulo.setText("Indicadores de Productos");
        lblTitulo.setFont(new java.awt.Font("Arial", 1, 24)); // NOI18N
        lblTitulo.setIcons(ValoresEnum.ICONS.INSERT_CHART);

        btnExportarCSV.setBackground(new java.awt.Color(0, 204, 0));
        btnExportarCSV.setText("Expotar SCV");
        btnExportarCSV.setBackgroundHover(new java.awt.Color(0, 114, 0));
        btnExportarCSV.setFont(new java.awt.Font("Roboto Bold", 1, 18)); // NOI18N
        btnExportarCSV.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        btnExportarCSV.setIcons(ValoresEnum.ICONS.DESCRIPTION);
        btnExportarCSV.setRound(8);
        // The CSV button always exports with tab "1" and an empty filter.
        btnExportarCSV.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnExportarCSVActionPerformed(evt);
            }
        });

        btnExportarExcel.setBackground(new java.awt.Color(0, 204, 0));
        btnExportarExcel.setText("Expotar excel");
        btnExportarExcel.setBackgroundHover(new java.awt.Color(0, 114, 0));
        btnExportarExcel.setFont(new java.awt.Font("Roboto Bold", 1, 18)); // NOI18N
        btnExportarExcel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        btnExportarExcel.setIcons(ValoresEnum.ICONS.GRID_ON);
        btnExportarExcel.setRound(8);
        // Despite its label, this button calls exportarSiigo2 rather than exportarExcel.
        btnExportarExcel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnExportarExcelActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
        .addComponent(rSPanelBorderGradient3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(rSPanelBorderGradient1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addComponent(btnExportarCSV, GroupLayout.PREFERRED_SIZE, 210, GroupLayout.PREFERRED_SIZE)
        .addComponent(btnExportarExcel, GroupLayout.PREFERRED_SIZE, 210, GroupLayout.PREFERRED_SIZE))
        .addGap(0, 0, Short.MAX_VALUE))
        .addGroup(layout.createSequentialGroup()
        .addComponent(lblTitulo, GroupLayout.PREFERRED_SIZE, 398, GroupLayout.PREFERRED_SIZE)
        .addContainerGap(571, Short.MAX_VALUE)))));
        layout.setVerticalGroup(
                        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(lblTitulo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addComponent(rSPanelBorderGradient1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addComponent(rSPanelBorderGradient3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addGroup(layout.createSequentialGroup()
        .addGap(11, 11, 11)
        .addComponent(btnExportarExcel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(btnExportarCSV, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        .addContainerGap(294, Short.MAX_VALUE)));

        // Gives the two indicator panels the same height whatever their content.
        layout.linkSize(javax.swing.SwingConstants.VERTICAL, new Component[] {rSPanelBorderGradient1, rSPanelBorderGradient3});
    }// </editor-fold>                        

    /**
     * Fetches products without stock as a map from product id to a field map, prints each one to
     * the console, then builds a PDF whose table shows the "nombre" and "stockactual" fields. The
     * print order follows the iteration order of the returned map.
     */
    private void btnProductosSinStockActionPerformed(java.awt.event.ActionEvent evt) {                                             
        java.util.Map<Integer, Map<String, Object>> productos = prodCL.listarPoductosSinStock("1");
          // Stays empty; it is passed to PlantillaPdf as one of its positional arguments.
          String total = "";
          // This loop only logs; it does not change productos before the map is passed to the
          // report.
          for (java.util.Map.Entry<Integer, java.util.Map<String, Object>> entry : productos.entrySet()) {
            Integer idProducto = entry.getKey();
            java.util.Map<String, Object> producto = entry.getValue();
            System.out.println("ID Produto: " + idProducto);
            System.out.println("nombre: " + producto.get("nombre"));
            System.out.println("stockactual: " + producto.get("stockactual"));
            System.out.println("-------------------------");
          }
          // These names must match keys in each inner product map, the same ones printed above, or
          // the columns would have nothing to show.
          String[] columnas = {"nombre", "stockactual"};
            PlantillaPdf reporte = new PlantillaPdf(
            "Productos sin Stock",
            General.getNow(),
            "Productos sin Stock",
            "", 
            "",
            "",
            total,
            "",
            "",
            "",
            productos,
            "", 
            false,
            false,
            false,
            "reporte_Stock",
            "Detalle de Stock ",
            columnas // <--- IMPORTANTE: Pasamos el array aquí
        );

        // Runs on the Swing event thread, like the export handlers, so the panel does not repaint
        // until it finishes.
        reporte.crearPlantilla();

    }                                            

    private void btnExportarCSVActionPerformed(java.awt.event.ActionEvent evt) {                                                 
        exportarCSV("1", "");
    }                                                

    private void btnExportarExcelActionPerformed(java.awt.event.ActionEvent evt) {                                                  
        // Exports with tab "1" and an empty filter, in 500-row parts with an optional template.
        exportarSiigo2("1", "");
    }                                                 

    // Variables declaration - do not modify                     
    private RSButtonIcon_new btnExportarCSV;
    private RSButtonIcon_new btnExportarExcel;
    private RSButtonIconShadow btnProductosSinStock;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private necesario.LabelIcon labelIcon2;
    private necesario.LabelIcon labelIcon4;
    /**
     * Written by the constructor and by iniIndicadoresProductos; initComponents starts it at "0".
     */
    private JLabel lblProductosTotal;
    /**
     * Holds the TotalStockNegativo result and is refreshed together with lblProductosTotal.
     */
    private JLabel lblSinStockTotal;
    private RSLabelTextIcon lblTitulo;
    private RSPanelBorderGradient rSPanelBorderGradient1;
    private RSPanelBorderGradient rSPanelBorderGradient3;
    // End of variables declaration                   
}
