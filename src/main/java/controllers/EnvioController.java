/*
 * Manages shipping rates. It lists them in a JTable that has a delete-button column, opens the
 * insert form, inserts new rates, and deletes a rate after the user confirms. The delete button
 * editor receives this class's qualified name and the name of the delete method as plain strings.
 * After a successful delete, the screen is refreshed through the static principal, so iniPrincipal
 * must run before any row is deleted.
 */
package controllers;

import helpers.reutilizacion.ActionsButtonsTable;
import helpers.reutilizacion.General;
import helpers.reutilizacion.RSButtonsAction;
import helpers.reutilizacion.RSButtonsRenderer;

import java.awt.Color;
import java.awt.Font;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

import models.EnvioModel;

import views.services.PanelEnvio;
import views.services.formInsert;
import views.services.principal;

public class EnvioController {

    private EnvioModel envioModel = new EnvioModel();
    /**
     * Shared by every instance and null until iniPrincipal is called; eliminarTarifaEnvio
     * dereferences it after a successful delete.
     */
    public static principal principal = null;

    public void iniPrincipal(principal principal) {
        EnvioController.principal = principal;
    }

    public void listarTarifasEnvio(JTable tabla, String tab, String filtro) {
        String[] colums = {"id", "accion", "zona", "peso_min", "peso_max", "tarifa", "monto_minimo_gratis"};
        ResultSet rs = envioModel.getTarifasEnvio("", tab, filtro);
        // Index 1 matches "accion" in colums, so the button renderer and editor attach to that
        // column.
        int columnAccion = 1;
        General.rederHeadTable(tabla, 30, new Color(37, 45, 223), Color.white, new Font("Tahoma", Font.BOLD, 12));
        General.getTableAccion(rs, tabla, colums, columnAccion, EnumSet.of(ActionsButtonsTable.Eliminar), new String[]{"id"});
        TableColumn column = tabla.getColumnModel().getColumn(columnAccion);
        // The class and method are named here as strings, and the compiler does not check these
        // names against the real ones.
        Object[] parametros = {"controllers.EnvioController", null, null, "eliminarTarifaEnvio"};
        column.setCellRenderer(new RSButtonsRenderer());
        column.setCellEditor(new RSButtonsAction(tabla, parametros, EnumSet.of(ActionsButtonsTable.Eliminar)));
        // Keys are column indexes; column 0 has no width because it is hidden below.
        Map<Integer, Integer> widths = new HashMap<>();
        widths.put(1, 80); // Columna de acción
        widths.put(2, 180);
        widths.put(3, 100);
        widths.put(4, 100);
        widths.put(5, 100);
        widths.put(6, 120);
        List<Integer> ocultas = Arrays.asList(0); // Oculta columna ID
        General.configurarTabla(tabla, widths, ocultas, true);
    }

    public void showFormInsert(PanelEnvio principalRef) {
        formInsert form = new formInsert(principalRef);
        form.setVisible(true);
    }

    /**
     * columsRow must follow the order of ColumnsDB: zone, minimum weight, maximum weight, rate,
     * minimum amount for free shipping.
     */
    public boolean newTarifaEnvio(Object[] columsRow) {
        Object[] ColumnsDB = {"zona", "peso_min", "peso_max", "tarifa", "monto_minimo_gratis"};
        return envioModel.insertTabla("tarifas_envio", ColumnsDB, columsRow);
    }

    public void eliminarTarifaEnvio(Object id) {
        // Only YES_OPTION proceeds, so choosing No or closing the dialog leaves the rate
        // untouched.
        int confirm = JOptionPane.showConfirmDialog(null, "¿Seguro que deseas eliminar la tarifa de envío con ID " + id + "?", "Confirmar eliminación", JOptionPane.YES_NO_OPTION);
        if (confirm == JOptionPane.YES_OPTION) {
            boolean resultado = envioModel.eliminarTarifa(id.toString());
            if (resultado) {
                JOptionPane.showMessageDialog(null, "Tarifa eliminada correctamente.");
                // Reloads the tabs so the table stops showing the deleted rate.
                principal.iniTabs();
            } else {
                JOptionPane.showMessageDialog(null, "Error al eliminar la tarifa.", "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
