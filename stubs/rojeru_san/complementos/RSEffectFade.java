// Stand-in for RojeruSan's rojeru_san.complementos.RSEffectFade (no registry serves it): fades a window in, where the platform supports opacity.
package rojeru_san.complementos;

import java.awt.GraphicsDevice.WindowTranslucency;
import java.awt.Window;
import javax.swing.Timer;

public class RSEffectFade {

    /** Raises the opacity from 0 to 1 by paso every milisegundos. */
    public static void setFadeWindowIn(Window window, int milisegundos, float paso) {
        try {
            if (!window.getGraphicsConfiguration().getDevice().isWindowTranslucencySupported(WindowTranslucency.TRANSLUCENT)) {
                return;
            }
            window.setOpacity(0f);
        } catch (RuntimeException ex) {
            return;
        }
        Timer t = new Timer(Math.max(1, milisegundos), null);
        t.addActionListener(e -> {
            float op = Math.min(1f, window.getOpacity() + Math.max(0.01f, paso));
            try {
                window.setOpacity(op);
            } catch (RuntimeException ex) {
                op = 1f;
            }
            if (op >= 1f) {
                t.stop();
            }
        });
        t.start();
    }
}
