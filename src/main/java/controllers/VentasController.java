package controllers;

import helpers.reutilizacion.ActionsButtonsTable;
import helpers.reutilizacion.AlertConfirmDialog;
import helpers.reutilizacion.General;
import helpers.reutilizacion.RSButtonsAction;
import helpers.reutilizacion.RSButtonsRenderer;
import helpers.reutilizacion.RSObjectArray;

import java.awt.Color;
import java.awt.Font;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

import models.DetalleVentasModel;
import models.ProductosModel;
import models.VentasModel;

import necesario.Paginador;

import rojeru_san.efectos.ValoresEnum;

import views.inicio.tabIndicadoresVentas;
import views.ventas.formInsert;
import views.ventas.formVentaRapida;
import views.ventas.principal;

/**
 * Drives the sales screen and the sales indicators, all through one VentasModel. listarVentas
 * fills a paged JTable whose action column calls back into viewDetalle, cancelarVenta and
 * eliminarVenta by name. Cancelling and deleting then refresh the screen through the static
 * principal, so iniPrincipal must run before either one. The rest reads totals, per-seller sums
 * and date-range listings, and inserts confirmation batches through one generic insert helper.
 * Query failures are logged, and each method falls back to null, 0, false or an empty collection.
 */
public class VentasController {

    private final VentasModel ventasModel = new VentasModel();
    /**
     * Static, so every VentasController instance refreshes the same principal view once it is set.
     */
    public static principal principal = null;
    public static tabIndicadoresVentas TabIndicadoresVentasPnlInicio = null;
    /**
     * Per instance: the page limit and offset survive only as long as the controller that owns
     * this paginator.
     */
    public Paginador paginador = new Paginador();

    public void iniPrincipal(principal principal) {
        VentasController.principal = principal;
    }

    public void iniPrincipalPnlInicio(tabIndicadoresVentas TabIndicadoresVentasPnlInicio) {
        VentasController.TabIndicadoresVentasPnlInicio = TabIndicadoresVentasPnlInicio;
    }

    /**
     * columsRow must hold exactly the 12 values, in the order of ColumnsDB below. The returned
     * Integer is whatever insertTabla gives back for the new row.
     */
    public Integer newVenta(Object[] columsRow) {
        Object[] ColumnsDB = {"clientesid", "estatusventasid", "usuarioatiendeid", "cajadiariaid", "subtotal", "descuento", "monto",
            "metodopago", "observaciones", "usuarioregistroid", "fecharegistro", "fechamarcoporconfirmar"};
        return ventasModel.insertTabla("ventas", ColumnsDB, columsRow);
    }

    public boolean guardarDesglosePagos(Integer idVenta, double efectivo, double tarjeta, double apps) {
        return ventasModel.registrarDesglosePagos(idVenta, efectivo, tarjeta, apps);
    }

    public void showFormVentaRapida(formInsert form) {
        new formVentaRapida(form).setVisible(true);
    }

    public void listarVentas(JTable tabla, JLabel lblContador, String tab, String filtro) {
        // Index 1 is the action column that is passed to getTableAccion and gets the button
        // renderer and editor. "id" appears twice because column 0 and column 2 both read it.
        String[] colums = {"id", "accion", "id", "nombrecliente", "atendida", "monto_real", "metodopago", "fechaaccion", "estatusventa"};
        // The page is read with the current limit and offset, then the total page count is
        // recomputed from a count that uses the same tab and filter.
        ResultSet rs = ventasModel.getVentas("", tab, filtro, paginador.getLimit(), paginador.getOffset());
        paginador.calcularTotalPaginas(ventasModel.contarVentas(tab, filtro));

        General.rederHeadTable(tabla, 47, new Color(37, 45, 223), Color.white, new Font("Tahoma", Font.BOLD, 14));
        EnumSet<ActionsButtonsTable> acciones = EnumSet.of(ActionsButtonsTable.Ver, ActionsButtonsTable.Editar, ActionsButtonsTable.Eliminar);
        General.getTableAccion(rs, tabla, colums, 1, acciones, null);

        TableColumn column = tabla.getColumnModel().getColumn(1);
        RSButtonsRenderer renderer = new RSButtonsRenderer();
        // The handler names follow the class name in the order Ver, Editar, Eliminar. The Editar
        // slot therefore runs cancelarVenta, which is why it is relabelled "Cancelar venta" below.
        RSButtonsAction editor = new RSButtonsAction(tabla, new Object[]{"controllers.VentasController", "viewDetalle", "cancelarVenta", "eliminarVenta"}, acciones);
        // Renderer and editor get the same button config because the renderer paints the idle
        // cells and the editor paints the clicked one. If only one were set, the button would
        // change look on click.
        renderer.getComponenteButtons().setButtonConfig(ActionsButtonsTable.Editar, ValoresEnum.ICONS.CLOSE, new Color(255, 153, 0), "Cancelar venta");
        editor.getComponenteButtons().setButtonConfig(ActionsButtonsTable.Editar, ValoresEnum.ICONS.CLOSE, new Color(255, 153, 0), "Cancelar venta");
        column.setCellRenderer(renderer);
        column.setCellEditor(editor);

        Map<Integer, Integer> widths = new HashMap<>();
        widths.put(1, 110);
        widths.put(2, 60);
        widths.put(3, 250);
        General.configurarTabla(tabla, widths, Arrays.asList(0), true);
        paginador.actualizarContador(lblContador);
    }

