/*
 * Passes calls that link product variants to attribute values through to VarianteAtributosModel.
 * Each method forwards its arguments and returns the model's result unchanged, so all checking
 * lives in the model.
 */
package controllers;

import java.util.ArrayList;

import models.VarianteAtributosModel;

public class VarianteAtributosController {

    private final VarianteAtributosModel varianteAtributoModel = new VarianteAtributosModel();
    public boolean insertar(Object varianteId, Object atributoValorId) {
        return varianteAtributoModel.insertar(varianteId, atributoValorId);
    }
    public boolean eliminar(Object id) {
        return varianteAtributoModel.eliminar(id);
    }
    public boolean eliminarPorVariante(Object varianteId) {
        return varianteAtributoModel.eliminarPorVariante(varianteId);
    }

    /**
     * Each Object[] is one row exactly as the model builds it.
     */
    public ArrayList<Object[]> listarPorVariante(Object varianteId) {
        return varianteAtributoModel.listarPorVariante(varianteId);
    }

}
