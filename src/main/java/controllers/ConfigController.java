package controllers;

import helpers.reutilizacion.RSObjectArray;

import models.ConfigModel;

/**
 * Constructing an instance always reloads the printer setting, so every new ConfigController
 * rewrites the shared static impresora.
 */
public class ConfigController {
    private ConfigModel configModel;
    
    /** Variable global que guarda el NOMBRE de la impresora (ej. "impresora58") **/
    public static String impresora;

    public String porcentajePuntos = "0";

    public ConfigController() {
        this.configModel = new ConfigModel();
        
        // --- PRECARGA AUTOMÁTICA AL CREAR EL OBJETO ---
        this.cargarConfiguracionInicial();
    }

    /**
     * Consulta la DB al iniciar el sistema para cargar el nombre de la impresora
     * y devolver el número que contiene (58 por defecto) para el ticket.
     */
    public int cargarConfiguracionInicial() {
        try {
            String valor = configModel.obtenerValorExtra("impresora");
            
            if (valor != null && !valor.isEmpty()) {
                impresora = valor; // Guardamos el valor tal cual viene de la tabla
                
                // Extraemos solo números por si el dato tiene espacios o basura
                String soloNumeros = valor.replaceAll("\\D+","");
                if (!soloNumeros.isEmpty()) {
                    return Integer.parseInt(soloNumeros);
                }
                return 58;
            }
        } catch (Exception e) {
            System.err.println("Error al precargar la impresora, usando por defecto 58: " + e.getMessage());
        }
        
        // Valor por defecto si falla la consulta o el campo está vacío
        impresora = "impresora58"; 
        return 58;
    }

    public void cambiarEstadoParametro(String nombreParametro, boolean nuevoEstado, RSObjectArray datos) {
        configModel.actualizarConfiguracionCompleta(nombreParametro, nuevoEstado, datos);
        System.out.println("Parámetro " + nombreParametro + " actualizado con éxito.");
    }

    public boolean esParametroActivo(String nombreParametro) {
        return configModel.esParametroActivo(nombreParametro);
    }

    public String obtenerValorExtra(String nombreParametro) {
        return configModel.obtenerValorExtra(nombreParametro);
    }
}
