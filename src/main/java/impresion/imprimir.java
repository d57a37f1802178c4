/*
 * Shows a full-screen, semi-transparent frame for printing one ticket on 58 mm or 80 mm roll
 * paper, either straight to the default printer or through the system print dialog. A caller first
 * passes a TicketData to setDataImp, setDataCodigo or setDataResumen. That call records the print
 * kind in tipoImpresion and hands the data to one of three Printable renderers held as fields. The
 * radio buttons only change the static tipoPapelChecBox, which is read when the page format is
 * built and, for the code and summary renderers, pushed into them. Printing builds a page 1000 mm
 * tall, picks the renderer by tipoImpresion and disposes the frame once the job succeeds.
 */
package impresion;

import RSMaterialComponent.RSButtonIconShadow;
import RSMaterialComponent.RSPanelMaterialGradient;
import RSMaterialComponent.RSRadioButtonMaterial;

import controllers.ConfigController;

import helpers.reutilizacion.General;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

import rojeru_san.complementos.RSEffectFade;
import rojeru_san.complementos.RSUtilities;
import rojeru_san.efectos.ValoresEnum;

public class imprimir extends JFrame {
    
    /**
     * Used once, in the constructor, to load the saved paper width.
     */
    private ConfigController confCL;
    /**
     * One renderer per print kind, all created with the frame. infoPrint's constructor loads its
     * own paper type and lists data, so every new frame does that work even when another kind is
     * printed.
     */
    private infoPrintCodigo3 infoPrintCodigo3=new infoPrintCodigo3();
    private infoPrint infoPrint=new infoPrint();
    private infoPrintResumen infoPrintResumen= new infoPrintResumen();
    /**
     * Static, so the value is shared by every instance and outlives a disposed frame. It holds the
     * width in millimetres as loaded from configuration.
     */
    public static int tipoPapel=58;
    /**
     * Width currently chosen with the radio buttons; this is the value the print methods use. Also
     * static, but each constructor resets it from configuration, so a new frame does not inherit a
     * previous choice.
     */
    public static int tipoPapelChecBox=58;
    
    /**
     * Makes the two radio buttons mutually exclusive.
     */
    private ButtonGroup grupoImpresoras;
    
    // Enum para identificar qué clase usar
    public enum TipoImpresion { FACTURA, CODIGO ,REPORTE_RESUMEN}
    /**
     * Defaults to FACTURA. Printing before any setData call therefore uses infoPrint, which draws
     * only its header and footer because its data is null.
     */
    private TipoImpresion tipoImpresion = TipoImpresion.FACTURA; 
    
    
    /**
     * Order matters here. The paper type is loaded before initComponents, and the radio buttons
     * are synchronised only after they exist and are grouped.
     */
    public imprimir() {
        confCL=new ConfigController();
        // Whatever the configuration returns is copied into the selection. sincronizarRadioButtons
        // later forces any value other than 80 to 58.
        tipoPapel=confCL.cargarConfiguracionInicial();
        tipoPapelChecBox=tipoPapel;
        System.out.println(tipoPapel);
        RSUtilities.setFullScreenJFrame(this);
        initComponents();
        General.aplicar(this, "Cerrar");
        // Deferred to the event queue so the focus request runs after the constructor has finished
        // building the frame.
        EventQueue.invokeLater(() -> {
        btnCerrar.requestFocusInWindow();
        });
        RSEffectFade.setFadeWindowIn(this, 30, 0.3F);
        // Replaces the GroupLayout that initComponents set on pnlForm. With one child, no weights
        // and fill NONE, GridBagLayout keeps the card at its preferred size and centred in the
        // full-screen panel, so the gridx and gridy values of 10 change nothing visible.
        pnlForm.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx=10;
        c.gridy=10;
        c.fill=GridBagConstraints.NONE;
        pnlForm.add(rSPanelMaterialGradient3,c);
        pnlForm.setOpaque(false);
        // The window is made non-opaque and the black pnlForm is given an opacity level of 150, so
        // the backdrop around the card is only partly covered.
        RSUtilities.setOpaqueWindow(this, false);
        RSUtilities.setOpacityComponent(pnlForm, 150);
        
        
        String check=String.valueOf(tipoPapel).trim();
        if (check.equals("58")) {
            
        }
        
        grupoImpresoras=new ButtonGroup();
        grupoImpresoras.add(impresora80);
        grupoImpresoras.add(impresora58);
        
        
        sincronizarRadioButtons();
    }
    /**
     * Makes the buttons match tipoPapelChecBox. Any value other than 80, for example 76 or 0 from
     * configuration, is rewritten to 58, so the field and the buttons never disagree.
     */
    private void sincronizarRadioButtons() {
        if (tipoPapelChecBox==80) {
            impresora80.setSelected(true);
            impresora58.setSelected(false);
        }else{
           tipoPapelChecBox=58;
           impresora58.setSelected(true);
           impresora80.setSelected(false);
        }
    }
    
