/*
 * Lists users in a table with two toggle tabs for active and inactive users, a search box, a total
 * label and a button that opens the new-user form. The controller is given this panel. iniTabs is
 * the single refresh path, used by the tabs, the search box and the user dialogs.
 */
package views.usuarios;

import controllers.UsuariosController;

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

    private final UsuariosController usrCL = new UsuariosController();

    public principal() {
        // Components exist before the controller receives this panel and before the first load
        // reads them.
        initComponents();
        usrCL.iniPrincipal(this);
        iniTabs();
    }

    public void iniTabs() {
        // Active users are requested with "1" and inactive ones with "0", the same value
        // infoUsuario treats as active.
        String tab = tglActivos.isSelected() ? "1" : "0";
        usrCL.listarUsuarios(tablaUsuarios, tab, txtBuscar.getText().trim());
        lblTotal.setText("Total: " + usrCL.getTotalUsuarios(tab));
    }

    private void initComponents() {
        setLayout(new BorderLayout(10, 10));
        setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        setBackground(Color.WHITE);

        JToggleButton[] pestanas = General.pestanas(0, this::iniTabs, "Activos", "Inactivos");
        tglActivos = pestanas[0];
        tglInactivos = pestanas[1];
        txtBuscar = General.buscador("buscar", this::iniTabs);
        txtBuscar.setToolTipText("Buscar por nombre, cédula o usuario");
        btnNuevo = General.botonAzul("Nuevo usuario");
        btnNuevo.addActionListener(evt -> usrCL.showFormInsert(this));
        lblTotal = new JLabel("Total: 0");
        lblTotal.setFont(new Font("Tahoma", Font.BOLD, 13));

        // The model starts with zero rows and names every column, including id and Acciones.
        tablaUsuarios = new JTable(new javax.swing.table.DefaultTableModel(new Object[]{"id", "Acciones", "Nombre",
            "Primer apellido", "Segundo apellido", "Cédula", "Sexo", "Teléfono", "Correo", "Usuario", "Tipo", "Estado"}, 0));
        add(General.cabeceraLista("Usuarios", btnNuevo, tglActivos, tglInactivos, new JLabel("Buscar:"), txtBuscar, lblTotal),
                BorderLayout.NORTH);
        add(new JScrollPane(tablaUsuarios), BorderLayout.CENTER);
    }

    // Variables declaration
    private JButton btnNuevo;
    private JLabel lblTotal;
    private JTable tablaUsuarios;
    private JToggleButton tglActivos;
    private JToggleButton tglInactivos;
    private JTextField txtBuscar;
    // End of variables declaration
}
