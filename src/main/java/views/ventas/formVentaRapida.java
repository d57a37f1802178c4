/*
 * Modeless dialog, owned by the sale form, for adding a product that is not registered: it asks
 * for name, quantity, price and whether a discount applies. Adding validates the fields in order,
 * rejects a quantity below one, hands the values to the sale form's iniVentaRapida and closes.
 * Pressing Enter in any field also adds.
 */
package views.ventas;

import helpers.reutilizacion.FormValidate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import necesario.FormatoDinero;

public class formVentaRapida extends JDialog {

    private final formInsert venta;

    public formVentaRapida(formInsert venta) {
        // Passing false makes the dialog non-modal, so the sale form stays usable.
        super(venta, "Venta rápida", false);
        this.venta = venta;
        initComponents();
    }

    private void btnAgregarActionPerformed() {
        // una sola etiqueta de error: se muestra el primer campo que falla
        if (!valido(txtNombre, 150) || !valido(txtPrecio, 0) || !valido(txtCantidad, 0)) {
            return;
        }
        // Parsing follows the required check and the numberField key filter; a quantity of 0
        // passes both and is caught next.
        int cant = Integer.parseInt(txtCantidad.getText().trim());
        if (cant <= 0) {
            lblError.setText("La cantidad debe ser mayor que 0");
            return;
        }
        // The price is read through FormatoDinero, and the discount is passed as the text "SI" or
        // "NO".
        venta.iniVentaRapida(txtNombre.getText().trim(), cant, FormatoDinero.getValor(txtPrecio.getText()), cbxDescuento.getSelectedItem().toString());
        dispose();
    }

    /**
     * Checks one field against the shared error label; on failure focus moves to that field so the
     * user can correct it.
     */
    private boolean valido(JTextField txt, int max) {
        if (FormValidate.validarCampos(txt, lblError, "requerid", 0, max).equals("success")) {
            return true;
        }
        txt.requestFocusInWindow();
        return false;
    }

    private JTextField campo(String nombre, boolean numerico) {
        JTextField txt = new JTextField();
        txt.setName(nombre);
        txt.setFont(new Font("Tahoma", Font.PLAIN, 14));
        if (numerico) {
            // Numeric fields pass each typed key through numberField.
            txt.addKeyListener(new java.awt.event.KeyAdapter() {
                public void keyTyped(java.awt.event.KeyEvent evt) {
                    FormValidate.numberField(evt);
                }
            });
        }
        // Enter in a field triggers the same add action as the button.
        txt.addActionListener(evt -> btnAgregarActionPerformed());
        return txt;
    }

    private void initComponents() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        JLabel titulo = new JLabel("Producto sin registrar");
        titulo.setFont(new Font("Tahoma", Font.BOLD, 18));
        titulo.setForeground(new Color(37, 45, 223));

        txtNombre = campo("txtNombre", false);
        txtCantidad = campo("txtCantidad", true);
        // Quantity starts at 1, so a single item needs only a name and a price.
        txtCantidad.setText("1");
        txtPrecio = campo("txtPrecio", true);
        // The first item, "SI", is the default choice.
        cbxDescuento = new JComboBox<>(new String[]{"SI", "NO"});
        cbxDescuento.setName("cbxDescuento");

        JPanel pnlCampos = new JPanel(new GridLayout(0, 2, 8, 8));
        pnlCampos.add(new JLabel("Nombre:"));
        pnlCampos.add(txtNombre);
        pnlCampos.add(new JLabel("Cantidad:"));
        pnlCampos.add(txtCantidad);
        pnlCampos.add(new JLabel("Precio:"));
        pnlCampos.add(txtPrecio);
        pnlCampos.add(new JLabel("Aplica descuento:"));
        pnlCampos.add(cbxDescuento);

        // A single space keeps the label's height while it has no message, so the layout does not
        // jump when an error appears.
        lblError = new JLabel(" ");
        btnAgregar = new JButton("Agregar");
        btnAgregar.setFont(new Font("Tahoma", Font.BOLD, 14));
        btnAgregar.setBackground(new Color(37, 45, 223));
        btnAgregar.setForeground(Color.WHITE);
        btnAgregar.addActionListener(evt -> btnAgregarActionPerformed());

        JPanel pnlAbajo = new JPanel(new BorderLayout(8, 0));
        pnlAbajo.add(lblError, BorderLayout.CENTER);
        pnlAbajo.add(btnAgregar, BorderLayout.EAST);

        JPanel pnlForm = new JPanel(new BorderLayout(0, 12));
        pnlForm.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        pnlForm.add(titulo, BorderLayout.NORTH);
        pnlForm.add(pnlCampos, BorderLayout.CENTER);
        pnlForm.add(pnlAbajo, BorderLayout.SOUTH);
        setContentPane(pnlForm);
        setSize(420, 260);
        setLocationRelativeTo(venta);
    }

    // Variables declaration
    private JButton btnAgregar;
    private JComboBox<String> cbxDescuento;
    private JLabel lblError;
    private JTextField txtCantidad;
    private JTextField txtNombre;
    private JTextField txtPrecio;
    // End of variables declaration
}
