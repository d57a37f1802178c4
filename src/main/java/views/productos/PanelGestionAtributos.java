/*
 * Manages product attributes and their values through two controllers, and builds product variants
 * from the values the user picks. Selecting values in the value table records them per attribute
 * in seleccionesPorAtributo, so picks survive switching attributes. "Añadir Selección" appends one
 * variant row per combination in the Cartesian product of those picks, skipping combinations
 * already present. The variant table model and idsAtributosPorFila are kept index-aligned.
 * obtenerSeleccion reads each row back into a VarianteSeleccionada, and the photo column's
 * embedded button uploads an image and stores the returned path in the row.
 */
package views.productos;

import controllers.AtributoValoresController;
import controllers.AtributosController;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import models.VarianteSeleccionada;

import necesario.ImageUploader;

public class PanelGestionAtributos extends JPanel {
    
    // Controladores
    private final AtributosController atributosController;
    private final AtributoValoresController valoresController;
    
    /**
     * Keyed by attribute id, holding the values chosen for that attribute; an attribute with no
     * chosen values has no entry at all. LinkedHashMap keeps first-insertion order, and re-putting
     * an existing key does not move it, so the attribute order inside every generated combination
     * and display name is the order in which attributes were first picked.
     */
    private final Map<Object, List<ValorItem>> seleccionesPorAtributo = new LinkedHashMap<>();
    
    // Componentes
    private JList<AtributoItem> listAtributos;
    private DefaultListModel<AtributoItem> modelListAtributos;
    private JButton btnNuevoAtributo, btnEditarAtributo, btnEliminarAtributo;
    
    private JTable tableValores;
    private DefaultTableModel modelTableValores;
    private JButton btnNuevoValor, btnEditarValor, btnEliminarValor;
    private JLabel lblAtributoSeleccionado;
    
    private JTable tableVariantesGeneradas;
    private DefaultTableModel modelTableVariantes;
    /**
     * Row i of modelTableVariantes corresponds to element i here; obtenerSeleccion reads both by
     * the same index, so any row added or removed on one side only would pair SKUs with the wrong
     * value IDs.
     */
    private final List<List<Object>> idsAtributosPorFila = new ArrayList<>(); // Mantiene los IDs asociados a cada fila de SKU
    private JButton btnGenerarCombinaciones;
    private JButton btnEliminarVariante, btnLimpiarVariantes;
    
    /**
     * Attribute whose values the value table currently shows; guardarSeleccionActualEnMapa files
     * the selection under this attribute's id.
     */
    private AtributoItem atributoActual = null;
    /**
     * True while cargarValores rebuilds the value table, so the selection events fired by clearing
     * rows and reselecting them do not overwrite the remembered selection.
     */
    private boolean cargandoTabla = false;
    
    public PanelGestionAtributos() {
        atributosController = new AtributosController();
        valoresController = new AtributoValoresController();
        
        // Components must exist before initEvents wires listeners to them, and listeners must
        // exist before cargarAtributos fills the list.
        initComponents();
        initEvents();
        cargarAtributos();
    }
    
