/*
 * Mutable holder of public fields that feeds ticket printing, grouped for a sale ticket, a sales
 * summary over a date range and a code label. Money amounts at ticket level are already text,
 * while each line item keeps numeric price and total.
 */
package impresion;

import java.util.ArrayList;
import java.util.List;

public class TicketData {

    // Ticket de venta
    public String cliente;
    public String factura;
    public String fecha;
    public String hora;
    /**
     * Starts as an empty list, so callers can append items without creating it.
     */
    public List<ItemTicket> items = new ArrayList<>();
    public String subtotal;
    public String descuento;
    public String total;
    public int totalItems;
    public String atiende;

    // Resumen de ventas por rango
    public String fechaDesde;
    public String fechaHasta;
    public String totalEfectivo;
    public String totalApps;
    public String totalTarjetas;
    public String totalVentaRango;

    // Etiqueta de código
    public String atributos;
    public String codigo;
    public String nombreProducto;

    public static class ItemTicket {

        public String codigo;
        public String nombre;
        public String garantia;
        public int cantidad;
        public double precio;
        public double total;
    }
}
