/*
 * Form to open a cash register for the day: pick the caja and the responsible user, then type the
 * base amount and notes. guardar refuses when that caja is already open today. Otherwise it stores
 * the daily record, keeps the caja id as this machine's caja, refreshes the parent and closes. The
 * second constructor only builds the form, so formUpdateOpenCaja can reuse it and override
 * guardar. Combos hold APCombo items whose value is the record id, with an empty-valued
 * placeholder first.
 */
package views.cajas;

import config.ConfigLocal;

import controllers.CajasController;
import controllers.UsuariosController;

import helpers.reutilizacion.APCombo;
import helpers.reutilizacion.General;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import necesario.FormatoDinero;

public class formOpenCaja extends javax.swing.JFrame {

    /**
     * Package-private so formUpdateOpenCaja uses the same controller.
     */
    final CajasController cajaCL = new CajasController();
    private final principal principal;

    public formOpenCaja(principal principal) {
        // this(...) builds the UI. The steps after it register with the controller and fill the
        // combos, and the subclass does not get them.
        this(principal, "Abrir caja", "Abrir caja del día", "Abrir caja");
        cajaCL.iniPrincipalOpen(this);
        iniComboboxCajas();
        // Preselects the current user as the responsible one.
        iniCombobox(cbxUsuario, new UsuariosController().getUsuarios(), "Seleccionar Responsable...", General.getUsuario(), true);
    }

    /** Los mismos campos con otros títulos: formUpdateOpenCaja los usa para editar la caja del día. */
    formOpenCaja(principal principal, String tituloVentana, String titulo, String textoGuardar) {
        this.principal = principal;
        initComponents(tituloVentana, titulo, textoGuardar);
    }

    public void iniComboboxCajas() {
        // Passes no selection, so the placeholder stays chosen.
        iniCombobox(cbxCaja, cajaCL.getCajas(), "Seleccionar Caja...", null, false);
    }

    /** Llena un combo de cajas o de usuarios (nombre, apellido y usuario) y deja elegido el de id seleccion. */
    static void iniCombobox(JComboBox<APCombo> cbx, ResultSet rs, String vacio, Object seleccion, boolean usuarios) {
        DefaultComboBoxModel<APCombo> modelo = new DefaultComboBoxModel<>();
        // The first element added becomes the selection. Its empty value means nothing has been
        // chosen.
        modelo.addElement(new APCombo(vacio, ""));
        try {
            // A null result set leaves only the placeholder.
            while (rs != null && rs.next()) {
                // User entries read "nombre apellido1 (usuario)"; caja entries show only the name.
                String texto = usuarios ? rs.getString("nombre") + " " + rs.getString("apellido1") + " (" + rs.getString("usuario") + ")"
                        : rs.getString("nombre");
                APCombo item = new APCombo(texto, rs.getString("id"));
                modelo.addElement(item);
                // With a null seleccion, String.valueOf gives "null", so no id matches and the
                // placeholder stays selected.
                if (item.getValue().equals(String.valueOf(seleccion))) {
                    modelo.setSelectedItem(item);
                }
            }
        } catch (SQLException ex) {
            Logger.getLogger(formOpenCaja.class.getName()).log(Level.SEVERE, null, ex);
        }
        cbx.setModel(modelo);
    }

    private void btnGuardarActionPerformed() {
        // The casts rely on the combos having been filled by iniCombobox.
        String cajaId = ((APCombo) cbxCaja.getSelectedItem()).getValue();
        String usuarioId = ((APCombo) cbxUsuario.getSelectedItem()).getValue();
        // getValor returns 0 for blank text, so blank is checked separately on the raw text; a
        // typed "0" is still accepted.
        long base = FormatoDinero.getValor(txtBase.getText());
        if (cajaId.isEmpty() || usuarioId.isEmpty() || txtBase.getText().trim().isEmpty()) {
            // Reports only the first missing field, in the order caja, responsible, base.
            lblError.setText(cajaId.isEmpty() ? "Seleccione una caja" : usuarioId.isEmpty() ? "Seleccione el responsable" : "Ingrese la base");
            return;
        }
        lblError.setText(" ");
        guardar(cajaId, usuarioId, base);
    }

