/*
 * Keeps the current page of a listing of 20 rows per page and turns it into limit and offset
 * values for queries. Pages start at 1 and there is always at least one page. calcularTotalPaginas
 * must be called with the row count before irSiguiente and irFinal can reach pages past the first.
 */
package necesario;

import javax.swing.JLabel;

public class Paginador {

    private final int registrosPorPagina = 20;
    private int paginaActual = 1;
    private int totalPaginas = 1;

    public void calcularTotalPaginas(int totalRegistros) {
        // For 41 rows, ceil(2.05) gives 3 pages; 0 rows still gives 1. The current page is pulled
        // back when the new total is smaller.
        totalPaginas = Math.max(1, (int) Math.ceil(totalRegistros / (double) registrosPorPagina));
        if (paginaActual > totalPaginas) {
            paginaActual = totalPaginas;
        }
    }

    public int getLimit() {
        return registrosPorPagina;
    }

    public int getOffset() {
        // Page 3 gives offset 40, skipping the 40 rows of pages 1 and 2.
        return (paginaActual - 1) * registrosPorPagina;
    }

    public int getPaginaActual() {
        return paginaActual;
    }

    public void irInicio() {
        paginaActual = 1;
    }

    public void irAnterior() {
        if (paginaActual > 1) {
            paginaActual--;
        }
    }

    public void irSiguiente() {
        if (paginaActual < totalPaginas) {
            paginaActual++;
        }
    }

    public void irFinal() {
        paginaActual = totalPaginas;
    }

    public void actualizarContador(JLabel lbl) {
        if (lbl != null) {
            lbl.setText("Página " + paginaActual + " de " + totalPaginas);
        }
    }
}
