/*
 * Edits the action cell of tables filled by General.listarProductosIA, reusing the renderer's
 * button panel. The cell value is the array of button types to show. ELIMINAR removes the edited
 * row from the DefaultTableModel and then fires a callback. DETALLE shows the row's visible values
 * in an info alert. Both actions read the row index before ending the edit, because it is lost
 * once editing stops.
 */
package helpers.reutilizacion;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

/**
 * Editor de la columna de botones de General.listarProductosIA: ELIMINAR quita la fila y avisa a alEliminar
 * (el del constructor o, si es null, el que dejó listarProductosIA en la tabla); DETALLE muestra los datos de la fila.
 */
public class BotonTablaEditor extends AbstractCellEditor implements TableCellEditor {

    /**
     * Client property key under which a table can store a fallback delete listener.
     */
    static final String AL_ELIMINAR = "BotonTablaEditor.alEliminar";

    private final ActionListener alEliminar;
    private final BotonTablaRenderer.Panel panel = new BotonTablaRenderer.Panel();
    private JTable tabla;
    private Object valor;

    public BotonTablaEditor(ActionListener alEliminar) {
        this.alEliminar = alEliminar;
        // Buttons are wired once here. The same panel is then reused for every row edited.
        panel.botones.get(General.BotonTipo.ELIMINAR).addActionListener(e -> eliminar());
        panel.botones.get(General.BotonTipo.DETALLE).addActionListener(e -> detalle());
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        tabla = table;
        valor = value;
        panel.mostrar(value);
        panel.setBackground(table.getSelectionBackground());
        return panel;
    }

    @Override
    public Object getCellEditorValue() {
        // Returns the unchanged button array, so ending the edit leaves the cell's buttons in
        // place.
        return valor;
    }

    private void eliminar() {
        // Must be read before cancelCellEditing, because the table reports -1 once editing has
        // ended.
        int fila = tabla.getEditingRow();
        cancelCellEditing();
        if (fila < 0) {
            return;
        }
        ((DefaultTableModel) tabla.getModel()).removeRow(tabla.convertRowIndexToModel(fila));
        // The constructor's listener wins. The table's client property is used only when that
        // listener is null.
        ActionListener al = alEliminar != null ? alEliminar : (ActionListener) tabla.getClientProperty(AL_ELIMINAR);
        if (al != null) {
            al.actionPerformed(new ActionEvent(tabla, ActionEvent.ACTION_PERFORMED, "ELIMINAR"));
        }
    }

    private void detalle() {
        int fila = tabla.getEditingRow();
        cancelCellEditing();
        if (fila < 0) {
            return;
        }
        StringBuilder msg = new StringBuilder();
        for (int c = 0; c < tabla.getColumnCount(); c++) {
            // Only columns wider than 0 are listed, and the Object[] button column is skipped. A
            // hidden id column, for example, stays out of the detail.
            if (tabla.getColumnModel().getColumn(c).getWidth() > 0 && !(tabla.getValueAt(fila, c) instanceof Object[])) {
                msg.append("<b>").append(tabla.getColumnName(c).trim()).append(":</b> ")
                        .append(String.valueOf(tabla.getValueAt(fila, c))).append("<br>");
            }
        }
        General.showAlert(tabla, "Detalle", msg.toString(), "info");
    }
}