    /**
     * Opens a non-modal, ownerless 700x350 window with the sale's detail lines. Several detail
     * windows can stay open at once.
     */
    public void viewDetalle(Object id) {
        JTable tabla = new JTable();
        new DetalleVentasController().listarDetalle(tabla, id.toString());
        General.configurarTabla(tabla, null, Arrays.asList(0, 6, 7), true);
        JDialog dialogo = new JDialog((java.awt.Frame) null, "Venta " + id, false);
        dialogo.add(new JScrollPane(tabla));
        dialogo.setSize(700, 350);
        dialogo.setLocationRelativeTo(null);
        dialogo.setVisible(true);
    }

    public void cancelarVenta(Object id) {
        try {
            // Looks the sale up by id alone, with empty tab and filter and 0 limit and offset.
            ResultSet venta = ventasModel.getVentas(id.toString(), "", "", 0, 0);
            // A missing sale and a sale with status 3 both end here with the "already cancelled"
            // message.
            if (!venta.next() || venta.getInt("estatusventasid") == 3) {
                General.showAlert(null, "Ops, algo salio mal", "La venta " + id + " ya está cancelada", "error");
                return;
            }
            String motivo = JOptionPane.showInputDialog(null, "Motivo de la cancelación de la venta " + id, "Cancelar venta", JOptionPane.QUESTION_MESSAGE);
            // null means the input dialog was closed or cancelled. An empty reason is still
            // accepted and stored.
            if (motivo == null) {
                return;
            }
            RSObjectArray parametros = new RSObjectArray();
            parametros.add("estatusventasid", 3);
            parametros.add("usuariocanceloid", General.getUsuario());
            parametros.add("descripcioncancelo", motivo);
            parametros.add("fechacancelo", General.getNow());
            // A non-numeric id makes parseInt throw a NumberFormatException, which the
            // SQLException handler below does not catch.
            if (!ventasModel.getUpdateEstatusCancelada(Integer.parseInt(id.toString()), parametros)) {
                General.showAlert(null, "Ops, algo salio mal", "No se pudo cancelar la venta " + id, "error");
                return;
            }
            // Uses the status from the row read before the update. Status 2 restores stock for
            // every detail line, while any other prior status skips the restore.
            if (venta.getInt("estatusventasid") == 2) {
                // solo una venta realizada descontó stock: se devuelve
                ResultSet lineas = new DetalleVentasModel().getDetalleVenta(id.toString());
                ProductosModel prodModel = new ProductosModel();
                while (lineas.next()) {
                    // Lines with an empty idproducto are skipped, so only lines tied to a product
                    // get their quantity returned.
                    if (!lineas.getString("idproducto").isEmpty()) {
                        prodModel.devolverStock(lineas.getString("idproducto"), lineas.getString("idvariante"), lineas.getInt("cantidad"));
                    }
                }
            }
            principal.iniTabs();
        } catch (SQLException ex) {
            Logger.getLogger(VentasController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void eliminarVenta(Object id) {
        RSObjectArray obj = new RSObjectArray();
        obj.add("titulo", "Eliminar venta");
        obj.add("msg", "¿Seguro que deseas eliminar la venta " + id + "?");
        obj.add("type", "question");
        // The dialog is modal, so showDialog blocks until a button is pressed. Only Aceptar
        // proceeds.
        if (new AlertConfirmDialog(null, true, obj).showDialog()) {
            if (!ventasModel.deleteVenta(id.toString())) {
                General.showAlert(null, "Ops, algo salio mal", "No se pudo eliminar la venta", "error");
            }
            // The view is refreshed after a confirmed delete even when it failed, so the table
            // always reflects the database.
            principal.iniTabs();
        }
    }

    // ---------------------------------------------------------------- indicadores (Inicio)
    public int getTotalVentas(String tab, String clienteId) {
        try {
            ResultSet rs = ventasModel.getVentasTotal(tab, clienteId);
            // Reads only the first row's total. No row or an exception gives 0.
            return rs.next() ? rs.getInt("total") : 0;
        } catch (SQLException ex) {
            Logger.getLogger(VentasController.class.getName()).log(Level.SEVERE, null, ex);
            return 0;
        }
    }

    public RSObjectArray VentasTotalRangoFecha(String tab, String fecha1, String fecha2) {
        RSObjectArray datos = new RSObjectArray();
        // Defaults are added first so the caller gets "0" for both keys when the query has no row
        // or throws. With a row, the same keys are added again with the query values.
        datos.add("totalVentas", "0");
        datos.add("montoTotal", "0");
        try {
            ResultSet rs = ventasModel.getVentasPorRangoDefecha(tab, fecha1, fecha2);
            if (rs.next()) {
                datos.add("totalVentas", rs.getString("totalVentas"));
                datos.add("montoTotal", rs.getString("montoTotal"));
            }
        } catch (SQLException ex) {
            Logger.getLogger(VentasController.class.getName()).log(Level.SEVERE, null, ex);
        }
        return datos;
    }

    public Map<String, BigDecimal> obtenerVentasDelDiaPorVendedor(String tab, String fecha1, String fecha2) {
        // LinkedHashMap keeps the query's row order. Two rows with the same employee name leave
        // only the later total.
        Map<String, BigDecimal> ventas = new LinkedHashMap<>();
        try {
            ResultSet rs = ventasModel.getVentasPorVendedor(tab, fecha1, fecha2);
            while (rs.next()) {
                ventas.put(rs.getString("nombreempleado"), rs.getBigDecimal("total_ventas"));
            }
        } catch (SQLException ex) {
            Logger.getLogger(VentasController.class.getName()).log(Level.SEVERE, null, ex);
        }
        return ventas;
    }

    public Map<Integer, Map<String, Object>> listarVentasEntreFechasMap(String tab, String desde, String hasta) {
        Map<Integer, Map<String, Object>> datosMap = new LinkedHashMap<>();
        try {
            ResultSet rs = ventasModel.getListarVentasPorRangoDefecha(tab, desde, hasta);
            ResultSetMetaData metaData = rs.getMetaData();
            while (rs.next()) {
                // Each row becomes a map from column label to value. HashMap does not keep column
                // order, but the outer LinkedHashMap keeps row order, keyed by id, and a repeated
                // id keeps the last row.
                Map<String, Object> fila = new HashMap<>();
                for (int i = 1; i <= metaData.getColumnCount(); i++) {
                    fila.put(metaData.getColumnLabel(i), rs.getObject(i));
                }
                datosMap.put(rs.getInt("id"), fila);
            }
        } catch (SQLException ex) {
            Logger.getLogger(VentasController.class.getName()).log(Level.SEVERE, null, ex);
        }
        return datosMap;
    }

    public Map<Integer, Map<String, Object>> listarVentasEntreFechasmap2(String tab, String desde, String hasta) {
        // Returns exactly what listarVentasEntreFechasMap returns for the same arguments.
        return listarVentasEntreFechasMap(tab, desde, hasta);
    }

    // ---------------------------------------------------------------- confirmación por lote (Inicio)
    public List<Integer> getVentasPendientesCliente(String clienteId) {
        List<Integer> ventas = new ArrayList<>();
        try {
            // Collects only the ids of the client's sales that the model returns as pending
            // confirmation. An error yields the ids read so far.
            ResultSet rs = ventasModel.getVentasPorConfirmarCliente(clienteId);
            while (rs.next()) {
                ventas.add(rs.getInt("id"));
            }
        } catch (SQLException ex) {
            Logger.getLogger(VentasController.class.getName()).log(Level.SEVERE, null, ex);
        }
        return ventas;
    }

    public int newInsert(RSObjectArray lote) {
        // The batch's keys must match these column names. A null id from the insert becomes 0.
        Integer id = insertar("lote_confirmacion", lote, "clientesid", "usuarioid", "subtotal", "descuento", "montofinal", "pdf", "fecharegistro");
        return id == null ? 0 : id;
    }

    public boolean insert(RSObjectArray detalle) {
        // True whenever insertTabla returns a non-null id for the detail row.
        return insertar("lote_confirmacion_detalle", detalle, "loteconfirmacionid", "categoria", "porcentaje", "subtotal", "descuento", "montofinal") != null;
    }

    public boolean updateEstatusVentasAtendida(String id, RSObjectArray parametros) {
        // The id must be numeric text, because parseInt throws on anything else.
        return ventasModel.getUpdateEstatusAtendidaLote(Integer.parseInt(id), parametros);
    }

    /**
     * Builds the value array in the same order as columnas by looking each name up in datos. The
     * RSObjectArray keys therefore have to equal the column names, since a value is found by name,
     * not by position.
     */
    private Integer insertar(String tabla, RSObjectArray datos, String... columnas) {
        Object[] valores = new Object[columnas.length];
        for (int i = 0; i < columnas.length; i++) {
            valores[i] = datos.getValue(columnas[i]);
        }
        return ventasModel.insertTabla(tabla, columnas, valores);
    }
}
