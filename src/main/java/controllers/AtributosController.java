/*
 * Passes insert, update, delete and list calls for attributes straight to a single AtributosModel
 * field and returns its results unchanged, with no argument checking at this level.
 */
package controllers;

import java.util.ArrayList;

import models.AtributosModel;

public class AtributosController {
    private final AtributosModel atributoModel = new AtributosModel();

    public boolean insertar(Object nombreObj) {
        return atributoModel.insertar(nombreObj);
    }

    public boolean actualizar(Object idObj, Object nombreObj) {
        return atributoModel.actualizar(idObj, nombreObj);
    }

    public boolean eliminar(Object idObj) {
        return atributoModel.eliminar(idObj);
    }

    public ArrayList<Object[]> listar() {
        return atributoModel.listar();
    }
}
