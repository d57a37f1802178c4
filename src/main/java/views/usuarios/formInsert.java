package views.usuarios;

import controllers.UsuariosController;

import helpers.reutilizacion.General;
import helpers.reutilizacion.RSObjectArray;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class formInsert extends javax.swing.JDialog {

    private final UsuariosController usrCL = new UsuariosController();
    private final principal principal;
    private final CamposUsuario campos = new CamposUsuario();

    public formInsert(principal principal) {
        this.principal = principal;
        initComponents();
        setLocationRelativeTo(null);
    }

    private void btnGuardarActionPerformed() {
        if (!campos.validar()) {
            return;
        }
        RSObjectArray d = campos.getDatos();
        boolean resultado;
        try (FileInputStream foto = campos.foto == null ? null : new FileInputStream(campos.foto)) {
            resultado = usrCL.newUsua(foto, d.getValue("nombre"), d.getValue("apellido1"), d.getValue("apellido2"),
                    d.getValue("cedula"), d.getValue("sexo"), d.getValue("telefono"), d.getValue("correo"),
                    d.getValue("usuario"), d.getValue("password"), d.getValue("tipo"), 1,
                    General.getUsuario(), General.getNow());
        } catch (IOException ex) {
            Logger.getLogger(formInsert.class.getName()).log(Level.SEVERE, null, ex);
            resultado = false;
        }
        if (resultado) {
            if (principal != null) {
                principal.iniTabs();
            }
            dispose();
            General.showAlert(null, "¡Listo!", "Usuario registrado correctamente.", "success");
        }
    }

    private void initComponents() {
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Nuevo usuario");
        getContentPane().setBackground(Color.WHITE);
        getContentPane().setLayout(new BorderLayout(10, 10));

        JLabel titulo = new JLabel("Nuevo usuario");
        titulo.setFont(new Font("Tahoma", Font.BOLD, 18));
        titulo.setForeground(new Color(37, 45, 223));
        titulo.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 12));

        JButton btnGuardar = new JButton("Guardar");
        btnGuardar.setBackground(new Color(37, 45, 223));
        btnGuardar.setForeground(Color.WHITE);
        btnGuardar.addActionListener(evt -> btnGuardarActionPerformed());
        JButton btnCancelar = new JButton("Cancelar");
        btnCancelar.addActionListener(evt -> dispose());
        JPanel pnlBotones = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlBotones.setOpaque(false);
        pnlBotones.add(btnCancelar);
        pnlBotones.add(btnGuardar);

        getContentPane().add(titulo, BorderLayout.NORTH);
        getContentPane().add(campos, BorderLayout.CENTER);
        getContentPane().add(pnlBotones, BorderLayout.SOUTH);
        pack();
    }
}
