/*
 * Exposes the product-variant operations of ProductoVariantesModel. Each method forwards its
 * arguments to the model and returns the model's result unchanged. The overloads without a photo
 * path call the version that takes a photo, passing null, so there is one path per operation.
 * abrirVentanaDetalle is the only method that adds logic. It fetches the print data for one
 * variant, copies part of it into a TicketData, and opens a new imprimir window with it. When the
 * id is missing or no data is found, it only prints a console message and opens nothing.
 */
package controllers;

import impresion.TicketData;
import impresion.imprimir;

import java.util.ArrayList;

import models.ProductoVariantesModel;

public class ProductoVariantesController {
    private final ProductoVariantesModel prodVarModel = new ProductoVariantesModel();

    /*** Inserta una nueva variante con foto ***/
    public boolean insertar(Object productoId, Object codigo, Object stockactual, Object precio, Object estatus, Object fechaRegistro, Object fotoruta) {
        return prodVarModel.insertar(productoId, codigo, stockactual, precio, estatus, fechaRegistro, fotoruta);
    }

    /**
     * Passes null as fotoruta; how a null photo is stored is up to the model.
     */
    public boolean insertar(Object productoId, Object codigo, Object stockactual, Object precio, Object estatus, Object fechaRegistro) {
        return insertar(productoId, codigo, stockactual, precio, estatus, fechaRegistro, null);
    }

    /*** Inserta una nueva variante y devuelve su ID con foto ***/
    public int insertarYObtenerId(Object productoId, Object codigo, Object stockactual, Object precio, Object estatus, Object fechaRegistro, Object fotoruta) {
        return prodVarModel.insertarYObtenerId(productoId, codigo, stockactual, precio, estatus, fechaRegistro, fotoruta);
    }

    public int insertarYObtenerId(Object productoId, Object codigo, Object stockactual, Object precio, Object estatus, Object fechaRegistro) {
        // Same delegation with a null photo, returning the id produced by the model.
        return insertarYObtenerId(productoId, codigo, stockactual, precio, estatus, fechaRegistro, null);
    }

    /*** Actualiza una variante con posibilidad de cambiar su foto ***/
    public boolean actualizar(Object id, Object productoId, Object codigo, Object stockactual, Object precio, Object estatus, Object fotoruta) {
        return prodVarModel.actualizar(id, productoId, codigo, stockactual, precio, estatus, fotoruta);
    }

    public boolean actualizar(Object id, Object productoId, Object codigo, Object stockactual, Object precio, Object estatus) {
        // Passes null as fotoruta to the full update, so the model decides whether a null photo
        // clears or keeps the existing one.
        return actualizar(id, productoId, codigo, stockactual, precio, estatus, null);
    }

    /**
     * Unlike actualizar, this takes stock as int and price as double, and updates only those two
     * values.
     */
    public boolean actualizarVariante(Object idVariante, int stock, double precio) {
        return prodVarModel.actualizarVariante(idVariante, stock, precio);
    }
    
    public boolean eliminar(Object id) {
        return prodVarModel.eliminar(id);
    }

    public Object[] buscarPorId(Object id) {
        return prodVarModel.buscarPorId(id);
    }

    public ArrayList<Object[]> listarPorProducto(Object productoId) {
        return prodVarModel.listarPorProducto(productoId);
    }

    public ArrayList<Object[]> listarVariantesConAtributos(Object productoId) {
        return prodVarModel.listarVariantesConAtributos(productoId);
    }

    public Object[] buscarPorCodigo(Object codigo) {
        return prodVarModel.buscarPorCodigo(codigo);
    }

    /**
     * Takes stock as Object, leaving conversion and validation to the model.
     */
    public boolean actualizarStock(Object id, Object stockactual) {
        return prodVarModel.actualizarStock(id, stockactual);
    }
    
    /**
     * Delegates to the model's actualizarFoto.
     */
    public boolean actualizarFotoVariante(Object idVariante, String fotoruta) {
        return prodVarModel.actualizarFoto(idVariante, fotoruta);
    }
    
    /**
     * Returns without opening anything when the id is null or the model returns no data, so the
     * caller receives no error signal.
     */
    public void abrirVentanaDetalle(Object idVarianteObj) {

        if (idVarianteObj == null) {
            System.out.println("❌ ID de variante no recibido.");
            return;
        }

        // Datos de impresión de la variante: código, atributos, producto y observación
        String[] datosImpresion = prodVarModel.buscarDatosImpresionPorId(idVarianteObj);

        if (datosImpresion == null) {
            System.out.println("❌ No se encontraron datos para la variante ID: " + idVarianteObj);
            return;
        }

        // Positions are fixed: 0 code, 1 attributes, 2 product name, 3 observation. The array must
        // have at least four entries, or this throws ArrayIndexOutOfBoundsException.
        String codigo = datosImpresion[0];
        String atributos = datosImpresion[1];
        String nombreProducto = datosImpresion[2]; // COLUMNA 'nombreProducto': NOMBRE DEL PRODUCTO
        String observacion = datosImpresion[3];

        System.out.println("✅ Imprimiendo variante ID: " + idVarianteObj);
        System.out.println("Código: " + codigo);
        System.out.println("Atributos: " + atributos);
        System.out.println("Producto: " + nombreProducto);
        System.out.println("Observación: " + observacion);

        // Llamada a la ventana de impresión enviando 3 campos
        TicketData data = new TicketData();
        // Only code, attributes and product name are copied into the ticket; the observation is
        // just logged above.
        data.atributos = atributos;
        data.codigo = codigo;
        data.nombreProducto = nombreProducto;
        

        // Each call creates a new print window, so calling this twice shows two windows.
        imprimir ventanaImpresion = new imprimir();

        // Pasar los datos correctamente
        ventanaImpresion.setDataCodigo(data);

        ventanaImpresion.setVisible(true);
    }



}
