package productos;

import static org.junit.jupiter.api.Assertions.*;

import controllers.ProductoVariantesController;
import controllers.ProductosController;
import controllers.UsuariosController;
import helpers.reutilizacion.ActionsButtonsTable;
import helpers.reutilizacion.RSObjectArray;
import helpers.reutilizacion.RSRenderButtonsTable;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.atomic.AtomicReference;
import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.text.JTextComponent;
import models.VarianteSeleccionada;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import soporte.PruebaBase;
import views.Menu;
import views.productos.CamposProducto;
import views.productos.PanelGestionAtributos;
import views.productos.PanelVariantesProducto;
import views.productos.formInsertProducto;
import views.productos.formUpdateProducto;
import views.productos.infoProducto;
import views.productos.principal;

class ProductosTest extends PruebaBase {

    /** Textos que se escriben en el primer campo de texto de los diálogos modales (JOptionPane de entrada) al abrirse. */
    private static final Deque<String> respuestas = new ConcurrentLinkedDeque<>();
    /**
     * Acts only when a dialog itself becomes shown, not when one of its children changes, and only
     * for modal dialogs while an answer is queued. It consumes one answer per dialog. If the
     * dialog has no text field, the answer stays queued.
     */
    private static final AWTEventListener escritor = e -> {
        HierarchyEvent h = (HierarchyEvent) e;
        if ((h.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && h.getComponent() == h.getChanged()
                && h.getChanged() instanceof JDialog d && d.isShowing() && d.isModal() && !respuestas.isEmpty()) {
            JTextField campo = buscar(d, JTextField.class, null);
            if (campo != null) {
                campo.setText(respuestas.poll());
            }
        }
    };

    private Menu menu;
    private principal modulo;
    private JTable tabla;

    @BeforeEach
    void entrar() throws Exception {
        ejecutar("INSERT INTO usuarios (nombre, apellido1, cedula, sexo, telefono, usuario, password, tipo, estatus, fecharegistro)"
                + " VALUES ('Admin','Root','100','Masculino','555','admin','secreto','Administrador',1,NOW())");
        new UsuariosController().getUserSession("admin");
        ejecutar("INSERT INTO productoscategoria (id, categoria, estatus) VALUES (2, 'Bebidas', 1)");
        // Jugo has zero stock and Gorra is inactive. The list assertions expect the active view to
        // hold A-001 and B-001, and Gorra to appear only under Inactivos.
        ejecutar("INSERT INTO productos (id, codigounicoproducto, nombre, categoriaid, stockactual, precio, descripcion, estatus) VALUES"
                + " (1,'A-001','Camisa',1,5,20000,'Algodón',1), (2,'B-001','Jugo',2,0,3000,NULL,1), (3,'C-001','Gorra',1,2,15000,NULL,0)");
        ejecutar("INSERT INTO atributos (id, nombre) VALUES (1,'Talla'), (2,'Color')");
        ejecutar("INSERT INTO atributo_valores (id, atributo_id, valor) VALUES (1,1,'S'), (2,1,'M'), (3,2,'Rojo')");
        // Variant 1 of Camisa links to value 2 (M) and value 3 (Rojo); the variant and scanner
        // tests read these back.
        ejecutar("INSERT INTO producto_variantes (id, producto_id, codigo, stockactual, precio, estatus) VALUES (1,1,'VAR-1-001',3,22000,1)");
        ejecutar("INSERT INTO variante_atributos (variante_id, atributo_valor_id) VALUES (1,2), (1,3)");
        respuestas.clear();
        // Only hierarchy events reach the listener, and salir removes it so it cannot answer
        // dialogs after the test.
        Toolkit.getDefaultToolkit().addAWTEventListener(escritor, AWTEvent.HIERARCHY_EVENT_MASK);
        enEdt(() -> {
            menu = new Menu();
            buscar(menu, AbstractButton.class, "Productos").doClick();
            // The module instance is read from the controller's static field after the menu click,
            // and later tests compare against it.
            modulo = ProductosController.principal;
            tabla = buscar(modulo, JTable.class, null);
        });
    }

    @AfterEach
    void salir() throws Exception {
        Toolkit.getDefaultToolkit().removeAWTEventListener(escritor);
        cerrarVentanas();
    }

    /**
     * Putting column 1 in edit mode exposes the row's action buttons as a live editor component,
     * whose button for the chosen action is then clicked.
     */
    private static void accion(JTable tabla, int fila, ActionsButtonsTable a) {
        tabla.editCellAt(fila, 1);
        ((RSRenderButtonsTable) tabla.getEditorComponent()).getBoton(a).doClick();
    }

    /**
     * Walks the tree depth first and appends matches in that order. When texto is set, only
     * AbstractButtons whose text equals it can match.
     */
    private static <T extends Component> List<T> todos(Container raiz, Class<T> tipo, String texto, List<T> lista) {
        for (Component c : raiz.getComponents()) {
            if (tipo.isInstance(c) && (texto == null || c instanceof AbstractButton b && texto.equals(b.getText()))) {
                lista.add(tipo.cast(c));
            }
            if (c instanceof Container k) {
                todos(k, tipo, texto, lista);
            }
        }
        return lista;
    }

    /**
     * n is zero-based among equally labelled buttons (for example the second "Editar"). It throws
     * IndexOutOfBoundsException if fewer exist.
     */
    private static AbstractButton boton(Container raiz, String texto, int n) {
        return todos(raiz, AbstractButton.class, texto, new ArrayList<>()).get(n);
    }

    /**
     * A 20×20 all-black PNG in a temp file, removed when the JVM exits, serves as the product
     * photo.
     */
    private static File imagen() throws Exception {
        File f = File.createTempFile("foto", ".png");
        f.deleteOnExit();
        ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /**
     * Reads the product code from model column 2 at each row index.
     */
    private static List<String> codigos(JTable t) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < t.getRowCount(); i++) {
            l.add(String.valueOf(t.getModel().getValueAt(i, 2)));
        }
        return l;
    }

