/*
 * Adds and removes buttons on the Menu frame's floating panel, then lays out and repaints that
 * panel after each change so the change shows at once.
 */
package helpers.reutilizacion;

import javax.swing.JPanel;

import newscomponents.RSButtonIcon_new;

import views.Menu;

public class FloatingManager {

    public static boolean agregarBoton(Menu frame, RSButtonIcon_new boton) {
        if (frame == null || boton == null) {
            return false;
        }
        JPanel pnl = frame.getPnlFlotantes();
        // The add is skipped when the button already sits on this panel, so repeated calls keep
        // its position; the panel is still revalidated and repainted.
        if (boton.getParent() != pnl) {
            pnl.add(boton);
        }
        pnl.revalidate();
        pnl.repaint();
        return true;
    }

    public static void eliminarBoton(Menu frame, RSButtonIcon_new boton) {
        if (frame == null || boton == null) {
            return;
        }
        JPanel pnl = frame.getPnlFlotantes();
        pnl.remove(boton);
        pnl.revalidate();
        pnl.repaint();
    }
}
