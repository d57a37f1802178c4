/*
 * Modeless dialog that collects a new shipping rate: zone, minimum and maximum weight, rate and
 * the amount for free shipping. Saving validates every field, builds a five-value row and hands it
 * to the controller. On success it refreshes the owning rate panel and closes; on failure it shows
 * an alert and keeps the input.
 */
package views.services;

import controllers.EnvioController;

import helpers.reutilizacion.FormValidate;
import helpers.reutilizacion.General;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import necesario.FormatoDinero;

public class formInsert extends javax.swing.JDialog {

    private final EnvioController envioCL = new EnvioController();
    private final PanelEnvio principalRef;
    /**
     * Component names, in the same order as the labels in initComponents and the values in the
     * saved row; campos and errores are parallel arrays of the same length.
     */
    private final String[] nombres = {"txtZona", "txtPesoMin", "txtPesoMax", "txtTarifa", "txtMontoGratis"};
    private final JTextField[] campos = new JTextField[nombres.length];
    private final JLabel[] errores = new JLabel[nombres.length];

    public formInsert(PanelEnvio principalRef) {
        // The owner is the window that holds the panel, and the modeless type leaves that window
        // usable while the dialog is open.
        super(SwingUtilities.getWindowAncestor(principalRef), "Nueva tarifa de envío", ModalityType.MODELESS);
        this.principalRef = principalRef;
        initComponents();
    }

    private void btnGuardarActionPerformed() {
        boolean ok = true;
        for (int i = 0; i < campos.length; i++) {
            // Validation comes before && so it runs for every field, and each error label is
            // updated even after an earlier failure; the zone gets a limit of 100, the other
            // fields 15.
            ok = FormValidate.validarCampos(campos[i], errores[i], "requerid", 0, i == 0 ? 100 : 15).equals("success") && ok;
        }
        if (!ok) {
            return;
        }
        // Weights accept a decimal comma: "2,5" is sent as "2.5". The two money fields are read
        // through FormatoDinero instead.
        Object[] fila = {campos[0].getText().trim(), campos[1].getText().trim().replace(',', '.'), campos[2].getText().trim().replace(',', '.'),
            FormatoDinero.getValor(campos[3].getText()), FormatoDinero.getValor(campos[4].getText())};
        if (envioCL.newTarifaEnvio(fila)) {
            principalRef.iniTabs();
            dispose();
        } else {
            General.showAlert(this, "Ops, algo salió mal", "No se pudo registrar la tarifa de envío", "error");
        }
    }

    private void initComponents() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        String[] etiquetas = {"Zona", "Peso mínimo (kg)", "Peso máximo (kg)", "Tarifa", "Monto mínimo para envío gratis"};
        JPanel pnlCampos = new JPanel(new GridLayout(0, 1, 0, 2));
        for (int i = 0; i < campos.length; i++) {
            campos[i] = new JTextField(22);
            campos[i].setName(nombres[i]);
            errores[i] = new JLabel(" ");
            errores[i].setFont(new Font("Tahoma", Font.PLAIN, 11));
            pnlCampos.add(new JLabel(etiquetas[i] + ":"));
            pnlCampos.add(campos[i]);
            pnlCampos.add(errores[i]);
        }

        JLabel titulo = new JLabel("Nueva tarifa de envío");
        titulo.setFont(new Font("Tahoma", Font.BOLD, 18));
        titulo.setForeground(new Color(37, 45, 223));

        JButton btnGuardar = new JButton("Guardar");
        btnGuardar.setFont(new Font("Tahoma", Font.BOLD, 13));
        btnGuardar.setBackground(new Color(37, 45, 223));
        btnGuardar.setForeground(Color.WHITE);
        btnGuardar.addActionListener(evt -> btnGuardarActionPerformed());

        JPanel pnlForm = new JPanel(new BorderLayout(0, 10));
        pnlForm.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        pnlForm.add(titulo, BorderLayout.NORTH);
        pnlForm.add(pnlCampos, BorderLayout.CENTER);
        pnlForm.add(btnGuardar, BorderLayout.SOUTH);
        setContentPane(pnlForm);
        // pack sizes the dialog from its contents before it is centred on the panel.
        pack();
        setLocationRelativeTo(principalRef);
    }
}
