/*
 * Shared Swing and data helpers for the views. They fill JTables from a JDBC ResultSet, with
 * optional action and hidden columns, and size or hide columns. They build alerts, form dialogs
 * and list headers, and wire keys. They also format dates, build INSERT text and read the
 * logged-in user id from the UsuariosController sessions. getTable and getTableAccion both go
 * through llenarTabla, which replaces the table model on every call. The public static formats are
 * shared state: FormValidate reads bg_danger, and PlantillaPdf reuses the symbols of
 * formateaMiles.
 */
package helpers.reutilizacion;

import controllers.UsuariosController;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Utilidades comunes: tablas, alertas, fechas, formatos, SQL de inserción y sesión.
 */
public class General {

    /**
     * Button kinds that listarProductosIA stores in the button column of a row.
     */
    public enum BotonTipo {
        ELIMINAR, DETALLE
    }

    /**
     * Public and non-final; FormValidate paints its error labels with this red.
     */
    public static Color bg_danger = new Color(220, 53, 69);
    public static SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Groups thousands with '.' and shows no fraction digits, so 1234567 formats as "1.234.567".
     */
    public static DecimalFormat formateaMiles = new DecimalFormat("#,##0", simbolos());

    /**
     * Pattern for timestamps in table cells, in getNow and in INSERT literals.
     */
    private static final String FORMATO_SQL = "yyyy-MM-dd HH:mm:ss";

    private static DecimalFormatSymbols simbolos() {
        DecimalFormatSymbols s = new DecimalFormatSymbols();
        s.setGroupingSeparator('.');
        s.setDecimalSeparator(',');
        return s;
    }

    // ---------------------------------------------------------------- tablas
    public static void rederHeadTable(JTable tabla, int alto, Color fondo, Color texto, Font fuente) {
        // A single renderer paints every header cell with the given font and colours, with centred
        // text and a one-pixel right border in a lighter shade as a column separator.
        javax.swing.border.Border separador = javax.swing.BorderFactory.createMatteBorder(0, 0, 0, 1, fondo.brighter());
        DefaultTableCellRenderer r = new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable t, Object v, boolean s, boolean f, int row, int col) {
                // Passing false for the selected and focus flags keeps header cells from ever
                // drawing highlighted.
                super.getTableCellRendererComponent(t, v, false, false, row, col);
                setFont(fuente);
                setBackground(fondo);
                setForeground(texto);
                setBorder(separador);
                return this;
            }

