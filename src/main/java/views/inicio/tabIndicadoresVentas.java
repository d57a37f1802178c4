package views.inicio;

import RSMaterialComponent.RSButtonIconShadow;
import RSMaterialComponent.RSButtonMaterialIconOne;

import controllers.ClientesController;
import controllers.CorreosController;
import controllers.DetalleVentasController;
import controllers.ProductosController;
import controllers.UsuariosController;
import controllers.VentasController;

import helpers.reutilizacion.APCombo;
import helpers.reutilizacion.FormValidate;
import helpers.reutilizacion.General;
import helpers.reutilizacion.PlantillaPdf;
import helpers.reutilizacion.RSObjectArray;

import impresion.TicketData;
import impresion.imprimir;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.io.File;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.autocomplete.AutoCompleteDecorator;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer3D;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;

import rojeru_san.efectos.ValoresEnum;

import rojerusan.componentes.RSProgressBarSinText;

/**
 * A JPanel whose state is shared between the Swing event thread and the worker threads it starts
 * (mail sender, seconds counter, monthly download), so several fields are written on one thread
 * and read on another.
 */
public class tabIndicadoresVentas extends javax.swing.JPanel {

    /**
     * Sales controller used for pending counts, date-range totals, report rows, the batch and
     * detail inserts and the status updates; its principal field, when it is not null, is used to
     * refresh the main tabs after a confirmation.
     */
    private final VentasController ventasCL;
    /**
     * Client controller: supplies the rows for the client combo and, in hilo, the client record
     * whose "correo" value becomes the mail recipient.
     */
    private final ClientesController cliCL;
    /**
     * Detail controller whose getDetalleVenta supplies the per-line rows that generarReporte
     * prices, rewrites and passes to the PDF.
     */
    private final DetalleVentasController detCL;
    /**
     * Product controller: gives the category rows for the discount combo and decrements stock when
     * a confirmation report is built.
     */
    private final ProductosController prodCL;
    /**
     * User controller; listarUsuario is called with the typed id number and its listarUsuario
     * field then holds the found user, which the confirmation path reads for the "id" value.
     */
    private UsuariosController usrCL;
    /**
     * Mail-account controller; listarCorreo fills its correoDatos field, from which hilo reads the
     * sender name and password.
     */
    private final CorreosController correoCL;

    /**
     * Static, so every instance of this panel shares it; each VentasTotalRangoFecha call
     * overwrites it, and only the most recent result is valid right after the call that set it.
     */
    private static RSObjectArray parametros = null;
    /**
     * Computed once when the panel is built, by formatting today's date and parsing it back; the
     * chart and seller queries use it, so they stay tied to the day the panel was created, whereas
     * lblFecha is recomputed on every chart refresh.
     */
    LocalDate fechaHoyLocaldate = General.toLocalDate(General.getFormatoDateNow("yyyy-MM-dd"));

    /**
     * Largest pending count seen so far, shared by all instances; iniIndicadoresVentas divides the
     * current pending count by it, so it is the 100% mark of the progress bar.
     */
    private static int totalPorConfirmarStatic;
    /**
     * Path returned by the last successful PDF build; null means the latest generarReporte call
     * produced no report, and both callers test for null before they save or send anything.
     */
    private String rutaPdf = null;

    /**
     * Difference between the undiscounted and the discounted totals, set at the end of
     * generarReporte and stored as "descuento" in the batch row.
     */
    private BigDecimal totalDescuento = null;
    /**
     * Sum of all discounted line amounts from the latest generarReporte call; stored as
     * "montofinal" in the batch row.
     */
    private BigDecimal totalVentaConDescuento = null;
    /**
     * Database id of the selected client, set from the combo value before a mail thread starts;
     * hilo reads it on that thread to look up the recipient address.
     */
    private String clienteId = null;

    /**
     * Keeps the time() loop running while true; reset() sets it false from the mail thread, and
     * volatile makes that write visible to the counter thread so its loop ends.
     */
    private volatile boolean enviando = true;
    /**
     * Elapsed seconds shown in jLabel_Segundos; time() sets it to zero and adds one about every
     * second while enviando stays true.
     */
    private int segundos = 0;
    /**
     * Sum of undiscounted subtotals from the latest generarReporte call; stored as "subtotal" in
     * the batch row.
     */
    private BigDecimal totalValorNeto;

    /**
     * Undiscounted subtotal per category name from the latest report; when a general discount is
     * positive it also gets a "Descuento General" key holding the overall total, so the detail
     * insert loop finds a value for that table row.
     */
    private Map<String, BigDecimal> subtotalesPorCategoria = new HashMap<>();
    /**
     * Discounted amount per category name, filled in step with subtotalesPorCategoria; the detail
     * loop subtracts it from the matching subtotal to store the real discount of each category.
     */
    private Map<String, BigDecimal> montosFinalesPorCategoria = new HashMap<>();

    /**
     * Components are created first, because the controllers' results are written straight into
     * labels, combos and chart panels during the rest of the constructor.
     */
    public tabIndicadoresVentas() {
        initComponents();

        //inicializaciones Antes del principal
        ventasCL = new VentasController();
        ventasCL.iniPrincipalPnlInicio(this);
        cliCL = new ClientesController();
        prodCL = new ProductosController();
        usrCL = new UsuariosController();
        detCL = new DetalleVentasController();
        correoCL = new CorreosController();

        //desde base de datos saca el total de ventas por confirmar
        int totalPorConfirmar = ventasCL.getTotalVentas("1", "");
        // Seeds the high-water mark with the startup count; for example 8 pending sales at startup
        // make 8 the 100% reference for later refreshes.
        totalPorConfirmarStatic = totalPorConfirmar;

        // Shows the same hosting user value that btnExtracto later puts into the empresa parameter
        // of its download request.
        idEmpresa.setText(General.getUsuarioHosting());
        int porcentajePorConfirmar = 0;
        // At startup the bar is either full or empty: any pending sale shows 100% because the
        // count is its own maximum; partial values only come from iniIndicadoresVentas after sales
        // have been confirmed.
        if (totalPorConfirmar > 0) {
            porcentajePorConfirmar = 100;
            progressPorConfimrar.setValue(porcentajePorConfirmar);
            this.porcentajePorConfirmar.setText(porcentajePorConfirmar + "%");
        } else {
            this.porcentajePorConfirmar.setText(porcentajePorConfirmar + "%");
            progressPorConfimrar.setValue(porcentajePorConfirmar);
        }

        // The number shown here is the overall pending count; choosing a client later replaces it
        // with that client's count in cbxClienteActionPerformed.
        lblPorconfirmarTotal.setText(String.valueOf(totalPorConfirmar));

        // iniCombobox has to fill the category model first, because iniCampos selects index 0 of
        // cbxCategoria, which needs at least one item in the model.
        iniCombobox();
        iniCampos();
        // The charts are built last; each one replaces whatever the generated layout had put in
        // its holder panel.
        iniMostrarGraficaHoyYAyer();
        iniMostrarGraficaVendedores();
    }

    /**
     * Prices the selected client's pending sale lines with the discounts in tablaDetalle1, fills
     * the shared totals and per-category maps, rewrites each row for display and builds a PDF
     * whose path goes to rutaPdf; only with the title "Ventas Confirmadas" does it also decrement
     * stock for every line.
     */
    public void generarReporte(String tituloReporte, String Descripcion, String parrafo, String nombreArchivo) {
        // Both callers check rutaPdf for null right after calling, so every early return below
        // (invalid client combo, unparsable discount) means no save and no mail.
        rutaPdf = null; // sin reporte nuevo no queda la ruta del anterior

        //Obtenemos el nombre del cliente del combobox cliente
        Object cmbCliente = cbxCliente.getSelectedItem();
        // The combo key is the display text built in iniCombobox as nombre, apellido1 and cedula
        // joined by spaces, while the value is the client's database id.
        String cliente = ((APCombo) cmbCliente).getKey();
        // The last whitespace-separated word of the key is the cedula; for a key "Nombre Apellido
        // 1234" the search text becomes "NUIP.1234)", which is passed to getDetalleVenta as the
        // client filter.
        String[] palabras = cliente.trim().split("\\s+");
        String buscarCliente = "NUIP." + palabras[palabras.length - 1] + ")";

        //Validaciones de UI
        String clienteP = FormValidate.validarComboBox(cbxCliente, lblErrorCliente, "requerid");

        // The search text above is built even when the placeholder is selected; only this
        // validation decides whether any pricing or PDF work happens.
        if (clienteP.equals("success")) {
            // 1. Mapear descuentos por categoría desde la tabla
            Map<String, BigDecimal> descuentosCategorias = new HashMap<>();
            // Stays zero when no "Descuento General" row exists, so products whose category has no
            // row of its own are left at full price.
            BigDecimal descuentoGeneral = BigDecimal.ZERO;

            // Column 2 of the table is the category name and column 3 the discount text, matching
            // the generated model's columns id, Acciones, Categoria and Descuento.
            for (int i = 0; i < tablaDetalle1.getRowCount(); i++) {
                String categoria = tablaDetalle1.getValueAt(i, 2).toString();
                String descuentoStr = tablaDetalle1.getValueAt(i, 3).toString();

                try {
                    // Accepts text such as "10" or "12.5"; text like "10%" or an empty cell
                    // throws, shows the 1-based row number and returns before the totals are
                    // reset, so the previous totals stay in the fields and rutaPdf stays null.
                    BigDecimal descuento = new BigDecimal(descuentoStr);
                    // A row named "Descuento General" in any letter case sets the general rate;
                    // every other row is a per-category rate keyed by its exact displayed category
                    // name.
                    if (categoria.equalsIgnoreCase("Descuento General")) {
                        descuentoGeneral = descuento;
                    } else {
                        descuentosCategorias.put(categoria, descuento);
                    }
                } catch (NumberFormatException e) {
                    General.showAlert(null, "Error", "El descuento en la fila " + (i + 1) + " no es válido", "error");
                    return;
                }
            }

            // 2. Obtener ventas
            Map<Integer, Map<String, Object>> ventas = detCL.getDetalleVenta("1", buscarCliente);

            // Clearing the totals and maps before the loop keeps repeated calls from adding onto
            // the figures of an earlier report.
            totalVentaConDescuento = BigDecimal.ZERO;
            totalValorNeto = BigDecimal.ZERO;
            subtotalesPorCategoria.clear();
            montosFinalesPorCategoria.clear();

            for (Map.Entry<Integer, Map<String, Object>> entrada : ventas.entrySet()) {
                Map<String, Object> fila = entrada.getValue();

                //CONTROL DE STOCK: Obtenemos cantidad y actualizamos el producto
                int idProducto = Integer.parseInt(fila.get("idproducto") == null ? "0" : fila.get("idproducto").toString());
                int cantidadVendida = Integer.parseInt(fila.get("cantidad") == null ? "0" : fila.get("cantidad").toString());

                RSObjectArray parametrosStock = new RSObjectArray();
                parametrosStock.add("stockactual", cantidadVendida);
                // The && stops descontarStock from running unless the title is exactly "Ventas
                // Confirmadas", so the "Ventas Por Confirmar" report leaves stock untouched.
                boolean actualizado = tituloReporte.equals("Ventas Confirmadas") && prodCL.descontarStock(idProducto, fila.get("varianteid"), cantidadVendida);

                System.out.println("Producto: " + idProducto + " Cantidad: " + cantidadVendida + " Actualizado: " + actualizado); // Para verificar si guardó

                // Every row must have a "categoria" value; it selects the discount and keys both
                // per-category maps.
                String categoriaProducto = fila.get("categoria").toString();

                // The subtotal may arrive as BigDecimal, another Number or text; each form is
                // turned into a BigDecimal, and a missing or unparsable value counts as zero.
                Object subtotalObj = fila.get("subtotal");
                BigDecimal subtotal = BigDecimal.ZERO; // Valor por defecto

                if (subtotalObj != null) {
                    if (subtotalObj instanceof BigDecimal) {
                        subtotal = (BigDecimal) subtotalObj;
                    } else if (subtotalObj instanceof Number) {
                        // Going through doubleValue keeps the shortest decimal form of the double,
                        // so an amount of 12.5 becomes exactly 12.5.
                        subtotal = BigDecimal.valueOf(((Number) subtotalObj).doubleValue());
                    } else {
                        // Si es String, lo convertimos a BigDecimal
                        try {
                            subtotal = new BigDecimal(subtotalObj.toString());
                        } catch (NumberFormatException e) {
                            subtotal = BigDecimal.ZERO;
                        }
                    }
                }

                // A category's own rate takes precedence; a category without a row falls back to
                // the general rate, which is zero when none was entered.
                BigDecimal descuento = descuentosCategorias.getOrDefault(categoriaProducto, descuentoGeneral);

                //Calculo del totalcondescuento
                BigDecimal totalConDescuento = subtotal;
                // Only a positive rate changes the amount; zero or negative rates keep the full
                // subtotal and are shown as "0%".
                if (descuento.compareTo(BigDecimal.ZERO) > 0) {
                    // Dividing by 100 always gives an exact decimal, so no rounding mode is
                    // needed; a rate of 15 gives 1 - 0.15 = 0.85, and a rate above 100 gives a
                    // negative factor and so a negative amount.
                    BigDecimal factor = BigDecimal.ONE.subtract(descuento.divide(new BigDecimal("100")));
                    totalConDescuento = subtotal.multiply(factor);
                    // stripTrailingZeros drops a written "15.0" down to "15", so the row shows
                    // "15%".
                    fila.put("%descuento", descuento.stripTrailingZeros().toPlainString() + "%");
                } else {
                    fila.put("%descuento", "0%");
                }

                // The numbers in the row are replaced by formatted text only after the BigDecimal
                // values have been kept in local variables, so the sums below never parse
                // formatted strings.
                fila.put("subtotal", General.formateaMiles.format(subtotal));
                fila.put("totalcondescuento", General.formateaMiles.format(totalConDescuento));

                // Example: a 200 line in a category with 10% and a 100 line falling back to a 5%
                // general rate give a net of 300 and a discounted total of 180 + 95 = 275.
                totalValorNeto = totalValorNeto.add(subtotal);
                totalVentaConDescuento = totalVentaConDescuento.add(totalConDescuento);

                // Adds the line into its category's running total; getOrDefault starts a category
                // seen for the first time at zero.
                subtotalesPorCategoria.put(categoriaProducto,
                        subtotalesPorCategoria.getOrDefault(categoriaProducto, BigDecimal.ZERO).add(subtotal));

                montosFinalesPorCategoria.put(categoriaProducto,
                        montosFinalesPorCategoria.getOrDefault(categoriaProducto, BigDecimal.ZERO).add(totalConDescuento));
            }

            //Registro explícito de "Descuento General" si fue especificado
            if (descuentoGeneral.compareTo(BigDecimal.ZERO) > 0) {
                // The "Descuento General" entries hold the totals over all lines, including lines
                // that used a category rate, because the detail loop looks up this key for the
                // general row of the table.
                subtotalesPorCategoria.put("Descuento General", totalValorNeto);
                montosFinalesPorCategoria.put("Descuento General", totalVentaConDescuento);
            }

            // With the example above, 300 - 275 gives a total discount of 25.
            totalDescuento = totalValorNeto.subtract(totalVentaConDescuento);

            //Definir las columnas para PDF.
            String[] columnas = {"atendida", "nombrecliente", "productonombre", "codigoproducto", "categoria",
                "%descuento", "cantidad", "precio", "subtotal", "totalcondescuento", "observaciones"};

            //Generar el PDF
            PlantillaPdf reporte = new PlantillaPdf(
                    tituloReporte,
                    General.getNow(),
                    Descripcion + cliente,
                    parrafo,
                    General.formateaMiles.format(totalDescuento),
                    General.formateaMiles.format(totalValorNeto),
                    General.formateaMiles.format(totalVentaConDescuento),
                    "",
                    "",
                    "",
                    ventas,
                    "",
                    true, true, true,
                    nombreArchivo + cliente,
                    "Detalle de ventas ",
                    columnas);

            // The returned path is kept in rutaPdf; it is attached to the mail and stored as "pdf"
            // in the batch row.
            rutaPdf = reporte.crearPlantilla();
        }
    }

