// Stand-in for RojeruSan's newscomponents.RSPanelEffect (no registry serves it): a JPanel that shows one panel at a time.
package newscomponents;

import java.awt.BorderLayout;
import javax.swing.JPanel;

public class RSPanelEffect extends JPanel {

    public RSPanelEffect() {
        super(new BorderLayout());
    }

    public void setPanelNormal(JPanel panel) {
        if (!(getLayout() instanceof BorderLayout)) {
            setLayout(new BorderLayout());
        }
        removeAll();
        add(panel, BorderLayout.CENTER);
        revalidate();
        repaint();
    }
}
