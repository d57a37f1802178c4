package views.usuarios;

import controllers.UsuariosController;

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

    private final UsuariosController usrCL = new UsuariosController();

    public principal() {
        initComponents();
        usrCL.iniPrincipal(this);
        iniTabs();
    }

    public void iniTabs() {
        String tab = tglActivos.isSelected() ? "1" : "0";
        usrCL.listarUsuarios(tablaUsuarios, tab, txtBuscar.getText().trim());
        lblTotal.setText("Total: " + usrCL.getTotalUsuarios(tab));
    }

    private void initComponents() {
        setLayout(new BorderLayout(10, 10));
        setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        setBackground(Color.WHITE);

        JLabel titulo = new JLabel("Usuarios");
        titulo.setFont(new Font("Tahoma", Font.BOLD, 20));
        titulo.setForeground(new Color(37, 45, 223));

        tglActivos = new JToggleButton("Activos", true);
        tglInactivos = new JToggleButton("Inactivos");
        ButtonGroup grupo = new ButtonGroup();
        grupo.add(tglActivos);
        grupo.add(tglInactivos);
        tglActivos.addActionListener(evt -> iniTabs());
        tglInactivos.addActionListener(evt -> iniTabs());

        txtBuscar = new JTextField(18);
        txtBuscar.setName("buscar");
        txtBuscar.setToolTipText("Buscar por nombre, cédula o usuario");
        txtBuscar.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                iniTabs();
            }
        });

        btnNuevo = new JButton("Nuevo usuario");
        btnNuevo.setFont(new Font("Tahoma", Font.BOLD, 13));
        btnNuevo.setBackground(new Color(37, 45, 223));
        btnNuevo.setForeground(Color.WHITE);
        btnNuevo.addActionListener(evt -> usrCL.showFormInsert(this));

        lblTotal = new JLabel("Total: 0");
        lblTotal.setFont(new Font("Tahoma", Font.BOLD, 13));

        JPanel pnlFiltros = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0));
        pnlFiltros.setOpaque(false);
        pnlFiltros.add(tglActivos);
        pnlFiltros.add(tglInactivos);
        pnlFiltros.add(new JLabel("Buscar:"));
        pnlFiltros.add(txtBuscar);
        pnlFiltros.add(lblTotal);

        JPanel pnlArriba = new JPanel(new BorderLayout(0, 10));
        pnlArriba.setOpaque(false);
        pnlArriba.add(titulo, BorderLayout.NORTH);
        pnlArriba.add(pnlFiltros, BorderLayout.CENTER);
        pnlArriba.add(btnNuevo, BorderLayout.EAST);

        tablaUsuarios = new JTable(new javax.swing.table.DefaultTableModel(new Object[]{"id", "Acciones", "Nombre",
            "Primer apellido", "Segundo apellido", "Cédula", "Sexo", "Teléfono", "Correo", "Usuario", "Tipo", "Estado"}, 0));
        add(pnlArriba, BorderLayout.NORTH);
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