    /**
     * Called from Enviar after a send attempt, whether it worked or not: it re-enables the confirm
     * button and ends the seconds loop.
     */
    public void reset() {
        jButtonEnviar.setEnabled(true);
        enviando = false;
    }

    /**
     * Starts a background thread that shows elapsed seconds while the mail is being sent; Enviar
     * sets enviando to true before calling this, otherwise the loop would exit at once.
     */
    public void time() {

        Thread t = new Thread(() -> {
            segundos = 0;
            jLabel_Segundos.setText("" + segundos);
            // The loop checks the flag once per second, so the counter stops at most about a
            // second after reset().
            while (enviando) {
                try {
                    // An interrupt is swallowed and the loop carries on; only the enviando flag
                    // ends it.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                segundos++;
                jLabel_Segundos.setText("" + segundos);
            }
        });
        t.start();
    }

    /**
     * Puts the form back in its starting state: error labels white, discount and vendor-id fields
     * empty, category on its placeholder and the mail text back to its default.
     */
    public void iniCampos() {
        // White text on the white card hides the error labels until a validation changes their
        // color.
        lblErrorFecha.setForeground(Color.white);
        lblErrorCategoria.setForeground(Color.white);
        lblErrorCliente.setForeground(Color.white);
        lblErrorDescuento.setForeground(Color.white);
        lblErrorAtiende.setBackground(Color.white);
        lblErrorAtiende.setForeground(Color.white);
        txtDescuento.setText(null);
        ceduAtiende.setText(null);
        // Index 0 is the "<-- Seleccionar -->" placeholder that iniCombobox puts first.
        cbxCategoria.setSelectedIndex(0);
        // This default text is not empty, so the empty-message check in hilo lets it through when
        // the user writes nothing.
        jTextAreaMensaje.setText("Mensaje....");
    }

    /**
     * Puts cbxCliente back on index 0, the "Seleccionar Cliente..," placeholder with an empty
     * value.
     */
    public void iniComboBox() {
        cbxCliente.setSelectedIndex(0);
    }

    /**
     * Confirms the selected client's pending sales: checks the vendor, builds the confirmation PDF
     * (which also decrements stock), saves a batch row and one detail row per discount row, moves
     * the pending sales to status "2", refreshes indicators and charts, then mails the PDF on a
     * new thread.
     */
    void enviarCorreoYconfirmarCompras() {

        String cedulaUsuario = FormValidate.validarCamposPasswordMaterialIcon(ceduAtiende, lblErrorAtiende, "requerid", 0, 0);
        String clienteP = FormValidate.validarComboBox(cbxCliente, lblErrorCliente, "requerid");

        // The single & evaluates both validations, so both error labels are updated even when the
        // first check fails.
        if (clienteP.equals("success") & cedulaUsuario.equals("success")) {

            // At least one discount row is required; a zero rate in a row is enough to go on.
            if (tablaDetalle1.getRowCount() == 0) {
                General.showAlert(null, "¡Opss!", "Debe agregar al menos un descuento para generar el reporte", "error");
                return;
            }

            // The vendor is found by the id number typed in ceduAtiende; a null result counts as
            // not registered.
            if (this.usrCL.listarUsuario(ceduAtiende.getText()) != null) {
                // A returned user whose id is "0" takes the disabled-user branch, and no report or
                // database write happens.
                if (!this.usrCL.listarUsuario.getValue("id").equals("0")) {

                    // se selecciono el Cliente desde el combo Box
                    Object cmbCliente = cbxCliente.getSelectedItem();
                    // The combo value is the client's database id; it is stored in the field so
                    // the batch row and the later mail thread both use it.
                    clienteId = ((APCombo) cmbCliente).getValue();

                    /*Generamos el Reporte*/
                    generarReporte("Ventas Confirmadas",
                            "Reporte De Ventas Confirmadas",
                            "",
                            "Ventas_Confrimadas_"
                    );
                    // A null path means generarReporte stopped early, for example on an invalid
                    // discount, so nothing is saved; stock is only decremented once the pricing
                    // loop runs, and that loop only runs after all discounts parsed.
                    if (rutaPdf == null) {
                        return;
                    }

                    // The batch row takes its amounts from the fields generarReporte just filled,
                    // so it has to be built after that call.
                    RSObjectArray lote = new RSObjectArray();

                    lote.add("clientesid", clienteId);
                    lote.add("usuarioid", usrCL.listarUsuario.getValue("id"));
                    lote.add("subtotal", totalValorNeto.toPlainString());
                    lote.add("descuento", totalDescuento.toPlainString());
                    lote.add("montofinal", totalVentaConDescuento.toPlainString());
                    lote.add("pdf", rutaPdf);
                    // newInsert, below, returns the new batch id, which links every detail row and
                    // every updated sale back to this batch.
                    lote.add("fecharegistro", General.getNow());

                    //se inserta el resgistro
                    int loteId = ventasCL.newInsert(lote);

                    // One detail row is written for each discount row; a category with a rate but
                    // no sold lines gets zero subtotal and zero amount through getOrDefault.
                    for (int i = 0; i < tablaDetalle1.getRowCount(); i++) {
                        String categoria = tablaDetalle1.getValueAt(i, 2).toString();
                        String porcentaje = tablaDetalle1.getValueAt(i, 3).toString();

                        // Example: with a 200 subtotal turned into 180, the category row stores
                        // subtotal 200, descuento 20 and montofinal 180.
                        BigDecimal subtotalReal = subtotalesPorCategoria.getOrDefault(categoria, BigDecimal.ZERO);
                        BigDecimal montoFinalReal = montosFinalesPorCategoria.getOrDefault(categoria, BigDecimal.ZERO);
                        BigDecimal descuentoReal = subtotalReal.subtract(montoFinalReal);

                        // The detail rows use the same insert call on the sales controller, with
                        // the batch id as their link field.
                        RSObjectArray detalle = new RSObjectArray();
                        detalle.add("loteconfirmacionid", loteId); // Enlaza con el lote padre
                        detalle.add("categoria", categoria);
                        detalle.add("porcentaje", porcentaje);
                        detalle.add("subtotal", subtotalReal.toPlainString());        // Suma de subtotales
                        detalle.add("descuento", descuentoReal.toPlainString());      // Diferencia real
                        detalle.add("montofinal", montoFinalReal.toPlainString());    // Suma de montos con rebaja

                        // The first failed detail insert shows the row number and stops the loop;
                        // the batch row already saved stays, and the status updates below still
                        // run.
                        boolean insertoCorrecto = ventasCL.insert(detalle);
                        if (!insertoCorrecto) {
                            General.showAlert(null, "Error", "No se pudo registrar el detalle de la fila " + (i + 1), "error");
                            break;
                        }
                    }

                    // The pending sale ids are fetched after the inserts; each one is moved to
                    // status "2" and linked to the same batch.
                    List<Integer> ventasPendientes = ventasCL.getVentasPendientesCliente(clienteId);

                    for (Integer ventaId : ventasPendientes) {
                        RSObjectArray parametrosUpdate = new RSObjectArray();

                        parametrosUpdate.add("estatusventasid", "2"); // 2 = Atendida
                        parametrosUpdate.add("usuariomarcovendidaid", usrCL.listarUsuario.getValue("id"));
                        parametrosUpdate.add("fecharegistro", General.getNow());
                        // The batch id written here ties each sale to the PDF and totals stored in
                        // the batch row.
                        parametrosUpdate.add("loteconfirmacionid", loteId); // ENLACE AL LOTE

                        // Ejecutamos la actualización de la venta principal
                        ventasCL.updateEstatusVentasAtendida(ventaId.toString(), parametrosUpdate);
                    }

                    // Desde el tabPrincipal disparamos los métodos que actualizan la interfaz
                    if (ventasCL.principal != null) {
                        // The main view's tabs are refreshed only when the controller holds a
                        // principal reference.
                        ventasCL.principal.iniTabs();
                    }

                    /*Actualizar indicadores y gráficas*/
                    iniIndicadoresVentas();
                    // The indicator and both charts are refreshed after the status updates, so
                    // they count the sales just moved to status "2".
                    iniMostrarGraficaHoyYAyer();
                    iniMostrarGraficaVendedores();

                    // Disabled while mail is pending; reset() or the incomplete-data branch of
                    // hilo re-enables it.
                    jButtonEnviar.setEnabled(false);

                    // Sending runs off the event thread so the SMTP exchange does not freeze the
                    // window.
                    Runnable envia = new hilo();
                    Thread t = new Thread(envia);
                    t.start();
                } else {
                    // Disabled user: the error is shown and the form is cleared, which also
                    // empties the typed vendor id and the mail text.
                    General.showAlert(null, "Ops, algo salio mal", "El Usuario esta innabilitado No Se prodra realizar la venta", "error");
                    iniCampos();
                }
            } else {
                // No user with that id number: the form is cleared as in the disabled case.
                General.showAlert(null, "Ops, algo salio mal", "El Usuario no esta registrado", "error");
                iniCampos();
            }
        }
    }

    /**
     * Recomputes the pending-sales bar as the current count over the highest count seen; called
     * after a confirmation.
     */
    public void iniIndicadoresVentas() {
        int totalPorConfirmar = ventasCL.getTotalVentas("1", ""); //ventas pendietes para confirmar

        // The high-water mark only grows, so new pending sales raise the 100% reference and
        // confirmations lower the percentage.
        if (totalPorConfirmar > totalPorConfirmarStatic) {
            totalPorConfirmarStatic = totalPorConfirmar;
        }

        // Integer division truncates: 5 pending out of a maximum of 8 gives 500 / 8 = 62%; a
        // maximum of 0 gives 0% and avoids dividing by zero.
        int porcentajePorConfirmar = totalPorConfirmarStatic > 0 ? (totalPorConfirmar * 100 / totalPorConfirmarStatic) : 0;
        if (porcentajePorConfirmar > 100) {
            porcentajePorConfirmar = 100;
        }

        // The label below shows the current overall count, not the ratio.
        progressPorConfimrar.setValue(porcentajePorConfirmar);

        this.porcentajePorConfirmar.setText(porcentajePorConfirmar + "%");
        lblPorconfirmarTotal.setText(String.valueOf(totalPorConfirmar));
    }

    /**
     * Fills both combos from the database; an SQL error in one block is logged and leaves that
     * combo without the database rows while the other is still filled.
     */
    private void iniCombobox() {

        try {
            DefaultComboBoxModel modelsClientes = new DefaultComboBoxModel();
            ResultSet clientes = cliCL.getClientes();
            // The placeholder at index 0 has an empty value; iniComboBox and the validations rely
            // on it being first.
            modelsClientes.addElement(new APCombo("Seleccionar Cliente..,", ""));
            while (clientes.next()) {
                // The display text ends with the cedula, which generarReporte takes as the last
                // word to build its search filter.
                String nombreCliente = clientes.getString("nombre") + " " + clientes.getString("apellido1") + " " + clientes.getString("cedula");
                modelsClientes.addElement(new APCombo(nombreCliente, clientes.getString("id")));
            }

            // Aplica autocompletado
            AutoCompleteDecorator.decorate(cbxCliente);
            // The model holds APCombo items, and every reader of this combo casts the selected
            // item to APCombo.
            cbxCliente.setModel(modelsClientes);
        } catch (SQLException ex) {
            // Only logs; the combo then has no client rows, and the client validation blocks every
            // report.
            Logger.getLogger(tabIndicadoresVentas.class.getName()).log(Level.SEVERE, null, ex);
        }

        try {
            DefaultComboBoxModel modelo = new DefaultComboBoxModel();

            // Index 0 placeholder, followed by the fixed general-discount entry, so database
            // categories start at index 2.
            modelo.addElement(new APCombo("<-- Seleccionar -->", ""));
            //Opción para aplicar un descuento general
            modelo.addElement(new APCombo("Descuento General", "GENERAL"));

            // Each category row becomes an APCombo whose key is the name compared against the sale
            // lines and whose value is the category id stored in the table's hidden id column.
            ResultSet rs = prodCL.getCategoria();
            while (rs.next()) {
                modelo.addElement(new APCombo(rs.getString("categoria"), rs.getString("id")));
            }

            // Aplica autocompletado
            AutoCompleteDecorator.decorate(cbxCategoria);

            // iniCampos later selects index 0 of this model, so it must already be in place.
            cbxCategoria.setModel(modelo);
        } catch (SQLException ex) {
            Logger.getLogger(tabIndicadoresVentas.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Sends the PDF in rutaPdf to the selected client's address; runs on its own thread and reads
     * clienteId, rutaPdf and the mail text from the panel.
     */
    public class hilo implements Runnable {

        @Override
        public void run() {
            /////////////////////////////////////////////////
            ///////////////   Enviar   //////////////////////
            /////////////////////////////////////////////////
            RSObjectArray parametros = cliCL.buscarCliente(null, clienteId);
            // The recipient is the "correo" value of the client found by clienteId, so clienteId
            // must be set before the thread starts.
            String destinatario = parametros.getValue("correo").toString();
            String texto = jTextAreaMensaje.getText();
            //Buscando el correo y password desde la base de datos.
            correoCL.listarCorreo();
            // listarCorreo above must run first, because it fills correoDatos, from which the
            // sender account and its password are read.
            String correo = correoCL.correoDatos.getValue("nombre").toString();
            String pass = correoCL.correoDatos.getValue("clave").toString();
            String asu = "ventas por confirmar";
            // Starts true and each check ANDs in one condition, so a single failure blocks the
            // send.
            boolean allDataQuality = true;

            allDataQuality &= !texto.equals("");
            allDataQuality &= !pass.equals("");
            allDataQuality &= !asu.equals("");
            // Sender and recipient are rejected when they equal exactly that bare domain text; any
            // other value passes these checks.
            allDataQuality &= !correo.equals("@gmail.com");
            allDataQuality &= !destinatario.equals("@gmail.com");

            if (allDataQuality) {
                System.out.println("Enviando..");
                // rutaPdf is read from the field at this moment, so a report built later would
                // replace the attachment sent here.
                Enviar(texto, correo, pass, destinatario, asu, rutaPdf);

            } else {
                General.showAlert(null, "¡Opss!", "Faltan datos por completar....", "error");
                // Re-enabled here because Enviar, and with it reset(), is not reached on this
                // branch.
                jButtonEnviar.setEnabled(true);
            }
        }
    }

    /**
     * Sends one HTML mail with the optional PDF attachment over authenticated SMTP with STARTTLS,
     * showing the elapsed-seconds counter during the send; success and failure both end in reset()
     * and an alert.
     */
    public void Enviar(String Texto, String Correo, String Password, String Recive, String Asunto, String rutaPdf) {
        // The flag must be true before time() starts, or the counter loop would stop on its first
        // check.
        enviando = true;
        time();

        Properties props = new Properties();
        props.setProperty("mail.smtp.auth", "true");
        props.setProperty("mail.smtp.starttls.enable", "true");
        // Host and port come from system properties when set, otherwise from the built-in defaults
        // on port 587.
        props.setProperty("mail.smtp.host", System.getProperty("mail.smtp.host", "smtp.gmail.com"));
        props.setProperty("mail.smtp.port", System.getProperty("mail.smtp.port", "587"));

        // getDefaultInstance creates one default session per JVM and returns it on later calls, so
        // host or port changes made after the first send do not reach that session.
        Session session = Session.getDefaultInstance(props, null);
        try {

            // Crear multipart principal (HTML + adjunto)
            MimeMultipart multiParte = new MimeMultipart("related");

            // 1) Cuerpo HTML
            String htmlMsg = "<html><body style='font-family: Arial, sans-serif;'>"
                    + "<h2 style='color:#0066cc;'>📑 Reporte de Ventas por Confirmar</h2>"
                    + "<p>Estimado cliente,</p>"
                    + "<p>Adjunto encontrará su reporte de ventas <b>pendientes por confirmar</b>.</p>"
                    + "<p style='color:green;'><b>Mensaje personal:</b> " + Texto + "</p>"
                    + "<br><p>Gracias por confiar en <b>TiendaDemo</b>.</p>"
                    + "<hr><p style='font-size:12px; color:gray;'>Este es un mensaje automático, por favor no responda.</p>"
                    + "</body></html>";

            // The user's text is inserted into the HTML body as written, inside the "Mensaje
            // personal" paragraph.
            MimeBodyPart cuerpoHtml = new MimeBodyPart();
            cuerpoHtml.setContent(htmlMsg, "text/html; charset=utf-8");
            multiParte.addBodyPart(cuerpoHtml);

            //Adjuntar PDF
            if (rutaPdf != null && !rutaPdf.isEmpty()) {
                // The file is attached only when the path is not empty and the file exists;
                // otherwise the mail goes out with the HTML body alone.
                File archivo = new File(rutaPdf);
                if (archivo.exists()) {
                    MimeBodyPart adjunto = new MimeBodyPart();
                    adjunto.setDataHandler(new DataHandler(new FileDataSource(archivo)));
                    // The attachment keeps the file name of the PDF on disk.
                    adjunto.setFileName(archivo.getName());
                    multiParte.addBodyPart(adjunto);
                }
            }

            // Construir mensaje
            Message message = new MimeMessage(session);
            // The sender address is the account name read from the database, shown with a fixed
            // display name.
            message.setFrom(new InternetAddress(Correo, "TiendaDemo"));
            // InternetAddress.parse accepts a comma-separated list, so a client field holding
            // several addresses sends to all of them.
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(Recive));
            message.setSubject(Asunto);
            message.setContent(multiParte);

            // Enviar
            Transport trans = session.getTransport("smtp");
            // Logs in with the account from the database before sending.
            trans.connect(Correo, Password);
            trans.sendMessage(message, message.getAllRecipients());
            trans.close();

            // Stops the counter and re-enables the confirm button once the send has worked.
            reset();

            General.showAlert(null, "✅ Enviado", "El reporte fue enviado correctamente al cliente", "success");

        } catch (Exception e) {
            // Any failure while building or sending also stops the counter and re-enables the
            // button, then shows the error and prints the stack trace.
            reset();
            General.showAlert(null, "❌ Error", "El correo no pudo ser enviado", "error");
            e.printStackTrace();
        }
    }

    // Metodo para Mostrar graficas de las ventas de hoy, ayer y antier
    public void iniMostrarGraficaHoyYAyer() {
        // 1) Obtener fecha actual
        String fechaString = General.getFormatoDateNow("dd/MM/yyyy");
        // Builds the day-comparison bar chart: six status queries (statuses "2" and "3" for today,
        // yesterday and the day before) give counts that feed the dataset, and the chart replaces
        // the content of jPanelVentasHoy; the date shown is round-tripped through dd/MM/yyyy into
        // yyyy-MM-dd.
        Date fechaDate = General.toDate(fechaString, "dd/MM/yyyy");
        String fechaHoy = General.getFormatoDate("yyyy-MM-dd", fechaDate);
        // Prints the freshly computed date next to the date fixed at construction, which lets the
        // two be compared in the console.
        System.out.println(fechaHoy + fechaHoyLocaldate);

        // lblFecha later serves as both date bounds of the same-day report in
        // btnVentasHoyActionPerformed, so it has to stay in yyyy-MM-dd.
        lblFecha.setText(fechaHoy);

        // 2) Ventas HOY (confirmadas e Anuladas)
        parametros = ventasCL.VentasTotalRangoFecha("2", fechaHoyLocaldate.toString(), fechaHoyLocaldate.toString());
        // Status "2" sales counted over a one-day range; the count comes back as text under
        // "totalVentas" and is parsed to int.
        int totalHoy = Integer.parseInt(parametros.getValue("totalVentas").toString());
        atendidasTotal.setText(String.valueOf(totalHoy));

        // Status "3" is shown as cancelled sales.
        parametros = ventasCL.VentasTotalRangoFecha("3", fechaHoyLocaldate.toString(), fechaHoyLocaldate.toString());
        int totalHoyCanceladas = Integer.parseInt(parametros.getValue("totalVentas").toString());
        canceladasTotal.setText(String.valueOf(totalHoyCanceladas));

        // 3) Ventas AYER (confirmadas e Anuladas)
        parametros = ventasCL.VentasTotalRangoFecha("2", fechaHoyLocaldate.minusDays(1).toString(), fechaHoyLocaldate.minusDays(1).toString());
        // minusDays(1) gives yesterday relative to the date fixed when the panel was built.
        int totalAyer = Integer.parseInt(parametros.getValue("totalVentas").toString());

        parametros = ventasCL.VentasTotalRangoFecha("3", fechaHoyLocaldate.minusDays(1).toString(), fechaHoyLocaldate.minusDays(1).toString());
        int totalAyerCanceladas = Integer.parseInt(parametros.getValue("totalVentas").toString());

        // 4 ) Ventas ANTIER  (confirmadas y Anuladas)
        parametros = ventasCL.VentasTotalRangoFecha("2", fechaHoyLocaldate.minusDays(2).toString(), fechaHoyLocaldate.minusDays(2).toString());
        // minusDays(2) gives the day before yesterday.
        int totalAntier = Integer.parseInt(parametros.getValue("totalVentas").toString());

        parametros = ventasCL.VentasTotalRangoFecha("3", fechaHoyLocaldate.minusDays(2).toString(), fechaHoyLocaldate.minusDays(2).toString());
        int totalAntierCanceladas = Integer.parseInt(parametros.getValue("totalVentas").toString());

        // Crear gráfica con las ventas de Hoy, Ayer y Antier
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();

        // Si todos los totales son 0, mejor mostramos un cero con etiqueta "Sin ventas"
        if (totalAntierCanceladas == 0 && totalAntier == 0 && totalAyer == 0 && totalAyerCanceladas == 0
                && totalHoy == 0 && totalHoyCanceladas == 0) {
            // Si no hay datos, mostramos al menos una barra con valor 0 y etiqueta "Sin ventas".
            dataset.setValue(0, "", "Sin ventas");
        } else {
            // Series = Tipos de venta (Realizadas y Canceladas)
            // Categorías (eje X) = Días (Antier, Ayer y Hoy)
            dataset.addValue(totalAntier, "Ventas", "Antier");
            // JFreeChart orders series by first insertion, so "Ventas" becomes series 0 (green)
            // and "Ventas Canceladas" series 1 (red); categories appear as Antier, Ayer, Hoy in
            // the order they are first added.
            dataset.addValue(totalAntierCanceladas, "Ventas Canceladas", "Antier");

            dataset.addValue(totalAyer, "Ventas", "Ayer");
            dataset.addValue(totalAyerCanceladas, "Ventas Canceladas", "Ayer");

            // Both series already exist by this point, so adding the cancelled value first for
            // "Hoy" does not change the series order or colors.
            dataset.addValue(totalHoyCanceladas, "Ventas Canceladas", "Hoy");
            dataset.addValue(totalHoy, "Ventas", "Hoy");

        }

        // create grafica de barras 
        JFreeChart chart = ChartFactory.createBarChart3D(
                "Comparación de ventas: Hoy , Ayer y Antier",
                "Día",
                "Total Ventas",
                dataset,
                PlotOrientation.VERTICAL,
                true, // incluir leyenda
                true, // tooltips
                false // URLs
        );

        // The chart itself is white, while the plot area below gets a light blue tint.
        chart.setBackgroundPaint(Color.WHITE);

        // --- Personalización visual ---
        CategoryPlot plot = chart.getCategoryPlot();
        plot.setBackgroundPaint(new Color(240, 240, 255)); // Fondo suave azul claro

        plot.setRangeGridlinePaint(Color.GRAY);            // Líneas de división grises

        //Para que las barras poden en colores diferente de la leyendo de las ventas realizadas color verde y canceladas color rojo
        BarRenderer3D renderer = (BarRenderer3D) plot.getRenderer();
        // Colors go by series index, so in the no-sales case the single empty-named series is
        // drawn green.
        renderer.setSeriesPaint(0, new Color(0, 255, 0)); // Primera serie verde
        renderer.setSeriesPaint(1, new Color(204, 0, 0)); // Segunda serie roja

        //Mostrar los datos en la barra
        renderer.setBaseItemLabelsVisible(true);
        //Modificando la fuente del dato la barra
        renderer.setBaseItemLabelFont(new Font("Arial", Font.BOLD, 12));
        // The standard label generator prints each bar's value above it.
        renderer.setBaseItemLabelPaint(Color.BLACK);
        //Indicar que el que los muetre
        renderer.setBaseItemLabelGenerator(new org.jfree.chart.labels.StandardCategoryItemLabelGenerator());

        // Axis titles in dark gray, tick labels in black.
        plot.getDomainAxis().setLabelPaint(Color.DARK_GRAY); // Etiquetas eje X
        plot.getDomainAxis().setTickLabelPaint(Color.BLACK);
        plot.getRangeAxis().setLabelPaint(Color.DARK_GRAY);  // Etiquetas eje Y
        plot.getRangeAxis().setTickLabelPaint(Color.BLACK);

        // createBarChart3D was asked for a legend above, so getLegend returns one here.
        chart.getLegend().setBackgroundPaint(Color.WHITE);
        chart.getLegend().setItemPaint(Color.DARK_GRAY);

        // --- TAMAÑO PREFERIDO ---
        ChartPanel panel = new ChartPanel(chart);
        // Mouse-wheel zoom is turned on for the chart panel.
        panel.setMouseWheelEnabled(true);
        // Controla el tamaño del gráfico dentro de la tarjetita
        panel.setPreferredSize(new java.awt.Dimension(195, 260));

        // RRECREAR EL PANEL DE LAS VENTAS DE HOY
        jPanelVentasHoy.setLayout(new BorderLayout());
        // removeAll before adding means each refresh replaces the earlier chart instead of
        // stacking another one; revalidate and repaint then lay out and draw the new panel.
        jPanelVentasHoy.removeAll();
        jPanelVentasHoy.add(panel, BorderLayout.CENTER);
        jPanelVentasHoy.revalidate();
        jPanelVentasHoy.repaint();

    }

    /**
     * Builds a pie chart of today's status "2" sales per seller, with the five largest as their
     * own slices and the rest combined into "Otros", and puts it into jPanelTorta.
     */
    public void iniMostrarGraficaVendedores() {
        // --- Consultar ventas del día por vendedor ---
        Map<String, BigDecimal> ventasPorVendedor = ventasCL.obtenerVentasDelDiaPorVendedor("2", fechaHoyLocaldate.toString(), fechaHoyLocaldate.toString());

        // Map keys are seller names and values their totals, as returned by
        // obtenerVentasDelDiaPorVendedor.
        DefaultPieDataset dataset = new DefaultPieDataset();

        // Ordenar de mayor a menor
        List<Map.Entry<String, BigDecimal>> listaOrdenada = new ArrayList<>(ventasPorVendedor.entrySet());
        // Sorting a copy of the entries from largest to smallest total decides which sellers get
        // their own slice.
        listaOrdenada.sort((e1, e2) -> e2.getValue().compareTo(e1.getValue()));

        // Prints the unsorted map, so the console order can differ from the slice order.
        for (Map.Entry<String, BigDecimal> entrada : ventasPorVendedor.entrySet()) {
            String nombreEmpleado = entrada.getKey();
            BigDecimal totalVendido = entrada.getValue();
            System.out.println("Atendide: " + nombreEmpleado + " | # Ventas :" + totalVendido);
        }

        int limite = 5; // Mostrar los 5 mejores
        // Totals of the sellers beyond the fifth are summed here.
        BigDecimal otrosTotal = BigDecimal.ZERO;

        // Validación para datos vacíos
        if (ventasPorVendedor == null || ventasPorVendedor.isEmpty()) {
            // An empty result shows one "Sin datos" slice with value 1, so the pie is not blank.
            dataset.setValue("Sin datos", 1);
        } else {
            for (int i = 0; i < listaOrdenada.size(); i++) {
                Map.Entry<String, BigDecimal> entry = listaOrdenada.get(i);
                // Example: with seven sellers, indexes 0 to 4 become slices and the totals at
                // indexes 5 and 6 are summed into "Otros".
                if (i < limite) {
                    dataset.setValue(entry.getKey(), entry.getValue());
                } else {
                    otrosTotal = otrosTotal.add(entry.getValue());
                }
            }
        }

        // Agrega "Otros" si hay más de 5
        if (listaOrdenada.size() > limite) {
            // "Otros" is added only when there are more than five sellers, after the top slices.
            dataset.setValue("Otros", otrosTotal);
        }

        // --- Crear la gráfica de torta ---
        JFreeChart chart = ChartFactory.createPieChart(
                "Ventas del día por vendedor",
                dataset,
                true, // incluir leyenda
                true, // tooltips
                false // URLs
        );

        // Configuración visual
        PiePlot plot = (PiePlot) chart.getPlot();
        plot.setLabelFont(new Font("Arial", Font.BOLD, 12));
        // {0} is the seller, {1} the value after a "#" and {2} the share as a percentage, giving
        // labels like "Name: #12 (40%)".
        plot.setLabelGenerator(new org.jfree.chart.labels.StandardPieSectionLabelGenerator(
                "{0}: #{1} ({2})"
        ));
        // Simple labels are drawn on the slices instead of in callout boxes.
        plot.setSimpleLabels(true);
        // Keeps the pie round whatever the shape of the panel.
        plot.setCircular(true);

        chart.setBackgroundPaint(Color.WHITE);
        // A white plot background and a white outline blend the chart into the card; the stroke
        // width only sets the outline thickness.
        plot.setBackgroundPaint(Color.WHITE); // Fondo entre los coros de la grafica
        plot.setOutlinePaint(Color.WHITE);              // Sin borde
        plot.setOutlineStroke(new BasicStroke(2.0f));   // Grosor del borde

        // --- TAMAÑO PREFERIDO ---
        ChartPanel panel = new ChartPanel(chart);
        // Mouse-wheel zoom as in the bar chart; the preferred size fits the card beside the other
        // widgets.
        panel.setMouseWheelEnabled(true);
        // Controla el tamaño del gráfico dentro de la tarjetita
        panel.setPreferredSize(new java.awt.Dimension(310, 255));

        // RECREAR EL PANEL DE LA TORTA
        jPanelTorta.setVisible(true);
        // The generated GroupLayout is replaced by BorderLayout so the single chart panel fills
        // the holder.
        jPanelTorta.setLayout(new BorderLayout());
        jPanelTorta.removeAll();
        jPanelTorta.add(panel, BorderLayout.CENTER);
        jPanelTorta.revalidate();
        jPanelTorta.repaint();

    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        jScrollPane2 = new javax.swing.JScrollPane();
        jPanel1 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        rSPanelMaterialGradient5 = new RSMaterialComponent.RSPanelMaterialGradient();
        jLabel18 = new javax.swing.JLabel();
        btnExtracto = new RSButtonIconShadow();
        jMonthChooser1 = new com.toedter.calendar.JMonthChooser();
        jYearChooser1 = new com.toedter.calendar.JYearChooser();
        rSPanelMaterialGradient2 = new RSMaterialComponent.RSPanelMaterialGradient();
        jLabel9 = new javax.swing.JLabel();
        labelIcon4 = new necesario.LabelIcon();
        jLabel6 = new javax.swing.JLabel();
        canceladasTotal = new javax.swing.JLabel();
        labelIcon2 = new necesario.LabelIcon();
        jLabel4 = new javax.swing.JLabel();
        atendidasTotal = new javax.swing.JLabel();
        lblFecha = new javax.swing.JLabel();
        btnVentasHoy = new RSButtonIconShadow();
        rSPanelMaterialGradient3 = new RSMaterialComponent.RSPanelMaterialGradient();
        chooserDateDesde = new com.toedter.calendar.JDateChooser();
        chooserDateHasta = new com.toedter.calendar.JDateChooser();
        jLabel7 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        lblErrorFecha = new javax.swing.JLabel();
        canceladasTotalPorFecha = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        jLabel11 = new javax.swing.JLabel();
        atendidasTotalPorFecha = new javax.swing.JLabel();
        jLabel13 = new javax.swing.JLabel();
        BtnReporteRango = new RSButtonIconShadow();
        rSPanelBorderGradient1 = new RSMaterialComponent.RSPanelBorderGradient();
        rSPanelVentasPorConfirmar = new RSMaterialComponent.RSPanelMaterialGradient();
        jLabel10 = new javax.swing.JLabel();
        cbxCliente = new RSMaterialComponent.RSComboBox();
        lblErrorCliente = new javax.swing.JLabel();
        progressPorConfimrar = new RSProgressBarSinText();
        porcentajePorConfirmar = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        lblPorconfirmarTotal = new javax.swing.JLabel();
        cbxCategoria = new RSMaterialComponent.RSComboBox();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel14 = new javax.swing.JLabel();
        jSeparator2 = new javax.swing.JSeparator();
        btnAgregarDescuento = new RSButtonIconShadow();
        lblErrorCategoria = new javax.swing.JLabel();
        lblErrorDescuento = new javax.swing.JLabel();
        txtDescuento = new RSMaterialComponent.RSTextFieldOne();
        ceduAtiende = new RSMaterialComponent.RSPasswordMaterialIcon();
        lblErrorAtiende = new javax.swing.JLabel();
        jScrollPane4 = new javax.swing.JScrollPane();
        tablaDetalle1 = new javax.swing.JTable();
        jSeparator3 = new javax.swing.JSeparator();
        jLabel15 = new javax.swing.JLabel();
        jSeparator4 = new javax.swing.JSeparator();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextAreaMensaje = new javax.swing.JTextArea();
        jLabel_Segundos = new javax.swing.JLabel();
        btnPorConfimar = new RSButtonMaterialIconOne();
        jButtonEnviar = new newscomponents.RSButtonIcon_new();
        jPanelTorta = new javax.swing.JPanel();
        jPanelVentasHoy = new javax.swing.JPanel();
        lblTitulo = new RSMaterialComponent.RSLabelTextIcon();
        idEmpresa = new javax.swing.JLabel();

        setBackground(new java.awt.Color(255, 255, 255));

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        // jPanel2 places its three cards at fixed coordinates through AbsoluteLayout instead of a
        // flowing layout.
        jPanel2.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        rSPanelMaterialGradient5.setBackground(new java.awt.Color(0, 0, 204));
        rSPanelMaterialGradient5.setBgShade(new java.awt.Color(51, 51, 51));
        rSPanelMaterialGradient5.setColorPrimario(new java.awt.Color(255, 255, 255));
        rSPanelMaterialGradient5.setColorSecundario(new java.awt.Color(255, 255, 255));
        rSPanelMaterialGradient5.setGradiente(RSMaterialComponent.RSPanelMaterialGradient.Gradiente.CIRCULAR);
        rSPanelMaterialGradient5.setIntensity(1);
        rSPanelMaterialGradient5.setPixels(15);
        rSPanelMaterialGradient5.setRound(50);

        jLabel18.setBackground(new java.awt.Color(255, 255, 255));
        jLabel18.setFont(new java.awt.Font("Segoe UI", 1, 18)); // NOI18N
        jLabel18.setForeground(new java.awt.Color(0, 0, 0));
        jLabel18.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel18.setText("Extracto por mes ");

        btnExtracto.setBackground(new java.awt.Color(255, 255, 255));
        btnExtracto.setToolTipText("Descargar Ventas de Hoy");
        btnExtracto.setBackgroundHover(new java.awt.Color(255, 102, 0));
        btnExtracto.setForegroundText(new java.awt.Color(0, 0, 0));
        btnExtracto.setIcons(ValoresEnum.ICONS.FILE_DOWNLOAD);
        btnExtracto.setRound(100);
        // The download button of the monthly card starts btnExtractoActionPerformed, which reads
        // the month and year choosers above it.
        btnExtracto.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnExtractoActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout rSPanelMaterialGradient5Layout = new javax.swing.GroupLayout(rSPanelMaterialGradient5);
        rSPanelMaterialGradient5.setLayout(rSPanelMaterialGradient5Layout);
        rSPanelMaterialGradient5Layout.setHorizontalGroup(
            rSPanelMaterialGradient5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, rSPanelMaterialGradient5Layout.createSequentialGroup()
                .addGap(0, 245, Short.MAX_VALUE)
                .addComponent(btnExtracto, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addGroup(rSPanelMaterialGradient5Layout.createSequentialGroup()
                .addGroup(rSPanelMaterialGradient5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(rSPanelMaterialGradient5Layout.createSequentialGroup()
                        .addGap(59, 59, 59)
                        .addComponent(jLabel18, javax.swing.GroupLayout.PREFERRED_SIZE, 151, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(rSPanelMaterialGradient5Layout.createSequentialGroup()
                        .addGap(44, 44, 44)
                        .addComponent(jMonthChooser1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(rSPanelMaterialGradient5Layout.createSequentialGroup()
                        .addGap(83, 83, 83)
                        .addComponent(jYearChooser1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        rSPanelMaterialGradient5Layout.setVerticalGroup(
            rSPanelMaterialGradient5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(rSPanelMaterialGradient5Layout.createSequentialGroup()
                .addGap(15, 15, 15)
                .addComponent(jLabel18, javax.swing.GroupLayout.PREFERRED_SIZE, 41, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jMonthChooser1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jYearChooser1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 12, Short.MAX_VALUE)
                .addComponent(btnExtracto, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        // The monthly extract card sits at x 10, y 410 of jPanel2, below the today card at y 210
        // and the date-range card at y 10.
        jPanel2.add(rSPanelMaterialGradient5, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 410, -1, -1));

        rSPanelMaterialGradient2.setBackground(new java.awt.Color(0, 0, 204));
        rSPanelMaterialGradient2.setBgShade(new java.awt.Color(51, 51, 51));
        rSPanelMaterialGradient2.setColorPrimario(new java.awt.Color(255, 255, 255));
        rSPanelMaterialGradient2.setColorSecundario(new java.awt.Color(255, 255, 255));
        rSPanelMaterialGradient2.setGradiente(RSMaterialComponent.RSPanelMaterialGradient.Gradiente.CIRCULAR);
        rSPanelMaterialGradient2.setIntensity(1);
        rSPanelMaterialGradient2.setPixels(15);
        rSPanelMaterialGradient2.setRound(50);

        jLabel9.setBackground(new java.awt.Color(255, 255, 255));
        jLabel9.setFont(new java.awt.Font("Segoe UI", 1, 18)); // NOI18N
        jLabel9.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel9.setText("Ventas hoy");

        labelIcon4.setBackground(new java.awt.Color(255, 0, 0));
        labelIcon4.setForeground(new java.awt.Color(204, 0, 0));
        labelIcon4.setBgTransparent(true);
        labelIcon4.setIcons(ValoresEnum.ICONS.LIBRARY_BOOKS);

        jLabel6.setFont(new java.awt.Font("Segoe UI", 1, 12)); // NOI18N
        jLabel6.setText("Ventas Canceladas");

        canceladasTotal.setFont(new java.awt.Font("Segoe UI", 1, 18)); // NOI18N
        canceladasTotal.setForeground(new java.awt.Color(204, 0, 0));
        canceladasTotal.setText("0");

        labelIcon2.setBackground(new java.awt.Color(255, 255, 255));
        labelIcon2.setForeground(new java.awt.Color(0, 255, 0));
        labelIcon2.setBgTransparent(true);
        labelIcon2.setIcons(ValoresEnum.ICONS.LIBRARY_BOOKS);

        jLabel4.setFont(new java.awt.Font("Segoe UI", 1, 12)); // NOI18N
        jLabel4.setText("Ventas Realizadas");

        atendidasTotal.setFont(new java.awt.Font("Segoe UI", 1, 18)); // NOI18N
        atendidasTotal.setForeground(new java.awt.Color(0, 255, 0));
        atendidasTotal.setText("0");

        lblFecha.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        lblFecha.setText("fecha");

        btnVentasHoy.setBackground(new java.awt.Color(255, 255, 255));
        btnVentasHoy.setToolTipText("Descargar Ventas de Hoy");
        btnVentasHoy.setBackgroundHover(new java.awt.Color(255, 102, 0));
        btnVentasHoy.setForegroundText(new java.awt.Color(0, 0, 0));
        btnVentasHoy.setIcons(ValoresEnum.ICONS.FILE_DOWNLOAD);
        btnVentasHoy.setRound(100);
        // The download button on the today card calls btnVentasHoyActionPerformed, which builds
        // the same-day PDF using lblFecha.
        btnVentasHoy.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVentasHoyActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout rSPanelMaterialGradient2Layout = new javax.swing.GroupLayout(rSPanelMaterialGradient2);
        rSPanelMaterialGradient2.setLayout(rSPanelMaterialGradient2Layout);
        rSPanelMaterialGradient2Layout.setHorizontalGroup(
            rSPanelMaterialGradient2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(rSPanelMaterialGradient2Layout.createSequentialGroup()
                .addGap(42, 42, 42)
                .addComponent(jLabel9, javax.swing.GroupLayout.PREFERRED_SIZE, 151, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblFecha)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(rSPanelMaterialGradient2Layout.createSequentialGroup()
                .addGap(59, 59, 59)
                .addGroup(rSPanelMaterialGradient2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(labelIcon2, javax.swing.GroupLayout.DEFAULT_SIZE, 32, Short.MAX_VALUE)
                    .addComponent(labelIcon4, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(rSPanelMaterialGradient2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel4)
                    .addComponent(jLabel6))
                .addGap(24, 24, 24)
                .addGroup(rSPanelMaterialGradient2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(canceladasTotal, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(atendidasTotal, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(57, 57, 57))
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, rSPanelMaterialGradient2Layout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(btnVentasHoy, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        // Links the two icon labels so they share one width; the vertical link further down gives
        // them the same height.
        rSPanelMaterialGradient2Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {labelIcon2, labelIcon4});

        rSPanelMaterialGradient2Layout.setVerticalGroup(
            rSPanelMaterialGradient2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(rSPanelMaterialGradient2Layout.createSequentialGroup()
                .addGap(9, 9, 9)
                .addGroup(rSPanelMaterialGradient2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel9, javax.swing.GroupLayout.PREFERRED_SIZE, 41, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblFecha))
                .addGroup(rSPanelMaterialGradient2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(rSPanelMaterialGradient2Layout.createSequentialGroup()
                        .addGroup(rSPanelMaterialGradient2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(rSPanelMaterialGradient2Layout.createSequentialGroup()
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(labelIcon4, javax.swing.GroupLayout.PREFERRED_SIZE, 38, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(rSPanelMaterialGradient2Layout.createSequentialGroup()
                                .addGap(17, 17, 17)
                                .addGroup(rSPanelMaterialGradient2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                    .addComponent(jLabel6)
                                    .addComponent(canceladasTotal))))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(rSPanelMaterialGradient2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(labelIcon2, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 38, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel4, javax.swing.GroupLayout.Alignment.TRAILING)))
                    .addGroup(rSPanelMaterialGradient2Layout.createSequentialGroup()
                        .addGap(26, 26, 26)
                        .addComponent(atendidasTotal)))
                .addGap(18, 18, Short.MAX_VALUE)
                .addComponent(btnVentasHoy, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        rSPanelMaterialGradient2Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {labelIcon2, labelIcon4});

        jPanel2.add(rSPanelMaterialGradient2, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 210, -1, -1));

        rSPanelMaterialGradient3.setBackground(new java.awt.Color(0, 0, 204));
        rSPanelMaterialGradient3.setBgShade(new java.awt.Color(51, 51, 51));
        rSPanelMaterialGradient3.setColorPrimario(new java.awt.Color(255, 255, 255));
        rSPanelMaterialGradient3.setColorSecundario(new java.awt.Color(255, 255, 255));
        rSPanelMaterialGradient3.setGradiente(RSMaterialComponent.RSPanelMaterialGradient.Gradiente.CIRCULAR);
        rSPanelMaterialGradient3.setIntensity(1);
        rSPanelMaterialGradient3.setPixels(15);
        rSPanelMaterialGradient3.setRound(50);

        chooserDateDesde.setBackground(new java.awt.Color(255, 255, 255));
        chooserDateDesde.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 204)));
        chooserDateDesde.setToolTipText("");
        // Both date choosers show yyyy/MM/dd, while the queries format their dates as yyyy-MM-dd.
        chooserDateDesde.setDateFormatString("yyyy/MM/dd");
        chooserDateDesde.setFont(new java.awt.Font("Arial", 0, 14)); // NOI18N
        // Every property change of this chooser goes to the handler, which keeps the range in
        // order and refreshes the range counts.
        chooserDateDesde.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                chooserDateDesdePropertyChange(evt);
            }
        });

        chooserDateHasta.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 204)));
        chooserDateHasta.setDateFormatString("yyyy/MM/dd");
        chooserDateHasta.setFont(new java.awt.Font("Arial", 0, 14)); // NOI18N
        chooserDateHasta.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                chooserDateHastaPropertyChange(evt);
            }
        });

        jLabel7.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel7.setText("Hasta:");

        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel2.setText("Desde:");

        lblErrorFecha.setText("jLabel3");

        canceladasTotalPorFecha.setFont(new java.awt.Font("Segoe UI", 1, 14)); // NOI18N
        canceladasTotalPorFecha.setForeground(new java.awt.Color(204, 0, 0));
        canceladasTotalPorFecha.setText("0");

        jLabel8.setFont(new java.awt.Font("Segoe UI", 1, 12)); // NOI18N
        jLabel8.setText("Ventas Canceladas");

        jLabel11.setFont(new java.awt.Font("Segoe UI", 1, 12)); // NOI18N
        jLabel11.setText("Ventas Realizadas");

        atendidasTotalPorFecha.setFont(new java.awt.Font("Segoe UI", 1, 14)); // NOI18N
        atendidasTotalPorFecha.setForeground(new java.awt.Color(0, 255, 0));
        atendidasTotalPorFecha.setText("0");

        jLabel13.setBackground(new java.awt.Color(255, 255, 255));
        jLabel13.setFont(new java.awt.Font("Segoe UI", 1, 18)); // NOI18N
        jLabel13.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel13.setText("Ventas Por Fecha");

        BtnReporteRango.setBackground(new java.awt.Color(255, 255, 255));
        BtnReporteRango.setToolTipText("Descargar Reporte");
        BtnReporteRango.setBackgroundHover(new java.awt.Color(255, 102, 0));
        BtnReporteRango.setForegroundText(new java.awt.Color(0, 0, 0));
        BtnReporteRango.setIcons(ValoresEnum.ICONS.FILE_DOWNLOAD);
        BtnReporteRango.setRound(100);
        BtnReporteRango.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                BtnReporteRangoActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout rSPanelMaterialGradient3Layout = new javax.swing.GroupLayout(rSPanelMaterialGradient3);
        rSPanelMaterialGradient3.setLayout(rSPanelMaterialGradient3Layout);
        rSPanelMaterialGradient3Layout.setHorizontalGroup(
            rSPanelMaterialGradient3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(rSPanelMaterialGradient3Layout.createSequentialGroup()
                .addGap(11, 11, 11)
                .addGroup(rSPanelMaterialGradient3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(rSPanelMaterialGradient3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                        .addComponent(jLabel13, javax.swing.GroupLayout.PREFERRED_SIZE, 294, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGroup(rSPanelMaterialGradient3Layout.createSequentialGroup()
                            .addComponent(chooserDateDesde, javax.swing.GroupLayout.PREFERRED_SIZE, 124, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addGap(156, 156, 156)))
                    .addGroup(rSPanelMaterialGradient3Layout.createSequentialGroup()
                        .addGap(14, 14, 14)
                        .addGroup(rSPanelMaterialGradient3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel11)
                            .addComponent(jLabel8))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(rSPanelMaterialGradient3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(rSPanelMaterialGradient3Layout.createSequentialGroup()
                                .addComponent(canceladasTotalPorFecha, javax.swing.GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE)
                                .addGap(165, 165, 165))
                            .addGroup(rSPanelMaterialGradient3Layout.createSequentialGroup()
                                .addComponent(atendidasTotalPorFecha, javax.swing.GroupLayout.PREFERRED_SIZE, 99, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(BtnReporteRango, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE))))))
            .addGroup(rSPanelMaterialGradient3Layout.createSequentialGroup()
                .addGroup(rSPanelMaterialGradient3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(chooserDateHasta, javax.swing.GroupLayout.PREFERRED_SIZE, 130, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(rSPanelMaterialGradient3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(rSPanelMaterialGradient3Layout.createSequentialGroup()
                            .addGap(30, 30, 30)
                            .addComponent(jLabel2)
                            .addGap(105, 105, 105)
                            .addComponent(jLabel7))
                        .addGroup(rSPanelMaterialGradient3Layout.createSequentialGroup()
                            .addGap(103, 103, 103)
                            .addComponent(lblErrorFecha, javax.swing.GroupLayout.PREFERRED_SIZE, 188, javax.swing.GroupLayout.PREFERRED_SIZE))))
                .addGap(14, 14, 14))
        );
        rSPanelMaterialGradient3Layout.setVerticalGroup(
            rSPanelMaterialGradient3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(rSPanelMaterialGradient3Layout.createSequentialGroup()
                .addGap(13, 13, 13)
                .addComponent(jLabel13, javax.swing.GroupLayout.PREFERRED_SIZE, 41, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(6, 6, 6)
                .addGroup(rSPanelMaterialGradient3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2)
                    .addComponent(jLabel7))
                .addGap(4, 4, 4)
                .addGroup(rSPanelMaterialGradient3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(chooserDateDesde, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(chooserDateHasta, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5)
                .addComponent(lblErrorFecha)
                .addGroup(rSPanelMaterialGradient3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(rSPanelMaterialGradient3Layout.createSequentialGroup()
                        .addGroup(rSPanelMaterialGradient3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(canceladasTotalPorFecha)
                            .addComponent(jLabel8))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(rSPanelMaterialGradient3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel11)
                            .addComponent(atendidasTotalPorFecha))
                        .addContainerGap(24, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, rSPanelMaterialGradient3Layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(BtnReporteRango, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE))))
        );

        // The date-range card is placed at the top of jPanel2 with a fixed width of 320.
        jPanel2.add(rSPanelMaterialGradient3, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 10, 320, -1));

        rSPanelBorderGradient1.setBgShade(new java.awt.Color(51, 51, 51));
        rSPanelBorderGradient1.setColorPrimario(new java.awt.Color(0, 255, 0));
        rSPanelBorderGradient1.setColorSecundario(new java.awt.Color(0, 51, 0));
        rSPanelBorderGradient1.setGradiente(RSMaterialComponent.RSPanelBorderGradient.Gradiente.ESQUINA_2);
        rSPanelBorderGradient1.setRound(10);
        rSPanelBorderGradient1.setWidthBorder(3);

        javax.swing.GroupLayout rSPanelBorderGradient1Layout = new javax.swing.GroupLayout(rSPanelBorderGradient1);
        rSPanelBorderGradient1.setLayout(rSPanelBorderGradient1Layout);
        rSPanelBorderGradient1Layout.setHorizontalGroup(
            rSPanelBorderGradient1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        rSPanelBorderGradient1Layout.setVerticalGroup(
            rSPanelBorderGradient1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );

        rSPanelVentasPorConfirmar.setBackground(new java.awt.Color(0, 0, 204));
        rSPanelVentasPorConfirmar.setBgShade(new java.awt.Color(51, 51, 51));
        rSPanelVentasPorConfirmar.setColorPrimario(new java.awt.Color(255, 255, 255));
        rSPanelVentasPorConfirmar.setColorSecundario(new java.awt.Color(255, 255, 255));
        rSPanelVentasPorConfirmar.setGradiente(RSMaterialComponent.RSPanelMaterialGradient.Gradiente.CIRCULAR);
        rSPanelVentasPorConfirmar.setIntensity(1);
        rSPanelVentasPorConfirmar.setPixels(15);
        rSPanelVentasPorConfirmar.setRound(50);

        jLabel10.setBackground(new java.awt.Color(255, 255, 255));
        jLabel10.setFont(new java.awt.Font("Segoe UI", 1, 18)); // NOI18N
        jLabel10.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel10.setText("Ventas Por Confirmar");

        cbxCliente.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 255)));
        // An editable combo lets the user type to search, combined with the autocomplete decorator
        // added in iniCombobox.
        cbxCliente.setEditable(true);
        cbxCliente.setToolTipText("");
        // Choosing a client refreshes the pending count label for that client.
        cbxCliente.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbxClienteActionPerformed(evt);
            }
        });

        lblErrorCliente.setText("lbl Error");

        progressPorConfimrar.setForeground(new java.awt.Color(0, 0, 0));
        // The initial value of 5 is overwritten by the constructor with 0 or 100.
        progressPorConfimrar.setValue(5);
        progressPorConfimrar.setColorBackground(new java.awt.Color(255, 153, 0));
        progressPorConfimrar.setColorBorde(new java.awt.Color(255, 51, 0));
        progressPorConfimrar.setColorForeground(new java.awt.Color(142, 0, 0));
        progressPorConfimrar.setGrosorBorde(3);

        porcentajePorConfirmar.setFont(new java.awt.Font("Segoe UI", 1, 18)); // NOI18N
        porcentajePorConfirmar.setText("0%");

        jLabel5.setFont(new java.awt.Font("Segoe UI", 1, 12)); // NOI18N
        jLabel5.setText("Ventas Por Confirmar:");

        lblPorconfirmarTotal.setFont(new java.awt.Font("Segoe UI", 1, 14)); // NOI18N
        lblPorconfirmarTotal.setForeground(new java.awt.Color(255, 51, 0));
        lblPorconfirmarTotal.setText("0");

        cbxCategoria.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 255)));
        // Editable for autocomplete like the client combo; the add-discount handler casts the
        // selected item to APCombo.
        cbxCategoria.setEditable(true);
        cbxCategoria.setToolTipText("");

        jSeparator1.setBackground(new java.awt.Color(51, 51, 51));
        jSeparator1.setForeground(new java.awt.Color(102, 102, 102));
        jSeparator1.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(204, 204, 204)));
        jSeparator1.setFont(new java.awt.Font("Segoe UI", 0, 18)); // NOI18N
        jSeparator1.setPreferredSize(new java.awt.Dimension(2, 9));

        jLabel14.setFont(new java.awt.Font("Segoe UI", 1, 12)); // NOI18N
        jLabel14.setText("Descuentos");

        jSeparator2.setBackground(new java.awt.Color(51, 51, 51));
        jSeparator2.setForeground(new java.awt.Color(102, 102, 102));
        jSeparator2.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(204, 204, 204)));
        jSeparator2.setFont(new java.awt.Font("Segoe UI", 0, 18)); // NOI18N
        jSeparator2.setPreferredSize(new java.awt.Dimension(2, 9));

        btnAgregarDescuento.setBackground(new java.awt.Color(204, 204, 0));
        btnAgregarDescuento.setToolTipText("Confir Venta");
        btnAgregarDescuento.setBackgroundHover(new java.awt.Color(153, 153, 0));
        btnAgregarDescuento.setIcons(ValoresEnum.ICONS.PLUS_ONE);
        btnAgregarDescuento.setRound(100);
        // Adds the chosen category and rate as a row of tablaDetalle1 after validation and a
        // duplicate check.
        btnAgregarDescuento.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAgregarDescuentoActionPerformed(evt);
            }
        });

        lblErrorCategoria.setText("lbl Error");

        lblErrorDescuento.setText("lbl Error");

        txtDescuento.setForeground(new java.awt.Color(0, 0, 0));
        txtDescuento.setBorderColor(new java.awt.Color(204, 204, 204));
        txtDescuento.setPhColor(new java.awt.Color(153, 153, 255));
        txtDescuento.setPlaceholder("Descuento");
        txtDescuento.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtDescuentoActionPerformed(evt);
            }
        });

        ceduAtiende.setForeground(new java.awt.Color(0, 0, 0));
        ceduAtiende.setColorIcon(new java.awt.Color(0, 0, 0));
        ceduAtiende.setColorMaterial(new java.awt.Color(0, 204, 204));
        ceduAtiende.setPlaceholder("Identificaión del vendedor");
        // Key typing is filtered by a shared validator, and Enter starts the confirmation flow.
        ceduAtiende.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                ceduAtiendeKeyPressed(evt);
            }
            public void keyTyped(java.awt.event.KeyEvent evt) {
                ceduAtiendeKeyTyped(evt);
            }
        });

        lblErrorAtiende.setText("etiqueta de error");

        // Four columns; generarReporte and the detail insert loop read Categoria at index 2 and
        // Descuento at index 3.
        tablaDetalle1.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "id", "Acciones", "Categoria", "Descuento"
            }
        ) {
            // Only column 1, Acciones, can be edited, which lets its button cell react while the
            // data cells stay read-only.
            boolean[] canEdit = new boolean [] {
                false, true, false, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        tablaDetalle1.setRowHeight(47);
        tablaDetalle1.setSelectionBackground(new java.awt.Color(204, 204, 204));
        tablaDetalle1.getTableHeader().setReorderingAllowed(false);
        jScrollPane4.setViewportView(tablaDetalle1);
        // The id column stays in the model but gets zero width, so it holds the category id
        // without being shown.
        if (tablaDetalle1.getColumnModel().getColumnCount() > 0) {
            tablaDetalle1.getColumnModel().getColumn(0).setMinWidth(0);
            tablaDetalle1.getColumnModel().getColumn(0).setPreferredWidth(0);
            tablaDetalle1.getColumnModel().getColumn(0).setMaxWidth(0);
        }

        jSeparator3.setBackground(new java.awt.Color(51, 51, 51));
        jSeparator3.setForeground(new java.awt.Color(102, 102, 102));
        jSeparator3.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(204, 204, 204)));
        jSeparator3.setFont(new java.awt.Font("Segoe UI", 0, 18)); // NOI18N
        jSeparator3.setPreferredSize(new java.awt.Dimension(2, 9));

        jLabel15.setFont(new java.awt.Font("Segoe UI", 1, 12)); // NOI18N
        jLabel15.setText("Correo");

        jSeparator4.setBackground(new java.awt.Color(51, 51, 51));
        jSeparator4.setForeground(new java.awt.Color(102, 102, 102));
        jSeparator4.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(204, 204, 204)));
        jSeparator4.setFont(new java.awt.Font("Segoe UI", 0, 18)); // NOI18N
        jSeparator4.setPreferredSize(new java.awt.Dimension(2, 9));

        // The text typed here becomes the personal message of the mail; iniCampos resets it to its
        // default.
        jTextAreaMensaje.setColumns(20);
        jTextAreaMensaje.setRows(5);
        jScrollPane1.setViewportView(jTextAreaMensaje);

        jLabel_Segundos.setBackground(new java.awt.Color(0, 0, 0));
        // Holds the seconds counter that time() updates while a mail is being sent.
        jLabel_Segundos.setText("0");

        // Starts the send-only flow, which mails the pending-sales report without saving or
        // changing any sale.
        btnPorConfimar.setBackground(new java.awt.Color(255, 102, 0));
        btnPorConfimar.setText("¿Para Confirmar?");
        btnPorConfimar.setBackgroundHover(new java.awt.Color(255, 51, 0));
        btnPorConfimar.setEffectButton(RSButtonMaterialIconOne.EFFECTBUTTON.RAISED);
        btnPorConfimar.setFont(new java.awt.Font("Roboto Bold", 1, 18)); // NOI18N
        btnPorConfimar.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        btnPorConfimar.setIconTextGap(3);
        btnPorConfimar.setIcons(ValoresEnum.ICONS.EMAIL);
        btnPorConfimar.setMargin(new java.awt.Insets(0, 0, 0, 0));
        btnPorConfimar.setRound(10);
        btnPorConfimar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPorConfimarActionPerformed(evt);
            }
        });

        jButtonEnviar.setBackground(new java.awt.Color(0, 204, 0));
        jButtonEnviar.setText(" Confirmar");
        jButtonEnviar.setBackgroundHover(new java.awt.Color(0, 114, 0));
        jButtonEnviar.setFont(new java.awt.Font("Roboto Bold", 1, 18)); // NOI18N
        jButtonEnviar.setIcons(ValoresEnum.ICONS.EMAIL);
        jButtonEnviar.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jButtonEnviar.setRound(8);
        // Starts the full confirmation flow, the same one that Enter in the vendor-id field runs.
        jButtonEnviar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonEnviarActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout rSPanelVentasPorConfirmarLayout = new javax.swing.GroupLayout(rSPanelVentasPorConfirmar);
        rSPanelVentasPorConfirmar.setLayout(rSPanelVentasPorConfirmarLayout);
        rSPanelVentasPorConfirmarLayout.setHorizontalGroup(
            rSPanelVentasPorConfirmarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(rSPanelVentasPorConfirmarLayout.createSequentialGroup()
                .addGroup(rSPanelVentasPorConfirmarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(rSPanelVentasPorConfirmarLayout.createSequentialGroup()
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(rSPanelVentasPorConfirmarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(rSPanelVentasPorConfirmarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                .addGroup(javax.swing.GroupLayout.Alignment.LEADING, rSPanelVentasPorConfirmarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                                    .addGroup(rSPanelVentasPorConfirmarLayout.createSequentialGroup()
                                        .addComponent(jSeparator3, javax.swing.GroupLayout.PREFERRED_SIZE, 112, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addGap(27, 27, 27)
                                        .addComponent(jLabel15)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(jSeparator4, javax.swing.GroupLayout.PREFERRED_SIZE, 114, javax.swing.GroupLayout.PREFERRED_SIZE))
                                    .addComponent(jScrollPane4, javax.swing.GroupLayout.PREFERRED_SIZE, 318, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGroup(rSPanelVentasPorConfirmarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addGroup(rSPanelVentasPorConfirmarLayout.createSequentialGroup()
                                        .addComponent(jLabel_Segundos)
                                        .addGap(40, 40, 40)
                                        .addGroup(rSPanelVentasPorConfirmarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                            .addComponent(ceduAtiende, javax.swing.GroupLayout.PREFERRED_SIZE, 222, javax.swing.GroupLayout.PREFERRED_SIZE)
                                            .addComponent(lblErrorAtiende, javax.swing.GroupLayout.PREFERRED_SIZE, 176, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                    .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 312, javax.swing.GroupLayout.PREFERRED_SIZE)))
                            .addComponent(cbxCliente, javax.swing.GroupLayout.PREFERRED_SIZE, 308, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addGroup(rSPanelVentasPorConfirmarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                .addGroup(rSPanelVentasPorConfirmarLayout.createSequentialGroup()
                                    .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, 112, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                    .addComponent(jLabel14)
                                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                    .addComponent(jSeparator2, javax.swing.GroupLayout.PREFERRED_SIZE, 114, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGroup(rSPanelVentasPorConfirmarLayout.createSequentialGroup()
                                    .addComponent(jLabel10, javax.swing.GroupLayout.PREFERRED_SIZE, 191, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(progressPorConfimrar, javax.swing.GroupLayout.PREFERRED_SIZE, 57, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(porcentajePorConfirmar))
                                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, rSPanelVentasPorConfirmarLayout.createSequentialGroup()
                                    .addComponent(lblErrorCliente, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(jLabel5)
                                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(lblPorconfirmarTotal, javax.swing.GroupLayout.PREFERRED_SIZE, 36, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, rSPanelVentasPorConfirmarLayout.createSequentialGroup()
                                    .addGroup(rSPanelVentasPorConfirmarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(lblErrorCategoria, javax.swing.GroupLayout.PREFERRED_SIZE, 137, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(cbxCategoria, javax.swing.GroupLayout.PREFERRED_SIZE, 160, javax.swing.GroupLayout.PREFERRED_SIZE))
                                    .addGap(3, 3, 3)
                                    .addGroup(rSPanelVentasPorConfirmarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                        .addGroup(rSPanelVentasPorConfirmarLayout.createSequentialGroup()
                                            .addComponent(lblErrorDescuento, javax.swing.GroupLayout.PREFERRED_SIZE, 137, javax.swing.GroupLayout.PREFERRED_SIZE)
                                            .addGap(19, 19, 19))
                                        .addGroup(rSPanelVentasPorConfirmarLayout.createSequentialGroup()
                                            .addComponent(txtDescuento, javax.swing.GroupLayout.PREFERRED_SIZE, 91, javax.swing.GroupLayout.PREFERRED_SIZE)
                                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                            .addComponent(btnAgregarDescuento, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                            .addGap(37, 37, 37)))))))
                    .addGroup(rSPanelVentasPorConfirmarLayout.createSequentialGroup()
                        .addGap(7, 7, 7)
                        .addComponent(jButtonEnviar, javax.swing.GroupLayout.PREFERRED_SIZE, 137, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnPorConfimar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 6, Short.MAX_VALUE)))
                .addContainerGap())
        );
        rSPanelVentasPorConfirmarLayout.setVerticalGroup(
            rSPanelVentasPorConfirmarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(rSPanelVentasPorConfirmarLayout.createSequentialGroup()
                .addGap(29, 29, 29)
                .addGroup(rSPanelVentasPorConfirmarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(rSPanelVentasPorConfirmarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(progressPorConfimrar, javax.swing.GroupLayout.PREFERRED_SIZE, 17, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel10, javax.swing.GroupLayout.PREFERRED_SIZE, 17, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(porcentajePorConfirmar))
                .addGap(17, 17, 17)
                .addComponent(cbxCliente, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rSPanelVentasPorConfirmarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(rSPanelVentasPorConfirmarLayout.createSequentialGroup()
                        .addComponent(lblErrorCliente)
                        .addGap(10, 10, 10))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, rSPanelVentasPorConfirmarLayout.createSequentialGroup()
                        .addGroup(rSPanelVentasPorConfirmarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel5)
                            .addComponent(lblPorconfirmarTotal))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)))
                .addGroup(rSPanelVentasPorConfirmarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jSeparator1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 3, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel14,  javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jSeparator2, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 3, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rSPanelVentasPorConfirmarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(rSPanelVentasPorConfirmarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(cbxCategoria, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(txtDescuento, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(btnAgregarDescuento, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rSPanelVentasPorConfirmarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblErrorCategoria)
                    .addComponent(lblErrorDescuento))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane4, javax.swing.GroupLayout.PREFERRED_SIZE, 85, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rSPanelVentasPorConfirmarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jSeparator3, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 3, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel15,  javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jSeparator4, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 3, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 67, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(ceduAtiende, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rSPanelVentasPorConfirmarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblErrorAtiende)
                    .addComponent(jLabel_Segundos))
                .addGap(5, 5, 5)
                .addGroup(rSPanelVentasPorConfirmarLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonEnviar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnPorConfimar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(34, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout jPanelTortaLayout = new javax.swing.GroupLayout(jPanelTorta);
        jPanelTorta.setLayout(jPanelTortaLayout);
        // This layout is replaced by BorderLayout when the pie chart is first drawn.
        jPanelTortaLayout.setHorizontalGroup(
            jPanelTortaLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 190, Short.MAX_VALUE)
        );
        jPanelTortaLayout.setVerticalGroup(
            jPanelTortaLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );

        javax.swing.GroupLayout jPanelVentasHoyLayout = new javax.swing.GroupLayout(jPanelVentasHoy);
        jPanelVentasHoy.setLayout(jPanelVentasHoyLayout);
        // Replaced by BorderLayout when the bar chart is first drawn.
        jPanelVentasHoyLayout.setHorizontalGroup(
            jPanelVentasHoyLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanelVentasHoyLayout.setVerticalGroup(
            jPanelVentasHoyLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );

        lblTitulo.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lblTitulo.setText("Indicadores de Ventas");
        lblTitulo.setFont(new java.awt.Font("Arial", 1, 24)); // NOI18N
        lblTitulo.setIcons(ValoresEnum.ICONS.INSERT_CHART);

        // The constructor overwrites this text with the hosting user.
        idEmpresa.setText("jLabel1");

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(lblTitulo, javax.swing.GroupLayout.DEFAULT_SIZE, 381, Short.MAX_VALUE)
                .addGap(2562, 2562, 2562))
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(rSPanelVentasPorConfirmar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, 323, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanelTorta, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(idEmpresa)
                    .addComponent(jPanelVentasHoy, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(2062, 2062, 2062))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(lblTitulo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(rSPanelVentasPorConfirmar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, 629, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 91, Short.MAX_VALUE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(idEmpresa)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanelTorta, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jPanelVentasHoy, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );

        // All content sits in a scroll pane, so the wide fixed gaps of the inner layout can be
        // scrolled through.
        jScrollPane2.setViewportView(jPanel1);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 886, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane2, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 672, Short.MAX_VALUE)
        );
    }// </editor-fold>                        

    /**
     * The Confirmar button runs the full confirmation and mail flow.
     */
    private void jButtonEnviarActionPerformed(java.awt.event.ActionEvent evt) {                                              
        enviarCorreoYconfirmarCompras();
    }                                             

    private void btnPorConfimarActionPerformed(java.awt.event.ActionEvent evt) {                                               
        /********************************************************
         * Genera un reporte con las ventas aún no confirmadas
         * (estatus 1) del cliente seleccionado en cbxCliente y
         * lo envía por correo junto con el mensaje escrito.
         *
         * Mientras se envía, el botón jButtonEnviar queda
         * deshabilitado.
         ********************************************************
         */
        if (!FormValidate.validarComboBox(cbxCliente, lblErrorCliente, "requerid").equals("success")) return;

        //Obtenemos el Id_cliente del combobox cliente
        Object cmbCliente = cbxCliente.getSelectedItem();
        // clienteId has to be set here because the mail thread started below reads it to find the
        // recipient.
        clienteId = ((APCombo) cmbCliente).getValue();

        //Se llama al metodo para general el reporte
        generarReporte("Ventas Por Confirmar",
                " Reporte de ventas No Confirmadas Por",
                "",
                "reporte_ventas_Por_Confirmar_");
        // With the title "Ventas Por Confirmar" generarReporte leaves stock alone, and this flow
        // writes no batch or status change; a null path means the report was not built, so no mail
        // is sent.
        if (rutaPdf == null) {
            return;
        }

        jButtonEnviar.setEnabled(false);

        // The button comes back on in reset() after the send, or in hilo when the mail data is
        // incomplete.
        Runnable envia = new hilo();
        Thread t = new Thread(envia);
        t.start();

    }                                              

    private void ceduAtiendeKeyTyped(java.awt.event.KeyEvent evt) {                                     
        // Each typed character goes to the shared numberField filter before it reaches the
        // vendor-id field.
        FormValidate.numberField(evt);
    }                                    

    private void ceduAtiendeKeyPressed(java.awt.event.KeyEvent evt) {                                       
        // Enter runs the same flow as the Confirmar button, whether or not that button is enabled
        // at the time.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            enviarCorreoYconfirmarCompras();
        }
    }                                      

    private void txtDescuentoActionPerformed(java.awt.event.ActionEvent evt) {                                             
    }                                            

    /**
     * Adds one discount row per category; the rate text is only checked as required here, and its
     * numeric parsing happens later in generarReporte.
     */
    private void btnAgregarDescuentoActionPerformed(java.awt.event.ActionEvent evt) {                                                    
        Object cmbCategoria = cbxCategoria.getSelectedItem();
        // Key and value are read before validation; with the placeholder selected they are the
        // placeholder text and an empty id, and the validation below blocks the add.
        String categoria = ((APCombo) cmbCategoria).getKey();
        String categoriaId = ((APCombo) cmbCategoria).getValue();

        // Both fields are validated so that each error label is set before the row is added.
        String categoriaP = FormValidate.validarComboBox(cbxCategoria, lblErrorCategoria, "requerid");
        String descuento = FormValidate.validarCampos(txtDescuento, lblErrorDescuento, "requerid", 0, 0);

        // Verificar si ya se ha agregado un descuento para esta categoria
        for (int i = 0; i < tablaDetalle1.getRowCount(); i++) {
            // Matches on the displayed category name in column 2, the same text generarReporte
            // uses as the map key, so a category cannot get two rates.
            String catExistente = tablaDetalle1.getValueAt(i, 2).toString();
            if (catExistente.equals(categoria)) {
                General.showAlert(null, "¡Opss!", "Ya has agregado un descuento para esta categoría", "error");
                return;
            }
        }

        // The row stores the category id, the name and the raw rate text exactly as typed.
        if (categoriaP.equals("success") && descuento.equals("success")) {
            Object[] datos = new Object[]{categoriaId, categoria, txtDescuento.getText()};
            General.BotonTipo[] botones = new General.BotonTipo[]{General.BotonTipo.ELIMINAR};
            // The shared table helper appends the row with a delete button in the actions column.
            General.listarProductosIA(tablaDetalle1, datos, botones, null);
            // The reset also empties the typed vendor id and puts the mail text back to its
            // default, not just the category and rate fields.
            iniCampos();
        }
    }                                                   

    private void cbxClienteActionPerformed(java.awt.event.ActionEvent evt) {                                           
        // When the user has typed free text the item is not an APCombo, so the id stays empty.
        Object item = cbxCliente.getSelectedItem();
        String cliId = "";

        // Only a real combo entry gives a client id.
        if (item instanceof APCombo) {
            cliId = ((APCombo) item).getValue();
        }

        // An empty id is the same argument the constructor uses for the overall pending count.
        int totalPorConfirmar = ventasCL.getTotalVentas("1", cliId);
        lblPorconfirmarTotal.setText(String.valueOf(totalPorConfirmar));
    }                                          

    private void BtnReporteRangoActionPerformed(java.awt.event.ActionEvent evt) {                                                
        // The Hasta chooser is only validated when Desde passed; otherwise it takes Desde's
        // failure result, so both are treated as failed and lblErrorFecha shows only the first
        // error.
        String fechaDesde = FormValidate.validarCamposRSDateChooser(chooserDateDesde, lblErrorFecha, "requerid");
        String fechaHasta = fechaDesde.equals("success") ? FormValidate.validarCamposRSDateChooser(chooserDateHasta, lblErrorFecha, "requerid") : fechaDesde;

        if (fechaDesde.equals("success") && fechaHasta.equals("success")) {   
            
            // Defaults for an empty result: an empty total and "0" for each payment-method total.
            String totalVentaString = "";
            String totalEfectivo = "0";
            String totalApps = "0";
            String totalTarjetas = "0";
            boolean totalLeido = false;
            
            Map<Integer, Map<String, Object>> ventas
                    = ventasCL.listarVentasEntreFechasMap(
                            "2",
                            General.getFormatoDate("yyyy-MM-dd", chooserDateDesde.getDate()),
                            General.getFormatoDate("yyyy-MM-dd", chooserDateHasta.getDate())
                    );

            // The map is keyed by the real sale id; each value row also carries the range-wide
            // totals.
            for (Map.Entry<Integer, Map<String, Object>> entry : ventas.entrySet()) {

                Integer idVenta = entry.getKey(); // id real de la venta
                Map<String, Object> venta = entry.getValue();

                System.out.println("ID Venta: " + idVenta);
                System.out.println("Cliente: " + venta.get("clientesid"));
                System.out.println("Monto: " + venta.get("monto"));
                System.out.println("Fecha: " + venta.get("fecharegistro"));
                System.out.println("-------------------------");

                venta.get("monto");
                //Extraemos los totales de la primera venta
                if (!totalLeido) {
                    // The aggregate columns are read from the first row only, since every row
                    // repeats the same range totals.
                    totalVentaString = String.valueOf(venta.get("total_monto"));
                    totalEfectivo = String.valueOf(venta.get("total_efectivo"));
                    totalApps = String.valueOf(venta.get("total_apps"));
                    totalTarjetas = String.valueOf(venta.get("total_tarjetas"));

                    totalLeido = true;
                }
            }

            System.out.println("EFECTIVO: " + totalEfectivo);
            System.out.println("APPS: " + totalApps);
            System.out.println("TARJETAS: " + totalTarjetas);
            System.out.println("TOTAL VENTA: $" + totalVentaString);

            // Columns taken from each sale row for the PDF's detail table.
            String[] columnas = {
                "nombrecliente", "atendida", "subtotal", "descuento_real", "monto_real", "metodopago", "fecharegistro"};

            PlantillaPdf reporte = new PlantillaPdf(
                    "Ventas Por Rango de fecha",
                    General.getNow(),
                    "Reporte de ventas Desde el :" + General.sdf.format(chooserDateDesde.getDate())
                    + " Hasta el: " + General.sdf.format(chooserDateHasta.getDate()),
                    "",
                    "",
                    "",
                    totalVentaString,
                    totalEfectivo,
                    totalApps,
                    totalTarjetas,
                    ventas,
                    "",
                    false, false, true,
                    "reporte_ventas_Por_Rango",
                    "Detalle de ventas ",
                    columnas);

            // The returned path is not kept, so this report never reaches rutaPdf or the mail
            // flow.
            reporte.crearPlantilla();

            //LANZAR VENTANA DE IMPRESION
            TicketData data = new TicketData();
            // The print window gets the range as formatted dates together with the totals read
            // above.
            data.fechaDesde = General.sdf.format(chooserDateDesde.getDate());
            data.fechaHasta = General.sdf.format(chooserDateHasta.getDate());
            data.totalEfectivo = totalEfectivo;
            data.totalApps = totalApps;
            data.totalTarjetas = totalTarjetas;
            data.totalVentaRango = totalVentaString;

            //Crear y mostrar la ventana imprimir
            imprimir ventanaImpresion = new imprimir();

            // Pasar los datos
            ventanaImpresion.setDataResumen(data);
            // The print window opens after the PDF has been written.
            ventanaImpresion.setVisible(true);
        }
    }                                               

    /**
     * Keeps the range ordered when Hasta changes by pulling Desde down to it, then refreshes the
     * realized and cancelled counts for the range.
     */
    private void chooserDateHastaPropertyChange(java.beans.PropertyChangeEvent evt) {                                                
        // Reacts to any property change whose new value is not null, not only date changes.
        if (evt.getNewValue() != null) {

            if (chooserDateDesde.getDate() == null && chooserDateHasta.getDate() == null) {
                return;
            }

            if (chooserDateDesde.getDate() != null && chooserDateHasta.getDate() != null) {
                Date desde = chooserDateDesde.getDate();
                Date hasta = chooserDateHasta.getDate();

                // When Desde is later than Hasta, Desde is set to Hasta; that setDate can start
                // Desde's own handler, which then runs the same count queries again.
                if (desde != null && hasta != null && desde.after(hasta)) {
                    chooserDateDesde.setDate(hasta);
                }

                // The count for status "2" goes into the realized label; the shared parametros
                // field is overwritten by the status "3" query right after.
                parametros = ventasCL.VentasTotalRangoFecha("2", General.getFormatoDate("yyyy-MM-dd", chooserDateDesde.getDate()), General.getFormatoDate("yyyy-MM-dd", chooserDateHasta.getDate()));
                atendidasTotalPorFecha.setText(parametros.getValue("totalVentas").toString());

                parametros = ventasCL.VentasTotalRangoFecha("3", General.getFormatoDate("yyyy-MM-dd", chooserDateDesde.getDate()), General.getFormatoDate("yyyy-MM-dd", chooserDateHasta.getDate()));
                canceladasTotalPorFecha.setText(parametros.getValue("totalVentas").toString());
            }
        }
    }                                               

    /**
     * Mirror of the Hasta handler: a new Desde later than Hasta pushes Hasta forward to it.
     */
    private void chooserDateDesdePropertyChange(java.beans.PropertyChangeEvent evt) {                                                
        if (evt.getNewValue() != null) {

            if (chooserDateDesde.getDate() == null && chooserDateHasta.getDate() == null) {
                return;
            }

            if (chooserDateDesde.getDate() != null && chooserDateHasta.getDate() != null) {
                Date desde = chooserDateDesde.getDate();
                Date hasta = chooserDateHasta.getDate();

                // Example: Desde set to the 10th while Hasta is the 5th moves Hasta to the 10th,
                // giving a one-day range.
                if (desde != null && hasta != null && hasta.before(desde)) {
                    chooserDateHasta.setDate(desde);
                }

                // Same two count queries as the Hasta handler, run on the corrected range.
                parametros = ventasCL.VentasTotalRangoFecha("2", General.getFormatoDate("yyyy-MM-dd", chooserDateDesde.getDate()), General.getFormatoDate("yyyy-MM-dd", chooserDateHasta.getDate()));
                atendidasTotalPorFecha.setText(parametros.getValue("totalVentas").toString());

                parametros = ventasCL.VentasTotalRangoFecha("3", General.getFormatoDate("yyyy-MM-dd", chooserDateDesde.getDate()), General.getFormatoDate("yyyy-MM-dd", chooserDateHasta.getDate()));
                canceladasTotalPorFecha.setText(parametros.getValue("totalVentas").toString());
            }
        }
    }                                               

    /**
     * Builds the same-day PDF for status "2" sales, using lblFecha as both bounds of the range.
     */
    private void btnVentasHoyActionPerformed(java.awt.event.ActionEvent evt) {                                             

        // lblFecha holds yyyy-MM-dd from the last bar-chart refresh, so the report follows that
        // label rather than a fresh date.
        Map<Integer, Map<String, Object>> ventas
                = ventasCL.listarVentasEntreFechasmap2(
                        "2",
                        lblFecha.getText(),
                        lblFecha.getText()
                );

        String totalVentaString = "";
        String totalEfectivo = "0";
        String totalApps = "0";
        String totalTarjetas = "0";
        boolean totalLeido = false;

        for (Map.Entry<Integer, Map<String, Object>> entry : ventas.entrySet()) {

            Integer idVenta = entry.getKey(); // id real de la venta
            Map<String, Object> venta = entry.getValue();

            System.out.println("ID Venta: " + idVenta);
            System.out.println("Cliente: " + venta.get("clientesid"));
            System.out.println("Monto: " + venta.get("monto"));
            System.out.println("descuento_real: " + venta.get("descuento_real"));
            System.out.println("Fecha: " + venta.get("fecharegistro"));

            System.out.println("Total General: " + venta.get("total_monto"));

            System.out.println("-------------------------");
            // Unlike the range report, the totals are taken from the first row whose "total_monto"
            // is not null, so leading rows without totals are skipped.
            if (!totalLeido && venta.get("total_monto") != null) {
                totalVentaString = venta.get("total_monto").toString();
                totalEfectivo = String.valueOf(venta.get("total_efectivo"));
                totalApps = String.valueOf(venta.get("total_apps"));
                totalTarjetas = String.valueOf(venta.get("total_tarjetas"));
                totalLeido = true;
            }
        }
        System.out.println("TOTAL VENTA: $" + totalVentaString);

        String[] columnas = {
            "nombrecliente", "atendida", "subtotal", "descuento_real", "monto_real", "metodopago", "fecharegistro"};

        PlantillaPdf reporte = new PlantillaPdf(
                "Ventas de hoy",
                General.getNow(),
                "Reporte de ventas de hoy " + lblFecha.getText(),
                "",
                "",
                "",
                totalVentaString,
                totalEfectivo,
                totalApps,
                totalTarjetas,
                ventas,
                "",
                false, false, true,
                "reporte_ventas_hoy",
                "Detalle de ventas ",
                columnas);

        // The path is not kept; this report is only written to disk.
        reporte.crearPlantilla();

    }                                            

    /**
     * Downloads a monthly spreadsheet for the company over HTTP on a background thread and saves
     * it to the user's desktop folder, telling the user the outcome in dialogs on the event
     * thread.
     */
    private void btnExtractoActionPerformed(java.awt.event.ActionEvent evt) {
        // ==========================================
        // 1. OBTENER LOS DATOS DE LA TIENDA Y FECHA
        // ==========================================
        String idempresa = General.getUsuarioHosting();

        // Obtener el mes y el año de los selectores (atributos de mi ventana)
        // Le sumo 1 porque JMonthChooser empieza de 0 (Enero) hasta 11 (Diciembre)
        int mes = jMonthChooser1.getMonth() + 1;
        // The chooser gives the full year number, which goes into the file name unchanged.
        int anio = jYearChooser1.getYear();

        // Formatear a 2 dígitos (ej: "05")
        String mesFormateado = String.format("%02d", mes);
        // Month 5 is padded to "05", so the name is "ventas_", the year, "_05" and ".xlsx".
        final String nombreArchivo = "ventas_" + anio + "_" + mesFormateado + ".xlsx";
        // The company parameter is the hosting user behind the "empresa_" prefix, the same value
        // shown in idEmpresa.
        final String parametroEmpresa = "empresa_" + idempresa;

        // Bloqueo el botón de descarga para evitar clics duplicados
        btnExtracto.setEnabled(false);

        // ==========================================
        // 2. EJECUTAR LA DESCARGA EN UN HILO SEPARADO
        // ==========================================
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Declared outside the try so the finally block can close whatever was opened
                // before a failure.
                java.io.InputStream inputStream = null;
                java.io.FileOutputStream outputStream = null;
                java.net.HttpURLConnection connection = null;

                try {
                    // Construir la URL con los parámetros
                    String urlDescarga = System.getProperty("pos.vendor.url", "https://vendor.example") + "/api/ventas/descargar"+ "?empresa=" + java.net.URLEncoder.encode(parametroEmpresa, "UTF-8")
                            + "&archivo=" + java.net.URLEncoder.encode(nombreArchivo, "UTF-8");

                    // Both query values are URL-encoded as UTF-8 before the URL is built; the base
                    // address comes from a system property with a built-in fallback.
                    java.net.URL url = new java.net.URL(urlDescarga);
                    connection = (java.net.HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");

                    // Gives up after 10 seconds without a connection or 30 seconds without data,
                    // which ends up in the catch branch.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(30000);

                    int responseCode = connection.getResponseCode();

                    // Only HTTP 200 saves a file; any other code shows a warning that includes the
                    // code.
                    if (responseCode == java.net.HttpURLConnection.HTTP_OK) {
                        // Ruta del escritorio
                        String userHome = System.getProperty("user.home");
                        // Saves to the "Desktop" folder under the user's home and uses
                        // "Escritorio" only when "Desktop" does not exist.
                        java.io.File desktopDir = new java.io.File(userHome, "Desktop");
                        if (!desktopDir.exists()) {
                            desktopDir = new java.io.File(userHome, "Escritorio");
                        }
                        // A file with the same name in that folder is overwritten, because
                        // FileOutputStream truncates it on opening.
                        final java.io.File archivoDestino = new java.io.File(desktopDir, nombreArchivo);

                        inputStream = connection.getInputStream();
                        outputStream = new java.io.FileOutputStream(archivoDestino);

                        // Copies the body in 4096-byte chunks until read returns -1 at end of
                        // stream.
                        byte[] buffer = new byte[4096];
                        int bytesRead;

                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, bytesRead);
                        }
                        // Flushes before the success dialog so the file is complete when its path
                        // is shown.
                        outputStream.flush();

                        // Dialogs are shown through invokeLater because this code runs on the
                        // download thread and Swing components belong to the event thread.
                        javax.swing.SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                javax.swing.JOptionPane.showMessageDialog(null,
                                        "Reporte descargado con éxito en el Escritorio:\n" + archivoDestino.getAbsolutePath(),
                                        "Descarga Exitosa", javax.swing.JOptionPane.INFORMATION_MESSAGE);
                            }
                        });

                    } else {
                        // Control de error si el servidor no entrega el archivo
                        final String msgError = "No se pudo descargar el reporte (Código HTTP " + responseCode + ")";
                        // The warning adds a hint that the period may have no stored sales.
                        javax.swing.SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                javax.swing.JOptionPane.showMessageDialog(null,
                                        msgError + "\nVerifique que existan ventas resguardadas para este periodo.",
                                        "Atención", javax.swing.JOptionPane.WARNING_MESSAGE);
                            }
                        });
                    }

                } catch (final Exception e) {
                    // Connection, URL and file errors all end here; the message of the exception
                    // is shown to the user.
                    e.printStackTrace();
                    javax.swing.SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            javax.swing.JOptionPane.showMessageDialog(null,
                                    "Error de conexión al descargar el reporte:\n" + e.getMessage(),
                                    "Error", javax.swing.JOptionPane.ERROR_MESSAGE);
                        }
                    });
                } finally {
                    // Cleanup runs on success and failure: streams closed, connection
                    // disconnected.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                    } catch (java.io.IOException ex) {
                        ex.printStackTrace();
                    }
                    // The button is re-enabled on the event thread whatever the outcome, ending
                    // the lock set before the thread started.
                    javax.swing.SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            btnExtracto.setEnabled(true);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Fills the given table with the id, serieventa, nombrecliente and atendida values of each
     * sale, replacing its model.
     */
    public void mostrarVentasEnTabla(JTable tabla, Map<Integer, Map<String, Object>> ventas) {

        // On null or empty input the table keeps its current model and only a console line is
        // printed.
        if (ventas == null || ventas.isEmpty()) {
            System.out.println("No hay datos para mostrar.");
            return;
        }

        Map<String, Object> primeraFila = ventas.values().iterator().next();

        //Nombres de columnas
        String[] columnas = {"id", "serieventa", "nombrecliente", "atendida"};

        // A new model with zero rows, so the table gets exactly one row per sale.
        DefaultTableModel modelo = new DefaultTableModel(columnas, 0);

        // Recorrer cada venta (cada registro)
        for (Map<String, Object> filaDatos : ventas.values()) {

            Object[] fila = new Object[columnas.length];

            // Llenar fila según las columnas
            for (int i = 0; i < columnas.length; i++) {
                // A row without one of the keys gets a null cell in that column.
                fila[i] = filaDatos.get(columnas[i]);
            }

            // Rows are added in the iteration order of the map's values.
            modelo.addRow(fila);
        }

        // Asignar modelo al JTable
        tabla.setModel(modelo);
    }

    // Variables declaration - do not modify                     
    private RSButtonIconShadow BtnReporteRango;
    private javax.swing.JLabel atendidasTotal;
    private javax.swing.JLabel atendidasTotalPorFecha;
    private RSButtonIconShadow btnAgregarDescuento;
    private RSButtonIconShadow btnExtracto;
    private RSMaterialComponent.RSButtonMaterialIconOne btnPorConfimar;
    private RSButtonIconShadow btnVentasHoy;
    private javax.swing.JLabel canceladasTotal;
    private javax.swing.JLabel canceladasTotalPorFecha;
    private RSMaterialComponent.RSComboBox cbxCategoria;
    private RSMaterialComponent.RSComboBox cbxCliente;
    /**
     * A password-style field holds the vendor's id number, which listarUsuario looks up.
     */
    private RSMaterialComponent.RSPasswordMaterialIcon ceduAtiende;
    private com.toedter.calendar.JDateChooser chooserDateDesde;
    private com.toedter.calendar.JDateChooser chooserDateHasta;
    private javax.swing.JLabel idEmpresa;
    /**
     * Disabled while a mail is pending and re-enabled by reset() or by hilo's incomplete-data
     * branch.
     */
    private newscomponents.RSButtonIcon_new jButtonEnviar;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    /**
     * Shows the seconds counted by time() during a send.
     */
    private javax.swing.JLabel jLabel_Segundos;
    private com.toedter.calendar.JMonthChooser jMonthChooser1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanelTorta;
    private javax.swing.JPanel jPanelVentasHoy;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JSeparator jSeparator4;
    private javax.swing.JTextArea jTextAreaMensaje;
    private com.toedter.calendar.JYearChooser jYearChooser1;
    private necesario.LabelIcon labelIcon2;
    private necesario.LabelIcon labelIcon4;
    private javax.swing.JLabel lblErrorAtiende;
    private javax.swing.JLabel lblErrorCategoria;
    private javax.swing.JLabel lblErrorCliente;
    private javax.swing.JLabel lblErrorDescuento;
    private javax.swing.JLabel lblErrorFecha;
    private javax.swing.JLabel lblFecha;
    private javax.swing.JLabel lblPorconfirmarTotal;
    private RSMaterialComponent.RSLabelTextIcon lblTitulo;
    private javax.swing.JLabel porcentajePorConfirmar;
    /**
     * Shows the pending percentage set by the constructor and by iniIndicadoresVentas.
     */
    private rojerusan.componentes.RSProgressBarSinText progressPorConfimrar;
    private RSMaterialComponent.RSPanelBorderGradient rSPanelBorderGradient1;
    private RSMaterialComponent.RSPanelMaterialGradient rSPanelMaterialGradient2;
    private RSMaterialComponent.RSPanelMaterialGradient rSPanelMaterialGradient3;
    private RSMaterialComponent.RSPanelMaterialGradient rSPanelMaterialGradient5;
    private RSMaterialComponent.RSPanelMaterialGradient rSPanelVentasPorConfirmar;
    /**
     * Holds one discount row per category; generarReporte and the detail insert loop both read it.
     */
    private javax.swing.JTable tablaDetalle1;
    private RSMaterialComponent.RSTextFieldOne txtDescuento;
    // End of variables declaration                   
}
