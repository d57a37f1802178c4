/*
 * Paints the action cell of tables filled by General.listarProductosIA. It builds one button per
 * General.BotonTipo once and then shows only the types listed in the cell's array. Panel is also
 * used by BotonTablaEditor, so the idle and edited cell look the same.
 */
package helpers.reutilizacion;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.EnumMap;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Dibuja los botones (General.BotonTipo[]) que General.listarProductosIA guarda en la columna de acciones.
 */
public class BotonTablaRenderer implements TableCellRenderer {

    /**
     * One panel is shared by every cell and repainted per cell, so mostrar must reset visibility
     * every time.
     */
    private final Panel panel = new Panel();

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        panel.mostrar(value);
        // Follows the table's selection colour, so the panel blends with a selected row.
        panel.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        return panel;
    }

    /** Panel con un botón por General.BotonTipo; muestra los que trae la celda. */
    static class Panel extends JPanel {

        /**
         * EnumMap keeps the buttons in enum order, which is also their left-to-right order.
         */
        final EnumMap<General.BotonTipo, JButton> botones = new EnumMap<>(General.BotonTipo.class);

        Panel() {
            super(new GridBagLayout());
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.insets = new Insets(0, 2, 0, 2);
            for (General.BotonTipo tipo : General.BotonTipo.values()) {
                // ELIMINAR gets the red Eliminar button. Every other type gets a blue Detalle
                // button with the VER icon.
                boolean eliminar = tipo == General.BotonTipo.ELIMINAR;
                JButton b = new RSRenderButtonsTable.BotonAccion();
                b.setText(eliminar ? "Eliminar" : "Detalle");
                b.setIcon(new RSRenderButtonsTable.IconoSimple(eliminar ? "ELIMINAR" : "VER"));
                b.setBackground(eliminar ? General.bg_danger : new Color(37, 45, 223));
                b.setFont(new Font("Tahoma", Font.BOLD, 11));
                b.setIconTextGap(3);
                b.setPreferredSize(new Dimension(78, 28));
                botones.put(tipo, b);
                add(b, gbc);
            }
        }

        void mostrar(Object value) {
            // A value that is not an Object[] becomes an empty list, so every button is hidden.
            // For example, {ELIMINAR} shows only Eliminar.
            java.util.List<Object> tipos = value instanceof Object[] ? Arrays.asList((Object[]) value) : java.util.List.of();
            botones.forEach((tipo, b) -> b.setVisible(tipos.contains(tipo)));
        }
    }
}
