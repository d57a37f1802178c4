/*
 * Shows a read-only summary of one daily cash register record, passed in as an RSObjectArray, and
 * lets the user close the register when its estatus is "1". The constructor builds the layout from
 * the record. It then uses the estatus to decide whether the two text areas can be edited and
 * whether the close button is shown. Closing gathers the text areas, the current user and the
 * current time, and sends them to CajasController.updateEstatusCaja keyed by the record's id. On
 * success it refreshes the shared list panel through CajasController.principal and disposes the
 * window.
 */
package views.cajas;

import controllers.CajasController;

import helpers.reutilizacion.General;
import helpers.reutilizacion.RSObjectArray;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

public class infoCaja extends javax.swing.JFrame {

    /**
     * Controller used only for the closing update.
     */
    private final CajasController cajaCL = new CajasController();
    /**
     * Record of the selected register; it is read for display and for its id when closing, and
     * this window never modifies it.
     */
    private final RSObjectArray datos;

    public infoCaja(RSObjectArray datos) {
        this.datos = datos;
        // initComponents must run before the lines below because it creates txtObservaciones,
        // txtMotivo and btnCerrarCaja; calling setEditable earlier would throw a
        // NullPointerException.
        initComponents();
        // String.valueOf lets estatus arrive as text or as a number, so both "1" and the integer 1
        // count as open; null becomes "null" and counts as closed.
        boolean abierta = "1".equals(String.valueOf(datos.getValue("estatus")));
        txtObservaciones.setEditable(abierta);
        txtMotivo.setEditable(abierta);
        btnCerrarCaja.setVisible(abierta);
    }

    /**
     * Builds the update with estatus "0" plus the closing data. The texts are only trimmed and
     * nothing here validates them, so a blank reason is sent as an empty string.
     */
    private void btnCerrarCajaActionPerformed() {
        RSObjectArray parametros = new RSObjectArray();
        parametros.add("estatus", "0");
        parametros.add("observaciones", txtObservaciones.getText().trim());
        parametros.add("descripcioncancelo", txtMotivo.getText().trim());
        parametros.add("usuariocerroid", General.getUsuario());
        parametros.add("fechacerro", General.getNow());
        if (cajaCL.updateEstatusCaja(datos.getValue("id"), parametros)) {
            General.showAlert(this, "¡Muy Bien Hecho!", "Caja cerrada con éxito", "success");
            // principal is a static field; when no list panel has been set there, the refresh is
            // skipped and the window still closes.
            if (CajasController.principal != null) {
                CajasController.principal.iniTabs();
            }
            dispose();
        } else {
            General.showAlert(this, "Ops, algo salió mal", "No se pudo cerrar la caja", "error");
        }
    }

    /**
     * Null-safe lookup used by every label in this window, so a missing key shows as empty text
     * instead of "null".
     */
    private String valor(String clave) {
        Object v = datos.getValue(clave);
        return v == null ? "" : v.toString();
    }

    /**
     * Adds a bold caption and its value as two cells of a two-column grid, so each call fills
     * exactly one row. When dinero is set, a non-empty value is parsed as a double and then
     * reformatted with formateaMiles. A non-numeric value there would throw NumberFormatException
     * while the window is being built.
     */
    private void fila(JPanel pnl, String etiqueta, String clave, boolean dinero) {
        JLabel lbl = new JLabel(etiqueta);
        lbl.setFont(new Font("Tahoma", Font.BOLD, 13));
        String texto = valor(clave);
        if (dinero && !texto.isEmpty()) {
            texto = General.formateaMiles.format(Double.parseDouble(texto));
        }
        JLabel val = new JLabel(texto);
        val.setName(clave);
        val.setFont(new Font("Tahoma", Font.PLAIN, 13));
        pnl.add(lbl);
        pnl.add(val);
    }

    private void initComponents() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Caja " + valor("caja"));

        JLabel titulo = new JLabel("Caja: " + valor("caja"));
        titulo.setFont(new Font("Tahoma", Font.BOLD, 18));
        titulo.setForeground(new Color(37, 45, 223));

        // Zero rows with two columns lets the grid grow by one row for each fila call.
        JPanel pnlDatos = new JPanel(new GridLayout(0, 2, 8, 6));
        fila(pnlDatos, "Responsable:", "usuarioresponsable", false);
        fila(pnlDatos, "Base:", "base", true);
        fila(pnlDatos, "Total ventas:", "total_ventas", true);
        fila(pnlDatos, "Total facturas:", "total_facturas", true);
        fila(pnlDatos, "Diferencia (base + ventas):", "diferencia", true);
        fila(pnlDatos, "Estado:", "estatusCJ", false);
        fila(pnlDatos, "Abierta por:", "usuarioregistro", false);

        // The text areas start with the values stored in the record, so a closed register shows
        // its saved observations and reason.
        txtObservaciones = new JTextArea(valor("observaciones"), 3, 20);
        txtObservaciones.setName("txtObservaciones");
        txtObservaciones.setLineWrap(true);
        txtMotivo = new JTextArea(valor("descripcioncancelo"), 3, 20);
        txtMotivo.setName("txtMotivo");
        txtMotivo.setLineWrap(true);
        JPanel pnlTextos = new JPanel(new GridLayout(0, 1, 0, 4));
        pnlTextos.add(new JLabel("Observaciones:"));
        pnlTextos.add(new JScrollPane(txtObservaciones));
        pnlTextos.add(new JLabel("Motivo de cierre:"));
        pnlTextos.add(new JScrollPane(txtMotivo));

        btnCerrarCaja = new JButton("Cerrar caja");
        btnCerrarCaja.setBackground(new Color(220, 53, 69));
        btnCerrarCaja.setForeground(Color.WHITE);
        // Only reachable while the button is visible, which means only when the register is open.
        btnCerrarCaja.addActionListener(evt -> btnCerrarCajaActionPerformed());
        JButton btnSalir = new JButton("Salir");
        btnSalir.addActionListener(evt -> dispose());
        JPanel pnlBotones = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlBotones.add(btnSalir);
        pnlBotones.add(btnCerrarCaja);

        JPanel pnlCentro = new JPanel(new BorderLayout(0, 10));
        pnlCentro.add(pnlDatos, BorderLayout.NORTH);
        pnlCentro.add(pnlTextos, BorderLayout.CENTER);

        JPanel pnlForm = new JPanel(new BorderLayout(0, 10));
        pnlForm.setBorder(BorderFactory.createEmptyBorder(15, 15, 10, 15));
        pnlForm.add(titulo, BorderLayout.NORTH);
        pnlForm.add(pnlCentro, BorderLayout.CENTER);
        pnlForm.add(pnlBotones, BorderLayout.SOUTH);
        setContentPane(pnlForm);
        // A fixed 480 by 520 size is used instead of pack(), and the text areas take the space
        // left below the data grid.
        setSize(480, 520);
        setLocationRelativeTo(null);
    }

    // Variables declaration
    private JButton btnCerrarCaja;
    private JTextArea txtMotivo;
    private JTextArea txtObservaciones;
    // End of variables declaration
}