    /** Abre la caja elegida si no está abierta hoy. */
    void guardar(String cajaId, String usuarioId, long base) {
        // Today's date as yyyy-MM-dd, used both for the duplicate check and in the stored record.
        String hoy = General.getFormatoDateNow("yyyy-MM-dd");
        if (cajaCL.existeCajaEnFecha(Integer.parseInt(cajaId), hoy, "1")) {
            General.showAlert(this, "¡Opss!", "La caja " + ((APCombo) cbxCaja.getSelectedItem()).getKey() + " ya está abierta hoy", "error");
            return;
        }
        // Order passed to newCajaDiaria: responsible, caja, base, notes, date, creating user and
        // timestamp.
        Object[] valores = {usuarioId, cajaId, base, txtObservaciones.getText().trim(), hoy, General.getUsuario(), General.getNow()};
        if (cajaCL.newCajaDiaria(valores)) {
            // Remembers the opened caja as this machine's local caja.
            ConfigLocal.setCajaIdLocal(Integer.parseInt(cajaId));
            General.showAlert(this, "¡Muy Bien Hecho!", "Caja abierta con éxito", "success");
            if (principal != null) {
                principal.iniTabs();
            }
            dispose();
        } else {
            General.showAlert(this, "Ops, algo salió mal", "No se pudo abrir la caja", "error");
        }
    }

    private void initComponents(String tituloVentana, String textoTitulo, String textoGuardar) {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(tituloVentana);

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

        btnCajas = new JButton("Cajas");
        btnCajas.setToolTipText("Crear o eliminar cajas");
        // Opens the caja manager with this form, so a new caja can appear in this combo.
        btnCajas.addActionListener(evt -> cajaCL.ShowFormInsert(this));
        btnGuardar = new JButton(textoGuardar);
        btnGuardar.setBackground(new Color(37, 45, 223));
        btnGuardar.setForeground(Color.WHITE);
        btnGuardar.addActionListener(evt -> btnGuardarActionPerformed());
        btnCancelar = new JButton("Cancelar");
        btnCancelar.addActionListener(evt -> dispose());

        JPanel pnlCaja = new JPanel(new BorderLayout(6, 0));
        pnlCaja.add(cbxCaja, BorderLayout.CENTER);
        pnlCaja.add(btnCajas, BorderLayout.EAST);

        JPanel pnlCampos = new JPanel(new GridLayout(0, 1, 0, 4));
        pnlCampos.add(new JLabel("Caja:"));
        pnlCampos.add(pnlCaja);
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

        JLabel titulo = new JLabel(textoTitulo);
        titulo.setFont(new Font("Tahoma", Font.BOLD, 18));
        titulo.setForeground(new Color(37, 45, 223));

        JPanel pnlForm = new JPanel(new BorderLayout(0, 6));
        pnlForm.setBorder(BorderFactory.createEmptyBorder(15, 15, 10, 15));
        pnlForm.add(titulo, BorderLayout.NORTH);
        JPanel pnlCentro = new JPanel(new BorderLayout(0, 4));
        pnlCentro.add(pnlCampos, BorderLayout.NORTH);
        // The notes area takes the remaining height inside a scroll pane.
        pnlCentro.add(new JScrollPane(txtObservaciones), BorderLayout.CENTER);
        pnlForm.add(pnlCentro, BorderLayout.CENTER);
        pnlForm.add(pnlAbajo, BorderLayout.SOUTH);
        setContentPane(pnlForm);
        setSize(420, 480);
        setLocationRelativeTo(null);
    }

    // Variables declaration
    JButton btnCajas;
    private JButton btnCancelar;
    private JButton btnGuardar;
    JComboBox<APCombo> cbxCaja;
    JComboBox<APCombo> cbxUsuario;
    private JLabel lblError;
    JTextField txtBase;
    JTextArea txtObservaciones;
    // End of variables declaration
}
