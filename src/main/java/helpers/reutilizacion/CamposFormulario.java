/*
 * Base panel for the create and edit forms. Subclasses lay out fields with fila, where each
 * logical row n takes grid rows 2n for the title and field and 2n+1 for the error label. An
 * optional photo column can sit beside them. The chosen photo file is kept in foto for the form to
 * save, while setImagen only changes the preview.
 */
package helpers.reutilizacion;

import RSMaterialComponent.RSTextFieldOne;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

/** Campos de los formularios de registro y edición (productos, usuarios): filas con título y error, y la foto. */
public class CamposFormulario extends JPanel {

    private final JLabel lblFoto = new JLabel("Sin foto", SwingConstants.CENTER);
    /**
     * Set only through cargarFoto. setImagen changes the preview without touching it.
     */
    public File foto;

    protected CamposFormulario() {
        setLayout(new GridBagLayout());
        setBackground(Color.WHITE);
    }

    /** Pone la foto y su botón a la derecha de las filas (filas por columna). */
    protected void agregarFoto(int filas, String... extensiones) {
        lblFoto.setBorder(BorderFactory.createLineBorder(new Color(200, 200, 210)));
        lblFoto.setPreferredSize(new Dimension(150, 150));
        JButton btnFoto = new JButton("Elegir foto");
        btnFoto.addActionListener(evt -> elegirFoto(extensiones));
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 2;
        c.gridy = 0;
        // Spans all rows but the last: with filas 4 the photo takes grid rows 0 to 5 (logical rows
        // 0 to 2).
        c.gridheight = (filas - 1) * 2;
        c.insets = new Insets(4, 12, 4, 4);
        add(lblFoto, c);
        // The button starts right where the photo span ends. With filas 4 that is grid row 6,
        // spanning the last logical row's field and error rows.
        c.gridy = c.gridheight;
        c.gridheight = 2;
        add(btnFoto, c);
    }

    public void setImagen(ImageIcon img) {
        lblFoto.setText(img == null ? "Sin foto" : "");
        // Scales to 150x150 regardless of the image's proportions. null clears the icon and
        // restores the "Sin foto" text.
        lblFoto.setIcon(img == null ? null : new ImageIcon(img.getImage().getScaledInstance(150, 150, Image.SCALE_SMOOTH)));
    }

    /** Foto elegida (se guarda al registrar) y su vista previa. */
    public void cargarFoto(File archivo) {
        foto = archivo;
        // The preview is loaded from the file's absolute path right after the file is stored in
        // foto.
        setImagen(new ImageIcon(archivo.getAbsolutePath()));
    }

    private void elegirFoto(String... extensiones) {
        JFileChooser selector = new JFileChooser();
        selector.setFileFilter(new FileNameExtensionFilter("Imágenes", extensiones));
        // Only an approved choice loads a file, so cancelling the chooser keeps the current photo.
        if (selector.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            cargarFoto(selector.getSelectedFile());
        }
    }

    protected static String texto(RSObjectArray d, String clave) {
        Object v = d.getValue(clave);
        // A missing or null value becomes "", so fields can be filled without null checks.
        return v == null ? "" : v.toString();
    }

    protected void fila(int col, int n, String titulo, JComponent campo, JLabel error) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = col;
        c.gridy = n * 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(6, 6, 0, 6);
        JLabel lbl = new JLabel(titulo);
        lbl.setFont(new Font("Tahoma", Font.BOLD, 12));
        JPanel p = new JPanel(new BorderLayout(0, 2));
        p.setOpaque(false);
        p.add(lbl, BorderLayout.NORTH);
        p.add(campo, BorderLayout.CENTER);
        // Fields inside a JScrollPane get 60 pixels of height and all other fields 32, both 220
        // wide.
        campo.setPreferredSize(new Dimension(220, campo instanceof JScrollPane ? 60 : 32));
        add(p, c);
        c.gridy++;
        c.insets = new Insets(0, 6, 0, 6);
        // With no error label a blank one still fills the row, so every field row keeps the same
        // height.
        add(error == null ? new JLabel(" ") : error, c);
    }

    protected static RSTextFieldOne campo(String nombre, String placeholder) {
        RSTextFieldOne t = new RSTextFieldOne();
        t.setName(nombre);
        t.setPlaceholder(placeholder);
        return t;
    }

    /**
     * The label's name is "error_" plus the field name (for "correo", "error_correo"). It starts
     * as a single space so it takes up a line before any message appears.
     */
    protected static JLabel error(String campo) {
        JLabel l = new JLabel(" ");
        l.setName("error_" + campo);
        l.setForeground(General.bg_danger);
        l.setFont(new Font("Tahoma", Font.PLAIN, 11));
        return l;
    }
}