    @Test
    void listaConBusquedaCategoriaEstatusYPaginas() throws Exception {
        // 22 extra active products plus the 2 active seeds make 24, which is 20 on page 1 and 4 on
        // page 2.
        for (int i = 0; i < 22; i++) {
            ejecutar("INSERT INTO productos (codigounicoproducto, nombre, categoriaid, precio, estatus) VALUES ('D-" + i + "','Vaso " + i + "',1,100,1)");
        }
        enEdt(() -> {
            modulo.iniTabs();
            assertEquals(20, tabla.getRowCount());
            assertNotNull(buscar(modulo, JLabel.class, "Página 1 de 2"));
            // "anterior" on the first page and a second "siguiente" on the last page leave the
            // page unchanged.
            buscar(modulo, AbstractButton.class, "anterior").doClick();
            assertNotNull(buscar(modulo, JLabel.class, "Página 1 de 2"));
            buscar(modulo, AbstractButton.class, "siguiente").doClick();
            buscar(modulo, AbstractButton.class, "siguiente").doClick();
            assertEquals(4, tabla.getRowCount());
            assertNotNull(buscar(modulo, JLabel.class, "Página 2 de 2"));
            buscar(modulo, AbstractButton.class, "inicio").doClick();
            assertEquals(20, tabla.getRowCount());
            buscar(modulo, AbstractButton.class, "final").doClick();
            assertNotNull(buscar(modulo, JLabel.class, "Página 2 de 2"));

            JTextComponent buscar = buscar(modulo, JTextComponent.class, "buscar");
            buscar.setText("Jugo");
            // The search runs from the field's key-release listeners, so they are called directly
            // after setText.
            for (KeyListener l : buscar.getKeyListeners()) {
                l.keyReleased(new KeyEvent(buscar, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_O, 'o'));
            }
            assertEquals(List.of("B-001"), codigos(tabla));
            assertNotNull(buscar(modulo, JLabel.class, "Página 1 de 1"));
            // "100.00" is the price of the 22 new products, so the match still spans two pages.
            buscar.setText("100.00");
            for (KeyListener l : buscar.getKeyListeners()) {
                l.keyReleased(new KeyEvent(buscar, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_0, '0'));
            }
            assertNotNull(buscar(modulo, JLabel.class, "Página 1 de 2"));
            buscar.setText("");
            // Index 2 of the category combo is expected to select Bebidas, which only Jugo belongs
            // to.
            buscar(modulo, JComboBox.class, "categoria").setSelectedIndex(2);
            assertEquals(List.of("B-001"), codigos(tabla));
            buscar(modulo, JComboBox.class, "categoria").setSelectedIndex(0);
            buscar(modulo, JToggleButton.class, "Inactivos").doClick();
            assertEquals(List.of("C-001"), codigos(tabla));
        });
    }

