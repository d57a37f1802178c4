/*
 * Shows and edits the variants of one product in a table, one row per variant, with buttons below
 * to add, delete, reload, change a variant's photo or close the window. The constructor builds the
 * table and then fills it, and every change made here goes through the controllers and then
 * reloads the table from cargarVariantes. That method merges the flat rows of the variant and
 * attribute query into one row per variant id. Edits to stock or price cells are written back at
 * once by the model listener, and any failure reloads the table so it again shows the stored
 * values.
 */
package views.productos;

import controllers.AtributoValoresController;
import controllers.AtributosController;
import controllers.ProductoVariantesController;
import controllers.VarianteAtributosController;

import helpers.reutilizacion.ActionsButtonsTable;
import helpers.reutilizacion.General;
import helpers.reutilizacion.RSButtonsAction;
import helpers.reutilizacion.RSButtonsRenderer;
import helpers.reutilizacion.RSRenderButtonsTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.event.TableModelEvent;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import necesario.ImageUploader;

import rojeru_san.efectos.ValoresEnum;

public class PanelVariantesProducto extends javax.swing.JPanel {

    /**
     * Product whose variants are listed; it is shown in the header, sent to the list and insert
     * queries, and used in the suggested variant code.
     */
    private final Object idProducto;
    private final ProductoVariantesController variantesController;
    private VarianteAtributosController varianteAtributosController;

    private JTable tabla;
    private DefaultTableModel modelo;

    public PanelVariantesProducto(Object idProducto) {
        this.idProducto = idProducto;
        this.variantesController = new ProductoVariantesController();
        this.varianteAtributosController = new VarianteAtributosController();
        initComponents();
        cargarVariantes();
    }

