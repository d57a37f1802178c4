package views.services;

import controllers.EnvioController;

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

public class PanelEnvio extends javax.swing.JPanel {

    private final EnvioController envioCL = new EnvioController();

    public PanelEnvio() {
        initComponents();
        iniTabs();
    }

    public void iniTabs() {
        envioCL.listarTarifasEnvio(tablaTarifas, "", txtBuscar.getText().trim());
    }

    private void initComponents() {
        setLayout(new BorderLayout(10, 10));
        setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));

        txtBuscar = new JTextField(18);
        txtBuscar.setName("txtBuscarTarifa");
        txtBuscar.setToolTipText("Buscar por zona");
        txtBuscar.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                iniTabs();
            }
        });

        btnNueva = new JButton("Nueva tarifa");
        btnNueva.setFont(new Font("Tahoma", Font.BOLD, 13));
        btnNueva.setBackground(new Color(37, 45, 223));
        btnNueva.setForeground(Color.WHITE);
        btnNueva.addActionListener(evt -> envioCL.showFormInsert(this));

        JPanel pnlFiltros = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0));
        pnlFiltros.setOpaque(false);
        pnlFiltros.add(new JLabel("Buscar:"));
        pnlFiltros.add(txtBuscar);

        JPanel pnlArriba = new JPanel(new BorderLayout());
        pnlArriba.setOpaque(false);
        pnlArriba.add(pnlFiltros, BorderLayout.CENTER);
        pnlArriba.add(btnNueva, BorderLayout.EAST);

        tablaTarifas = new JTable();
        tablaTarifas.setName("tablaTarifas");
        add(pnlArriba, BorderLayout.NORTH);
        add(new JScrollPane(tablaTarifas), BorderLayout.CENTER);
    }

    // Variables declaration
    private JButton btnNueva;
    private JTable tablaTarifas;
    private JTextField txtBuscar;
    // End of variables declaration
}
