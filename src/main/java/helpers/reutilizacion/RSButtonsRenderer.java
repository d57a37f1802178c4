package helpers.reutilizacion;

import java.awt.Component;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Dibuja un botón por cada acción del EnumSet que guarda la celda.
 */
public class RSButtonsRenderer implements TableCellRenderer {

    /**
     * One panel is reused for every cell, so each call resets its visibility, colour and size.
     */
    private final RSRenderButtonsTable panel = new RSRenderButtonsTable();

    public RSRenderButtonsTable getComponenteButtons() {
        return panel;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // A value that is not a Set hides every button.
        panel.mostrar(value instanceof Set ? (Set<?>) value : null);
        panel.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        // tamaño de la celda, para que getToolTipText encuentre el botón bajo el ratón
        panel.setSize(table.getColumnModel().getColumn(column).getWidth(), table.getRowHeight(row));
        panel.doLayout();
        return panel;
    }
}