    /**
     * Only records the choice; no renderer is told here. The new width takes effect when a print
     * method next builds the page.
     */
    void execute80mm(){
      tipoPapelChecBox=80;
      revalidate();
      repaint();
    }
    
    void execute58mm(){
     tipoPapelChecBox=58;
     revalidate();
     repaint();
    }
    
    /**
     * The renderer receives the width selected at this moment. A later radio change reaches it
     * only through the accept button, which pushes the width again.
     */
    public void setDataCodigo(TicketData data) {
    this.tipoImpresion = TipoImpresion.CODIGO;
    this.infoPrintCodigo3.setTipoPapel(tipoPapelChecBox); 
    this.infoPrintCodigo3.setData(data);
    revalidate(); repaint();
    }

    /**
     * Unlike the other two setters, this one passes no paper type to infoPrint. It keeps the value
     * it loaded from configuration, so only the page size follows the radio selection.
     */
    public void setDataImp(TicketData data) {
        this.tipoImpresion = TipoImpresion.FACTURA;
        this.infoPrint.setData(data);
        revalidate(); repaint();
    }
    public void setDataResumen(TicketData data) {
    this.tipoImpresion = TipoImpresion.REPORTE_RESUMEN;
    this.infoPrintResumen.setTipoPapel(tipoPapelChecBox); 
    this.infoPrintResumen.setData(data);
    revalidate(); repaint();
}
    /* ================= IMPRESIÓN ================= */
    public void imprimirAutomatico() {
    // Prints without a dialog to the default print service. Only PrinterException is caught; on
    // failure the frame stays open and an alert shows the message.
    try {
        PrinterJob job = PrinterJob.getPrinterJob();
        PageFormat pf = job.defaultPage();
        Paper paper = pf.getPaper();
        
        // Tamaño y márgenes (en puntos) para anchos 80mm y 58mm
        double mmToPoints = 72.0 / 25.4;
        // A point is 1/72 inch and an inch is 25.4 mm, so 58 mm gives about 164.4 points and 80 mm
        // about 226.8. Any selection other than 58 is treated as 80.
        double widthInPoints = (tipoPapelChecBox == 58 ? 58 : 80) * mmToPoints;
        // 1000 mm is about 2834.6 points, which gives the single page the renderers draw a very
        // tall sheet.
        double heightInPoints = 1000 * mmToPoints; // 1000mm de altura
        double margin = 5.0; // Margen de 5 puntos
        // With a 5-point margin on each side, a 58 mm roll leaves about 154.4 points of printable
        // width.
        double imageableWidth = widthInPoints - (margin * 2);
        double imageableHeight = heightInPoints - (margin * 2);
        
        paper.setSize(widthInPoints, heightInPoints);
        paper.setImageableArea(margin, margin, imageableWidth, imageableHeight);
        pf.setPaper(paper);
        pf.setOrientation(PageFormat.PORTRAIT);
        
        // validatePage returns a format adjusted to what the printer supports, so the final size
        // and margins may differ from the values set above.
        pf = job.validatePage(pf);
        
        // Seleccionar la clase a imprimir
        switch (tipoImpresion) {
            // Each of the three enum values has a case, so a renderer is set before print() runs.
            case CODIGO: 
                job.setPrintable(infoPrintCodigo3, pf); 
                break;
            case FACTURA: 
                job.setPrintable(infoPrint, pf); 
                break;
            case REPORTE_RESUMEN: job.setPrintable(infoPrintResumen,pf);
            break;
        }
        
        // Imprimir directamente sin diálogo
        job.print();
        // Reached only if print() did not throw.
        dispose(); // Cerrar el frame automáticamente
        
    } catch (PrinterException ex) {
        General.showAlert(this, "Error", "Error de impresi\u00f3n: " + ex.getMessage(), "error");
    }
}
    
