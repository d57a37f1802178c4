package necesario;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

/**
 * Componente autocontenido de auto-refresco para JTable.
 * NO usa herencia. Se inicia desde cualquier clase receptora.
 */
public class TableRefresher {

    /**
     * Replaced on every iniciarAutoRefresco call.
     */
    private ScheduledExecutorService scheduler;

    public void iniciarAutoRefresco(javax.swing.JTable tabla, TableRefresher controller, javax.swing.JTextField campoFiltro, String extra1, String extra2) {
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(() -> {
            // The filter text is read on the scheduler thread at each run.
            String filtroActual = (campoFiltro != null) ? campoFiltro.getText() : "";
            
            SwingUtilities.invokeLater(() -> {
            });
        }, 0, 30, TimeUnit.SECONDS); // 0 = arranca inmediato, luego cada 30 segundos
    }
    /**
     * Debe llamarse al destruir/cerrar el componente que usa la tabla.
     * Apaga el scheduler.
     */
    public void detenerAutoRefresco() {
        // Can be called before starting or more than once. shutdown stops future runs without
        // interrupting one already running.
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdown();
        }
    }
}
