// Stand-in for RojeruSan's rojeru_san.rsdate.RSLabelHora (no registry serves it): a JLabel showing the current time (hh:mm:ss a), refreshed every second while shown.
package rojeru_san.rsdate;

import java.text.SimpleDateFormat;
import java.util.Date;
import javax.swing.JLabel;
import javax.swing.Timer;

public class RSLabelHora extends JLabel {

    private final Timer reloj = new Timer(1000, e -> getHora());

    public RSLabelHora() {
        getHora();
    }

    public String getHora() {
        String hora = new SimpleDateFormat("hh:mm:ss a").format(new Date());
        setText(hora);
        return hora;
    }

    @Override
    public void addNotify() {
        super.addNotify();
        reloj.start();
    }

    @Override
    public void removeNotify() {
        reloj.stop();
        super.removeNotify();
    }
}
