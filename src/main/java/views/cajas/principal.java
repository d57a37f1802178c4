/*
 * Lists the daily cash registers in a table, filtered by an open/closed tab and a search text,
 * with a button to open a new register. On construction the panel hands itself to the controller
 * through iniPrincipal and loads the first listing. The tabs and the search box call iniTabs
 * again. iniTabs is public, so other windows can also trigger a refresh.
 */
package views.cajas;

import controllers.CajasController;

import helpers.reutilizacion.General;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

public class principal extends javax.swing.JPanel {

    private final CajasController cajaCL = new CajasController();

    public principal() {
        initComponents();
        cajaCL.iniPrincipal(this);
        iniTabs();
    }

    /**
     * The selected tab maps to estatus "1" for open and "0" for closed. The same value filters the
     * table rows and the total, but only the table receives the search text.
     */
    public void iniTabs() {
        String tab = tglAbiertas.isSelected() ? "1" : "0";
        cajaCL.listarCajasDiarias(tablaCajas, tab, txtBuscar.getText().trim());
        lblTotal.setText("Total: " + cajaCL.getTotalCajas(tab));
    }

    private void initComponents() {
        setLayout(new BorderLayout(10, 10));
        setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        setBackground(Color.WHITE);

        JToggleButton[] pestanas = General.pestanas(0, this::iniTabs, "Abiertas", "Cerradas");
        tglAbiertas = pestanas[0];
        tglCerradas = pestanas[1];
        txtBuscar = General.buscador("txtBuscar", this::iniTabs);
        txtBuscar.setToolTipText("Buscar por caja o responsable");
        btnAbrirCaja = General.botonAzul("Abrir caja");
        btnAbrirCaja.addActionListener(evt -> cajaCL.showFormOpenCaja(this));
        lblTotal = new JLabel("Total: 0");
        lblTotal.setFont(new Font("Tahoma", Font.BOLD, 13));

        // The table starts with no rows under these eight columns; it is handed to
        // listarCajasDiarias on each refresh.
        tablaCajas = new JTable(new javax.swing.table.DefaultTableModel(new Object[]{"ID", "Acciones", "Caja", "Responsable", "Estado", "Apertura", "Cierre", "Base"}, 0));
        tablaCajas.setName("tablaCajas");
        add(General.cabeceraLista("Cajas diarias", btnAbrirCaja, tglAbiertas, tglCerradas, new JLabel("Buscar:"), txtBuscar, lblTotal),
                BorderLayout.NORTH);
        add(new JScrollPane(tablaCajas), BorderLayout.CENTER);
    }

    // Variables declaration
    private JButton btnAbrirCaja;
    private JLabel lblTotal;
    private JTable tablaCajas;
    private JToggleButton tglAbiertas;
    private JToggleButton tglCerradas;
    private JTextField txtBuscar;
    // End of variables declaration
}
