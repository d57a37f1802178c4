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

public class formUpdate extends javax.swing.JDialog {

    private final UsuariosController usrCL = new UsuariosController();
    private final RSObjectArray datos;
    private final CamposUsuario campos = new CamposUsuario();

    public formUpdate(RSObjectArray datos) {
        this.datos = datos;
        initComponents();
        campos.setDatos(datos);
        campos.setImagen(usrCL.listarImg(String.valueOf(datos.getValue("id"))));
        setLocationRelativeTo(null);
    }

    private void btnGuardarActionPerformed() {
        if (!campos.validar()) {
            return;
        }
        boolean resultado;
        try (FileInputStream foto = campos.foto == null ? null : new FileInputStream(campos.foto)) {
            resultado = usrCL.updateInfoUsuario(datos.getValue("id"), campos.getDatos(), foto, foto != null);
        } catch (IOException ex) {
            Logger.getLogger(formUpdate.class.getName()).log(Level.SEVERE, null, ex);
            resultado = false;
        }
        if (resultado) {
            if (UsuariosController.principal != null) {
                UsuariosController.principal.iniTabs();
            }
            dispose();
            General.showAlert(null, "¡Listo!", "Usuario actualizado correctamente.", "success");
        }
    }

    private void initComponents() {
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Editar usuario");
        getContentPane().setBackground(Color.WHITE);
        getContentPane().setLayout(new BorderLayout(10, 10));

        JLabel titulo = new JLabel("Editar usuario");
        titulo.setFont(new Font("Tahoma", Font.BOLD, 18));
        titulo.setForeground(new Color(37, 45, 223));
        titulo.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 12));

        JButton btnGuardar = new JButton("Guardar cambios");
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
