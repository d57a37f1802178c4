/*
 * Holds one chosen variant's code, stock, price, photo path and attribute value ids, with getters
 * only. Nothing can be changed after construction, though the list is kept as the caller passed
 * it.
 */
package models;

import java.util.List;

public class VarianteSeleccionada {
    private String codigo;
    private Object stockactual;
    private Object precio;
    private Object fotoruta;
    private List<Object> atributosValorIds;

    /**
     * The photo path comes last in the parameters, after the attribute id list.
     */
    public VarianteSeleccionada(String codigo, Object stockactual, Object precio, List<Object> atributosValorIds, Object fotoruta) {
        this.codigo = codigo;
        this.stockactual = stockactual;
        this.precio = precio;
        // The list reference is stored directly, so the caller's later changes to it show through
        // the getter.
        this.atributosValorIds = atributosValorIds;
        this.fotoruta = fotoruta;
    }

    // Getters
    public String getCodigo() { return codigo; }
    public Object getStockactual() { return stockactual; }
    public Object getPrecio() { return precio; }
    public Object getFotoRuta() { return fotoruta; }
    public List<Object> getAtributosValorIds() { return atributosValorIds; }
}
