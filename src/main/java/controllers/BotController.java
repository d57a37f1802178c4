/*
 * Fills Swing tables with bot configuration rows and AI sale rows read from BotModel, and sets up
 * the action column of each table. That column gets a renderer plus an RSButtonsAction editor,
 * which receives this class's name and the names of the view and edit methods; those methods take
 * the row id and open dialogs. The AI sales listing runs on a SwingWorker: the background step
 * counts matching rows, lets Paginador work out the pages and then fetches one page, and done()
 * builds the table on the Swing thread. The edit handlers call back into the static principal
 * view, so iniPrincipal must run before they are used.
 */
package controllers;

import helpers.reutilizacion.ActionsButtonsTable;
import helpers.reutilizacion.General;
import helpers.reutilizacion.RSButtonsAction;
import helpers.reutilizacion.RSButtonsRenderer;
import helpers.reutilizacion.RSObjectArray;

import java.awt.Color;
import java.awt.Font;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.EnumSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingWorker;
import javax.swing.table.TableColumn;

import models.BotModel;

import necesario.Paginador;

import views.services.principal;

public class BotController {

    private BotModel botModel;
    /**
     * Static, so every BotController instance shares one view reference and the last iniPrincipal
     * call wins; showEditinfo(Object) and showEditVentaIa dereference it.
     */
    public static principal principal = null;
    /**
     * Per-instance pager: the paging methods below only move its position, and a later
     * listarVentasIa call reads the new limit and offset to load that page.
     */
    private Paginador paginador = new Paginador();
    /**
     * Preset choices for the sale-status combo in showEditVentaIa; the combo is editable, so a
     * status outside this list can also be saved.
     */
    public static final String[] ESTADOS_VENTA_IA = {"pendiente", "pagado", "cancelado"};

    public BotController() {
        this.botModel = new BotModel();
    }

    public void iniPrincipal(principal principal) {
        // Assigns the static field through this, so the view is shared by all instances.
        this.principal = principal;
    }

    public void paginaInicio() {
        paginador.irInicio();
    }

    public void paginaAnterior() {
        paginador.irAnterior();
    }

    public void paginaSiguiente() {
        paginador.irSiguiente();
    }

    public void paginaFinal() {
        paginador.irFinal();
    }

    public Paginador getPaginador() {
        return paginador;
    }

    /**
     * Loads every configuration row matching filter (empty id) into the table; the column keys
     * must match the names used in the query result.
     */
    public void listarConfiguracionBotAccion(JTable tabla, String filtro) {
        String[] colums = {"id", "accion", "numerobot", "numeroadmin", "usuarioregistro", "fecharegistro"};
        ResultSet rs = botModel.getConfiguracionBot("", filtro);

        // Index 1 is the "accion" slot in colums, and it must stay aligned with that key so the
        // renderer and editor land on the button column.
        int columnAccion = 1;
        General.rederHeadTable(tabla, 47, new Color(37, 45, 223), Color.white, new Font("Tahoma", Font.BOLD, 14));

        General.getTableAccion(rs, tabla, colums, columnAccion, EnumSet.of(ActionsButtonsTable.Ver, ActionsButtonsTable.Editar), new String[]{"id"});

        TableColumn column = tabla.getColumnModel().getColumn(columnAccion);
        column.setCellRenderer(new RSButtonsRenderer());
        String className = "controllers.BotController";
        String metodoVer = "viewinfo";
        String metodoEditar = "showEditinfo";
        // The two method names match the public viewinfo(Object) and showEditinfo(Object) below,
        // so renaming either method means changing these strings too.
        Object[] parametros = {className, metodoVer, metodoEditar};
        column.setCellEditor(new RSButtonsAction(tabla, parametros, EnumSet.of(ActionsButtonsTable.Ver, ActionsButtonsTable.Editar)));
    }