            @Override
            public Dimension getPreferredSize() {
                // Keeps the width the text needs but forces the height, which is how alto sets the
                // header height.
                return new Dimension(super.getPreferredSize().width, alto);
            }
        };
        r.setHorizontalAlignment(SwingConstants.CENTER);
        tabla.getTableHeader().setDefaultRenderer(r);
    }

    public static void getTable(ResultSet rs, JTable tabla, String[] columnas) {
        // A colAccion of -1 matches no column, so no action column is filled and no cell is
        // editable.
        llenarTabla(rs, tabla, columnas, -1, null);
    }

    /** Como getTable, con el EnumSet de acciones en la columna colAccion; las columnas de ids quedan ocultas. */
    public static void getTableAccion(ResultSet rs, JTable tabla, String[] columnas, int colAccion,
            EnumSet<ActionsButtonsTable> acciones, String[] ids) {
        llenarTabla(rs, tabla, columnas, colAccion, acciones);
        // Row height is raised to at least 32 so the action icons fit, and is never lowered.
        if (tabla.getRowHeight() < 32) {
            tabla.setRowHeight(32);
        }
        // About 28 pixels per action plus 12 of margin: three actions give 96.
        tabla.getColumnModel().getColumn(colAccion).setPreferredWidth(acciones.size() * 28 + 12);
        // Id columns are matched by name, ignoring case, and hidden at width 0 rather than
        // removed, so their values stay readable from the model.
        for (String id : ids == null ? new String[0] : ids) {
            for (int i = 0; i < columnas.length; i++) {
                if (columnas[i].equalsIgnoreCase(id)) {
                    ocultar(tabla.getColumnModel().getColumn(i));
                }
            }
        }
    }

    /**
     * Builds a new DefaultTableModel and swaps it in. When the current model has the same column
     * count, its column names are kept as titles, so headers set earlier survive; otherwise the
     * requested names are used.
     */
    private static void llenarTabla(ResultSet rs, JTable tabla, String[] columnas, int colAccion, Object acciones) {
        TableModel actual = tabla.getModel();
        Object[] titulos = new Object[columnas.length];
        for (int i = 0; i < columnas.length; i++) {
            titulos[i] = actual.getColumnCount() == columnas.length ? actual.getColumnName(i) : columnas[i];
        }
        DefaultTableModel modelo = new DefaultTableModel(titulos, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                // Only the action column is editable, which lets its cell editor take clicks; with
                // colAccion -1 no cell is.
                return column == colAccion;
            }
        };
        if (rs != null) {
            try {
                ResultSetMetaData md = rs.getMetaData();
                // Maps each requested column to its 1-based ResultSet position by label or name,
                // ignoring case; unmatched columns keep 0 and become null cells. Example:
                // {"id","nombre"} against a query that returns nombre, then id gives {2,1}.
                int[] indices = new int[columnas.length];
                for (int i = 0; i < columnas.length; i++) {
                    for (int c = 1; c <= md.getColumnCount(); c++) {
                        if (columnas[i].equalsIgnoreCase(md.getColumnLabel(c)) || columnas[i].equalsIgnoreCase(md.getColumnName(c))) {
                            indices[i] = c;
                            break;
                        }
                    }
                }
                while (rs.next()) {
                    Object[] fila = new Object[columnas.length];
                    for (int i = 0; i < columnas.length; i++) {
                        // Every row's action cell holds the same acciones object; all other cells
                        // go through valorCelda.
                        fila[i] = i == colAccion ? acciones : indices[i] > 0 ? valorCelda(rs.getObject(indices[i])) : null;
                    }
                    modelo.addRow(fila);
                }
            } catch (SQLException ex) {
                Logger.getLogger(General.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        tabla.setModel(modelo);
    }

    private static Object valorCelda(Object v) {
        // Date-time values become "yyyy-MM-dd HH:mm:ss" text, so Timestamp cells show whole
        // seconds instead of the fractional part that toString adds.
        if (v instanceof LocalDateTime) {
            return ((LocalDateTime) v).format(DateTimeFormatter.ofPattern(FORMATO_SQL));
        }
        if (v instanceof java.sql.Timestamp) {
            return new SimpleDateFormat(FORMATO_SQL).format(v);
        }
        return v;
    }

    /** Anchos por columna, columnas ocultas (ancho 0); ajustar: las columnas llenan el ancho de la tabla. */
    public static void configurarTabla(JTable tabla, Map<Integer, Integer> anchos, List<Integer> ocultas, boolean ajustar) {
        TableColumnModel cm = tabla.getColumnModel();
        if (anchos != null) {
            // Keys are view positions in the column model; keys past the last column are skipped.
            anchos.forEach((c, ancho) -> {
                if (c < cm.getColumnCount()) {
                    cm.getColumn(c).setPreferredWidth(ancho);
                }
            });
        }
        if (ocultas != null) {
            for (Integer c : ocultas) {
                if (c < cm.getColumnCount()) {
                    ocultar(cm.getColumn(c));
                }
            }
        }
        // AUTO_RESIZE_OFF keeps the preferred widths as set; the other mode lets later columns
        // give way to fill the table width.
        tabla.setAutoResizeMode(ajustar ? JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS : JTable.AUTO_RESIZE_OFF);
    }

    private static void ocultar(TableColumn col) {
        // Min goes to 0 before max because Swing keeps max at no less than min, and preferred is
        // clamped to that range; with resizing off, the user cannot drag the column open again.
        col.setMinWidth(0);
        col.setMaxWidth(0);
        col.setPreferredWidth(0);
        col.setResizable(false);
    }

    /** Añade una fila: columna 0 = datos[0], columna 1 = los botones, columna k+1 = datos[k]. */
    public static void listarProductosIA(JTable tabla, Object[] datos, BotonTipo[] botones, ActionListener alEliminar) {
        // Expects a DefaultTableModel whose column 1 holds the buttons. Example: datos {7, "Pan",
        // 2} in four columns gives the row {7, botones, "Pan", 2}; data beyond the last column is
        // dropped.
        DefaultTableModel modelo = (DefaultTableModel) tabla.getModel();
        Object[] fila = new Object[modelo.getColumnCount()];
        fila[0] = datos[0];
        fila[1] = botones;
        for (int k = 1; k < datos.length && k + 1 < fila.length; k++) {
            fila[k + 1] = datos[k];
        }
        // Model column 1 is converted to its view position because the column model uses view
        // order. The renderer and editor are installed only once, detected by the editor's type.
        TableColumn col = tabla.getColumnModel().getColumn(tabla.convertColumnIndexToView(1));
        if (!(col.getCellEditor() instanceof BotonTablaEditor)) {
            col.setCellRenderer(new BotonTablaRenderer());
            col.setCellEditor(new BotonTablaEditor(null));
        }
        // Each call replaces the delete listener stored on the table under the AL_ELIMINAR key.
        tabla.putClientProperty(BotonTablaEditor.AL_ELIMINAR, alEliminar);
        modelo.addRow(fila);
    }

    // ---------------------------------------------------------------- ventanas
    /** Alerta modal con titulo, mensaje y tipo ("success", "error", "info", "question") y un botón "Aceptar". */
    public static void showAlert(Component padre, String titulo, String mensaje, String tipo) {
        // The owner is the component itself if it is a window, otherwise its window ancestor; an
        // owner that is not showing is dropped so the modal alert does not attach to a hidden
        // window.
        Window dueno = padre == null ? null : padre instanceof Window ? (Window) padre : SwingUtilities.getWindowAncestor(padre);
        if (dueno != null && !dueno.isShowing()) {
            dueno = null;
        }
        RSObjectArray datos = new RSObjectArray();
        datos.add("titulo", titulo);
        datos.add("msg", mensaje);
        datos.add("type", tipo);
        new AlertConfirmDialog(dueno, true, datos, false).showDialog();
    }

    /** Diálogo de formulario o de información: título azul arriba, el centro y los botones abajo a la derecha. */
    public static void armarDialogo(JDialog dialogo, String tituloVentana, String titulo, Component centro, JButton... botones) {
        dialogo.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialogo.setTitle(tituloVentana);
        dialogo.getContentPane().setBackground(Color.WHITE);
        dialogo.getContentPane().setLayout(new BorderLayout(10, 10));
        JLabel lblTitulo = new JLabel(titulo);
        lblTitulo.setFont(new Font("Tahoma", Font.BOLD, 18));
        lblTitulo.setForeground(new Color(37, 45, 223));
        lblTitulo.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 12));
        JPanel pnlBotones = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlBotones.setOpaque(false);
        for (JButton b : botones) {
            pnlBotones.add(b);
        }
        dialogo.getContentPane().add(lblTitulo, BorderLayout.NORTH);
        dialogo.getContentPane().add(centro, BorderLayout.CENTER);
        dialogo.getContentPane().add(pnlBotones, BorderLayout.SOUTH);
        // pack runs last so the dialog sizes itself to the title, centre and buttons; positioning
        // and showing are left to the caller.
        dialogo.pack();
    }

    /** Formulario de registro o edición: "Cancelar" lo cierra y el botón azul textoGuardar ejecuta guardar. */
    public static void armarFormulario(JDialog dialogo, String titulo, String textoGuardar, Component centro, Runnable guardar) {
        JButton btnGuardar = new JButton(textoGuardar);
        btnGuardar.setBackground(new Color(37, 45, 223));
        btnGuardar.setForeground(Color.WHITE);
        // Save does not close the dialog; here only Cancel disposes it.
        btnGuardar.addActionListener(evt -> guardar.run());
        JButton btnCancelar = new JButton("Cancelar");
        btnCancelar.addActionListener(evt -> dialogo.dispose());
        // Buttons are added left to right, so Cancel comes before Save, and the same text serves
        // as window title and heading.
        armarDialogo(dialogo, titulo, titulo, centro, btnCancelar, btnGuardar);
    }

    /** Cabecera de las listas: el título (si no es null), los filtros en fila y el botón de acción a la derecha. */
    public static JPanel cabeceraLista(String titulo, JButton accion, Component... filtros) {
        JPanel pnlFiltros = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0));
        pnlFiltros.setOpaque(false);
        for (Component filtro : filtros) {
            pnlFiltros.add(filtro);
        }
        JPanel pnlArriba = new JPanel(new BorderLayout(0, 10));
        pnlArriba.setOpaque(false);
        if (titulo != null) {
            JLabel lblTitulo = new JLabel(titulo);
            lblTitulo.setFont(new Font("Tahoma", Font.BOLD, 20));
            lblTitulo.setForeground(new Color(37, 45, 223));
            pnlArriba.add(lblTitulo, BorderLayout.NORTH);
        }
        pnlArriba.add(pnlFiltros, BorderLayout.CENTER);
        // The action button takes the east side next to the filters and below the title.
        pnlArriba.add(accion, BorderLayout.EAST);
        return pnlArriba;
    }

    /** Pestañas de una lista en un solo grupo, con la de índice elegida marcada; cada una llama a listar. */
    public static JToggleButton[] pestanas(int elegida, Runnable listar, String... textos) {
        JToggleButton[] pestanas = new JToggleButton[textos.length];
        ButtonGroup grupo = new ButtonGroup();
        for (int i = 0; i < textos.length; i++) {
            // Only the tab whose index equals elegida starts selected; an out-of-range index
            // leaves all unselected, and the group keeps at most one selected afterwards.
            pestanas[i] = new JToggleButton(textos[i], i == elegida);
            grupo.add(pestanas[i]);
            pestanas[i].addActionListener(evt -> listar.run());
        }
        return pestanas;
    }

    /** Campo de búsqueda de las listas: cada tecla soltada llama a alEscribir. */
    public static JTextField buscador(String nombre, Runnable alEscribir) {
        JTextField txt = new JTextField(18);
        txt.setName(nombre);
        // keyReleased fires after the text has changed, so alEscribir sees the new content; it
        // also fires for keys that change nothing, such as arrows.
        txt.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                alEscribir.run();
            }
        });
        return txt;
    }

    /** Botón azul de acción. */
    public static JButton botonAzul(String texto) {
        JButton btn = new JButton(texto);
        btn.setFont(new Font("Tahoma", Font.BOLD, 13));
        btn.setBackground(new Color(37, 45, 223));
        btn.setForeground(Color.WHITE);
        return btn;
    }

    /** Enter sobre el botón de la ventana cuyo texto o tooltip es texto lo pulsa. */
    public static void aplicar(Window ventana, String texto) {
        buscarBotones(ventana, texto);
    }

    /**
     * Walks the component tree depth-first and binds Enter, while the button has focus, to a click
     * on every matching button. Text and tooltip are compared ignoring case, and a null text or
     * tooltip never matches.
     */
    private static void buscarBotones(Container c, String texto) {
        for (Component hijo : c.getComponents()) {
            if (hijo instanceof AbstractButton b && (texto.equalsIgnoreCase(b.getText()) || texto.equalsIgnoreCase(b.getToolTipText()))) {
                b.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "pulsarConEnter");
                b.getActionMap().put("pulsarConEnter", new AbstractAction() {
                    @Override
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        b.doClick();
                    }
                });
            }
            // Buttons are containers too, so the walk also goes inside them.
            if (hijo instanceof Container) {
                buscarBotones((Container) hijo, texto);
            }
        }
    }

    /** La tecla dada lleva el foco de cada componente al siguiente habilitado de la secuencia. */
    public static void configurarSecuenciaTecla(int tecla, JComponent... componentes) {
        // The last component gets no listener. Hidden or disabled targets are skipped: with a, b
        // and c where b is disabled, the key on a moves focus to c. When no later component
        // qualifies, the event is left unconsumed.
        for (int i = 0; i < componentes.length - 1; i++) {
            final int desde = i;
            componentes[i].addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() != tecla) {
                        return;
                    }
                    for (int j = desde + 1; j < componentes.length; j++) {
                        if (componentes[j].isShowing() && componentes[j].isEnabled()) {
                            componentes[j].requestFocusInWindow();
                            e.consume();
                            return;
                        }
                    }
                }
            });
        }
    }

    /**
     * Draws a 500 by 500 picture in memory: a light grey square with a darker circle and two
     * overlapping triangles.
     */
    public static ImageIcon loadDefaultImage() {
        int lado = 500;
        BufferedImage img = new BufferedImage(lado, lado, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(230, 230, 230));
        g.fillRect(0, 0, lado, lado);
        g.setColor(new Color(180, 180, 180));
        g.fillOval(300, 120, 70, 70);
        g.fillPolygon(new int[]{90, 210, 330}, new int[]{380, 200, 380}, 3);
        g.fillPolygon(new int[]{250, 330, 410}, new int[]{380, 260, 380}, 3);
        g.dispose();
        return new ImageIcon(img);
    }

    // ---------------------------------------------------------------- fechas
    public static String getNow() {
        // Uses a new SimpleDateFormat on each call rather than the shared sdf field.
        return new SimpleDateFormat(FORMATO_SQL).format(new Date());
    }

    public static String getFormatoDate(String formato, Date fecha) {
        return new SimpleDateFormat(formato).format(fecha);
    }

    public static String getFormatoDateNow(String formato) {
        return getFormatoDate(formato, new Date());
    }

    public static Date toDate(String fecha, String formato) {
        // Unparsable text is logged and gives null, so callers must check for null.
        // SimpleDateFormat is lenient by default, so an out-of-range part such as month 13 rolls
        // over instead of failing.
        try {
            return new SimpleDateFormat(formato).parse(fecha);
        } catch (ParseException ex) {
            Logger.getLogger(General.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    public static LocalDate toLocalDate(String fecha) {
        // Expects ISO yyyy-MM-dd text; anything else throws DateTimeParseException.
        return LocalDate.parse(fecha.trim());
    }

    // ---------------------------------------------------------------- SQL y sesión
    /** INSERT listo para ejecutar: "", "NULL" y null van como NULL; comillas y barras escapadas. */
    public static String getSQLInsert(String tabla, Object[] columnas, Object[] valores) {
        // Each value is written by its type. Numbers go unquoted, BigDecimal in plain form so 1E+3
        // becomes 1000, and booleans as 1 or 0. Dates are quoted in the SQL timestamp pattern.
        // Anything else is quoted. Values beyond the end of valores become NULL. Example: columns
        // {nombre, precio} with values {"it's", 2.5} give INSERT INTO t (nombre, precio) VALUES
        // ('it''s', 2.5).
        StringJoiner cols = new StringJoiner(", ");
        StringJoiner vals = new StringJoiner(", ");
        for (int i = 0; i < columnas.length; i++) {
            cols.add(columnas[i].toString().trim());
            Object v = i < valores.length ? valores[i] : null;
            String s = v == null ? "" : v.toString().trim();
            if (s.isEmpty() || s.equalsIgnoreCase("NULL")) {
                vals.add("NULL");
            } else if (v instanceof Number) {
                vals.add(v instanceof java.math.BigDecimal ? ((java.math.BigDecimal) v).toPlainString() : s);
            } else if (v instanceof Boolean) {
                vals.add((Boolean) v ? "1" : "0");
            } else if (v instanceof Date) {
                vals.add("'" + new SimpleDateFormat(FORMATO_SQL).format((Date) v) + "'");
            } else {
                vals.add("'" + v.toString().replace("\\", "\\\\").replace("'", "''") + "'");
            }
        }
        return "INSERT INTO " + tabla.trim() + " (" + cols + ") VALUES (" + vals + ")";
    }

    public static String getUsuario() {
        // Id of the logged-in user from the main session, or null when there is no session or no
        // "id" value.
        return valorSesion(UsuariosController.sesion);
    }

    public static String getUsuarioHosting() {
        // Unlike getUsuario, a missing id here comes back as an empty string instead of null.
        String id = valorSesion(UsuariosController.sesionHosting);
        return id == null ? "" : id;
    }

    private static String valorSesion(RSObjectArray sesion) {
        Object id = sesion == null ? null : sesion.getValue("id");
        return id == null ? null : id.toString();
    }

    /** Corrige lo que deja un lector con otra distribución de teclado: espacios, saltos y ' en lugar de -. */
    public static String normalizarCodigoScanner(String codigo) {
        // Removes every carriage return, newline and tab, trims, then turns each apostrophe into a
        // hyphen: "AB'12\r\n" becomes "AB-12"; null gives "".
        if (codigo == null) {
            return "";
        }
        return codigo.replaceAll("[\\r\\n\\t]", "").trim().replace('\'', '-');
    }
}