    /**
     * Builds the card: title and close button on top, the paper label and the two radio buttons
     * below them, and the accept button at the bottom left. The layout set on pnlForm here is
     * later replaced by the constructor.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        pnlForm = new JPanel();
        rSPanelMaterialGradient3 = new RSPanelMaterialGradient();
        btnCerrar = new RSButtonIconShadow();
        rSButtonIconShadow2 = new RSButtonIconShadow();
        jLabel2 = new JLabel();
        jLabel10 = new JLabel();
        impresora80 = new RSRadioButtonMaterial();
        impresora58 = new RSRadioButtonMaterial();

        // Closing the window disposes only this frame, not the whole application.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        pnlForm.setBackground(new Color(0, 0, 0));

        rSPanelMaterialGradient3.setBackground(new Color(0, 0, 204));
        rSPanelMaterialGradient3.setBgShade(new Color(51, 51, 51));
        rSPanelMaterialGradient3.setColorPrimario(new Color(255, 255, 255));
        rSPanelMaterialGradient3.setColorSecundario(new Color(255, 255, 255));
        rSPanelMaterialGradient3.setGradiente(RSPanelMaterialGradient.Gradiente.CIRCULAR);
        rSPanelMaterialGradient3.setIntensity(1);
        rSPanelMaterialGradient3.setPixels(18);
        rSPanelMaterialGradient3.setRound(50);

        btnCerrar.setBackground(new Color(255, 0, 0));
        btnCerrar.setToolTipText("Cerrar");
        btnCerrar.setBackgroundHover(new Color(204, 0, 0));
        btnCerrar.setIcons(ValoresEnum.ICONS.CLOSE);
        btnCerrar.setRound(100);
        btnCerrar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCerrarActionPerformed(evt);
            }
        });

        rSButtonIconShadow2.setBackground(new Color(0, 255, 0));
        rSButtonIconShadow2.setToolTipText("Aceptar");
        rSButtonIconShadow2.setBackgroundHover(new Color(0, 204, 0));
        rSButtonIconShadow2.setIcons(ValoresEnum.ICONS.CHECK);
        rSButtonIconShadow2.setRound(100);
        rSButtonIconShadow2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rSButtonIconShadow2ActionPerformed(evt);
            }
        });

        jLabel2.setBackground(new Color(255, 255, 255));
        jLabel2.setFont(new Font("Segoe UI", Font.BOLD, 24)); // NOI18N
        jLabel2.setForeground(new Color(0, 0, 0));
        jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel2.setText("Imprimir");

        jLabel10.setBackground(new Color(0, 0, 0));
        jLabel10.setFont(new Font("Segoe UI", Font.BOLD, 14)); // NOI18N
        jLabel10.setForeground(new Color(0, 0, 0));
        jLabel10.setText(" Papel:");

        impresora80.setForeground(new Color(0, 0, 0));
        impresora80.setText("80mm");
        impresora80.setFont(new Font("Tahoma", Font.BOLD, 12));
        impresora80.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                impresora80ActionPerformed(evt);
            }
        });

        impresora58.setForeground(new Color(0, 0, 0));
        impresora58.setText("58mm");
        impresora58.setFont(new Font("Tahoma", Font.BOLD, 12));
        impresora58.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                impresora58ActionPerformed(evt);
            }
        });

        // In the card's vertical layout, a gap of 272 that can grow to Short.MAX_VALUE pushes the
        // accept button to the bottom of the card.
        GroupLayout rSPanelMaterialGradient3Layout = new GroupLayout(rSPanelMaterialGradient3);
        rSPanelMaterialGradient3.setLayout(rSPanelMaterialGradient3Layout);
        rSPanelMaterialGradient3Layout.setHorizontalGroup(
            rSPanelMaterialGradient3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, rSPanelMaterialGradient3Layout.createSequentialGroup()
                .addContainerGap(60, Short.MAX_VALUE)
                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 278, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnCerrar, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                .addGap(12, 12, 12))
            .addGroup(rSPanelMaterialGradient3Layout.createSequentialGroup()
                .addGroup(rSPanelMaterialGradient3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(rSPanelMaterialGradient3Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(rSButtonIconShadow2, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                    )
                    .addGroup(rSPanelMaterialGradient3Layout.createSequentialGroup()
                        .addGap(52, 52, 52)
                        .addComponent(jLabel10)
                        .addGap(6, 6, 6)
                        .addComponent(impresora80, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE)
                        .addGap(6, 6, 6)
                        .addComponent(impresora58, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                    )
                )
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            )
        );
        rSPanelMaterialGradient3Layout.setVerticalGroup(
            rSPanelMaterialGradient3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(rSPanelMaterialGradient3Layout.createSequentialGroup()
                .addGroup(rSPanelMaterialGradient3Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(btnCerrar, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2))
                .addGap(18, 18, 18)
                .addGroup(rSPanelMaterialGradient3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel10)
                    .addGroup(rSPanelMaterialGradient3Layout.createSequentialGroup()
                        .addGap(1, 1, 1)
                        .addComponent(impresora80, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    )
                    .addComponent(impresora58, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                )
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 272, Short.MAX_VALUE)
                .addComponent(rSButtonIconShadow2, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
            )
        );

        GroupLayout pnlFormLayout = new GroupLayout(pnlForm);
        pnlForm.setLayout(pnlFormLayout);
        pnlFormLayout.setHorizontalGroup(
            pnlFormLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlFormLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(rSPanelMaterialGradient3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            )
        );
        pnlFormLayout.setVerticalGroup(
            pnlFormLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlFormLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(rSPanelMaterialGradient3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            )
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pnlForm, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap()
            )
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pnlForm, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap()
            )
        );

        pack();
    }

    /**
     * Closes without printing; the static paper selection keeps its current value.
     */
    private void btnCerrarActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * Dialog path. It builds the page like imprimirAutomatico but with no margins and no
     * validatePage. It first pushes the current width into the code and summary renderers, so a
     * radio change made after a setData call still applies to them.
     */
    private void rSButtonIconShadow2ActionPerformed(ActionEvent evt) {
        PrinterJob job = PrinterJob.getPrinterJob();
        PageFormat pf = job.defaultPage();
        Paper paper = pf.getPaper();
        double mmToPoints = 72.0 / 25.4;
        double widthInPoints = (tipoPapelChecBox == 58 ? 58 : 80) * mmToPoints;
        double heightInPoints = 1000 * mmToPoints; // Altura fija de 1000mm
        paper.setSize(widthInPoints, heightInPoints);
        // The imageable area covers the whole sheet, unlike the 5-point margins used in
        // imprimirAutomatico.
        paper.setImageableArea(0, 0, widthInPoints, heightInPoints);

        pf.setPaper(paper);
        pf.setOrientation(PageFormat.PORTRAIT);
        infoPrintResumen.setTipoPapel(tipoPapelChecBox);
        infoPrintCodigo3.setTipoPapel(tipoPapelChecBox);
        switch (tipoImpresion) {
            case CODIGO: 
                job.setPrintable(infoPrintCodigo3, pf); 
                break;
            case FACTURA: 
                job.setPrintable(infoPrint, pf); 
                break;
            case REPORTE_RESUMEN: job.setPrintable(infoPrintResumen,pf);
            break;
        }
        // printDialog returns false when the user cancels; then nothing prints and the frame stays
        // open. In the dialog the user may also choose another printer or other settings.
        if (job.printDialog()) {
            try {
                job.print();
                // Disposed only after a successful print; a PrinterException leaves the frame open
                // and shows an alert.
                dispose();  
            } catch (PrinterException ex) {
               General.showAlert(this, "Error", "Error de impresi\u00f3n: " + ex.getMessage(), "error");
            }
        }

    }

    private void impresora80ActionPerformed(ActionEvent evt) {
        execute80mm();
    }

    private void impresora58ActionPerformed(ActionEvent evt) {
        execute58mm();
    }
    /**
     * Standalone launcher. It tries the Nimbus look and feel, keeps the default one if Nimbus is
     * missing or fails to load, then builds the frame on the event thread.
     */
    public static void main(String args[]) {
        try {
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(imprimir.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(imprimir.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(imprimir.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(imprimir.class.getName()).log(Level.SEVERE, null, ex);
        }
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                new imprimir().setVisible(true);
            }
        });
    }


    private RSButtonIconShadow btnCerrar;
    /**
     * Public static, so each new frame's initComponents overwrites these two fields. They refer to
     * the buttons of the most recently built frame.
     */
    public static RSRadioButtonMaterial impresora58;
    public static RSRadioButtonMaterial impresora80;
    private JLabel jLabel10;
    private JLabel jLabel2;
    private JPanel pnlForm;
    private RSButtonIconShadow rSButtonIconShadow2;
    private RSPanelMaterialGradient rSPanelMaterialGradient3;

}
