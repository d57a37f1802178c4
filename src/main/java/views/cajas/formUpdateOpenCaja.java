/*
 * Reuses formOpenCaja's layout to edit an existing daily record held in datos. The constructor
 * fills the combos, base and notes from that record and hides the Cajas button. The overridden
 * guardar updates the record by id instead of inserting one. Because null is passed as the parent,
 * the refresh goes through CajasController.principal.
 */
package views.cajas;

import controllers.CajasController;
import controllers.UsuariosController;

import helpers.reutilizacion.APCombo;
import helpers.reutilizacion.General;
import helpers.reutilizacion.RSObjectArray;

import java.math.BigDecimal;

/** La ventana de abrir caja con los datos de la caja del día: Guardar los actualiza. */
public class formUpdateOpenCaja extends formOpenCaja {

    private final RSObjectArray datos;

    public formUpdateOpenCaja(RSObjectArray datos) {
        // datos is read from the parameter here, since the field is not assigned until after
        // super.
        super(null, "Editar caja del día", "Editar caja del " + datos.getValue("fechaapertura"), "Guardar");
        this.datos = datos;
        btnCajas.setVisible(false);
        iniCombobox(cbxCaja, cajaCL.getCajas(), "Seleccionar Caja...", datos.getValue("cajaid"), false);
        iniCombobox(cbxUsuario, new UsuariosController().getUsuarios(), "Seleccionar Responsable...", datos.getValue("usuarioid"), true);
        // The base is written with thousands separators, in the same form FormatoDinero.getValor
        // reads back on save.
        txtBase.setText(General.formateaMiles.format(new BigDecimal(String.valueOf(datos.getValue("base")))));
        txtObservaciones.setText(String.valueOf(datos.getValue("observaciones")));
    }

    @Override
    void guardar(String cajaId, String usuarioId, long base) {
        String fecha = String.valueOf(datos.getValue("fechaapertura"));
        // The duplicate check runs only when the caja changed, so keeping the same caja does not
        // clash with its own record. It uses the record's opening date, not today.
        if (!cajaId.equals(String.valueOf(datos.getValue("cajaid"))) && cajaCL.existeCajaEnFecha(Integer.parseInt(cajaId), fecha, "1")) {
            General.showAlert(this, "¡Opss!", "La caja " + ((APCombo) cbxCaja.getSelectedItem()).getKey() + " ya está abierta el " + fecha, "error");
            return;
        }
        // Only the responsible user, caja, notes and base are sent; the date and creation data are
        // not included.
        RSObjectArray nuevos = new RSObjectArray();
        nuevos.add("usuarioid", usuarioId);
        nuevos.add("cajaid", cajaId);
        nuevos.add("observaciones", txtObservaciones.getText().trim());
        nuevos.add("base", base);
        if (cajaCL.updateInfoCajaDiaria(datos.getValue("id"), nuevos)) {
            General.showAlert(this, "¡Muy Bien Hecho!", "Caja actualizada con éxito", "success");
            if (CajasController.principal != null) {
                CajasController.principal.iniTabs();
            }
            dispose();
        } else {
            General.showAlert(this, "Ops, algo salió mal", "No se pudo actualizar la caja", "error");
        }
    }
}
