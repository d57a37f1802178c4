/*
 * Table cell editor for an action column: it shows one button per allowed action and, on a click,
 * calls a method chosen by reflection with the row's id. The constructor wires every button of one
 * RSRenderButtonsTable to ejecutar. getTableCellEditorComponent picks which buttons the edited
 * cell shows. ejecutar then stops editing, reads column 0 of the model row and calls the
 * configured method on a newly built instance.
 */
package helpers.reutilizacion;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.EnumSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Editor de la columna de acciones: un clic en un botón llama, sobre una instancia nueva de la clase parametros[0],
 * al método parametros[1] (Ver), [2] (Editar), [3] (Eliminar) o [4] (Variantes) con el id de la fila (columna 0).
 */
public class RSButtonsAction extends AbstractCellEditor implements TableCellEditor {

    private final JTable tabla;
    /**
     * Slot 0 holds a class name, and slot ordinal+1 holds the method name for each action; a null
     * or missing slot makes that button do nothing.
     */
    private final Object[] parametros;
    /**
     * Buttons to show when the cell value is not a Set.
     */
    private final EnumSet<ActionsButtonsTable> acciones;
    private final RSRenderButtonsTable panel = new RSRenderButtonsTable();
    /**
     * Last cell value handed in; it is returned unchanged, so a click never changes the cell.
     */
    private Object valor;

    public RSButtonsAction(JTable tabla, Object[] parametros, EnumSet<ActionsButtonsTable> acciones) {
        this.tabla = tabla;
        this.parametros = parametros;
        this.acciones = acciones;
        for (ActionsButtonsTable accion : ActionsButtonsTable.values()) {
            panel.getBoton(accion).addActionListener(e -> ejecutar(accion));
        }
    }

    public RSRenderButtonsTable getComponenteButtons() {
        return panel;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        valor = value;
        panel.mostrar(value instanceof Set ? (Set<?>) value : acciones);
        panel.setBackground(table.getSelectionBackground());
        return panel;
    }

    @Override
    public Object getCellEditorValue() {
        return valor;
    }

    private void ejecutar(ActionsButtonsTable accion) {
        // The row is read before fireEditingStopped, because once editing stops the table removes
        // its editor and reports -1 as the editing row.
        int fila = tabla.getEditingRow();
        fireEditingStopped();
        // For the constant with ordinal 0, the method name comes from parametros[1].
        int i = accion.ordinal() + 1;
        if (fila < 0 || parametros == null || i >= parametros.length || parametros[i] == null) {
            return;
        }
        // convertRowIndexToModel keeps the id right when the view is sorted or filtered.
        Object id = tabla.getModel().getValueAt(tabla.convertRowIndexToModel(fila), 0);
        try {
            Class<?> clase = Class.forName(parametros[0].toString());
            Object instancia = clase.getDeclaredConstructor().newInstance();
            // Every click builds a new instance with the no-argument constructor, then calls the
            // first public method, inherited ones included, that has this name and one parameter;
            // the id is turned into text when that parameter is a String.
            for (Method m : clase.getMethods()) {
                if (m.getName().equals(parametros[i].toString()) && m.getParameterCount() == 1) {
                    m.invoke(instancia, m.getParameterTypes()[0] == String.class ? String.valueOf(id) : id);
                    return;
                }
            }
            Logger.getLogger(RSButtonsAction.class.getName()).log(Level.WARNING, "Método no encontrado: {0}", parametros[i]);
        } catch (InvocationTargetException ex) {
            Logger.getLogger(RSButtonsAction.class.getName()).log(Level.SEVERE, null, ex.getCause());
        } catch (ReflectiveOperationException ex) {
            Logger.getLogger(RSButtonsAction.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
