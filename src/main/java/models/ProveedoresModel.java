package models;

/**
 * Modelo de proveedores: CajasModel lo nombra en sus registros de errores.
 */
public class ProveedoresModel {
}
