/*
 * Declares the clients module panel, which adds no components of its own.
 */
package views.clientes;

public class principal extends javax.swing.JPanel {
}
