/*
 * Prepares the main menu after login. First it closes any cash register left open from an earlier
 * day, then it loads the user session, and finally it shows the Menu window. A database or
 * date-parsing error during the closing step is logged and does not stop the session from loading
 * or the menu from opening.
 */
package controllers;

import helpers.reutilizacion.General;
import helpers.reutilizacion.RSObjectArray;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import models.CajasModel;

import newscomponents.RSPanelEffect;

import views.Menu;

public class MenuController {

    private final UsuariosController usrCL = new UsuariosController();
    private final CajasModel cajaModel = new CajasModel();

    public void index(String user) {
        try {
            ResultSet datos = cajaModel.getCajasParaCerrarAutomaticamente();

            // A null result skips the closing step entirely.
            if (datos != null) {
                while (datos.next()) {
                    String fechaApertura = datos.getString("fechaapertura");
                    // If fechaapertura does not begin with a yyyy-MM-dd date, parsing throws
                    // ParseException, which ends the loop and leaves the remaining rows
                    // unprocessed.
                    String fechaActual = General.getFormatoDateNow("yyyy-MM-dd");

                    // Solo se cierran cajas abiertas en un día anterior
                    if (!fechaActual.equals(fechaApertura)) {
                        SimpleDateFormat formatoFecha = new SimpleDateFormat("yyyy-MM-dd");
                        Date fechaAperturaDate = formatoFecha.parse(fechaApertura);
                        Date fechaActualDate = formatoFecha.parse(fechaActual);

                        // A register opened before today gets closed, while one whose date is
                        // later than today is left open; a same-day register never reaches this
                        // check.
                        if (!fechaAperturaDate.after(fechaActualDate)) {
                            RSObjectArray parametros = new RSObjectArray();
                            parametros.add("estatus", "0");
                            parametros.add("observaciones", "Caja cerrada automaticamente");
                            parametros.add("descripcioncancelo", "Caja cerrada automaticamente");
                            parametros.add("usuariocerroid", "NULL");

                            // The closing time recorded is the moment of this check, not the end
                            // of the day the register was opened.
                            parametros.add("fechacerro", General.getNow());
                            cajaModel.getUpdateEstatus(datos.getInt("id"), parametros);
                        }
                    }
                }
            }

        } catch (SQLException | ParseException ex) {
            Logger.getLogger(MenuController.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Runs after the closing loop whether that loop succeeded or failed.
        usrCL.getUserSession(user);
        new Menu().setVisible(true);
    }
    
    public void showMenu(RSPanelEffect pnlSlider, JPanel pnl){
     
        // The slider panel displays pnl through setPanelNormal.
        pnlSlider.setPanelNormal(pnl);
    }
}
