// Stand-in for RojeruSan's rojeru_san.rsdate.RSLabelFecha (no registry serves it): a JLabel showing today's date (dd/MM/yyyy).
package rojeru_san.rsdate;

import java.text.SimpleDateFormat;
import java.util.Date;
import javax.swing.JLabel;

public class RSLabelFecha extends JLabel {

    public RSLabelFecha() {
        getFecha();
    }

    public String getFecha() {
        String fecha = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        setText(fecha);
        return fecha;
    }
}
