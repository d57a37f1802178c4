package helpers.reutilizacion;

/**
 * Acciones de las tablas: cada una llama al método parametros[ordinal() + 1] de RSButtonsAction.
 */
public enum ActionsButtonsTable {
    /**
     * Order matters: inserting or moving a constant changes which method each button calls.
     */
    Ver, Editar, Eliminar, Variantes
}