    @Test
    void buscadorDeLaVentaEntregaElProductoElegido() throws Exception {
        enEdt(() -> {
            buscar(menu, AbstractButton.class, "Ventas").doClick();
            // A sales form plus a modal dialog gives principal its picker role. Building it must
            // not replace the module in the controller's static field.
            views.ventas.formInsert venta = new views.ventas.formInsert(controllers.VentasController.principal, 1, 1);
            JDialog dialogo = new JDialog(venta, "Buscar Producto", true);
            principal buscador = new principal(venta, dialogo);
            assertSame(modulo, ProductosController.principal);
            // Row 1 is Jugo; adding it must put B-001 into a text field of the sale form and
            // dispose the dialog.
            buscar(buscador, JTable.class, null).setRowSelectionInterval(1, 1);
            buscar(buscador, AbstractButton.class, "Agregar a la venta").doClick();
            assertTrue(todos(venta, JTextComponent.class, null, new ArrayList<>()).stream().anyMatch(c -> "B-001".equals(c.getText())));
            assertFalse(dialogo.isDisplayable());
        });
    }

    @Test
    void nuevoProductoConFotoAtributosYVariantes() throws Exception {
        File foto = imagen();
        enEdt(() -> buscar(modulo, AbstractButton.class, "Nuevo producto").doClick());
        formInsertProducto form = ventana(formInsertProducto.class);
        enEdt(() -> {
            // The first generated code is PRO-00001. Saving with an empty name only shows the name
            // error.
            assertEquals("PRO-00001", buscar(form, JTextComponent.class, "codigo").getText());
            buscar(form, AbstractButton.class, "Guardar").doClick();
            assertFalse(buscar(form, JLabel.class, "error_nombre").getText().isBlank());
            buscar(form, JTextComponent.class, "nombre").setText("Pantalón");
            buscar(form, JComboBox.class, "categoria").setSelectedIndex(1);
            buscar(form, JTextComponent.class, "stock").setText("8");
            // The dotted thousands text "45.000" is stored as 45000.00.
            buscar(form, JTextComponent.class, "precio").setText("45.000");
            buscar(form, CamposProducto.class, null).cargarFoto(foto);
            // Index 1 of the sorted attribute list is Talla, and rows 0 and 1 are its values S and
            // M. That produces variants PRO-00001-1 (S) and PRO-00001-2 (M).
            buscar(form, JList.class, null).setSelectedIndex(1);
            buscar(form, JTable.class, null).setRowSelectionInterval(0, 1);
            buscar(form, AbstractButton.class, "Añadir Selección").doClick();
        });
        // Choosing attributes must not save anything; the product only appears after Guardar.
        assertEquals("0", valor("SELECT COUNT(*) FROM productos WHERE nombre='Pantalón'"));
        enEdt(() -> buscar(form, AbstractButton.class, "Guardar").doClick());
        assertEquals("PRO-00001 8 45000.00 1 1", valor("SELECT CONCAT_WS(' ', codigounicoproducto, stockactual, precio, estatus, usuarioregistroid)"
                + " FROM productos WHERE nombre='Pantalón'"));
        String ruta = valor("SELECT fotoruta FROM productos WHERE nombre='Pantalón'");
        // The stored photo path, appended to the pos.media.url property, must load as an image.
        assertNotNull(ImageIO.read(new URL(System.getProperty("pos.media.url") + ruta)));
        assertEquals("PRO-00001-1:S,PRO-00001-2:M", valor("SELECT GROUP_CONCAT(CONCAT(PV.codigo, ':', AV.valor) ORDER BY PV.codigo)"
                + " FROM producto_variantes PV JOIN variante_atributos VA ON VA.variante_id=PV.id JOIN atributo_valores AV ON AV.id=VA.atributo_valor_id"
                + " JOIN productos P ON P.id=PV.producto_id WHERE P.nombre='Pantalón'"));
        assertFalse(form.isDisplayable());
        assertTrue(codigos(tabla).contains("PRO-00001"));
    }

