package views.cajas;

import controllers.CajasController;
import controllers.UsuariosController;

import helpers.reutilizacion.APCombo;
import helpers.reutilizacion.General;
import helpers.reutilizacion.RSObjectArray;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import necesario.FormatoDinero;

public class formUpdateOpenCaja extends javax.swing.JFrame {

    private final CajasController cajaCL = new CajasController();
    private final RSObjectArray datos;

    public formUpdateOpenCaja(RSObjectArray datos) {
        this.datos = datos;
        initComponents();
        formOpenCaja.iniCombobox(cbxCaja, cajaCL.getCajas(), "Seleccionar Caja...", datos.getValue("cajaid"), false);
        formOpenCaja.iniCombobox(cbxUsuario, new UsuariosController().getUsuarios(), "Seleccionar Responsable...", datos.getValue("usuarioid"), true);
        txtBase.setText(General.formateaMiles.format(new BigDecimal(String.valueOf(datos.getValue("base")))));
        txtObservaciones.setText(String.valueOf(datos.getValue("observaciones")));
    }

    private void btnGuardarActionPerformed() {
        String cajaId = ((APCombo) cbxCaja.getSelectedItem()).getValue();
        String usuarioId = ((APCombo) cbxUsuario.getSelectedItem()).getValue();
        long base = FormatoDinero.getValor(txtBase.getText());
        if (cajaId.isEmpty() || usuarioId.isEmpty() || txtBase.getText().trim().isEmpty()) {
            lblError.setText(cajaId.isEmpty() ? "Seleccione una caja" : usuarioId.isEmpty() ? "Seleccione el responsable" : "Ingrese la base");
            return;
        }
        RSObjectArray nuevos = new RSObjectArray();
        nuevos.add("usuarioid", usuarioId);
        nuevos.add("cajaid", cajaId);
        nuevos.add("observaciones", txtObservaciones.getText().trim());
        nuevos.add("base", base);
        if (cajaCL.updateInfoCajaDiaria(datos.getValue("id"), nuevos)) {
            General.showAlert(this, "¡Muy Bien Hecho!", "Caja actualizada con éxito", "success");
            if (CajasController.principal != null) {
                CajasController.principal.iniTabs();
            }
            dispose();
        } else {
            General.showAlert(this, "Ops, algo salió mal", "No se pudo actualizar la caja", "error");
        }
    }

    private void initComponents() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Editar caja del día");

        cbxCaja = new JComboBox<>();
        cbxCaja.setName("cbxCaja");
        cbxUsuario = new JComboBox<>();
        cbxUsuario.setName("cbxUsuario");
        txtBase = new JTextField();
        txtBase.setName("txtBase");
        txtObservaciones = new JTextArea(3, 20);
        txtObservaciones.setName("txtObservaciones");
        txtObservaciones.setLineWrap(true);
        lblError = new JLabel(" ");
        lblError.setForeground(Color.RED);

        JButton btnGuardar = new JButton("Guardar");
        btnGuardar.setBackground(new Color(37, 45, 223));
        btnGuardar.setForeground(Color.WHITE);
        btnGuardar.addActionListener(evt -> btnGuardarActionPerformed());
        JButton btnCancelar = new JButton("Cancelar");
        btnCancelar.addActionListener(evt -> dispose());

        JPanel pnlCampos = new JPanel(new GridLayout(0, 1, 0, 4));
        pnlCampos.add(new JLabel("Caja:"));
        pnlCampos.add(cbxCaja);
        pnlCampos.add(new JLabel("Responsable:"));
        pnlCampos.add(cbxUsuario);
        pnlCampos.add(new JLabel("Base:"));
        pnlCampos.add(txtBase);
        pnlCampos.add(new JLabel("Observaciones:"));

        JPanel pnlBotones = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlBotones.add(btnCancelar);
        pnlBotones.add(btnGuardar);
        JPanel pnlAbajo = new JPanel(new BorderLayout());
        pnlAbajo.add(lblError, BorderLayout.NORTH);
        pnlAbajo.add(pnlBotones, BorderLayout.SOUTH);

        JLabel titulo = new JLabel("Editar caja del " + datos.getValue("fechaapertura"));
        titulo.setFont(new Font("Tahoma", Font.BOLD, 18));
        titulo.setForeground(new Color(37, 45, 223));

        JPanel pnlCentro = new JPanel(new BorderLayout(0, 4));
        pnlCentro.add(pnlCampos, BorderLayout.NORTH);
        pnlCentro.add(new JScrollPane(txtObservaciones), BorderLayout.CENTER);
        JPanel pnlForm = new JPanel(new BorderLayout(0, 6));
        pnlForm.setBorder(BorderFactory.createEmptyBorder(15, 15, 10, 15));
        pnlForm.add(titulo, BorderLayout.NORTH);
        pnlForm.add(pnlCentro, BorderLayout.CENTER);
        pnlForm.add(pnlAbajo, BorderLayout.SOUTH);
        setContentPane(pnlForm);
        setSize(420, 460);
        setLocationRelativeTo(null);
    }

    // Variables declaration
    private JComboBox<APCombo> cbxCaja;
    private JComboBox<APCombo> cbxUsuario;
    private JLabel lblError;
    private JTextField txtBase;
    private JTextArea txtObservaciones;
    // End of variables declaration
}
