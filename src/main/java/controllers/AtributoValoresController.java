/*
 * Forwards insert, update, delete and list-by-attribute calls for attribute values to one
 * AtributoValoresModel and returns its boolean or row list unchanged, adding no argument checks or
 * conversion of its own.
 */
package controllers;

import java.util.ArrayList;

import models.AtributoValoresModel;

public class AtributoValoresController {
    /**
     * Created along with the controller, so each controller instance works through its own model
     * object.
     */
    private final AtributoValoresModel atributoValorModel = new AtributoValoresModel();

    public boolean insertar(Object atributoIdObj, Object valorObj) {
        return atributoValorModel.insertar(atributoIdObj, valorObj);
    }

    public boolean actualizar(Object idObj, Object atributoIdObj, Object valorObj) {
        return atributoValorModel.actualizar(idObj, atributoIdObj, valorObj);
    }

    public boolean eliminar(Object idObj) {
        return atributoValorModel.eliminar(idObj);
    }

    public ArrayList<Object[]> listarPorAtributo(Object atributoIdObj) {
        return atributoValorModel.listarPorAtributo(atributoIdObj);
    }
}