    public void listarVentasIa(JTable tabla, JLabel lblContador, String tab, String filtro) {
        new SwingWorker<ResultSet, Void>() {

            @Override
            protected ResultSet doInBackground() throws Exception {
                if (botModel == null) {
                    return null;
                }
                // Counting has to happen before the page query, because calcularTotalPaginas must
                // update the pager before getLimit and getOffset are read.
                int totalRegistros = botModel.contarVentasIa("", tab, filtro);
                if (paginador != null) {
                    paginador.calcularTotalPaginas(totalRegistros);
                }
                if (paginador != null) {
                    return botModel.getVentasIa("", tab, filtro, paginador.getLimit(), paginador.getOffset());
                }
                return botModel.getVentasIa("", tab, filtro, 0, 0);
            }

            @Override
            protected void done() {
                try {
                    ResultSet rs = get();

                    if (rs == null) {
                        return;
                    }

                    // Columnas de la tabla
                    String[] columns = {"id", "accion", "numero_cliente", "total", "fecha", "estado", "estado_envio", "metodo_pago", "zona_envio"};

                    // Configurar header
                    int columnAccion = 1;
                    EnumSet<ActionsButtonsTable> botones = EnumSet.of(ActionsButtonsTable.Ver, ActionsButtonsTable.Editar);

                    General.rederHeadTable(tabla, 47, new Color(37, 45, 223), Color.WHITE, new Font("Tahoma", Font.BOLD, 14));
                    General.getTableAccion(rs, tabla, columns, columnAccion, botones, new String[]{"id"});

                    // Configurar columna de acciones
                    TableColumn column = tabla.getColumnModel().getColumn(columnAccion);
                    column.setCellRenderer(new RSButtonsRenderer());

                    // Routes the Ver and Editar buttons of this table to viewVentaIa and
                    // showEditVentaIa.
                    Object[] parametros = {"controllers.BotController", "viewVentaIa", "showEditVentaIa"};
                    column.setCellEditor(new RSButtonsAction(tabla, parametros, botones));

                    // Refreshed only after the table is filled, so the label shows the page totals
                    // from the count made in the background.
                    if (lblContador != null && paginador != null) {
                        paginador.actualizarContador(lblContador);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Reads the "total" column of the first result row. It returns 0 when there is no row, when
     * reading the column fails (the inner catch keeps the initial 0), or when the query throws.
     */
    public int getTotalConfiguracionBot() {
        try {
            int total = 0;
            ResultSet rs = botModel.getConfiguracionBotTotal();
            if (rs.next()) {
                try {
                    total = rs.getInt("total");
                } catch (SQLException ex) {
                    Logger.getLogger(BotController.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            return total;
        } catch (SQLException ex) {
            Logger.getLogger(BotController.class.getName()).log(Level.SEVERE, null, ex);
            return 0;
        }
    }

    /**
     * Same pattern as getTotalConfiguracionBot, but the count is narrowed by tab and clienteId;
     * every failure path returns 0.
     */
    public int getTotalVentasIa(String tab, String clienteId) {
        try {
            int total = 0;
            ResultSet rs = botModel.getVentasTotalIa(tab, clienteId);
            if (rs.next()) {
                try {
                    total = rs.getInt("total");
                } catch (SQLException ex) {
                    Logger.getLogger(BotController.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            return total;
        } catch (SQLException ex) {
            Logger.getLogger(BotController.class.getName()).log(Level.SEVERE, null, ex);
            return 0;
        }
    }

    public boolean newConfiguracionBot(Object[] columsRow) {
        // Values in columsRow are matched by position to these four column names, so the caller
        // must pass them in exactly this order.
        Object[] ColumnsDB = {"numerobot", "numeroadmin", "usuarioregistroid", "fecharegistro"};
        return botModel.insertTabla("configuracion_bot", ColumnsDB, columsRow);
    }

    /**
     * value is the row id from the table button. When no row matches, nothing is shown; if a read
     * fails partway, the alert still opens with the fields added so far, and the text uses <br> as
     * line breaks.
     */
    public void viewinfo(Object value) {
        try {
            RSObjectArray datos = new RSObjectArray();
            ResultSet rs = botModel.getConfiguracionBot(value.toString(), "");
            if (rs.next()) {
                try {
                    datos.add("id", rs.getString("id"));
                    datos.add("numerobot", rs.getString("numerobot"));
                    datos.add("numeroadmin", rs.getString("numeroadmin"));
                    datos.add("usuarioregistro", rs.getString("usuarioregistro"));
                    datos.add("fecharegistro", rs.getString("fecharegistro"));
                    datos.add("usuarioedito", rs.getString("usuarioedito"));
                    datos.add("fechaedito", rs.getString("fechaedito"));
                } catch (SQLException ex) {
                    Logger.getLogger(BotController.class.getName()).log(Level.SEVERE, null, ex);
                }
                General.showAlert(null, "Configuración del bot", "Número del bot: " + datos.getValue("numerobot") + "<br>Número del administrador: " + datos.getValue("numeroadmin") + "<br>Registró: " + datos.getValue("usuarioregistro") + " " + datos.getValue("fecharegistro") + "<br>Editó: " + datos.getValue("usuarioedito") + " " + datos.getValue("fechaedito"), "info");
            }

        } catch (SQLException ex) {
            Logger.getLogger(BotController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Always loads configuration id "1", whatever row was clicked. It returns an empty
     * RSObjectArray when that row is missing and null when the query throws.
     */
    public RSObjectArray showEditinfo() {
        try {
            RSObjectArray datos = new RSObjectArray();
            ResultSet rs = botModel.getConfiguracionBot("1", "");
            if (rs.next()) {
                datos.add("id", rs.getString("id"));
                datos.add("numerobot", rs.getString("numerobot"));
                datos.add("numeroadmin", rs.getString("numeroadmin"));
            }
            return datos;
        } catch (SQLException ex) {
            Logger.getLogger(BotController.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    /**
     * Ignores the clicked id and hands the fixed row from showEditinfo() to the main view, which
     * must already be set with iniPrincipal.
     */
    public void showEditinfo(Object id) {
        principal.mostrarConfigBot(showEditinfo());
    }

    public boolean updateInfoConfigBot(Object id, RSObjectArray datos) {
        // Integer.parseInt throws NumberFormatException when the id text is not an integer, before
        // the model is called.
        int idBot = Integer.parseInt(id.toString());
        return botModel.getUpdateInfo(idBot, datos);
    }

    public void viewVentaIa(Object id) {
        try {
            // Limit 1 and offset 0 with empty tab and filter fetch only the sale with this id.
            ResultSet rs = botModel.getVentasIa(id.toString(), "", "", 1, 0);
            if (rs.next()) {
                StringBuilder msg = new StringBuilder();
                // Builds one "name: value<br>" line per listed column, with a null value written
                // as empty; for example a null estado_envio gives "estado_envio: <br>".
                for (String c : new String[]{"numero_cliente", "direccion_entrega", "total", "fecha", "estado", "estado_envio", "metodo_pago", "link_pago", "zona_envio", "peso_envio", "costo_envio", "fecha_envio"}) {
                    msg.append(c).append(": ").append(rs.getString(c) == null ? "" : rs.getString(c)).append("<br>");
                }
                General.showAlert(null, "Venta IA #" + id, msg.toString(), "info");
            }
        } catch (SQLException ex) {
            Logger.getLogger(BotController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void showEditVentaIa(Object id) {
        try {
            ResultSet rs = botModel.getVentasIa(id.toString(), "", "", 1, 0);
            if (rs.next()) {
                // Starts on the sale's current estado; because the combo is editable, a stored
                // status outside ESTADOS_VENTA_IA still appears as the selected text.
                JComboBox<String> cbxEstado = new JComboBox<>(ESTADOS_VENTA_IA);
                cbxEstado.setName("cbxEstadoVentaIa");
                cbxEstado.setEditable(true);
                cbxEstado.setSelectedItem(rs.getString("estado"));
                // Short-circuit order: the update runs only after OK, and the view refreshes only
                // when the update returns true. The chosen text is trimmed, and a null selection
                // would become the text "null" through String.valueOf.
                if (JOptionPane.showConfirmDialog(null, cbxEstado, "Estado de la venta IA #" + id, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION
                        && botModel.updateEstadoVentaIa(id.toString(), String.valueOf(cbxEstado.getSelectedItem()).trim())) {
                    principal.iniVentasIa();
                }
            }
        } catch (SQLException ex) {
            Logger.getLogger(BotController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
