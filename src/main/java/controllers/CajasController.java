/*
 * Manages cash registers (cajas) and their daily sessions (cajasdiarias) through CajasModel. It
 * inserts rows positionally via insertTabla, fills JTables whose action column routes buttons to
 * methods of this class by name, opens info and edit windows, deletes registers after
 * confirmation, and looks up open sessions and totals. The static window fields are shared by all
 * instances: ShowFormInsert and showFormOpenCaja reuse a window that is still displayable instead
 * of opening a duplicate, and eliminarCaja refreshes both windows afterwards, so both must be set
 * before a delete is confirmed.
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
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

import models.CajasModel;

import views.cajas.formInsertCaja;
import views.cajas.formOpenCaja;
import views.cajas.formUpdateOpenCaja;
import views.cajas.infoCaja;
import views.cajas.principal;

public class CajasController {

    /**
     * Each controller instance gets its own model; only the window references below are shared.
     */
    private CajasModel cajasModel = new CajasModel();
    /**
     * Static window references, set through the ini methods or the show methods and read by
     * eliminarCaja; the last assignment wins for every instance.
     */
    public static principal principal = null;
    public static formOpenCaja principalOpen = null;
    public static formInsertCaja formInsertCajaInstance;

    public void iniPrincipal(principal principal) {
        this.principal = principal;
    }

    public void iniPrincipalOpen(formOpenCaja principal) {
        this.principalOpen = principal;
    }

    public void iniformInsertCaja(formInsertCaja formInsertCaja) {
        this.formInsertCajaInstance = formInsertCaja;
    }

    public boolean newCaja(Object[] columsRow) {
        // The caller's three values must come in this order: name, registering user id,
        // registration date.
        Object[] ColumnsDB = {"nombre", "usuarioregistroid", "fecharegistro"};
        return cajasModel.insertTabla("cajas", ColumnsDB, columsRow);
    }

    public boolean newCajaDiaria(Object[] columsRow) {
        // The seven values in columsRow are matched to these columns by position, so the opening
        // form must build the array in this order.
        Object[] ColumnsDB = {"usuarioid ", "cajaid", "base", "observaciones", "fechaapertura", "usuarioregistroid", "fecharegistro"};
        return cajasModel.insertTabla("cajasdiarias", ColumnsDB, columsRow);
    }

    /**
     * Lists registers with a 30px header and a single Eliminar button per row, loading all rows
     * that match tab and filter (empty id).
     */
    public void listarCajas(JTable tabla, String tab, String filtro) {
        String[] colums = {"id", "accion", "nombre", "usuarioregistro", "estatusCJ"};
        ResultSet rs = cajasModel.getCajas("", tab, filtro);

        int columnAccion = 1;
        General.rederHeadTable(tabla, 30, new Color(37, 45, 223), Color.white, new Font("Tahoma", Font.BOLD, 12));

        General.getTableAccion(rs, tabla, colums, columnAccion, EnumSet.of(ActionsButtonsTable.Eliminar), new String[]{"id"});

        TableColumn column = tabla.getColumnModel().getColumn(columnAccion);
        // Slots are class, view method, edit method and delete method; view and edit are null
        // because this table offers only the delete button, which calls eliminarCaja.
        Object[] parametros = {"controllers.CajasController", null, null, "eliminarCaja"};
        
        column.setCellRenderer(new RSButtonsRenderer());
        column.setCellEditor(new RSButtonsAction(tabla, parametros, EnumSet.of(ActionsButtonsTable.Eliminar)));

        // Widths are keyed by column index: 1 accion 80, 2 nombre 200, 3 usuarioregistro 150, 4
        // estatusCJ 100.
        Map<Integer, Integer> widths = new HashMap<>();
        widths.put(1, 80);
        widths.put(2, 200);
        widths.put(3, 150);
        widths.put(4, 100);

        // Column 0 (id) is hidden, but it stays in the model so the row id is still available as
        // the button key.
        List<Integer> ocultas = Arrays.asList(0);
        General.configurarTabla(tabla, widths, ocultas, true);
    }

    /**
     * Lists daily sessions with Ver and Editar buttons; the delete slot in parametros is null
     * because no delete button is added here.
     */
    public void listarCajasDiarias(JTable tabla, String tab, String filtro) {
        String[] colums = {"id", "accion", "caja", "usuarioresponsable", "estatusCJ", "fechaapertura", "fechacerro", "base"};
        ResultSet rs = cajasModel.getCajasDiariasIa("", tab, filtro);

        int columnAccion = 1;
        General.rederHeadTable(tabla, 47, new Color(37, 45, 223), Color.white, new Font("Tahoma", Font.BOLD, 14));

        General.getTableAccion(rs, tabla, colums, columnAccion, EnumSet.of(ActionsButtonsTable.Ver, ActionsButtonsTable.Editar), new String[]{"id"});

        TableColumn column = tabla.getColumnModel().getColumn(columnAccion);
        Object[] parametros = {"controllers.CajasController", "viewinfo", "showEditinfo", null};

        column.setCellRenderer(new RSButtonsRenderer());
        column.setCellEditor(new RSButtonsAction(tabla, parametros, EnumSet.of(ActionsButtonsTable.Ver, ActionsButtonsTable.Editar)));
    }

    /**
     * value is the daily-session id. Nullable text columns are turned into "" so the info window
     * shows blanks. The infoCaja window opens even when no row matches, in which case datos is
     * empty.
     */
    public void viewinfo(Object value) {
        System.out.println("Editar usuario " + value);
        try {
            RSObjectArray datos = new RSObjectArray();
            ResultSet rs = cajasModel.getCajasDiariasIa(value.toString(), "", "");
            if (rs.next()) {
                try {
                    datos.add("id", rs.getString("id"));
                    datos.add("usuarioid", rs.getString("usuarioid"));
                    datos.add("base", rs.getString("base"));
                    datos.add("total_ventas", rs.getString("total_ventas") == null ? "" : rs.getString("total_ventas"));
                    datos.add("total_facturas", rs.getString("total_facturas") == null ? "" : rs.getString("total_facturas"));
                    datos.add("diferencia", rs.getString("diferencia") == null ? "" : rs.getString("diferencia"));
                    datos.add("usuarioresponsable", rs.getString("usuarioresponsable"));
                    datos.add("observaciones", rs.getString("observaciones") == null ? "" : rs.getString("observaciones"));
                    datos.add("descripcioncancelo", rs.getString("descripcioncancelo") == null ? "" : rs.getString("descripcioncancelo"));
                    datos.add("estatus", rs.getString("estatus"));
                    datos.add("usuarioregistro", rs.getString("usuarioregistro"));

                    datos.add("estatusCJ", rs.getString("estatusCJ"));
                    datos.add("caja", rs.getString("caja"));
                } catch (SQLException ex) {
                    Logger.getLogger(CajasController.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            new infoCaja(datos).setVisible(true);
        } catch (SQLException ex) {
            Logger.getLogger(CajasController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Loads only the fields the update form needs; formUpdateOpenCaja opens even when no row
     * matches, with an empty datos.
     */
    public void showEditinfo(Object value) {
        System.out.println("Editar usuario " + value);
        try {
            RSObjectArray datos = new RSObjectArray();
            ResultSet rs = cajasModel.getCajasDiariasIa(value.toString(), "", "");
            if (rs.next()) {
                try {
                    datos.add("id", rs.getString("id"));
                    datos.add("usuarioid", rs.getString("usuarioid"));
                    datos.add("cajaid", rs.getString("cajaid"));
                    datos.add("observaciones", rs.getString("observaciones") == null ? "" : rs.getString("observaciones"));
                    datos.add("base", rs.getString("base"));
                    datos.add("fechaapertura", rs.getString("fechaapertura"));
                } catch (SQLException ex) {
                    Logger.getLogger(CajasController.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            new formUpdateOpenCaja(datos).setVisible(true);
        } catch (SQLException ex) {
            Logger.getLogger(CajasController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * After YES, deletes the register without checking the result, then reloads the insert form's
     * tabs and the open form's register combo. Both static window fields must be non-null here.
     */
    public void eliminarCaja(Object id) {
        int confirm = JOptionPane.showConfirmDialog(
                null,
                "¿Seguro que deseas eliminar la Caja " + id + "?",
                "Confirmar eliminación",
                JOptionPane.YES_NO_OPTION
        );

        if (confirm == JOptionPane.YES_OPTION) {
            cajasModel.eliminarCaja(id.toString());
            formInsertCajaInstance.iniTabs();
            principalOpen.iniComboboxCajas();
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException for a non-numeric id before the model is
     * reached.
     */
    public boolean updateEstatusCaja(Object id, RSObjectArray parametros) {
        int idCajaDiaria = Integer.parseInt(id.toString());
        return cajasModel.getUpdateEstatus(idCajaDiaria, parametros);
    }

    /**
     * Passes the fixed tab value "1" with empty id and filter; the caller owns the returned
     * ResultSet.
     */
    public ResultSet getCajas() {
        return cajasModel.getCajas("", "1", "");
    }

    /**
     * Returns true only when the first row's "total" is above zero; for example total 2 gives true
     * and total 0 gives false. A null result, no row or an SQL error all give false.
     */
    public boolean existeCajaEnFecha(int cajaId, String fecha, String tab) {
        try {
            ResultSet rs = cajasModel.getCajasDiariasPorFechaYCaja(cajaId, fecha, tab);
            if (rs == null || !rs.next()) {
                return false;
            }
            return rs.getInt("total") > 0;
        } catch (SQLException ex) {
            Logger.getLogger(VentasController.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    /**
     * Reads "total" from the first row; 0 when there is no row, when reading fails, or when the
     * query throws.
     */
    public int getTotalCajas(String tab) {
        try {
            int total = 0;
            ResultSet rs = cajasModel.getCajasTotal(tab);
            if (rs.next()) {
                try {
                    total = rs.getInt("total");
                } catch (SQLException ex) {
                    Logger.getLogger(ClientesController.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            return total;
        } catch (SQLException ex) {
            Logger.getLogger(ClientesController.class.getName()).log(Level.SEVERE, null, ex);
            return 0;
        }
    }

    public boolean updateInfoCajaDiaria(Object id, RSObjectArray datos) {
        // Integer.parseInt throws on a non-numeric id before the update runs.
        int idCajaDiaria = Integer.parseInt(id.toString());
        return cajasModel.getUpdateInfo(idCajaDiaria, datos);
    }

    /**
     * A window that was disposed is no longer displayable, so in that case a new one is created
     * and stored in the static field, replacing the old reference.
     */
    public void ShowFormInsert(formOpenCaja principal) {
        if (formInsertCajaInstance != null && formInsertCajaInstance.isDisplayable()) {
            formInsertCajaInstance.toFront();
            formInsertCajaInstance.requestFocus();
        } else {
            formInsertCajaInstance = new formInsertCaja(principal);
            formInsertCajaInstance.setVisible(true);
        }
    }

    /**
     * Same reuse rule as ShowFormInsert, applied to the open-register window; the new instance
     * becomes the shared principalOpen.
     */
    public void showFormOpenCaja(principal principal) {
        if (principalOpen != null && principalOpen.isDisplayable()) {
            principalOpen.toFront();
            principalOpen.requestFocus();
        } else {
            principalOpen = new formOpenCaja(principal);
            principalOpen.setVisible(true);
        }
    }

    /**
     * try-with-resources closes the ResultSet on every path, and a null resource is allowed. Only
     * the first row is read; null means no open session was found or the query failed.
     */
    public RSObjectArray buscarCajaAbiertaHoy() {
        try (ResultSet rs = cajasModel.getCajaAbiertaHoy()) {

            if (rs != null && rs.next()) {

                RSObjectArray datos = new RSObjectArray();

                datos.add("id", rs.getString("id"));
                datos.add("cajaid", rs.getString("cajaid"));
                datos.add("fecharegistro", rs.getString("fecharegistro"));
                datos.add("estatus", rs.getString("estatus"));
                datos.add("base", rs.getString("base"));

                return datos;  // RETORNA ARRAY
            }

        } catch (SQLException ex) {
            Logger.getLogger(CajasController.class.getName())
                    .log(Level.SEVERE, "Error al buscar caja abierta", ex);
        }

        return null; // NO HAY CAJA ABIERTA
    }

    /**
     * Same as buscarCajaAbiertaHoy but filtered by register id and copying every session column;
     * it returns null when no session is open or on an SQL error.
     */
    public RSObjectArray buscarCajaAbiertaPorCajaId(int cajaId) {
        try (ResultSet rs = cajasModel.getCajaAbiertaPorCajaId(cajaId)) {

            if (rs != null && rs.next()) {
                RSObjectArray datos = new RSObjectArray();
                datos.add("id", rs.getString("id"));
                datos.add("usuarioid", rs.getString("usuarioid"));
                datos.add("cajaid", rs.getString("cajaid"));
                datos.add("base", rs.getString("base"));
                datos.add("observaciones", rs.getString("observaciones"));
                datos.add("estatus", rs.getString("estatus"));
                datos.add("fechaapertura", rs.getString("fechaapertura"));
                datos.add("usuarioregistroid", rs.getString("usuarioregistroid"));
                datos.add("fecharegistro", rs.getString("fecharegistro"));
                datos.add("usuariocerroid", rs.getString("usuariocerroid"));
                datos.add("fechacerro", rs.getString("fechacerro"));
                return datos;
            }
        } catch (SQLException ex) {
            Logger.getLogger(CajasController.class.getName())
                    .log(Level.SEVERE, "Error buscando caja abierta: " + cajaId, ex);
        }
        return null;
    }

    /**
     * Copies every row into a map keyed by row order, so two rows give keys 0 and 1. Each row maps
     * column label to raw value. No rows give an empty map, and an SQL error gives null instead of
     * a partial map.
     */
    public Map<Integer, Map<String, Object>> obtenerCaja(String tab, String filtro) {
        Map<Integer, Map<String, Object>> datosMap = new HashMap<>();
        try {
            ResultSet rs = cajasModel.getCajasDiariasIa("", tab, filtro);
            ResultSetMetaData metaData = rs.getMetaData();
            int columnCount = metaData.getColumnCount();

            int index = 0;
            while (rs.next()) {
                Map<String, Object> fila = new HashMap<>();
                for (int i = 1; i <= columnCount; i++) {
                    String nombreColumna = metaData.getColumnLabel(i); // mejor usar label
                    Object valor = rs.getObject(i);
                    fila.put(nombreColumna, valor);
                }
                // index++ uses the current value and then increments it, so keys start at 0 and
                // stay in the order the rows were read.
                datosMap.put(index++, fila);
            }

        } catch (SQLException ex) {
            Logger.getLogger(VentasController.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
        return datosMap;
    }

}
