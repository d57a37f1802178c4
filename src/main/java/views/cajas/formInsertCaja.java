/*
 * Window for registering cash registers (cajas) and listing the existing ones in a table. Saving a
 * non-empty name calls CajasController.newCaja with the name, the current user and the current
 * time. It then reloads the table and, when opened from formOpenCaja, refreshes that form's caja
 * combo so the new caja can be picked at once.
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class formInsertCaja extends javax.swing.JFrame {

    private final CajasController cajaCL = new CajasController();
    /**
     * May be null; then only this window's table is refreshed.
     */
    private final formOpenCaja principal;

    public formInsertCaja(formOpenCaja principal) {
        this.principal = principal;
        initComponents();
        // Comes after initComponents, because the fields the controller may use are created there.
        cajaCL.iniformInsertCaja(this);
        iniTabs();
    }

    public void iniTabs() {
        // Reloads the table rows through the controller.
        cajaCL.listarCajas(tablaCajas, "", "");
    }

    private void btnGuardarActionPerformed() {
        String nombre = txtNombre.getText().trim();
        // The name is trimmed; a blank name shows an error and nothing is saved.
        if (nombre.isEmpty()) {
            lblError.setText("El nombre es obligatorio");
            return;
        }
        // Clears an earlier error once the name is valid.
        lblError.setText(" ");
        if (cajaCL.newCaja(new Object[]{nombre, General.getUsuario(), General.getNow()})) {
            // The field is emptied only on success, so a failed name stays for a retry.
            txtNombre.setText("");
            iniTabs();
            if (principal != null) {
                principal.iniComboboxCajas();
            }
        } else {
            General.showAlert(this, "Ops, algo salió mal", "No se pudo registrar la caja", "error");
        }
    }

    private void initComponents() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Cajas");

        JLabel titulo = new JLabel("Cajas registradas");
        titulo.setFont(new Font("Tahoma", Font.BOLD, 18));
        titulo.setForeground(new Color(37, 45, 223));

        txtNombre = new JTextField();
        txtNombre.setName("txtNombre");
        // Enter in the name field saves too.
        txtNombre.addActionListener(evt -> btnGuardarActionPerformed());
        btnGuardar = new JButton("Guardar");
        btnGuardar.setBackground(new Color(37, 45, 223));
        btnGuardar.setForeground(Color.WHITE);
        btnGuardar.addActionListener(evt -> btnGuardarActionPerformed());
        lblError = new JLabel(" ");
        lblError.setForeground(Color.RED);

        JPanel pnlNueva = new JPanel(new BorderLayout(6, 4));
        pnlNueva.add(new JLabel("Nueva caja:"), BorderLayout.WEST);
        pnlNueva.add(txtNombre, BorderLayout.CENTER);
        pnlNueva.add(btnGuardar, BorderLayout.EAST);
        pnlNueva.add(lblError, BorderLayout.SOUTH);

        JPanel pnlArriba = new JPanel(new BorderLayout(0, 10));
        pnlArriba.add(titulo, BorderLayout.NORTH);
        pnlArriba.add(pnlNueva, BorderLayout.CENTER);

        // Starts with no rows; the five columns are filled by listarCajas.
        tablaCajas = new JTable(new javax.swing.table.DefaultTableModel(new Object[]{"ID", "Acciones", "Nombre", "Registrada por", "Estado"}, 0));
        tablaCajas.setName("tablaCajas");

        JPanel pnlForm = new JPanel(new BorderLayout(0, 10));
        pnlForm.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        pnlForm.add(pnlArriba, BorderLayout.NORTH);
        pnlForm.add(new JScrollPane(tablaCajas), BorderLayout.CENTER);
        setContentPane(pnlForm);
        setSize(620, 460);
        setLocationRelativeTo(null);
    }

    // Variables declaration
    private JButton btnGuardar;
    private JLabel lblError;
    private JTable tablaCajas;
    private JTextField txtNombre;
    // End of variables declaration
}