    @Test
    void verYDeshabilitar() throws Exception {
        // Row 0 is Camisa (A-001), the only seed product with a variant.
        enEdt(() -> accion(tabla, 0, ActionsButtonsTable.Ver));
        infoProducto info = ventana(infoProducto.class);
        enEdt(() -> {
            assertNotNull(buscar(info, JLabel.class, "Camisa"));
            assertNotNull(buscar(info, JLabel.class, "Activo"));
            buscar(info, AbstractButton.class, "Deshabilitar").doClick();
        });
        assertEquals("0", valor("SELECT estatus FROM productos WHERE id=1"));
        // Once disabled, Camisa leaves the active list and only Jugo remains. The same dialog then
        // offers Habilitar.
        assertEquals(List.of("B-001"), codigos(tabla));
        enEdt(() -> buscar(info, AbstractButton.class, "Habilitar").doClick());
        assertEquals("1", valor("SELECT estatus FROM productos WHERE id=1"));
    }

    @Test
    void editarSinYConFoto() throws Exception {
        enEdt(() -> accion(tabla, 0, ActionsButtonsTable.Editar));
        formUpdateProducto form = ventana(formUpdateProducto.class);
        enEdt(() -> {
            // The price is shown with a dot thousands separator.
            assertEquals("20.000", buscar(form, JTextComponent.class, "precio").getText());
            buscar(form, JTextComponent.class, "nombre").setText("Camisa polo");
            buscar(form, JTextComponent.class, "descripcion").setText("");
            buscar(form, AbstractButton.class, "Guardar cambios").doClick();
        });
        // An emptied description is stored as NULL, and the editor is recorded as user 1.
        assertEquals("Camisa polo 1 1", valor("SELECT CONCAT_WS(' ', nombre, usuarioeditoid, descripcion IS NULL) FROM productos WHERE id=1"));
        // Saving without choosing a photo leaves fotoruta NULL.
        assertNull(valor("SELECT fotoruta FROM productos WHERE id=1"));
        File foto = imagen();
        enEdt(() -> accion(tabla, 0, ActionsButtonsTable.Editar));
        formUpdateProducto form2 = ventana(formUpdateProducto.class);
        enEdt(() -> {
            buscar(form2, CamposProducto.class, null).cargarFoto(foto);
            buscar(form2, AbstractButton.class, "Guardar cambios").doClick();
        });
        String ruta = valor("SELECT fotoruta FROM productos WHERE id=1");
        assertNotNull(ImageIO.read(new URL(System.getProperty("pos.media.url") + ruta)));
        // The list refreshes, and model column 3 holds the new name.
        assertEquals("Camisa polo", tabla.getModel().getValueAt(0, 3));
    }

    @Test
    void eliminarConConfirmacionYSusVariantes() throws Exception {
        // With aceptar false, the delete must leave product 1 and its variant. With aceptar true,
        // the product, its variants and their attribute links all go.
        aceptar = false;
        enEdt(() -> accion(tabla, 0, ActionsButtonsTable.Eliminar));
        assertEquals("1 1", valor("SELECT CONCAT((SELECT COUNT(*) FROM productos WHERE id=1),' ',(SELECT COUNT(*) FROM producto_variantes WHERE producto_id=1))"));
        aceptar = true;
        enEdt(() -> accion(tabla, 0, ActionsButtonsTable.Eliminar));
        assertEquals("0 0 0", valor("SELECT CONCAT((SELECT COUNT(*) FROM productos WHERE id=1),' ',(SELECT COUNT(*) FROM producto_variantes WHERE producto_id=1),"
                + "' ',(SELECT COUNT(*) FROM variante_atributos))"));
        assertEquals(List.of("B-001"), codigos(tabla));
        assertTrue(mensajes.stream().anyMatch(m -> m.contains("Producto eliminado correctamente")));
        enEdt(() -> buscar(menu, AbstractButton.class, "Inicio").doClick());
        assertNotNull(buscar(ProductosController.TabIndicadoresProductosPnlInicio, JLabel.class, "2"));
    }

