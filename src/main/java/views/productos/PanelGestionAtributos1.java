/*
 * Swing panel for maintaining product attributes and their values through two controllers, and for
 * building a growing table of variants from the values the user picks. Picks are kept per
 * attribute id in a map: they are saved when the value table's selection or the chosen attribute
 * changes, and restored when that attribute's values reload. While the value table is refilled,
 * the cargandoTabla flag stops that saving. Each variant row is paired by index with a list of
 * value ids. That list is used to reject duplicate combinations and is returned by
 * obtenerSeleccion together with the edited SKU suffix, stock and price.
 */
package views.productos;

import controllers.AtributoValoresController;
import controllers.AtributosController;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

import models.VarianteSeleccionada;

public class PanelGestionAtributos1 extends JPanel {

    private final AtributosController atributosController;
    private final AtributoValoresController valoresController;

    // Mapa para guardar las selecciones por atributo y evitar que la tabla pierda la selección
    private final Map<Object, List<ValorItem>> seleccionesPorAtributo = new LinkedHashMap<>();

    // Sección: Listado de Atributos
    private JList<AtributoItem> listAtributos;
    private DefaultListModel<AtributoItem> modelListAtributos;
    private JButton btnNuevoAtributo;
    private JButton btnEditarAtributo;
    private JButton btnEliminarAtributo;

    // Sección: Listado de Valores de un Atributo
    private JTable tableValores;
    private DefaultTableModel modelTableValores;
    private JButton btnNuevoValor;
    private JButton btnEditarValor;
    private JButton btnEliminarValor;
    private JLabel lblAtributoSeleccionado;

    // Sección: Planilla de Variantes Generadas acumulativa
    private JTable tableVariantesGeneradas;
    private DefaultTableModel modelTableVariantes;
    /**
     * Parallel to the rows of modelTableVariantes: entry i holds the value ids of row i. Every add
     * or remove on the model must be mirrored here at the same index, or existeCombinacion and
     * obtenerSeleccion read the wrong ids.
     */
    private final List<List<Object>> idsAtributosPorFila = new ArrayList<>();

    private JButton btnGenerarCombinaciones;
    private JButton btnEliminarVariante;
    private JButton btnLimpiarVariantes;

    /**
     * Attribute whose values are shown in tableValores, set by the list listener. Its id is the
     * map key used when saving the current picks, so a null here makes saving a no-op.
     */
    private AtributoItem atributoActual = null;
    /**
     * True only while cargarValores refills the value table. While it is set, the value-table
     * listener and guardarSeleccionActualEnMapa return at once, so clearing and re-marking rows
     * cannot overwrite the saved picks with an empty or partial set.
     */
    private boolean cargandoTabla = false; // Bandera para evitar interferencias de eventos de selección

    /**
     * Order matters: initEvents attaches listeners to the components created by initComponents,
     * and cargarAtributos fills the list model those components own.
     */
    public PanelGestionAtributos1() {
        this.atributosController = new AtributosController();
        this.valoresController = new AtributoValoresController();

        initComponents();
        initEvents();
        cargarAtributos();
    }

    private void initComponents() {
        setLayout(new BorderLayout(6, 6));
        setBorder(new EmptyBorder(6, 6, 6, 6));

        // 1. Panel Superior: Atributos y Valores
        JSplitPane splitSuperior = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                crearPanelAtributos(),
                crearPanelValores());
        // The attribute list gets 40% of any extra width; the vertical split below gives 45% of
        // extra height to the upper pair of panels.
        splitSuperior.setResizeWeight(0.4);
        splitSuperior.setDividerSize(4);

