/*
 * Lists shipping rates in a table under a header with a search box and a button that opens the
 * new-rate form through the controller. iniTabs is the single refresh path: the constructor, the
 * search box callback, the new-rate dialog and the services screen all call it to reload the table
 * with the trimmed search text.
 */
package views.services;

import controllers.EnvioController;

import helpers.reutilizacion.General;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class PanelEnvio extends javax.swing.JPanel {

    private final EnvioController envioCL = new EnvioController();

    /**
     * Components must exist before iniTabs, which reads txtBuscar and fills tablaTarifas.
     */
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

        txtBuscar = General.buscador("txtBuscarTarifa", this::iniTabs);
        txtBuscar.setToolTipText("Buscar por zona");
        btnNueva = General.botonAzul("Nueva tarifa");
        btnNueva.addActionListener(evt -> envioCL.showFormInsert(this));
        JPanel pnlArriba = General.cabeceraLista(null, btnNueva, new JLabel("Buscar:"), txtBuscar);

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
