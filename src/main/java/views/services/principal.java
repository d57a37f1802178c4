/*
 * Builds the services screen with three tabs: shipping rates, bot configuration and Ventas IA.
 * Both controllers are given this panel, and iniTabs reloads all three tabs. The bot tab lists
 * configuration rows and edits one pair of numbers, inserting when no record id is held and
 * updating otherwise. The sales tab filters by state and search text and pages through results
 * with controller paging steps. Each step is followed by a reload of the table, the page label and
 * the total.
 */
package views.services;

import controllers.BotController;
import controllers.EnvioController;

import helpers.reutilizacion.FormValidate;
import helpers.reutilizacion.General;
import helpers.reutilizacion.RSObjectArray;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class principal extends javax.swing.JPanel {

    private final EnvioController envioCL = new EnvioController();
    private final BotController botCL = new BotController();
    /**
     * Id of the configuration row shown in the form, set by mostrarConfigBot; null means saving
     * inserts a new row instead of updating.
     */
    private Object idConfigBot;

    public principal() {
        // Components are created first because the controllers and iniTabs read and fill them.
        initComponents();
        envioCL.iniPrincipal(this);
        botCL.iniPrincipal(this);
        iniTabs();
    }

    public void iniTabs() {
        pnlEnvio.iniTabs();
        iniConfigBot();
        iniVentasIa();
    }

    public void iniConfigBot() {
        listarConfigBot();
        // Fills the form from whatever showEditinfo returns, so after every reload the
        // insert-or-update choice follows that record.
        mostrarConfigBot(botCL.showEditinfo());
    }

    private void listarConfigBot() {
        botCL.listarConfiguracionBotAccion(tablaConfigBot, txtBuscarBot.getText().trim());
        lblTotalBot.setText("Total: " + botCL.getTotalConfiguracionBot());
    }

    public void mostrarConfigBot(RSObjectArray datos) {
        // A null record clears both fields and the id; a record with a missing number shows an
        // empty field rather than "null".
        idConfigBot = datos == null ? null : datos.getValue("id");
        txtNumeroBot.setText(datos == null || datos.getValue("numerobot") == null ? "" : datos.getValue("numerobot").toString());
        txtNumeroAdmin.setText(datos == null || datos.getValue("numeroadmin") == null ? "" : datos.getValue("numeroadmin").toString());
        txtNumeroBot.requestFocusInWindow();
    }

    public void iniVentasIa() {
        String estado = String.valueOf(cbxEstado.getSelectedItem());
        botCL.listarVentasIa(tablaVentasIa, lblContador, estado, txtBuscarVentas.getText().trim());
        // The total is requested with the state and an empty string in place of the search text.
        lblTotalVentas.setText("Total: " + botCL.getTotalVentasIa(estado, ""));
    }

    private void btnGuardarBotActionPerformed() {
        // Both fields are validated before ok is checked, so both error labels update together;
        // each gets the same limit of 30.
        boolean ok = FormValidate.validarCampos(txtNumeroBot, lblErrorBot, "requerid", 0, 30).equals("success");
        ok = FormValidate.validarCampos(txtNumeroAdmin, lblErrorAdmin, "requerid", 0, 30).equals("success") && ok;
        if (!ok) {
            return;
        }
        String bot = txtNumeroBot.getText().trim(), admin = txtNumeroAdmin.getText().trim();
        boolean resultado;
        if (idConfigBot == null) {
            // The new row gets the bot number, the admin number, the current user and the current
            // time, in that order.
            resultado = botCL.newConfiguracionBot(new Object[]{bot, admin, General.getUsuario(), General.getNow()});
        } else {
            // Updates send named columns, including who edited the row and when.
            RSObjectArray datos = new RSObjectArray();
            datos.add("numerobot", bot);
            datos.add("numeroadmin", admin);
            datos.add("usuarioeditoid", General.getUsuario());
            datos.add("fechaedito", General.getNow());
            resultado = botCL.updateInfoConfigBot(idConfigBot, datos);
        }
        if (resultado) {
            General.showAlert(this, "Excelente", "Configuración del bot guardada", "success");
            // Reloading after a save refreshes the list and reloads the form, which sets
            // idConfigBot again from the stored record.
            iniConfigBot();
        } else {
            General.showAlert(this, "Ops, algo salió mal", "No se pudo guardar la configuración del bot", "error");
        }
    }

    /**
     * Runs one paging step on the controller and only then reloads, so the reload sees the page
     * the step just selected.
     */
    private void pagina(Runnable paso) {
        paso.run();
        iniVentasIa();
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        setBackground(Color.WHITE);
        JLabel titulo = new JLabel("Servicios");
        titulo.setFont(new Font("Tahoma", Font.BOLD, 20));
        titulo.setForeground(new Color(37, 45, 223));
        titulo.setBorder(BorderFactory.createEmptyBorder(15, 15, 5, 15));

        // The rate panel loads its own table in its constructor, and iniTabs reloads it again.
        pnlEnvio = new PanelEnvio();

        // Configuración del bot
        txtBuscarBot = General.buscador("txtBuscarBot", this::listarConfigBot);
        lblTotalBot = new JLabel("Total: 0");
        txtNumeroBot = new JTextField(16);
        txtNumeroBot.setName("txtNumeroBot");
        txtNumeroAdmin = new JTextField(16);
        txtNumeroAdmin.setName("txtNumeroAdmin");
        lblErrorBot = new JLabel(" ");
        lblErrorAdmin = new JLabel(" ");
        btnGuardarBot = General.botonAzul("Guardar");
        btnGuardarBot.addActionListener(evt -> btnGuardarBotActionPerformed());
        // Two rows of three cells: labels over fields, with the save button under an empty cell.
        // The error row below uses the same three columns, so each message sits under its field.
        JPanel pnlNumeros = new JPanel(new GridLayout(2, 3, 8, 2));
        pnlNumeros.add(new JLabel("Número del bot:"));
        pnlNumeros.add(new JLabel("Número del administrador:"));
        pnlNumeros.add(new JLabel());
        pnlNumeros.add(txtNumeroBot);
        pnlNumeros.add(txtNumeroAdmin);
        pnlNumeros.add(btnGuardarBot);
        JPanel pnlErrores = new JPanel(new GridLayout(1, 3, 8, 0));
        pnlErrores.add(lblErrorBot);
        pnlErrores.add(lblErrorAdmin);
        pnlErrores.add(new JLabel());
        JPanel pnlFiltroBot = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0));
        pnlFiltroBot.add(new JLabel("Buscar:"));
        pnlFiltroBot.add(txtBuscarBot);
        pnlFiltroBot.add(lblTotalBot);
        JPanel pnlArribaBot = new JPanel(new BorderLayout(0, 8));
        pnlArribaBot.add(pnlNumeros, BorderLayout.NORTH);
        pnlArribaBot.add(pnlErrores, BorderLayout.CENTER);
        pnlArribaBot.add(pnlFiltroBot, BorderLayout.SOUTH);
        tablaConfigBot = new JTable();
        tablaConfigBot.setName("tablaConfigBot");
        JPanel pnlBot = new JPanel(new BorderLayout(0, 10));
        pnlBot.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        pnlBot.add(pnlArribaBot, BorderLayout.NORTH);
        pnlBot.add(new JScrollPane(tablaConfigBot), BorderLayout.CENTER);

        // Ventas IA
        cbxEstado = new JComboBox<>(new String[]{"todos"});
        for (String estado : BotController.ESTADOS_VENTA_IA) {
            cbxEstado.addItem(estado);
        }
        cbxEstado.setName("cbxEstado");
        // Changing the state or the search text goes back to the first page before reloading, so a
        // new filter starts from the first page.
        cbxEstado.addActionListener(evt -> pagina(botCL::paginaInicio));
        txtBuscarVentas = General.buscador("txtBuscarVentas", () -> pagina(botCL::paginaInicio));
        lblTotalVentas = new JLabel("Total: 0");
        lblContador = new JLabel("Página 1 de 1");
        lblContador.setName("lblContador");
        JPanel pnlFiltroVentas = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0));
        pnlFiltroVentas.add(new JLabel("Estado:"));
        pnlFiltroVentas.add(cbxEstado);
        pnlFiltroVentas.add(new JLabel("Buscar:"));
        pnlFiltroVentas.add(txtBuscarVentas);
        pnlFiltroVentas.add(lblTotalVentas);
        JPanel pnlPaginas = new JPanel(new FlowLayout(FlowLayout.CENTER, 6, 0));
        // Each entry pairs a button label with a controller paging step; the enhanced for gives
        // each lambda its own entry.
        Object[][] pasos = {{"<<", (Runnable) botCL::paginaInicio}, {"<", (Runnable) botCL::paginaAnterior},
            {">", (Runnable) botCL::paginaSiguiente}, {">>", (Runnable) botCL::paginaFinal}};
        for (Object[] paso : pasos) {
            JButton btn = General.botonAzul(paso[0].toString());
            btn.addActionListener(evt -> pagina((Runnable) paso[1]));
            pnlPaginas.add(btn);
            // The page label is placed right after "<", so the row reads << < Página x de y > >>.
            if (paso[0].equals("<")) {
                pnlPaginas.add(lblContador);
            }
        }
        tablaVentasIa = new JTable();
        tablaVentasIa.setName("tablaVentasIa");
        JPanel pnlVentas = new JPanel(new BorderLayout(0, 10));
        pnlVentas.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        pnlVentas.add(pnlFiltroVentas, BorderLayout.NORTH);
        pnlVentas.add(new JScrollPane(tablaVentasIa), BorderLayout.CENTER);
        pnlVentas.add(pnlPaginas, BorderLayout.SOUTH);

        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab("Tarifas de envío", pnlEnvio);
        tabs.addTab("Configuración del bot", pnlBot);
        tabs.addTab("Ventas IA", pnlVentas);
        add(titulo, BorderLayout.NORTH);
        add(tabs, BorderLayout.CENTER);
    }

    // Variables declaration
    private JButton btnGuardarBot;
    private JComboBox<String> cbxEstado;
    private JLabel lblContador;
    private JLabel lblErrorAdmin;
    private JLabel lblErrorBot;
    private JLabel lblTotalBot;
    private JLabel lblTotalVentas;
    private PanelEnvio pnlEnvio;
    private JTable tablaConfigBot;
    private JTable tablaVentasIa;
    private JTextField txtBuscarBot;
    private JTextField txtBuscarVentas;
    private JTextField txtNumeroAdmin;
    private JTextField txtNumeroBot;
    // End of variables declaration
}