        // 2. Panel Principal: Tabla de variantes acumulativa
        JSplitPane splitPrincipal = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                splitSuperior,
                crearPanelTablaVariantes());
        splitPrincipal.setResizeWeight(0.45);
        splitPrincipal.setDividerSize(4);

        setPreferredSize(new Dimension(750, 520));
        add(splitPrincipal, BorderLayout.CENTER);
    }

    private JPanel crearPanelAtributos() {
        JPanel panel = new JPanel(new BorderLayout(4, 4));
        panel.setBorder(BorderFactory.createTitledBorder("1. Atributos"));

        modelListAtributos = new DefaultListModel<>();
        listAtributos = new JList<>(modelListAtributos);
        listAtributos.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        listAtributos.setFont(new Font("SansSerif", Font.PLAIN, 12));
        listAtributos.setFixedCellHeight(20);

        JPanel panelBotones = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        btnNuevoAtributo = crearBotonCompacto("Nuevo");
        btnEditarAtributo = crearBotonCompacto("Editar");
        btnEliminarAtributo = crearBotonCompacto("Eliminar");

        // Edit and delete stay disabled until the list listener sees a selected attribute.
        btnEditarAtributo.setEnabled(false);
        btnEliminarAtributo.setEnabled(false);

        panelBotones.add(btnNuevoAtributo);
        panelBotones.add(btnEditarAtributo);
        panelBotones.add(btnEliminarAtributo);

        JScrollPane scroll = new JScrollPane(listAtributos);
        scroll.setPreferredSize(new Dimension(160, 100));

        panel.add(scroll, BorderLayout.CENTER);
        panel.add(panelBotones, BorderLayout.SOUTH);
        return panel;
    }

    private JPanel crearPanelValores() {
        JPanel panel = new JPanel(new BorderLayout(4, 4));
        panel.setBorder(BorderFactory.createTitledBorder("2. Valores del Atributo"));

        lblAtributoSeleccionado = new JLabel("Seleccione un atributo");
        lblAtributoSeleccionado.setFont(new Font("SansSerif", Font.BOLD, 11));

        // Modelo de 2 columnas: ID (oculto) y Valor (visible)
        String[] columnas = {"ID", "Valor"};
        // The model is read-only. The hidden ID column still holds each value's id, which is read
        // back by model column index when picks are saved or a value is edited or deleted.
        modelTableValores = new DefaultTableModel(columnas, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        tableValores = new JTable(modelTableValores);
        tableValores.setRowHeight(20);
        tableValores.setFont(new Font("SansSerif", Font.PLAIN, 12));
        // Several values of one attribute can be picked at once, and each picked value multiplies
        // the number of generated combinations.
        tableValores.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        tableValores.getTableHeader().setReorderingAllowed(false);

        // Ocultar la columna 0 (ID)
        tableValores.getColumnModel().getColumn(0).setMinWidth(0);
        // Forcing min, max and preferred width to zero hides column 0 only visually; model column
        // 0 still carries the id.
        tableValores.getColumnModel().getColumn(0).setMaxWidth(0);
        tableValores.getColumnModel().getColumn(0).setPreferredWidth(0);

        JPanel panelBotones = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        btnNuevoValor = crearBotonCompacto("Nuevo Valor");
        btnEditarValor = crearBotonCompacto("Editar");
        btnEliminarValor = crearBotonCompacto("Eliminar");

        // Adding a value needs an attribute, and editing or deleting one needs a selected row, so
        // all three start disabled.
        btnNuevoValor.setEnabled(false);
        btnEditarValor.setEnabled(false);
        btnEliminarValor.setEnabled(false);

        panelBotones.add(btnNuevoValor);
        panelBotones.add(btnEditarValor);
        panelBotones.add(btnEliminarValor);

        JPanel panelNorte = new JPanel(new BorderLayout());
        panelNorte.add(lblAtributoSeleccionado, BorderLayout.WEST);

        JScrollPane scroll = new JScrollPane(tableValores);
        scroll.setPreferredSize(new Dimension(200, 100));

        panel.add(panelNorte, BorderLayout.NORTH);
        panel.add(scroll, BorderLayout.CENTER);
        panel.add(panelBotones, BorderLayout.SOUTH);
        return panel;
    }

    private JPanel crearPanelTablaVariantes() {
        JPanel panel = new JPanel(new BorderLayout(4, 4));
        panel.setBorder(BorderFactory.createTitledBorder("3. Variantes Generadas"));

        String[] columnas = {"Combinación / Atributos", "Sufijo SKU", "Stock", "Precio Unitario"};
        modelTableVariantes = new DefaultTableModel(columnas, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                // Column 0 is the generated combination name and is never edited; the suffix,
                // stock and price cells are typed in as text by the user.
                return column > 0; // Solo editables columnas Sku, Stock, Precio
            }
        };
        tableVariantesGeneradas = new JTable(modelTableVariantes);
        tableVariantesGeneradas.setRowHeight(22);
        tableVariantesGeneradas.setFont(new Font("SansSerif", Font.PLAIN, 12));

        JPanel panelControlVariantes = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 2));
        btnGenerarCombinaciones = crearBotonCompacto("Añadir Selección");
        btnEliminarVariante = crearBotonCompacto("Eliminar Fila");
        btnLimpiarVariantes = crearBotonCompacto("Limpiar Todo");

        btnEliminarVariante.setEnabled(false);

        panelControlVariantes.add(btnGenerarCombinaciones);
        panelControlVariantes.add(btnEliminarVariante);
        panelControlVariantes.add(btnLimpiarVariantes);

        JScrollPane scroll = new JScrollPane(tableVariantesGeneradas);
        scroll.setPreferredSize(new Dimension(400, 140));

        panel.add(scroll, BorderLayout.CENTER);
        panel.add(panelControlVariantes, BorderLayout.SOUTH);
        return panel;
    }

    /**
     * Gives every action button the same small font and tight margins so the button rows fit under
     * the narrow lists.
     */
    private JButton crearBotonCompacto(String texto) {
        JButton btn = new JButton(texto);
        btn.setFont(new Font("SansSerif", Font.PLAIN, 11));
        btn.setMargin(new Insets(2, 6, 2, 6));
        return btn;
    }

    private void initEvents() {
        // Al cambiar de atributo manualmente (seleccionar en la izquierda)
        listAtributos.addListSelectionListener(e -> {
            // Reacts only to the final selection event, so a drag or key repeat triggers one save
            // and one reload.
            if (!e.getValueIsAdjusting()) {
                // Guardar selección previa en el mapa antes de cambiar de atributo
                guardarSeleccionActualEnMapa();

                // The picks must be saved before atributoActual is reassigned. The table still
                // shows the previous attribute's rows and the map is keyed by atributoActual, so
                // saving afterwards would file the old rows under the new attribute's id.
                atributoActual = listAtributos.getSelectedValue();
                boolean seleccionado = (atributoActual != null);

                btnEditarAtributo.setEnabled(seleccionado);
                btnEliminarAtributo.setEnabled(seleccionado);
                btnNuevoValor.setEnabled(seleccionado);

                if (seleccionado) {
                    lblAtributoSeleccionado.setText("Atributo: " + atributoActual.getNombre());
                    // cargarValores also re-marks the values saved earlier for this attribute.
                    cargarValores(atributoActual.getId());
                } else {
                    lblAtributoSeleccionado.setText("Seleccione un atributo");
                    // With no attribute selected the table is emptied, and atributoActual is null,
                    // so later saves do nothing.
                    limpiarTablaValores();
                }
            }
        });

        // Al seleccionar o deseleccionar filas en la tabla de valores
        tableValores.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting() && !cargandoTabla) {
                // Any change in the picked rows is written to the map at once. Deselecting every
                // row removes the attribute's entry, so that attribute adds no factor to the next
                // product.
                boolean seleccionado = (tableValores.getSelectedRow() != -1);
                btnEditarValor.setEnabled(seleccionado);
                btnEliminarValor.setEnabled(seleccionado);

                // Guardar automáticamente las selecciones activas en el mapa
                guardarSeleccionActualEnMapa(); 
            }
        });

        // Habilitar botón de eliminar fila cuando se selecciona una variante en la planilla acumulativa
        tableVariantesGeneradas.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                boolean hayFila = (tableVariantesGeneradas.getSelectedRow() != -1);
                // Deletion is enabled exactly while at least one variant row is selected.
                btnEliminarVariante.setEnabled(hayFila);
            }
        });

        // Soporte para borrar filas con la tecla Supr o Retroceso
        tableVariantesGeneradas.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Keys are ignored while a cell is being edited, so Backspace or Delete inside an
                // editor changes text instead of removing rows.
                if (!tableVariantesGeneradas.isEditing() && (e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE)) {
                    eliminarVariantesSeleccionadas();
                }
            }
        });

        btnGenerarCombinaciones.addActionListener(e -> agregarNuevasCombinaciones());
        btnEliminarVariante.addActionListener(e -> eliminarVariantesSeleccionadas());
        btnLimpiarVariantes.addActionListener(e -> limpiarTodasLasVariantes());

        btnNuevoAtributo.addActionListener(e -> agregarAtributo());
        btnEditarAtributo.addActionListener(e -> editarAtributo());
        btnEliminarAtributo.addActionListener(e -> eliminarAtributo());

        btnNuevoValor.addActionListener(e -> agregarValor());
        btnEditarValor.addActionListener(e -> editarValor());
        btnEliminarValor.addActionListener(e -> eliminarValor());
    }

    /**
     * Snapshots the selected rows of tableValores as id/text pairs under atributoActual's id. No
     * row sorter is set, so view row indexes are used directly as model indexes. Example: with S,
     * M, L shown and rows 0 and 2 selected, the entry becomes [S, L]. With nothing selected, the
     * entry is removed rather than stored empty, so the map never holds an empty list.
     */
    private void guardarSeleccionActualEnMapa() {
        if (atributoActual == null || cargandoTabla) {
            return;
        }
        int[] filas = tableValores.getSelectedRows();
        List<ValorItem> listaSeleccionados = new ArrayList<>();
        for (int fila : filas) {
            Object idValor = modelTableValores.getValueAt(fila, 0);
            String valor = String.valueOf(modelTableValores.getValueAt(fila, 1));
            listaSeleccionados.add(new ValorItem(idValor, valor));
        }

        if (!listaSeleccionados.isEmpty()) {
            seleccionesPorAtributo.put(atributoActual.getId(), listaSeleccionados);
        } else {
            seleccionesPorAtributo.remove(atributoActual.getId());
        }
    }

    /**
     * Builds every combination of the saved picks and appends each one not already present as a
     * new row. The map is a LinkedHashMap, so the attributes are combined in the order their
     * entries were first added. Example: Talla {S, M} then Color {Rojo} gives "S / Rojo" and "M /
     * Rojo".
     */
    private void agregarNuevasCombinaciones() {
        // Stores the on-screen picks of the current attribute before the map is read.
        guardarSeleccionActualEnMapa();

        List<List<ValorItem>> listasAtributos = new ArrayList<>(seleccionesPorAtributo.values());
        // No attribute has any picked value, so only a warning is shown and the table is
        // unchanged.
        if (listasAtributos.isEmpty()) {
            JOptionPane.showMessageDialog(this,
                    "Seleccione al menos un valor de algún atributo.",
                    "Aviso", JOptionPane.WARNING_MESSAGE);
            return;
        }

        List<List<ValorItem>> combinaciones = generarProductoCartesiano(listasAtributos, 0);

        for (List<ValorItem> combo : combinaciones) {
            StringBuilder nombreCombo = new StringBuilder();
            ArrayList<Object> idsValores = new ArrayList<>();

            // Joins the value texts with " / " for the visible name and collects the ids in the
            // same order for the parallel list.
            for (int i = 0; i < combo.size(); i++) {
                ValorItem val = combo.get(i);
                if (i > 0) {
                    nombreCombo.append(" / ");
                }
                nombreCombo.append(val.getValor());
                idsValores.add(val.getId());
            }

            // Verificar si la combinación ya existe previamente para evitar duplicados
            if (!existeCombinacion(idsValores)) {
                // The suffix is the 1-based position the new row takes. For example, with 3 rows
                // the new row gets "-4"; renumerarSKUs keeps positions and suffixes in step after
                // deletions.
                int consecutivo = modelTableVariantes.getRowCount() + 1;
                String sufijoSKU = "-" + consecutivo;

                // Stock "0" and price "0.00" are non-empty defaults, so obtenerSeleccion falls
                // back to the parent's stock or price only if the user clears a cell.
                modelTableVariantes.addRow(new Object[]{
                    nombreCombo.toString(),
                    sufijoSKU,
                    "0",
                    "0.00"
                });

                // Appended right after addRow so the row and its ids share the same index.
                idsAtributosPorFila.add(idsValores);
            }
        }
    }

    /**
     * Compares ids as sets, so order is ignored: [5, 9] matches an existing [9, 5]. This catches
     * the same values combined in a different attribute order. It scans every existing row, so the
     * cost grows with the table.
     */
    private boolean existeCombinacion(List<Object> idsNuevos) {
        HashSet<Object> nuevos = new HashSet<>(idsNuevos);
        for (List<Object> idsExistentes : idsAtributosPorFila) {
            if (new HashSet<>(idsExistentes).equals(nuevos)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every selected variant row and renumbers the remaining suffixes; an empty selection
     * does nothing.
     */
    private void eliminarVariantesSeleccionadas() {
        int[] filas = tableVariantesGeneradas.getSelectedRows();
        if (filas.length == 0) {
            return;
        }

        // Recorridos inversamente para evitar que se desplazen los índices al borrar
        for (int i = filas.length - 1; i >= 0; i--) {
            int fila = filas[i];
            // getSelectedRows returns indexes in ascending order, which is why the loop walks
            // backwards. The same index is removed from the parallel list, and since fila is an
            // int, remove(int) removes by position rather than by value.
            modelTableVariantes.removeRow(fila);
            idsAtributosPorFila.remove(fila);
        }
        
        // Renumerar SKUs consecutivos para evitar huecos en la secuencia
        renumerarSKUs();
    }

    /**
     * Rewrites every suffix to its 1-based position, which discards suffixes typed by hand.
     * Example: after deleting row "-2" of three, "-1", "-3" become "-1", "-2".
     */
    private void renumerarSKUs() {
        for (int i = 0; i < modelTableVariantes.getRowCount(); i++) {
            modelTableVariantes.setValueAt("-" + (i + 1), i, 1);
        }
    }

    /**
     * Resets variants, their ids and all saved picks. Clearing the value table's selection fires
     * its listener, which finds no rows and therefore re-creates no map entry.
     */
    public void limpiarTodasLasVariantes() {
        modelTableVariantes.setRowCount(0);
        idsAtributosPorFila.clear();
        seleccionesPorAtributo.clear();
        tableValores.clearSelection();
    }

    /**
     * Reloads the attribute list from the controller, taking fila[0] as the id and fila[1] as the
     * name; a null result leaves the list empty. Saved picks are kept because they are keyed by
     * id, but afterwards no attribute is selected and the value table is empty.
     */
    public void cargarAtributos() {
        modelListAtributos.clear();
        limpiarTablaValores();
        ArrayList<Object[]> lista = atributosController.listar();
        if (lista != null) {
            for (Object[] fila : lista) {
                modelListAtributos.addElement(new AtributoItem(fila[0], fila[1].toString()));
            }
        }
    }

    /**
     * Refills the value table for one attribute with the cargandoTabla flag raised. Each row takes
     * fila[0] as the id and fila[2] as the text. Rows whose id matches a saved pick are selected
     * again.
     */
    private void cargarValores(Object atributoId) {
        cargandoTabla = true;
        limpiarTablaValores();
        ArrayList<Object[]> lista = valoresController.listarPorAtributo(atributoId);

        List<Integer> filasAMarcar = new ArrayList<>();
        List<ValorItem> previas = seleccionesPorAtributo.get(atributoId);

        if (lista != null) {
            for (int i = 0; i < lista.size(); i++) {
                Object[] fila = lista.get(i);
                Object idValor = fila[0];
                Object valorTexto = fila[2];
                modelTableValores.addRow(new Object[]{idValor, valorTexto});

                // Si estaba seleccionado previamente, guardarlo para marcarlo después
                if (previas != null) {
                    for (ValorItem v : previas) {
                        // Ids are compared by their string form, so a saved Integer 5 matches a
                        // reloaded Long 5 or "5".
                        if (v.getId().toString().equals(idValor.toString())) {
                            filasAMarcar.add(i);
                            break;
                        }
                    }
                }
            }
        }

        // Marcar visualmente las filas seleccionadas al regresar al atributo
        for (int row : filasAMarcar) {
            // These selection events reach the listener while the flag is still set, so they do
            // not re-save the map.
            tableValores.addRowSelectionInterval(row, row);
        }
        // The listener was suppressed, so the button states are set here from the restored
        // selection.
        btnEditarValor.setEnabled(!filasAMarcar.isEmpty());
        btnEliminarValor.setEnabled(!filasAMarcar.isEmpty());
        cargandoTabla = false;
    }

    /**
     * Empties the value rows and disables the row buttons; the saved picks and the flag are left
     * untouched.
     */
    private void limpiarTablaValores() {
        modelTableValores.setRowCount(0);
        btnEditarValor.setEnabled(false);
        btnEliminarValor.setEnabled(false);
    }

    /**
     * Devuelve la selección completa acumulada de variantes.
     */
    public ArrayList<VarianteSeleccionada> obtenerSeleccion(String codigoBase, Object stockBase, Object precioBase) {
        // Commits a cell still being edited, so the value typed last is included instead of the
        // cell's previous content.
        if (tableVariantesGeneradas.isEditing()) {
            tableVariantesGeneradas.getCellEditor().stopCellEditing();
        }

        ArrayList<VarianteSeleccionada> variantesGeneradas = new ArrayList<>();
        int totalFilas = modelTableVariantes.getRowCount();

        for (int i = 0; i < totalFilas; i++) {
            // The SKU is the parent's base code plus the suffix, with a dash added only when
            // missing. Example: base "CAM" with "-2" or "2" both give "CAM-2".
            String subSku = String.valueOf(modelTableVariantes.getValueAt(i, 1)).trim();

            Object stockUnitario = modelTableVariantes.getValueAt(i, 2);
            Object precioUnitario = modelTableVariantes.getValueAt(i, 3);

            // Concatenar el SKU base del padre con el sufijo ingresado en la tabla
            String skuFinal = codigoBase + (subSku.startsWith("-") ? subSku : "-" + subSku);

            // Si el stock o el precio de la variante está vacío, se usa el del padre
            if (stockUnitario == null || stockUnitario.toString().trim().isEmpty()) {
                // A blank or null stock or price cell takes the parent's value passed in by the
                // caller.
                stockUnitario = stockBase;
            }
            if (precioUnitario == null || precioUnitario.toString().trim().isEmpty()) {
                precioUnitario = precioBase;
            }

            // The ids come from the parallel list at the same row index; the last constructor
            // argument is always null here.
            List<Object> idsValores = idsAtributosPorFila.get(i);
            variantesGeneradas.add(new VarianteSeleccionada(
                    skuFinal,
                    stockUnitario,
                    precioUnitario,
                    idsValores,
                    null
            ));
        }

        return variantesGeneradas;
    }

    /**
     * Recursive Cartesian product of conjuntos starting at index. The base case returns one empty
     * list, so the last attribute's items become one-element lists. Each level then puts its item
     * in front of every combination of the remaining attributes. The first list varies slowest:
     * sizes 2 and 3 give 6 lists, ordered A1B1, A1B2, A1B3, A2B1 and so on.
     */
    private List<List<ValorItem>> generarProductoCartesiano(List<List<ValorItem>> conjuntos, int index) {
        List<List<ValorItem>> resultado = new ArrayList<>();
        if (index == conjuntos.size()) {
            resultado.add(new ArrayList<ValorItem>());
            return resultado;
        }
        for (ValorItem item : conjuntos.get(index)) {
            for (List<ValorItem> resto : generarProductoCartesiano(conjuntos, index + 1)) {
                List<ValorItem> nuevaCombinacion = new ArrayList<>();
                nuevaCombinacion.add(item);
                nuevaCombinacion.addAll(resto);
                resultado.add(nuevaCombinacion);
            }
        }
        return resultado;
    }

    /**
     * A cancelled dialog returns null and blank text is ignored. The name is trimmed before
     * inserting, and on success the list is reloaded.
     */
    private void agregarAtributo() {
        String nombre = JOptionPane.showInputDialog(this, "Nombre del nuevo atributo (Ej: Talla, Material):",
                "Nuevo Atributo", JOptionPane.QUESTION_MESSAGE);
        if (nombre != null && !nombre.trim().isEmpty()) {
            if (atributosController.insertar(nombre.trim())) {
                cargarAtributos();
            } else {
                JOptionPane.showMessageDialog(this, "Error al guardar el atributo.", "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    private void editarAtributo() {
        AtributoItem item = listAtributos.getSelectedValue();
        if (item == null) {
            return;
        }
        // Passing an initial value makes showInputDialog return an Object, which is the text-field
        // string and is cast back to String.
        String nuevoNombre = (String) JOptionPane.showInputDialog(this, "Nombre del atributo:",
                "Editar Atributo", JOptionPane.QUESTION_MESSAGE, null, null, item.getNombre());
        if (nuevoNombre != null && !nuevoNombre.trim().isEmpty()) {
            if (atributosController.actualizar(item.getId(), nuevoNombre.trim())) {
                cargarAtributos();
            } else {
                JOptionPane.showMessageDialog(this, "Error al actualizar el atributo.", "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    private void eliminarAtributo() {
        AtributoItem item = listAtributos.getSelectedValue();
        if (item == null) {
            return;
        }
        int confirm = JOptionPane.showConfirmDialog(this,
                "¿Desea eliminar el atributo '" + item.getNombre() + "' y todos sus valores asociados?",
                "Confirmar eliminación", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        if (confirm == JOptionPane.YES_OPTION) {
            if (atributosController.eliminar(item.getId())) {
                // All variant rows and saved picks are discarded, since they may refer to values
                // of the deleted attribute.
                limpiarTodasLasVariantes(); // Al eliminar un atributo se descartan las variantes acumuladas
                cargarAtributos();
            } else {
                JOptionPane.showMessageDialog(this, "Error al eliminar el atributo.", "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Adds a value to the selected attribute, then reloads its values so the new row appears and
     * the saved picks stay marked.
     */
    private void agregarValor() {
        AtributoItem atributo = listAtributos.getSelectedValue();
        if (atributo == null) {
            return;
        }
        String valor = JOptionPane.showInputDialog(this,
                "Valor para " + atributo.getNombre() + " (Ej: S, M, XL / Rojo, Azul):", "Nuevo Valor", JOptionPane.QUESTION_MESSAGE);
        if (valor != null && !valor.trim().isEmpty()) {
            if (valoresController.insertar(atributo.getId(), valor.trim())) {
                cargarValores(atributo.getId());
            } else {
                JOptionPane.showMessageDialog(this, "Error al guardar el valor.", "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Works on getSelectedRow, the lowest selected row, even when several are selected. It sends
     * both the value id and its attribute id to the controller.
     */
    private void editarValor() {
        int selectedRow = tableValores.getSelectedRow();
        AtributoItem atributo = listAtributos.getSelectedValue();
        if (selectedRow == -1 || atributo == null) {
            return;
        }

        Object idValor = modelTableValores.getValueAt(selectedRow, 0);
        String valorActual = modelTableValores.getValueAt(selectedRow, 1).toString();

        String nuevoValor = (String) JOptionPane.showInputDialog(this, "Valor:", "Editar Valor",
                JOptionPane.QUESTION_MESSAGE, null, null, valorActual);
        if (nuevoValor != null && !nuevoValor.trim().isEmpty()) {
            if (valoresController.actualizar(idValor, atributo.getId(), nuevoValor.trim())) {
                cargarValores(atributo.getId());
            } else {
                JOptionPane.showMessageDialog(this, "Error al actualizar el valor.", "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Deletes only the lowest selected value, after confirmation, then reloads that attribute's
     * values.
     */
    private void eliminarValor() {
        int selectedRow = tableValores.getSelectedRow();
        AtributoItem atributo = listAtributos.getSelectedValue();
        if (selectedRow == -1 || atributo == null) {
            return;
        }

        Object idValor = modelTableValores.getValueAt(selectedRow, 0);
        String valorTexto = modelTableValores.getValueAt(selectedRow, 1).toString();

        int confirm = JOptionPane.showConfirmDialog(this,
                "¿Desea eliminar el valor '" + valorTexto + "'?",
                "Confirmar eliminación", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        if (confirm == JOptionPane.YES_OPTION) {
            if (valoresController.eliminar(idValor)) {
                cargarValores(atributo.getId());
            } else {
                JOptionPane.showMessageDialog(this, "Error al eliminar el valor.", "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * List entry for an attribute; toString returns the name so the JList shows the name while the
     * id rides along.
     */
    private static class AtributoItem {

        private final Object id;
        private final String nombre;

        public AtributoItem(Object id, String nombre) {
            this.id = id;
            this.nombre = nombre;
        }

        public Object getId() {
            return id;
        }

        public String getNombre() {
            return nombre;
        }

        @Override
        public String toString() {
            return nombre;
        }
    }

    /**
     * Snapshot of one picked value's id and text. Equality is not overridden, so matching is done
     * on ids: by string form in cargarValores and as sets in existeCombinacion.
     */
    private static class ValorItem {

        private final Object id;
        private final String valor;

        public ValorItem(Object id, String valor) {
            this.id = id;
            this.valor = valor;
        }

        public Object getId() {
            return id;
        }

        public String getValor() {
            return valor;
        }
    }
}