    private void initComponents() {
        setLayout(new BorderLayout(10, 10));
        setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));

        // Encabezado
        JPanel panelTitulo = new JPanel(new BorderLayout());
        JLabel titulo = new JLabel("Variantes del producto");
        titulo.setFont(new Font("Tahoma", Font.BOLD, 18));
        JLabel producto = new JLabel("Producto ID: " + idProducto);
        producto.setFont(new Font("Tahoma", Font.PLAIN, 13));
        panelTitulo.add(titulo, BorderLayout.NORTH);
        panelTitulo.add(producto, BorderLayout.SOUTH);
        add(panelTitulo, BorderLayout.NORTH);

        // Tabla
        String[] columnas = {"ID", "Acción", "Foto Ruta", "Código", "Atributos", "Stock", "Precio", "Estado"};
        // Column 1 must be editable so its cell editor can take clicks on the action buttons;
        // columns 5 and 6 are the stock and price that the user edits inline.
        modelo = new DefaultTableModel(columnas, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return column == 1 || column == 5 || column == 6; // habilitar botones, stock y precio
            }
        };
        modelo.addTableModelListener(e -> {
            // Rows added by addRow and cleared by setRowCount fire INSERT and DELETE events, not
            // UPDATE, so reloading the table does not write anything back.
            if (e.getType() == TableModelEvent.UPDATE) {
                int fila = e.getFirstRow();
                int columna = e.getColumn();

                // A whole-row update reports column -1, and a structure change reports row -1;
                // neither names a single stock or price cell.
                if (fila < 0 || columna < 0) {
                    return;
                }

                // Detectar si se editó stock (col 5) o precio (col 6)
                if (columna == 5 || columna == 6) {
                    // Both stock and price are read from the row and sent together, so editing
                    // either one saves the pair.
                    Object idVariante = modelo.getValueAt(fila, 0);
                    Object nuevoStock = modelo.getValueAt(fila, 5);
                    Object nuevoPrecio = modelo.getValueAt(fila, 6);

                    // Actualizar en BD
                    actualizarVarianteEnBD(idVariante, nuevoStock, nuevoPrecio);
                }
            }
        });
        tabla = new JTable(modelo) {
            @Override
            public String getToolTipText(MouseEvent event) {
                // The button column is drawn by a renderer that is never added to the table, so a
                // tooltip has to be fetched from a copy of that renderer set up for the cell under
                // the mouse.
                int row = rowAtPoint(event.getPoint());
                int col = columnAtPoint(event.getPoint());

                if (row >= 0 && col >= 0) {

                    // Obtener renderer
                    TableCellRenderer renderer = getCellRenderer(row, col);

                    // Preparar componente
                    Component comp = prepareRenderer(renderer, row, col);

                    // Si es el componente de botones
                    if (comp instanceof RSRenderButtonsTable) {

                        // Ajustar coordenadas del mouse
                        Rectangle cellRect = getCellRect(row, col, false);

                        // The mouse point is moved into the cell's own coordinates so the button
                        // panel can tell which of its buttons lies under the pointer.
                        MouseEvent btnEvent = new MouseEvent(
                                comp,
                                event.getID(),
                                event.getWhen(),
                                event.getModifiersEx(),
                                event.getX() - cellRect.x,
                                event.getY() - cellRect.y,
                                event.getClickCount(),
                                false
                        );

                        return ((RSRenderButtonsTable) comp).getToolTipText(btnEvent);
                    }
                }
                // Any other cell, or a point outside every cell, falls back to the normal JTable
                // tooltip.
                return super.getToolTipText(event);
            }
        };
        // Registration with the shared manager is what makes Swing call the overridden
        // getToolTipText above.
        ToolTipManager.sharedInstance().registerComponent(tabla);
        General.rederHeadTable(tabla, 30, new Color(37, 45, 223), Color.WHITE, new Font("Tahoma", Font.BOLD, 12));
        tabla.setRowHeight(35);
        tabla.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); // Asegurar que solo se pueda seleccionar una fila
        tabla.getTableHeader().setReorderingAllowed(false);

        // === COLUMNA BOTÓN ===
        int columnAccion = 1;
        TableColumn column = tabla.getColumnModel().getColumn(columnAccion);
        // Holds a controller class name, three nulls and a method name; it is passed unchanged to
        // the button editor, together with the action set.
        Object[] parametros = new Object[]{
            "controllers.ProductoVariantesController",
            null, null, null,
            "abrirVentanaDetalle" // nombre del método que querés llamar
        };
        EnumSet<ActionsButtonsTable> accionesVariantes = EnumSet.of(
                ActionsButtonsTable.Variantes
        );
        // Renderer con botones configurados
        RSButtonsRenderer renderer = new RSButtonsRenderer();
        // The renderer draws the cell and the editor handles clicks, so both get the same icon,
        // color and label to look the same while a cell is being edited.
        RSRenderButtonsTable panelConfigurado = renderer.getComponenteButtons();
        panelConfigurado.setButtonConfig(
                ActionsButtonsTable.Variantes,
                ValoresEnum.ICONS.PRINT,
                new java.awt.Color(40, 167, 69),
                "Imprimir"
        );
        // Editor con botones configurados
        RSButtonsAction editor = new RSButtonsAction(tabla,
                parametros,
                accionesVariantes
        );
        editor.getComponenteButtons().setButtonConfig(
                ActionsButtonsTable.Variantes,
                ValoresEnum.ICONS.PRINT,
                new java.awt.Color(40, 167, 69),
                "Imprimir"
        );
        // Configurar columna 1
        column.setCellRenderer(renderer);
        // A cell in this column holds the EnumSet of actions that cargarVariantes puts there, not
        // text.
        column.setCellEditor(editor);

        // === OTRAS CONFIGURACIONES DE TABLA ===
        Map<Integer, Integer> widths = new HashMap<>();
        // Keys are model column indexes and values are widths in pixels; column 0 has no width
        // because it is hidden.
        widths.put(1, 90);
        widths.put(2, 100);
        widths.put(3, 100);
        widths.put(4, 220);
        widths.put(5, 80);
        widths.put(6, 90);
        widths.put(7, 90);

        // Columns 0 and 2, the variant ID and the photo path, stay in the model but are given as
        // hidden; cambiarFotoVariante and eliminarVarianteSeleccionada still read them from the
        // model by index.
        List<Integer> ocultas = Arrays.asList(0, 2);
        General.configurarTabla(tabla, widths, ocultas, true);

        // Doble click para cambiar foto
        tabla.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                // Only double clicks count, so a single click still just selects the row.
                if (evt.getClickCount() == 2) {
                    int row = tabla.getSelectedRow();
                    int col = tabla.getSelectedColumn();

                    // Solo responde desde la columna Código en adelante, fuera de las celdas editables (stock y precio)
                    if (row >= 0 && col >= 3 && !tabla.isCellEditable(row, col)) {
                        cambiarFotoVariante(row);
                    }
                }
            }
        });
        add(new JScrollPane(tabla), BorderLayout.CENTER);

        // Panel de botones inferiores
        JPanel panelBotones = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton btnAgregar = new JButton("➕ Agregar Variante");
        JButton btnEliminar = new JButton("🗑️ Eliminar Variante");
        JButton btnActualizar = new JButton("Actualizar");
        JButton btnCambiarFoto = new JButton("📷 Cambiar Foto a Variante Seleccionada");
        JButton btnCerrar = new JButton("Cerrar");

        btnAgregar.addActionListener(e -> abrirDialogoAgregarVariante());
        btnEliminar.addActionListener(e -> eliminarVarianteSeleccionada());
        btnActualizar.addActionListener(e -> cargarVariantes());
        btnCambiarFoto.addActionListener(e -> {
            int filaSeleccionada = tabla.getSelectedRow();
            if (filaSeleccionada >= 0) {
                cambiarFotoVariante(filaSeleccionada);
            } else {
                JOptionPane.showMessageDialog(this, "Por favor seleccione una variante de la tabla.", "Aviso", JOptionPane.WARNING_MESSAGE);
            }
        });
        btnCerrar.addActionListener(e -> {
            // The window is null when the panel is not shown inside a window, and then Close does
            // nothing.
            java.awt.Window ventana = javax.swing.SwingUtilities.getWindowAncestor(this);
            if (ventana != null) {
                ventana.dispose();
            }
        });

        panelBotones.add(btnAgregar);
        panelBotones.add(btnEliminar);
        panelBotones.add(btnCambiarFoto);
        panelBotones.add(btnActualizar);
        panelBotones.add(btnCerrar);
        add(panelBotones, BorderLayout.SOUTH);
    }

    /**
     * Rebuilds the whole table from the database; it is called after every add, delete, photo
     * change or failed edit.
     */
    private void cargarVariantes() {
        // The table is cleared first, so an empty or null result leaves an empty table instead of
        // old rows.
        modelo.setRowCount(0);
        ArrayList<Object[]> lista = variantesController.listarVariantesConAtributos(idProducto);
        if (lista == null || lista.isEmpty()) {
            return;
        }

        // The query returns one row per variant and attribute pair; the LinkedHashMap keeps one
        // entry per variant id in the order the query returns them.
        Map<Object, VarianteFila> variantes = new LinkedHashMap<>();

        for (Object[] fila : lista) {
            Object varianteId = fila[0];

            VarianteFila variante = variantes.get(varianteId);
            // Only the first row seen for an id fills the variant fields; later rows for the same
            // id only add attributes.
            if (variante == null) {
                variante = new VarianteFila();
                variante.id = fila[0];
                variante.producto_id = fila[1];
                variante.codigo = fila[2];
                variante.stock = fila[3];
                variante.precio = fila[4];
                variante.estatus = fila[5];
                variante.fecha_registro = fila[6];
                variante.fotoruta = fila[7];

                variantes.put(varianteId, variante);
            }

            // Columns 8 and 9 are optional, so a row with no attribute still makes a variant, with
            // an empty attribute text.
            Object atributo = (fila.length > 8 ? fila[8] : null);
            Object valor = (fila.length > 9 ? fila[9] : null);

            if (atributo != null && valor != null) {
                // For example, rows for variant 7 with (Color, Rojo) and (Talla, M) give "Color:
                // Rojo | Talla: M"; the separator comes only before the second and later pairs.
                if (variante.atributos.length() > 0) {
                    variante.atributos.append(" | ");
                }
                variante.atributos.append(atributo).append(": ").append(valor);
            }
        }

        // One EnumSet is shared by all rows; the button renderer reads it to know which buttons to
        // show in column 1.
        EnumSet<ActionsButtonsTable> acciones = EnumSet.of(
                ActionsButtonsTable.Variantes
        );
        // Insertar en la tabla
        for (VarianteFila variante : variantes.values()) {
            modelo.addRow(new Object[]{
                variante.id,
                acciones,
                variante.fotoruta,
                variante.codigo,
                variante.atributos.toString(),
                variante.stock,
                variante.precio,
                obtenerEstado(variante.estatus)
            });
        }
    }

    /**
     * The row index is used directly as a model index to read the hidden id and photo path.
     */
    private void cambiarFotoVariante(int fila) {
        Object idVariante = modelo.getValueAt(fila, 0); // ID que está escondido en la columna 0
        // The current path is passed to the uploader along with the new file, and it may be null
        // when the variant has no photo yet.
        Object fotoAntigua = modelo.getValueAt(fila, 2); // La ruta que está escondida en la columna 2

        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle("Seleccionar imagen para la variante");
        fileChooser.setFileFilter(new FileNameExtensionFilter("Archivos de Imagen (JPG, PNG)", "jpg", "jpeg", "png"));

        // Cancelling or closing the chooser skips the whole upload.
        int resultado = fileChooser.showOpenDialog(this);
        if (resultado == JFileChooser.APPROVE_OPTION) {
            File archivoSeleccionado = fileChooser.getSelectedFile();

            try {
                // 1. Obtener el identificador de la empresa en el hosting
                String idEmpresa = General.getUsuarioHosting().toString();

                // 2. Subir la imagen, pasando también la ruta anterior
                String nuevaRuta = ImageUploader.subirImagen(
                        archivoSeleccionado,
                        idEmpresa,
                        fotoAntigua != null ? fotoAntigua.toString() : null
                );

                // A null or empty path from the uploader ends the method with no database update
                // and no message.
                if (nuevaRuta != null && !nuevaRuta.isEmpty()) {
                    // 3. Guardar la nueva ruta en la Base de Datos
                    boolean actualizado = variantesController.actualizarFotoVariante(idVariante, nuevaRuta);
                    if (actualizado) {
                        JOptionPane.showMessageDialog(this, "¡Foto de la variante actualizada con éxito!", "Éxito", JOptionPane.INFORMATION_MESSAGE);

                        // Recargar la tabla al final de todo
                        cargarVariantes();
                    } else {
                        // Here the new image has already been uploaded, but the stored path is
                        // still the old one.
                        JOptionPane.showMessageDialog(this, "Se subió la imagen pero falló al actualizar la base de datos.", "Error", JOptionPane.ERROR_MESSAGE);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(this, "Error al subir la imagen: " + ex.getMessage(), "Excepción", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Compares the text form, so an Integer 1 or a String "1" both show "Activo", any other value
     * such as 0 shows "Inactivo", and null shows an empty cell.
     */
    private String obtenerEstado(Object estatus) {
        if (estatus == null) {
            return "";
        }

        return "1".equals(estatus.toString()) ? "Activo" : "Inactivo";
    }

    /**
     * One instance per variant id, built by cargarVariantes; the fields hold the first eight
     * columns of the query row, and atributos collects the attribute pairs from every row of that
     * variant.
     */
    private static class VarianteFila {

        Object id;
        Object producto_id;
        Object codigo;
        Object stock;
        Object precio;
        Object estatus;
        Object fecha_registro;
        Object fotoruta;
        StringBuilder atributos = new StringBuilder();
    }

    /**
     * Called from the model listener after an inline edit, with whatever the cells hold, usually
     * the text the user typed.
     */
    private void actualizarVarianteEnBD(Object idVariante, Object stock, Object precio) {
        try {
            // Convertir valores a los tipos correctos
            int stockInt = Integer.parseInt(stock.toString().trim());
            double precioDouble = Double.parseDouble(precio.toString().trim());

            boolean ok = variantesController.actualizarVariante(idVariante, stockInt, precioDouble);
            if (!ok) {
                JOptionPane.showMessageDialog(this,
                        "Error al actualizar la variante en la base de datos.",
                        "Error de actualización",
                        JOptionPane.ERROR_MESSAGE);
                // Reloading replaces the edited cells with what the database holds.
                cargarVariantes(); // Recargar para restaurar valores anteriores
            }
        } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(this,
                    "Ingrese valores numéricos válidos para Stock y Precio.",
                    "Formato incorrecto",
                    JOptionPane.WARNING_MESSAGE);
            // Nothing was sent to the database, so the reload simply throws away the invalid edit.
            cargarVariantes(); // Restaurar valores anteriores en tabla
        }
    }

    /**
     * Shows a form for code, one attribute value, stock and price, then inserts the variant and
     * links the chosen value to it.
     */
    private void abrirDialogoAgregarVariante() {
        // The suggestion counts the rows shown now, so a product with two variants and id 15 gets
        // "VAR-15-003"; it is only a default that the user can change.
        int totalFilas = tabla.getRowCount() + 1;

        // Código consecutivo sugerido: VAR-<producto>-<número de 3 dígitos>
        String codigoSugerido = "VAR-" + idProducto + "-" + String.format("%03d", totalFilas);

        JTextField txtCodigo = new JTextField(codigoSugerido);
        JTextField txtStock = new JTextField("0");
        JTextField txtPrecio = new JTextField("0.0");

        // === Controladores de atributos y valores ===
        AtributosController attrController = new AtributosController();
        AtributoValoresController valController = new AtributoValoresController();

        JComboBox<ItemCombo> cmbAtributos = new JComboBox<>();
        JComboBox<ItemCombo> cmbValores = new JComboBox<>();

        // Cargar los atributos
        ArrayList<Object[]> listaAtributos = attrController.listar();
        // Each attribute row gives its id from column 0 and its name from column 1.
        for (Object[] attr : listaAtributos) {
            cmbAtributos.addItem(new ItemCombo(attr[0], attr[1].toString()));
        }

        // Al seleccionar atributo se cargan sus valores
        cmbAtributos.addActionListener(e -> {
            // The old values are removed first so the value list only ever holds values of the
            // attribute now selected.
            cmbValores.removeAllItems();
            ItemCombo seleccionado = (ItemCombo) cmbAtributos.getSelectedItem();
            if (seleccionado != null) {
                // Carga la lista de valores específica para el atributo seleccionado
                ArrayList<Object[]> listaValores = valController.listarPorAtributo(seleccionado.id);
                for (Object[] val : listaValores) {
                    // El texto del valor está en la última columna de la fila
                    cmbValores.addItem(new ItemCombo(val[0], val[val.length - 1].toString()));
                }
            }
        });

        // Disparamos el evento inicial para llenar los valores del primer atributo de la lista
        if (cmbAtributos.getItemCount() > 0) {
            // Setting the first index runs the listener above once; without it the value list
            // would stay empty until the user picked another attribute.
            cmbAtributos.setSelectedIndex(0);
        }

        // Agregamos los componentes visualmente al formulario del dialog
        Object[] mensaje = {
            "Código consecutivo de variante:", txtCodigo,
            "Seleccione Atributo:", cmbAtributos,
            "Seleccione Valor:", cmbValores,
            "Stock inicial:", txtStock,
            "Precio:", txtPrecio
        };

        int opcion = JOptionPane.showConfirmDialog(
                this,
                mensaje,
                "Agregar Variante con Atributo Dinámico",
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE
        );

        if (opcion == JOptionPane.OK_OPTION) {
            try {
                String codigo = txtCodigo.getText().trim();
                // Stock and price are parsed before any insert, so bad numbers stop the whole
                // operation with nothing saved.
                int stock = Integer.parseInt(txtStock.getText().trim());
                double precio = Double.parseDouble(txtPrecio.getText().trim());
                // New variants are saved as active with the current local time; 1 is the value
                // obtenerEstado shows as "Activo".
                String fechaRegistro = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                int estatus = 1;

                // PASO 1: Insertar la variante de producto en la base de datos y obtener su ID generado
                int idNuevaVariante = variantesController.insertarYObtenerId(idProducto, codigo, stock, precio, estatus, fechaRegistro);

                // A generated id above zero means the insert worked; anything else is treated as a
                // failure.
                if (idNuevaVariante > 0) {
                    // PASO 2: Obtener el valor atributo seleccionado y vincularlo a esta nueva variante
                    ItemCombo valorSeleccionado = (ItemCombo) cmbValores.getSelectedItem();
                    // It starts true so a variant saved with no value selected still gets the
                    // success message, with no attribute linked.
                    boolean asociado = true;
                    if (valorSeleccionado != null) {
                        asociado = varianteAtributosController.insertar(idNuevaVariante, valorSeleccionado.id);
                        if (!asociado) {
                            JOptionPane.showMessageDialog(this, "Variante creada, pero falló la vinculación del atributo.", "Aviso", JOptionPane.WARNING_MESSAGE);
                        }
                    }

                    if (asociado) {
                        JOptionPane.showMessageDialog(this, "¡Variante y atributos agregados correctamente!", "Éxito", JOptionPane.INFORMATION_MESSAGE);
                    }
                    // The table is reloaded even if linking failed, because the variant row itself
                    // was saved.
                    cargarVariantes(); // Refrescar tabla
                } else {
                    JOptionPane.showMessageDialog(this, "Error al registrar la variante en la base de datos.", "Error", JOptionPane.ERROR_MESSAGE);
                }
            } catch (NumberFormatException ex) {
                JOptionPane.showMessageDialog(this, "Ingrese valores numéricos válidos para Stock y Precio.", "Formato incorrecto", JOptionPane.WARNING_MESSAGE);
            }
        }
    }

// Pequeña clase interna para mostrar nombres en el JComboBox conservando su ID
    private static class ItemCombo {

        /**
         * The database id of the attribute or value, read back from the selected item when values
         * are loaded or linked.
         */
        Object id;
        String texto;

        public ItemCombo(Object id, String texto) {
            this.id = id;
            this.texto = texto;
        }

        @Override
        public String toString() {
            // JComboBox shows the toString of each item, so the user sees only the name while the
            // id stays attached.
            return texto;
        }
    }

    /**
     * Deletes the selected variant after the user confirms, then reloads the table so the row
     * disappears.
     */
    private void eliminarVarianteSeleccionada() {
        int filaSeleccionada = tabla.getSelectedRow();
        if (filaSeleccionada < 0) {
            JOptionPane.showMessageDialog(this, "Por favor seleccione la variante que desea eliminar.", "Aviso", JOptionPane.WARNING_MESSAGE);
            return;
        }

        // Obtenemos el ID de la variante (columna oculta 0) y el código (columna 3 para informar al usuario)
        Object idVariante = modelo.getValueAt(filaSeleccionada, 0);
        // The code is read only to show it in the confirmation question.
        Object codigoVariante = modelo.getValueAt(filaSeleccionada, 3);

        // Pedimos confirmación al usuario
        int confirmacion = JOptionPane.showConfirmDialog(
                this,
                "¿Está seguro de eliminar la variante con código: " + codigoVariante + "?",
                "Confirmar eliminación",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE
        );

        // Answering No or closing the dialog leaves the variant and the table unchanged.
        if (confirmacion == JOptionPane.YES_OPTION) {
            // Llamamos al controller para borrar en la BD por el ID
            boolean eliminado = variantesController.eliminar(idVariante);
            if (eliminado) {
                JOptionPane.showMessageDialog(this, "Variante eliminada con éxito.", "Eliminado", JOptionPane.INFORMATION_MESSAGE);
                cargarVariantes(); // Recargamos la tabla para que desaparezca la fila borrada
            } else {
                // When the delete fails the table is not reloaded, so the row stays visible.
                JOptionPane.showMessageDialog(this, "Error al eliminar la variante. Es posible que tenga registros asociados (ventas, etc.).", "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