    @Test
    void panelDeVariantesAgregaCambiaYElimina() throws Exception {
        // The variants dialog is owned by the menu, so it is found by scanning the open windows
        // rather than through the module.
        enEdt(() -> accion(tabla, 0, ActionsButtonsTable.Variantes));
        AtomicReference<PanelVariantesProducto> ref = new AtomicReference<>();
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && w instanceof JDialog d && d.getOwner() == menu && buscar(d, PanelVariantesProducto.class, null) != null) {
                ref.set(buscar(d, PanelVariantesProducto.class, null));
            }
        }
        PanelVariantesProducto panel = ref.get();
        JTable t = buscar(panel, JTable.class, null);
        enEdt(() -> {
            // Column 4 lists attribute pairs sorted by attribute name.
            assertEquals("Color: Rojo | Talla: M", t.getModel().getValueAt(0, 4));
            buscar(panel, AbstractButton.class, "➕ Agregar Variante").doClick();
            assertEquals(2, t.getRowCount());
            // Columns 5 and 6 of the new row take stock and price.
            t.setValueAt("9", 1, 5);
            t.setValueAt("25000", 1, 6);
        });
        enEdt(() -> {
            t.changeSelection(1, 5, false, false);
            Rectangle celda = t.getCellRect(1, 5, true);
            // A two-click mouse event on the stock cell must not open the image chooser.
            t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, celda.x + 2, celda.y + 2, 2, false));
        });
        assertFalse(mensajes.stream().anyMatch(m -> m.contains("Seleccionar imagen")), "doble clic en el stock no abre el selector de foto");
        // The added row is saved as variant 2 with the next code VAR-1-002, the typed stock and
        // price, and a link to Rojo.
        assertEquals("VAR-1-002 9 25000.00 Rojo", valor("SELECT CONCAT_WS(' ', PV.codigo, PV.stockactual, PV.precio, AV.valor) FROM producto_variantes PV"
                + " JOIN variante_atributos VA ON VA.variante_id=PV.id JOIN atributo_valores AV ON AV.id=VA.atributo_valor_id WHERE PV.id=2"));
        enEdt(() -> {
            t.setRowSelectionInterval(1, 1);
            // Deleting the selected row removes variant 2 and its attribute links from the
            // database too.
            buscar(panel, AbstractButton.class, "🗑️ Eliminar Variante").doClick();
            assertEquals(1, t.getRowCount());
        });
        assertEquals("0 0", valor("SELECT CONCAT((SELECT COUNT(*) FROM producto_variantes WHERE id=2),' ',(SELECT COUNT(*) FROM variante_atributos WHERE variante_id=2))"));
    }

    @Test
    void atributosValoresYCombinaciones() throws Exception {
        enEdt(() -> buscar(modulo, AbstractButton.class, "Nuevo producto").doClick());
        formInsertProducto form = ventana(formInsertProducto.class);
        PanelGestionAtributos panel = buscar(form, PanelGestionAtributos.class, null);
        JList<?> lista = buscar(panel, JList.class, null);
        // tablas.get(0) holds the selected attribute's values, and tablas.get(1) holds the
        // generated combinations.
        List<JTable> tablas = todos(panel, JTable.class, null, new ArrayList<>());
        enEdt(() -> {
            // The answer is queued before the click so the input prompt receives it. The list is
            // sorted by name, which puts Material between Color and Talla.
            respuestas.add("Material");
            buscar(panel, AbstractButton.class, "Nuevo").doClick();
            assertEquals("Color Material Talla", String.join(" ", List.of(lista.getModel().getElementAt(0).toString(),
                    lista.getModel().getElementAt(1).toString(), lista.getModel().getElementAt(2).toString())));
            lista.setSelectedIndex(1);
            respuestas.add("Algodón");
            buscar(panel, AbstractButton.class, "Nuevo Valor").doClick();
            assertEquals(1, tablas.get(0).getRowCount());
            tablas.get(0).setRowSelectionInterval(0, 0);
            respuestas.add("Lino");
            // The second "Editar" button edits values, and the first edits attributes; the same
            // holds for "Eliminar".
            boton(panel, "Editar", 1).doClick();
        });
        assertEquals("Lino", valor("SELECT V.valor FROM atributo_valores V JOIN atributos A ON A.id=V.atributo_id WHERE A.nombre='Material'"));
        enEdt(() -> {
            tablas.get(0).clearSelection();
            tablas.get(0).setRowSelectionInterval(0, 0);
            boton(panel, "Eliminar", 1).doClick();
            assertEquals(0, tablas.get(0).getRowCount());
            respuestas.add("Tela");
            boton(panel, "Editar", 0).doClick();
        });
        assertEquals("1", valor("SELECT COUNT(*) FROM atributos WHERE nombre='Tela'"));
        // Inserted directly so that deleting attribute Tela must also delete its value Seda.
        ejecutar("INSERT INTO atributo_valores (atributo_id, valor) SELECT id, 'Seda' FROM atributos WHERE nombre='Tela'");
        enEdt(() -> {
            // After Material became Tela, the sorted list is Color, Talla, Tela.
            lista.setSelectedIndex(2);
            assertEquals("Tela", lista.getSelectedValue().toString());
            boton(panel, "Eliminar", 0).doClick();
            assertEquals(2, lista.getModel().getSize());
        });
        assertEquals("0 0", valor("SELECT CONCAT((SELECT COUNT(*) FROM atributos WHERE nombre='Tela'),' ',(SELECT COUNT(*) FROM atributo_valores WHERE valor='Seda'))"));
        // Talla's S and M and Color's Rojo give two combinations, and the second "Añadir
        // Selección" must not duplicate them.
        enEdt(() -> {
            lista.setSelectedIndex(1);
            tablas.get(0).setRowSelectionInterval(0, 1);
            lista.setSelectedIndex(0);
            tablas.get(0).setRowSelectionInterval(0, 0);
            buscar(panel, AbstractButton.class, "Añadir Selección").doClick();
            buscar(panel, AbstractButton.class, "Añadir Selección").doClick();
            assertEquals(2, tablas.get(1).getRowCount());
            assertEquals("S / Rojo", tablas.get(1).getValueAt(0, 0));
            // The second combination gets code X-2 and the value ids of M (2) and Rojo (3).
            List<VarianteSeleccionada> sel = panel.obtenerSeleccion("X", 1, 2);
            assertEquals("X-2", sel.get(1).getCodigo());
            assertEquals(List.of(2, 3), sel.get(1).getAtributosValorIds());

            // Retroceso mientras se edita el stock corrige la celda, no borra la variante
            JTable variantes = tablas.get(1);
            variantes.setRowSelectionInterval(0, 0);
            variantes.editCellAt(0, 3);
            for (KeyListener l : variantes.getKeyListeners()) {
                l.keyPressed(new KeyEvent(variantes, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_BACK_SPACE, '\b'));
            }
            variantes.getCellEditor().cancelCellEditing();
            assertEquals(2, variantes.getRowCount());
            // Quitar y volver a marcar los valores de un atributo no duplica las combinaciones
            lista.setSelectedIndex(1);
            tablas.get(0).clearSelection();
            tablas.get(0).setRowSelectionInterval(0, 1);
            buscar(panel, AbstractButton.class, "Añadir Selección").doClick();
            assertEquals(2, variantes.getRowCount());
            // Un atributo nuevo no descarta las variantes generadas
            respuestas.add("Peso");
            buscar(panel, AbstractButton.class, "Nuevo").doClick();
            assertEquals(3, lista.getModel().getSize());
            assertEquals(2, variantes.getRowCount());
        });
    }

    @Test
    void indicadoresTotalesYExportaciones() throws Exception {
        // user.home is redirected so exports land in a temp Desktop and ReportesPOS, and is
        // restored in finally.
        String home = System.getProperty("user.home");
        File dir = Files.createTempDirectory("home").toFile();
        System.setProperty("user.home", dir.getPath());
        try {
            views.inicio.tabIndicadoresProductos tab = ProductosController.TabIndicadoresProductosPnlInicio;
            assertNotNull(tab);
            enEdt(() -> {
                assertNotNull(buscar(tab, JLabel.class, "3"));
                assertNotNull(buscar(tab, JLabel.class, "1"));
                // Besides the three export buttons, exportarExcel and exportarSiigo are called
                // directly.
                buscar(tab, AbstractButton.class, "Expotar SCV").doClick();
                buscar(tab, AbstractButton.class, "Expotar excel").doClick();
                buscar(tab, RSMaterialComponent.RSButtonIconShadow.class, null).doClick();
                tab.exportarExcel("", "");
                tab.exportarSiigo("1", "");
            });
            File escritorio = new File(dir, "Desktop");
            // Each export goes into its own timestamp-like Desktop folder. The CSV uses quoted,
            // semicolon-separated fields with the price as 20000.0 and leaves out the inactive
            // Gorra.
            String csv = Files.readString(new File(escritorio.listFiles((d, n) -> n.startsWith("Exportacion_CSV_"))[0], "Productos_001.csv").toPath());
            assertTrue(csv.contains("\"A-001\";\"Camisa\";20000.0;\"Algodón\"") && !csv.contains("Gorra"));
            assertTrue(new File(escritorio.listFiles((d, n) -> n.startsWith("Exportacion_Siigo_"))[0], "ProductosSiigo_001.xlsx").length() > 0);
            assertTrue(new File(escritorio.listFiles((d, n) -> n.startsWith("Exportacion_Productos_"))[0], "Productos_001.xlsx").length() > 0);
            assertTrue(new File(escritorio, "ProductosSiigo.xlsx").length() > 0);
            // Exactly one stock PDF must exist.
            assertEquals(1, new File(dir, "ReportesPOS").listFiles((d, n) -> n.startsWith("reporte_Stock") && n.endsWith(".pdf")).length);
        } finally {
            System.setProperty("user.home", home);
        }
    }

    @Test
    void descontarStockGlobalRestaLaCantidad() throws Exception {
        RSObjectArray cantidad = new RSObjectArray();
        cantidad.add("cantidad", 2);
        // Stock 5 minus the requested 2 leaves 3.
        assertTrue(new ProductosController().descontarStockProducto(1, cantidad));
        assertEquals("3", valor("SELECT stockactual FROM productos WHERE id=1"));
    }

    @Test
    void escanerPorCodigoDeProductoYDeVariante() throws Exception {
        ProductosController prodCL = new ProductosController();
        // The input with an apostrophe must still resolve to A-001, and a product hit carries no
        // variant id.
        RSObjectArray p = prodCL.buscarProductoScanner("A'001");
        assertEquals("Camisa 20000.00 5", p.getValue("nombre") + " " + p.getValue("precio") + " " + p.getValue("stockactual"));
        assertNull(p.getValue("variante_id"));
        // Surrounding whitespace is ignored. A variant code returns the parent product id, the
        // variant id, and the variant's own code, price and stock. Its name is the product name
        // followed by the attribute pairs in parentheses.
        RSObjectArray v = prodCL.buscarProductoScanner(" VAR-1-001\n");
        assertEquals("1 1 VAR-1-001 22000.00 3", v.getValue("producto_id") + " " + v.getValue("variante_id") + " "
                + v.getValue("codigounicoproducto") + " " + v.getValue("precio") + " " + v.getValue("stockactual"));
        String nombre = v.getValue("nombre").toString();
        assertTrue(nombre.startsWith("Camisa (") && nombre.contains("Talla: M") && nombre.contains("Color: Rojo"), nombre);
        assertNull(prodCL.buscarProductoScanner("NO-EXISTE"));

        ProductoVariantesController varCL = new ProductoVariantesController();
        // Only variant codes resolve, and the id comes first in the returned array; a product code
        // gives null.
        assertEquals(1, varCL.buscarPorCodigo("VAR-1-001")[0]);
        assertNull(varCL.buscarPorCodigo("A-001"));
        // The print data holds the variant code, its attribute pairs joined by " / ", the product
        // name and the description.
        assertArrayEquals(new String[]{"VAR-1-001", "Color: Rojo / Talla: M", "Camisa", "Algodón"},
                new models.ProductoVariantesModel().buscarDatosImpresionPorId(1));
    }
}
