// Stand-in for RojeruSan's rojeru_san.complementos.RSUtilities (no registry serves it): full screen, centring and see-through windows.
package rojeru_san.complementos;

import java.awt.*;
import java.awt.GraphicsDevice.WindowTranslucency;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class RSUtilities {

    /** Undecorated window covering the screen (less the task bar). */
    public static void setFullScreenJFrame(JFrame frame) {
        if (!frame.isDisplayable()) {
            frame.setUndecorated(true);
        }
        Rectangle pantalla = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        frame.setMaximizedBounds(pantalla);
        frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent e) {
                frame.setBounds(pantalla);
            }
        });
    }

    public static void setCenterWindow(Window window) {
        window.setLocationRelativeTo(null);
    }

    /** A see-through window background, where the platform supports per-pixel translucency. */
    public static void setOpaqueWindow(Window window, boolean opaque) {
        try {
            if (opaque || window.getGraphicsConfiguration().getDevice().isWindowTranslucencySupported(WindowTranslucency.PERPIXEL_TRANSLUCENT)) {
                Color c = window.getBackground() == null ? Color.WHITE : window.getBackground();
                window.setBackground(new Color(c.getRed(), c.getGreen(), c.getBlue(), opaque ? 255 : 0));
            }
        } catch (RuntimeException ex) {
            // the window stays opaque
        }
    }

    /** Gives the component's background the alpha (0-255) when its window is see-through. */
    public static void setOpacityComponent(JComponent comp, int opacity) {
        Window w = SwingUtilities.getWindowAncestor(comp);
        if (w != null && !w.isOpaque()) {
            Color c = comp.getBackground();
            comp.setBackground(new Color(c.getRed(), c.getGreen(), c.getBlue(), Math.max(0, Math.min(255, opacity))));
        }
    }
}
