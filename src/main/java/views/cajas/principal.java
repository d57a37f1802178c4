package views.cajas;

import controllers.CajasController;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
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

    public void iniTabs() {
        String tab = tglAbiertas.isSelected() ? "1" : "0";
        cajaCL.listarCajasDiarias(tablaCajas, tab, txtBuscar.getText().trim());
        lblTotal.setText("Total: " + cajaCL.getTotalCajas(tab));
    }

    private void initComponents() {
        setLayout(new BorderLayout(10, 10));
        setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        setBackground(Color.WHITE);

        JLabel titulo = new JLabel("Cajas diarias");
        titulo.setFont(new Font("Tahoma", Font.BOLD, 20));
        titulo.setForeground(new Color(37, 45, 223));

        tglAbiertas = new JToggleButton("Abiertas", true);
        tglCerradas = new JToggleButton("Cerradas");
        ButtonGroup grupo = new ButtonGroup();
        grupo.add(tglAbiertas);
        grupo.add(tglCerradas);
        tglAbiertas.addActionListener(evt -> iniTabs());
        tglCerradas.addActionListener(evt -> iniTabs());

        txtBuscar = new JTextField(18);
        txtBuscar.setName("txtBuscar");
        txtBuscar.setToolTipText("Buscar por caja o responsable");
        txtBuscar.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                iniTabs();
            }
        });

        btnAbrirCaja = new JButton("Abrir caja");
        btnAbrirCaja.setFont(new Font("Tahoma", Font.BOLD, 13));
        btnAbrirCaja.setBackground(new Color(37, 45, 223));
        btnAbrirCaja.setForeground(Color.WHITE);
        btnAbrirCaja.addActionListener(evt -> cajaCL.showFormOpenCaja(this));

        lblTotal = new JLabel("Total: 0");
        lblTotal.setFont(new Font("Tahoma", Font.BOLD, 13));

        JPanel pnlFiltros = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0));
        pnlFiltros.setOpaque(false);
        pnlFiltros.add(tglAbiertas);
        pnlFiltros.add(tglCerradas);
        pnlFiltros.add(new JLabel("Buscar:"));
        pnlFiltros.add(txtBuscar);
        pnlFiltros.add(lblTotal);

        JPanel pnlArriba = new JPanel(new BorderLayout(0, 10));
        pnlArriba.setOpaque(false);
        pnlArriba.add(titulo, BorderLayout.NORTH);
        pnlArriba.add(pnlFiltros, BorderLayout.CENTER);
        pnlArriba.add(btnAbrirCaja, BorderLayout.EAST);

        tablaCajas = new JTable(new javax.swing.table.DefaultTableModel(new Object[]{"ID", "Acciones", "Caja", "Responsable", "Estado", "Apertura", "Cierre", "Base"}, 0));
        tablaCajas.setName("tablaCajas");
        add(pnlArriba, BorderLayout.NORTH);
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