    private void initComponents() {
        setLayout(new BorderLayout(6, 6));
        setBorder(new EmptyBorder(6, 6, 6, 6));
        
        // --- SECCIÓN SUPERIOR: SPLIT PANE HORIZONTAL (Atributos | Valores) ---
        JSplitPane splitSuperior = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        // The left (attributes) side gets 40% of any extra width and the right (values) side 60%.
        splitSuperior.setResizeWeight(0.4); 
        splitSuperior.setDividerSize(4);
        
        splitSuperior.setLeftComponent(crearPanelAtributos());
        splitSuperior.setRightComponent(crearPanelValores());
        
        // --- SECCIÓN INFERIOR: TABLA DE VARIANTES GENERADAS ---
        JSplitPane splitPrincipal = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        splitPrincipal.setResizeWeight(0.45); 
        splitPrincipal.setDividerSize(4);
        
        splitPrincipal.setTopComponent(splitSuperior);
        splitPrincipal.setBottomComponent(crearPanelTablaVariantes());
        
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
        // Edit and Delete stay disabled until the list selection listener sees an attribute
        // selected.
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
        
        String[] columnas = {"ID", "Valor"};
        // Cells are read-only; values are changed only through the dialogs in editarValor and
        // agregarValor.
        modelTableValores = new DefaultTableModel(columnas, 0) {
            @Override 
            public boolean isCellEditable(int row, int column) { 
                return false; 
            }
        };
        tableValores = new JTable(modelTableValores);
        tableValores.setRowHeight(20);
        tableValores.setFont(new Font("SansSerif", Font.PLAIN, 12));
        tableValores.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        tableValores.getTableHeader().setReorderingAllowed(false);
        
        // Ocultar columna ID
        tableValores.getColumnModel().getColumn(0).setMinWidth(0);
        tableValores.getColumnModel().getColumn(0).setMaxWidth(0);
        tableValores.getColumnModel().getColumn(0).setPreferredWidth(0);
        
        JPanel panelBotones = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        btnNuevoValor = crearBotonCompacto("Nuevo Valor");
        btnEditarValor = crearBotonCompacto("Editar");
        btnEliminarValor = crearBotonCompacto("Eliminar");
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
        
        String[] columnas = {"Combinación / Atributos", "Foto", "Sufijo SKU", "Stock", "Precio Unitario"};
        modelTableVariantes = new DefaultTableModel(columnas, 0) {
            @Override 
            public boolean isCellEditable(int row, int column) { 
                // Columna index 0 es informativa solo, resto rellenable directamente
                // La columna 1 ("Foto") usa el botón incrustado.
                return column > 0; 
            }
        };
        tableVariantesGeneradas = new JTable(modelTableVariantes);
        tableVariantesGeneradas.setRowHeight(28);
        tableVariantesGeneradas.setFont(new Font("SansSerif", Font.PLAIN, 12));
        
        // Configurar Botón Personalizado de Foto con selector de archivos
        FotoButtonEditor fotoEditor = new FotoButtonEditor();
        tableVariantesGeneradas.getColumnModel().getColumn(1).setCellRenderer(fotoEditor);
        tableVariantesGeneradas.getColumnModel().getColumn(1).setCellEditor(fotoEditor);
        tableVariantesGeneradas.getColumnModel().getColumn(1).setPreferredWidth(110);
        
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
    
    private JButton crearBotonCompacto(String texto) {
        JButton btn = new JButton(texto);
        btn.setFont(new Font("SansSerif", Font.PLAIN, 11));
        btn.setMargin(new Insets(2, 6, 2, 6));
        return btn;
    }
    
    private void initEvents() {
        // Evento: Clic en un atributo de la izquierda
        listAtributos.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                guardarSeleccionActualEnMapa();
                
                atributoActual = listAtributos.getSelectedValue();
                boolean seleccionado = (atributoActual != null);
                
                btnEditarAtributo.setEnabled(seleccionado);
                btnEliminarAtributo.setEnabled(seleccionado);
                btnNuevoValor.setEnabled(seleccionado);
                
                if (seleccionado) {
                    lblAtributoSeleccionado.setText("Atributo: " + atributoActual.getNombre());
                    cargarValores(atributoActual.getId());
                } else {
                    lblAtributoSeleccionado.setText("Seleccione un atributo");
                    limpiarTablaValores();
                }
            }
        });
        
        tableValores.getSelectionModel().addListSelectionListener(e -> {
            // Skipped while cargandoTabla is true, so programmatic reselection neither toggles
            // buttons mid-load nor rewrites the map.
            if (!e.getValueIsAdjusting() && !cargandoTabla) {
                boolean seleccionado = (tableValores.getSelectedRow() != -1);
                btnEditarValor.setEnabled(seleccionado);
                btnEliminarValor.setEnabled(seleccionado);
                
                guardarSeleccionActualEnMapa();
            }
        });
        
        // Evento: Al seleccionar una fila en la tabla de Variantes Generadas (Para borrar específicamente)
        tableVariantesGeneradas.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                boolean hayFila = tableVariantesGeneradas.getSelectedRow() != -1;
                btnEliminarVariante.setEnabled(hayFila);
            }
        });
        
        // Permitir borrado rápido con la tecla Suprimir o Retroceso en la tabla de variantes
        tableVariantesGeneradas.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Ignored while a cell is being edited, so Backspace or Delete inside a text cell
                // edits the text instead of removing rows.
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
     * Snapshots the selected rows of the value table as ValorItems under the current attribute's
     * id. Selected view rows are used directly as model rows, which holds because tableValores has
     * no sorter or filter. An empty selection removes the entry, so that attribute drops out of
     * future combinations.
     */
    private void guardarSeleccionActualEnMapa() {
        if (atributoActual == null || cargandoTabla) return;
        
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
    
    // --- LÓGICA DE COMBINACIÓN ACUMULATIVA ---
    private void agregarNuevasCombinaciones() {
        // Refreshes the map from the value table first, so the combinations reflect exactly what
        // is selected at the moment of the click.
        guardarSeleccionActualEnMapa();
        
        List<List<ValorItem>> listasAtributos = new ArrayList<>(seleccionesPorAtributo.values());
        
        if (listasAtributos.isEmpty()) {
            javax.swing.JOptionPane.showMessageDialog(this, 
                "Seleccione al menos un valor de algún atributo.", 
                "Aviso", javax.swing.JOptionPane.WARNING_MESSAGE);
            return;
        }
        
        // For example, Talla with {S, M} and Color with {Rojo} yields two combinations, [S, Rojo]
        // and [M, Rojo], displayed as "S / Rojo" and "M / Rojo".
        List<List<ValorItem>> combinaciones = generarProductoCartesiano(listasAtributos, 0);
        
        for (List<ValorItem> combo : combinaciones) {
            StringBuilder nombreCombo = new StringBuilder();
            ArrayList<Object> idsValores = new ArrayList<>();
            
            for (int i = 0; i < combo.size(); i++) {
                ValorItem val = combo.get(i);
                if (i > 0) nombreCombo.append(" / ");
                nombreCombo.append(val.getValor());
                idsValores.add(val.getId());
            }
            
            // Verificar si ya existe esta combinación en la tabla para evitar duplicados
            if (!existeCombinacion(idsValores)) {
                // Generar sufijo consecutivo progresivo dinámico
                int consecutivo = modelTableVariantes.getRowCount() + 1;
                String sufijoSKU = "-" + consecutivo;
                
                // Stock and price start as the strings "0" and "0.00", not blank, so
                // obtenerSeleccion falls back to the base stock and price only if the user clears
                // the cell.
                modelTableVariantes.addRow(new Object[]{
                    nombreCombo.toString(),        // 0: Nombre display
                    "",                            // 1: Ruta de Imagen vacía
                    sufijoSKU,                     // 2: Sufijo autogenerado (-1, -2, etc)
                    "0",                           // 3: Stock por defecto
                    "0.00"                         // 4: Precio por defecto
                });
                
                idsAtributosPorFila.add(idsValores);
            }
        }
    }
    
    /**
     * Compares value IDs as sets, so [3, 7] matches an existing row holding [7, 3]. Each call
     * scans every existing row.
     */
    private boolean existeCombinacion(List<Object> idsNuevos) {
        // Comparar los valores sin importar el orden de los atributos
        HashSet<Object> nuevos = new HashSet<>(idsNuevos);
        for (List<Object> idsExistentes : idsAtributosPorFila) {
            if (new HashSet<>(idsExistentes).equals(nuevos)) return true;
        }
        return false;
    }
    
    private void eliminarVariantesSeleccionadas() {
        // Selected view rows are used as model indices; this table has no sorter either.
        int[] filas = tableVariantesGeneradas.getSelectedRows();
        if (filas.length == 0) return;
        
        // Eliminar de atrás hacia adelante para no alterar los índices al remover
        for (int i = filas.length - 1; i >= 0; i--) {
            int fila = filas[i];
            modelTableVariantes.removeRow(fila);
            idsAtributosPorFila.remove(fila); // Mantener sincronizadas ambas estructuras
        }
        
        // Renumerar los sufijos consecutivos dinámicamente
        renumerarSKUs();
    }
    
    /**
     * Rewrites column 2 as -1 to -n in row order, replacing any suffix the user typed by hand.
     */
    private void renumerarSKUs() {
        for (int i = 0; i < modelTableVariantes.getRowCount(); i++) {
            modelTableVariantes.setValueAt("-" + (i + 1), i, 2);
        }
    }
    
    /**
     * Besides emptying the variant rows and their ID lists, this forgets every remembered value
     * selection and deselects the value table, so the next "Añadir Selección" starts from nothing.
     */
    public void limpiarTodasLasVariantes() {
        modelTableVariantes.setRowCount(0);
        idsAtributosPorFila.clear();
        seleccionesPorAtributo.clear();
        tableValores.clearSelection();
    }
    
    /**
     * Each controller row supplies the id at index 0 and the display name at index 1. Reloading
     * leaves no attribute selected, but seleccionesPorAtributo is not cleared here, so picks made
     * before the reload are restored when their attribute is selected again.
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
     * Rebuilds the value table for one attribute and reselects the rows whose IDs were remembered
     * for it. cargandoTabla is held true for the whole rebuild so the saved selection is not lost
     * when rows are cleared.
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
                // Controller rows carry the value id at index 0 and the value text at index 2.
                Object valorTexto = fila[2]; // Índice Valor real
                
                modelTableValores.addRow(new Object[]{idValor, valorTexto});
                
                if (previas != null) {
                    for (ValorItem v : previas) {
                        // IDs are matched by their string form, so an Integer 5 stored earlier
                        // still matches a Long 5 returned by the controller.
                        if (v.getId().toString().equals(idValor.toString())) {
                            filasAMarcar.add(i); 
                            break;
                        }
                    }
                }
            }
        }
        
        for (int row : filasAMarcar) {
            tableValores.addRowSelectionInterval(row, row);
        }
        // The selection listener is muted during the load, so Edit and Delete are enabled here
        // directly, based on whether any row was restored.
        btnEditarValor.setEnabled(!filasAMarcar.isEmpty());
        btnEliminarValor.setEnabled(!filasAMarcar.isEmpty());
        
        cargandoTabla = false;
    }
    
    private void limpiarTablaValores() {
        modelTableValores.setRowCount(0);
        btnEditarValor.setEnabled(false);
        btnEliminarValor.setEnabled(false);
    }
    
    /**
     * Converts every variant row into a VarianteSeleccionada, in table order. Stock and price are
     * passed as the raw cell objects, and empty or blank cells fall back to stockBase and
     * precioBase. The photo path is passed as stored, which is an empty string when no photo was
     * uploaded.
     */
    public ArrayList<VarianteSeleccionada> obtenerSeleccion(String codigoBase, Object stockBase, Object precioBase) {
        // Forzar confirmación si hay una celda en edición de texto
        if (tableVariantesGeneradas.isEditing()) {
            // Commits a cell still open for typing; without this, the last value typed into an
            // open cell would not yet be in the model and would be lost.
            tableVariantesGeneradas.getCellEditor().stopCellEditing();
        }
        
        ArrayList<VarianteSeleccionada> variantesGeneradas = new ArrayList<>();
        
        int totalFilas = modelTableVariantes.getRowCount();
        for (int i = 0; i < totalFilas; i++) {
            // Leer la ruta de la foto guardada en la columna 1
            Object fotoRuta = modelTableVariantes.getValueAt(i, 1);
            String subSku = String.valueOf(modelTableVariantes.getValueAt(i, 2)).trim();
            Object stockUnitario = modelTableVariantes.getValueAt(i, 3);
            Object precioUnitario = modelTableVariantes.getValueAt(i, 4);
            
            // Construir SKU final a partir del código base
            String skuFinal = codigoBase + (subSku.startsWith("-") ? subSku : "-" + subSku);
            
            // Aplicar valores por defecto si están vacías las casillas en la tabla
            if (stockUnitario == null || stockUnitario.toString().trim().isEmpty()) {
                stockUnitario = stockBase;
            }
            if (precioUnitario == null || precioUnitario.toString().trim().isEmpty()) {
                precioUnitario = precioBase;
            }
            
            List<Object> idsValores = idsAtributosPorFila.get(i);
            
            // Empaquetar en el Helper POJO
            variantesGeneradas.add(new VarianteSeleccionada(
                skuFinal, 
                stockUnitario, 
                precioUnitario, 
                idsValores, 
                fotoRuta
            ));
        }
        
        return variantesGeneradas;
    }
    
    // --- CLASE INTERNA EDITOR DE TABLA CON BOTÓN DE IMAGEN ---
    private class FotoButtonEditor extends AbstractCellEditor implements TableCellRenderer, TableCellEditor {
        private final JButton button = new JButton();
        /**
         * View row of the cell being edited, captured in getTableCellEditorComponent and used
         * later as a model row.
         */
        private int selectedRow;
        private Object currentValue;
        
        public FotoButtonEditor() {
            button.setFont(new Font("SansSerif", Font.BOLD, 11));
            button.setFocusPainted(false);
            button.addActionListener(e -> {
                // Editing is stopped before the upload. This makes the table write the unchanged
                // currentValue back right away; if editing ended after the upload instead, that
                // old value would overwrite the new path stored by seleccionarImagenParaFila.
                fireEditingStopped();
                seleccionarImagenParaFila(selectedRow); // Abrir selector de archivos
            });
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            configurarBoton(value);
            return button;
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected, int row, int column) {
            selectedRow = row;
            currentValue = value;
            configurarBoton(value);
            return button;
        }
        
        private void configurarBoton(Object value) {
            // A non-blank path shows a blue "Cambiar" button, and a null or blank path shows a
            // green "Subir Foto" button.
            if (value != null && !value.toString().trim().isEmpty()) {
                button.setText("📷 Cambiar");
                button.setBackground(new Color(0, 123, 255)); // Azul si ya hay foto
                button.setForeground(Color.WHITE);
            } else {
                button.setText("📷 Subir Foto");
                button.setBackground(new Color(40, 167, 69)); // Verde si está vacía
                button.setForeground(Color.WHITE);
            }
        }

        @Override
        public Object getCellEditorValue() {
            // Returns the value captured when editing started, unchanged; new paths reach the
            // model only through setValueAt in seleccionarImagenParaFila.
            return currentValue;
        }
    }
    
    /**
     * Opens a JPG/PNG chooser, uploads the chosen file, and stores the returned path in column 1
     * of the given row. The range check drops requests for rows that no longer exist. Canceling
     * the chooser, or getting a null or empty path back, leaves the cell unchanged. Any exception
     * is printed and shown in an error dialog.
     */
    private void seleccionarImagenParaFila(int fila) {
        if (fila < 0 || fila >= modelTableVariantes.getRowCount()) return;
        
        // Ruta anterior, se pasa al subir la nueva imagen
        Object fotoAntigua = modelTableVariantes.getValueAt(fila, 1);
        
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle("Seleccionar imagen para la variante");
        fileChooser.setFileFilter(new FileNameExtensionFilter("Archivos de Imagen (JPG, PNG)", "jpg", "jpeg", "png"));
        
        int resultado = fileChooser.showOpenDialog(this);
        if (resultado == JFileChooser.APPROVE_OPTION) {
            File archivoSeleccionado = fileChooser.getSelectedFile();
            
            try {
                // Subir la imagen seleccionada
                String idEmpresa = helpers.reutilizacion.General.getUsuarioHosting().toString();
                String nuevaRuta = ImageUploader.subirImagen(archivoSeleccionado, idEmpresa, fotoAntigua != null ? fotoAntigua.toString() : null);
                
                if (nuevaRuta != null && !nuevaRuta.isEmpty()) {
                    // Guardar ruta remota en la columna 1 de esa fila
                    modelTableVariantes.setValueAt(nuevaRuta, fila, 1);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                javax.swing.JOptionPane.showMessageDialog(this, "Error al subir la imagen: " + ex.getMessage(), "Error", javax.swing.JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    
    /**
     * Builds every combination that takes one item from each list, in list order. The base case
     * returns a single empty combination, and each level prepends its items to every combination
     * of the later lists. The result count is the product of the list sizes: lists of sizes 2 and
     * 3 give 6 combinations. A single list of size n gives n one-item combinations.
     */
    private List<List<ValorItem>> generarProductoCartesiano(List<List<ValorItem>> conjuntos, int index) {
        List<List<ValorItem>> resultado = new ArrayList<>();
        if (index == conjuntos.size()) {
            resultado.add(new ArrayList<>());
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
    
    private void agregarAtributo() {
        String nombre = JOptionPane.showInputDialog(this, 
            "Nombre del nuevo atributo (Ej: Talla, Material):", 
            "Nuevo Atributo", JOptionPane.QUESTION_MESSAGE);
        // A canceled dialog returns null, and blank input is ignored; the name is trimmed before
        // insertion. A successful insert reloads the list, which leaves no attribute selected.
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
        if (item == null) return;
        
        String nuevoNombre = (String) JOptionPane.showInputDialog(this, 
            "Nombre del atributo:", "Editar Atributo", 
            JOptionPane.QUESTION_MESSAGE, null, null, item.getNombre());
        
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
        if (item == null) return;
        
        int confirm = JOptionPane.showConfirmDialog(this, 
            "¿Desea eliminar el atributo '" + item.getNombre() + "' y todos sus valores asociados?", 
            "Confirmar eliminación", 
            JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        
        if (confirm == JOptionPane.YES_OPTION) {
            if (atributosController.eliminar(item.getId())) {
                // Clears the entire variant table and all remembered selections, not only those of
                // the deleted attribute, before reloading the list.
                limpiarTodasLasVariantes();
                cargarAtributos();
            } else {
                JOptionPane.showMessageDialog(this, "Error al eliminar el atributo.", "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    
    private void agregarValor() {
        AtributoItem atributo = listAtributos.getSelectedValue();
        if (atributo == null) return;
        
        String valor = JOptionPane.showInputDialog(this, 
            "Valor para " + atributo.getNombre() + " (Ej: S, M, XL / Rojo, Azul):", 
            "Nuevo Valor", JOptionPane.QUESTION_MESSAGE);
        
        if (valor != null && !valor.trim().isEmpty()) {
            if (valoresController.insertar(atributo.getId(), valor.trim())) {
                // Reloading restores the remembered selection for this attribute, so the newly
                // added value appears unselected.
                cargarValores(atributo.getId());
            } else {
                JOptionPane.showMessageDialog(this, "Error al guardar el valor.", "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    
    private void editarValor() {
        // getSelectedRow returns the lowest selected row, so with several values selected only the
        // first one is edited.
        int selectedRow = tableValores.getSelectedRow();
        AtributoItem atributo = listAtributos.getSelectedValue();
        if (selectedRow == -1 || atributo == null) return;
        
        Object idValor = modelTableValores.getValueAt(selectedRow, 0);
        String valorActual = modelTableValores.getValueAt(selectedRow, 1).toString();
        
        String nuevoValor = (String) JOptionPane.showInputDialog(this, 
            "Valor:", "Editar Valor", 
            JOptionPane.QUESTION_MESSAGE, null, null, valorActual);
        
        if (nuevoValor != null && !nuevoValor.trim().isEmpty()) {
            if (valoresController.actualizar(idValor, atributo.getId(), nuevoValor.trim())) {
                cargarValores(atributo.getId());
            } else {
                JOptionPane.showMessageDialog(this, "Error al actualizar el valor.", "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    
    private void eliminarValor() {
        // As in editarValor, only the lowest selected row is deleted, even when several values are
        // selected.
        int selectedRow = tableValores.getSelectedRow();
        AtributoItem atributo = listAtributos.getSelectedValue();
        if (selectedRow == -1 || atributo == null) return;
        
        Object idValor = modelTableValores.getValueAt(selectedRow, 0);
        String valorTexto = modelTableValores.getValueAt(selectedRow, 1).toString();
        
        int confirm = JOptionPane.showConfirmDialog(this, 
            "¿Desea eliminar el valor '" + valorTexto + "'?", 
            "Confirmar eliminación", 
            JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        
        if (confirm == JOptionPane.YES_OPTION) {
            if (valoresController.eliminar(idValor)) {
                cargarValores(atributo.getId());
            } else {
                JOptionPane.showMessageDialog(this, "Error al eliminar el valor.", "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    
    /**
     * Pairs an attribute id with its name; toString returns the name, which is the text JList
     * displays.
     */
    private static class AtributoItem {
        private final Object id;
        private final String nombre;
        public AtributoItem(Object id, String nombre) {
            this.id = id;
            this.nombre = nombre;
        }
        public Object getId() { return id; }
        public String getNombre() { return nombre; }
        @Override
        public String toString() { return nombre; }
    }
    
    /**
     * Pairs a value id with its text. There is no equals override, so other code compares
     * ValorItems by id rather than by object equality.
     */
    private static class ValorItem {
        private final Object id;
        private final String valor;
        public ValorItem(Object id, String valor) {
            this.id = id;
            this.valor = valor;
        }
        public Object getId() { return id; }
        public String getValor() { return valor; }
    }
}
