/*
 * Lists sales in three tabs with text search and page navigation, and opens the new-sale form.
 * VentasController fills the table and page label and owns the paginator. CajasController supplies
 * the open cash register that a new sale needs. Every tab click, search and page button goes
 * through pagina, which moves the paginator and then reloads through iniTabs. The constructor must
 * build the widgets before the controller or the first listing touches them.
 */
package views.ventas;

import config.ConfigLocal;

import controllers.CajasController;
import controllers.VentasController;

import helpers.reutilizacion.General;
import helpers.reutilizacion.RSObjectArray;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.table.DefaultTableModel;

public class principal extends javax.swing.JPanel {

    /**
     * The controller's paginador keeps the page position between reloads, so every navigation
     * button and tab moves the same state.
     */
    private final VentasController ventasCL = new VentasController();
    private final CajasController cajaCL = new CajasController();
    private boolean aplicarImpuestoPorDefecto = false;
    /**
     * Counts the sale forms this panel has opened. It is pre-incremented in nuevaVenta, so the
     * first form gets 1, and nothing in this class resets it.
     */
    private int numeroVenta = 0;

    public principal() {
        initComponents();
        // Runs after initComponents because iniTabs reads the toggles and search field. The
        // controller receives the panel before the first listing is requested.
        ventasCL.iniPrincipal(this);
        iniTabs();
    }

    public void iniTabs() {
        // The selected toggle decides the code: Por confirmar gives "1", Canceladas gives "3", and
        // anything else gives "2", including Realizadas or no selection. Trimming turns a search
        // of only spaces into an empty filter.
        String tab = tglPorConfirmar.isSelected() ? "1" : tglCanceladas.isSelected() ? "3" : "2";
        ventasCL.listarVentas(tablaVentas, lblPagina, tab, txtBuscar.getText().trim());
    }

    public boolean isAplicarImpuestoPorDefecto() {
        return aplicarImpuestoPorDefecto;
    }

    public void setAplicarImpuestoPorDefecto(boolean aplicarImpuestoPorDefecto) {
        this.aplicarImpuestoPorDefecto = aplicarImpuestoPorDefecto;
    }

    private void nuevaVenta() {
        // First looks for an open register matching the locally configured id, then falls back to
        // one opened today. If both lookups return null, an alert is shown and no form opens.
        RSObjectArray caja = cajaCL.buscarCajaAbiertaPorCajaId(ConfigLocal.getCajaIdLocal());
        if (caja == null) {
            caja = cajaCL.buscarCajaAbiertaHoy();
        }
        if (caja == null) {
            General.showAlert(this, "Caja cerrada", "No hay una caja abierta: abra una caja para registrar ventas", "error");
            return;
        }
        // On the first call the form receives 1, on the second 2, and so on. The register id comes
        // from the row's "id" value through toString, so a non-numeric value would throw
        // NumberFormatException.
        new formInsert(this, ++numeroVenta, Integer.parseInt(caja.getValue("id").toString())).setVisible(true);
    }

    /**
     * Moves the page first and reloads afterwards, so the listing always reflects the new
     * position. Tabs and search pass irInicio, so a new filter starts on the first page.
     */
    private void pagina(Runnable mover) {
        mover.run();
        iniTabs();
    }

    /**
     * All page buttons share this font and run their action from the action listener.
     */
    private JButton boton(String texto, Runnable accion) {
        JButton btn = new JButton(texto);
        btn.setFont(new Font("Tahoma", Font.BOLD, 13));
        btn.addActionListener(evt -> accion.run());
        return btn;
    }

    private void initComponents() {
        setLayout(new BorderLayout(10, 10));
        setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        setBackground(Color.WHITE);

        // The toggles come back in the order of the labels, so indexes 0 to 2 map to the three
        // fields below. Switching tab returns to the first page.
        JToggleButton[] pestanas = General.pestanas(1, () -> pagina(ventasCL.paginador::irInicio),
                "Por confirmar", "Realizadas", "Canceladas");
        tglPorConfirmar = pestanas[0];
        tglRealizadas = pestanas[1];
        tglCanceladas = pestanas[2];
        // Searching also resets to the first page before reloading.
        txtBuscar = General.buscador("txtBuscar", () -> pagina(ventasCL.paginador::irInicio));
        txtBuscar.setToolTipText("Buscar por cliente, NUIP, número, monto, vendedor o fecha");
        btnNuevaVenta = General.botonAzul("Nueva venta");
        btnNuevaVenta.addActionListener(evt -> nuevaVenta());
        JPanel pnlArriba = General.cabeceraLista("Ventas", btnNuevaVenta, tglPorConfirmar, tglRealizadas, tglCanceladas,
                new JLabel("Buscar:"), txtBuscar);

        // Shows a default text until the controller writes the real page count during listing.
        lblPagina = new JLabel("Página 1 de 1");
        lblPagina.setName("lblPagina");
        JPanel pnlPaginas = new JPanel(new FlowLayout(FlowLayout.CENTER, 8, 0));
        pnlPaginas.setOpaque(false);
        pnlPaginas.add(boton("<<", () -> pagina(ventasCL.paginador::irInicio)));
        pnlPaginas.add(boton("<", () -> pagina(ventasCL.paginador::irAnterior)));
        pnlPaginas.add(lblPagina);
        pnlPaginas.add(boton(">", () -> pagina(ventasCL.paginador::irSiguiente)));
        pnlPaginas.add(boton(">>", () -> pagina(ventasCL.paginador::irFinal)));

        // The model starts with zero rows and the controller adds them. The hidden-looking "id"
        // column comes first and "Acciones" second.
        tablaVentas = new JTable(new DefaultTableModel(new Object[]{"id", "Acciones", "Nº", "Cliente", "Atendió", "Total",
            "Método de pago", "Fecha", "Estado"}, 0));
        tablaVentas.setName("tablaVentas");
        add(pnlArriba, BorderLayout.NORTH);
        add(new JScrollPane(tablaVentas), BorderLayout.CENTER);
        add(pnlPaginas, BorderLayout.SOUTH);
    }

    // Variables declaration
    private JButton btnNuevaVenta;
    private JLabel lblPagina;
    private JTable tablaVentas;
    private JToggleButton tglCanceladas;
    private JToggleButton tglPorConfirmar;
    private JToggleButton tglRealizadas;
    private JTextField txtBuscar;
    // End of variables declaration
}
