/*
 * Serves two roles, chosen by the constructor. Without a sale form it is the products module
 * panel: it registers with the controller and offers a new-product button. Given a formVenta and
 * its dialog it becomes a picker: a button or a double-click sends the selected row's Código and
 * Stock values to the sale form and closes the dialog. The listing is paged by the controller.
 * Filter changes go through filtrar, which returns to the first page, and the page buttons move
 * the page before reloading.
 */
package views.productos;

import controllers.ProductosController;

import helpers.reutilizacion.APCombo;
import helpers.reutilizacion.General;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.table.TableModel;

/** Módulo de productos y, con formVenta, buscador de productos de la venta. */
public class principal extends javax.swing.JPanel {

    private final ProductosController prodCL = new ProductosController();
    /**
     * Null in module mode. Whether it is set decides the button text, the title, double-click
     * selection and registration with the controller.
     */
    private final views.ventas.formInsert formVenta;
    /**
     * Dialog that hosts the panel in picker mode; it is disposed after a product is picked.
     */
    private final JDialog dialogo;

    public principal() {
        this(null, null);
    }

    public principal(views.ventas.formInsert formVenta, JDialog dialogo) {
        this.formVenta = formVenta;
        this.dialogo = dialogo;
        initComponents();
        // Only the module instance hands itself to iniPrincipal; the picker skips it.
        if (formVenta == null) {
            prodCL.iniPrincipal(this);
        }
        iniTabs();
    }

    public void iniTabs() {
        // A null selection is treated like "Todas", whose value is empty.
        APCombo categoria = (APCombo) cbxCategoria.getSelectedItem();
        prodCL.listarProductosAccion(tablaProductos, lblContador, tglActivos.isSelected() ? "1" : "0",
                txtBuscar.getText().trim(), categoria == null ? "" : categoria.getValue());
    }

    /**
     * Returns to the first page before reloading, so a page number from the previous filter is not
     * carried over.
     */
    private void filtrar() {
        prodCL.paginaInicio();
        iniTabs();
    }

    /**
     * Valid only in picker mode, because formVenta and dialogo are null otherwise. The selected
     * row is in view order and is converted to the model index before columns 2 and 5 are read.
     */
    private void seleccionar() {
        int fila = tablaProductos.getSelectedRow();
        if (fila < 0) {
            General.showAlert(this, "Aviso", "Seleccione un producto.", "info");
            return;
        }
        TableModel m = tablaProductos.getModel();
        fila = tablaProductos.convertRowIndexToModel(fila);
        formVenta.agregarProductoBuscado(String.valueOf(m.getValueAt(fila, 2)), String.valueOf(m.getValueAt(fila, 5)));
        dialogo.dispose();
    }

    private void cargarCategorias() {
        cbxCategoria.addItem(new APCombo("Todas", ""));
        try {
            ResultSet rs = prodCL.getCategoria();
            while (rs != null && rs.next()) {
                cbxCategoria.addItem(new APCombo(rs.getString("categoria"), rs.getString("id")));
            }
        } catch (SQLException ex) {
            Logger.getLogger(principal.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Every click runs the page move and then reloads the table; the name doubles as the tooltip.
     */
    private JButton botonPagina(String texto, String nombre, Runnable accion) {
        JButton btn = new JButton(texto);
        btn.setName(nombre);
        btn.setToolTipText(nombre);
        btn.addActionListener(evt -> {
            accion.run();
            iniTabs();
        });
        return btn;
    }

    private void initComponents() {
        setLayout(new BorderLayout(10, 10));
        setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        setBackground(Color.WHITE);

        JToggleButton[] pestanas = General.pestanas(0, this::filtrar, "Activos", "Inactivos");
        tglActivos = pestanas[0];
        txtBuscar = General.buscador("buscar", this::filtrar);
        txtBuscar.setToolTipText("Buscar por código, nombre, categoría, precio o descripción");

        cbxCategoria = new JComboBox<>();
        cbxCategoria.setName("categoria");
        // Categories are loaded before the listener is attached, because addItem on an empty
        // JComboBox selects and fires for the first item, which would otherwise call filtrar
        // during construction.
        cargarCategorias();
        cbxCategoria.addActionListener(evt -> filtrar());

        JButton btnAccion = General.botonAzul(formVenta == null ? "Nuevo producto" : "Agregar a la venta");
        btnAccion.addActionListener(evt -> {
            if (formVenta == null) {
                prodCL.showFormInsert(this);
            } else {
                seleccionar();
            }
        });
        JPanel pnlArriba = General.cabeceraLista(formVenta == null ? "Productos" : "Buscar producto", btnAccion, tglActivos,
                pestanas[1], new JLabel("Buscar:"), txtBuscar, new JLabel("Categoría:"), cbxCategoria);

        tablaProductos = new JTable(new javax.swing.table.DefaultTableModel(new Object[]{"id", "Acciones", "Código", "Producto",
            "Categoría", "Stock", "Precio", "Garantía", "Descripción", "Estado"}, 0));
        tablaProductos.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                // A double-click selects only in picker mode, and never when it lands on the view
                // column at index 1, which starts as Acciones.
                if (formVenta != null && evt.getClickCount() == 2 && tablaProductos.columnAtPoint(evt.getPoint()) != 1) {
                    seleccionar();
                }
            }
        });
        JScrollPane scroll = new JScrollPane(tablaProductos);
        scroll.setPreferredSize(new Dimension(950, 450));

        // Placeholder text until listarProductosAccion, which receives this label along with the
        // table, runs.
        lblContador = new JLabel("Página 1 de 1");
        lblContador.setFont(new Font("Tahoma", Font.BOLD, 13));
        JPanel pnlPaginas = new JPanel(new FlowLayout(FlowLayout.CENTER, 6, 0));
        pnlPaginas.setOpaque(false);
        pnlPaginas.add(botonPagina("«", "inicio", prodCL::paginaInicio));
        pnlPaginas.add(botonPagina("‹", "anterior", prodCL::paginaAnterior));
        pnlPaginas.add(lblContador);
        pnlPaginas.add(botonPagina("›", "siguiente", prodCL::paginaSiguiente));
        pnlPaginas.add(botonPagina("»", "final", prodCL::paginaFinal));

        add(pnlArriba, BorderLayout.NORTH);
        add(scroll, BorderLayout.CENTER);
        add(pnlPaginas, BorderLayout.SOUTH);
    }

    // Variables declaration
    private JComboBox<APCombo> cbxCategoria;
    private JLabel lblContador;
    private JTable tablaProductos;
    private JToggleButton tglActivos;
    private JTextField txtBuscar;
    // End of variables declaration
}
