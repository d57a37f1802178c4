/*
 * Main window. A left column holds the module buttons, and the centre RSPanelEffect shows the
 * chosen module through MenuController.showMenu. A bottom strip, pnlFlotantes, is exposed for
 * other code to add components. Each module panel is built on its first click and cached by name,
 * so reopening it reuses the same panel. The static instancia holds the last Menu built;
 * getInstancia creates one only when none exists.
 */
package views;

import controllers.MenuController;
import controllers.UsuariosController;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

import newscomponents.RSPanelEffect;

public class Menu extends JFrame {

    /**
     * Set in the constructor, so any new Menu replaces it, not only one made through getInstancia.
     */
    private static Menu instancia;
    private final MenuController menuCL = new MenuController();
    /**
     * Keyed by button text; two modules with the same name would share one panel.
     */
    private final Map<String, JPanel> modulos = new HashMap<>();
    private final RSPanelEffect pnlSlider = new RSPanelEffect();
    /**
     * One column with as many rows as buttons, 6 pixels apart.
     */
    private final JPanel pnlModulos = new JPanel(new GridLayout(0, 1, 0, 6));
    private final JPanel pnlFlotantes = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private final JLabel lblUsuario = new JLabel();
    /**
     * Both tab fields stay null until the Inicio panel is first built.
     */
    private views.inicio.tabIndicadoresVentas tabVentas;
    private views.inicio.tabIndicadoresProductos tabProductos;

    public Menu() {
        // Set before anything else, so getInstancia called during construction returns this window
        // instead of building another.
        instancia = this;
        initComponents();
        // Módulos: cada uno se crea la primera vez que se abre
        agregarModulo("Inicio", () -> {
            JTabbedPane tabs = new JTabbedPane();
            // pestañas de Inicio
            tabs.addTab("Ventas", tabVentas = new views.inicio.tabIndicadoresVentas());
            tabs.addTab("Productos", tabProductos = new views.inicio.tabIndicadoresProductos());
            JPanel pnl = new JPanel(new BorderLayout());
            pnl.add(tabs);
            return pnl;
        });
        agregarModulo("Usuarios", () -> new views.usuarios.principal());
        agregarModulo("Cajas", () -> new views.cajas.principal());
        agregarModulo("Servicios", () -> new views.services.principal());
        agregarModulo("Ventas", () -> new views.ventas.principal());
        agregarModulo("Productos", () -> new views.productos.principal());
        // demás módulos
        // Inicio muestra las cifras al día cada vez que se vuelve a abrir
        ((JButton) pnlModulos.getComponent(0)).addActionListener(e -> actualizarInicio());
        ((JButton) pnlModulos.getComponent(0)).doClick();
    }

    private void actualizarInicio() {
        // The tabs do not exist until Inicio's panel is built. Both are assigned together, so
        // checking one is enough.
        if (tabVentas == null) {
            return;
        }
        tabVentas.iniIndicadoresVentas();
        tabVentas.iniMostrarGraficaHoyYAyer();
        tabVentas.iniMostrarGraficaVendedores();
        tabProductos.iniIndicadoresProductos();
    }

    public static Menu getInstancia() {
        if (instancia == null) {
            instancia = new Menu();
        }
        return instancia;
    }

    public JPanel getPnlFlotantes() {
        return pnlFlotantes;
    }

    private void agregarModulo(String nombre, Supplier<JPanel> panel) {
        JButton btn = new JButton(nombre);
        btn.setFont(new Font("Tahoma", Font.BOLD, 14));
        btn.setBackground(new Color(37, 45, 223));
        btn.setForeground(Color.WHITE);
        btn.setFocusPainted(false);
        // computeIfAbsent calls the supplier only the first time, then always returns the cached
        // panel.
        btn.addActionListener(e -> menuCL.showMenu(pnlSlider, modulos.computeIfAbsent(nombre, k -> panel.get())));
        pnlModulos.add(btn);
    }

    private void initComponents() {
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setTitle("Punto de venta");
        setMinimumSize(new Dimension(1200, 720));

        JPanel pnlLateral = new JPanel(new BorderLayout());
        pnlLateral.setBackground(new Color(37, 45, 223));
        // Width 200; a height of 0 lets BorderLayout stretch the column to the window's height.
        pnlLateral.setPreferredSize(new Dimension(200, 0));
        pnlLateral.setBorder(BorderFactory.createEmptyBorder(12, 10, 12, 10));
        pnlModulos.setOpaque(false);

        // Shows the session user's name, or nothing when there is no session or no name.
        Object nombre = UsuariosController.sesion == null ? "" : UsuariosController.sesion.getValue("nombre");
        lblUsuario.setText(nombre == null ? "" : nombre.toString());
        lblUsuario.setForeground(Color.WHITE);
        lblUsuario.setFont(new Font("Tahoma", Font.BOLD, 16));
        lblUsuario.setBorder(BorderFactory.createEmptyBorder(0, 0, 16, 0));

        JPanel pnlArriba = new JPanel(new BorderLayout());
        pnlArriba.setOpaque(false);
        pnlArriba.add(lblUsuario, BorderLayout.NORTH);
        pnlArriba.add(pnlModulos, BorderLayout.CENTER);
        pnlLateral.add(pnlArriba, BorderLayout.NORTH);

        pnlFlotantes.setBackground(new Color(245, 245, 250));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(pnlLateral, BorderLayout.WEST);
        getContentPane().add(pnlSlider, BorderLayout.CENTER);
        getContentPane().add(pnlFlotantes, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(null);
    }
}
