/*
 * Company-account login against the license service. AuthService.autenticar and the session setup
 * run on a SwingWorker background thread. done then runs on the event thread, re-enables the
 * button and chooses the next window. With zero store users it opens the initial-setup splash;
 * otherwise it opens the store-user login. A failure shows the server's message, or a fallback, in
 * red.
 */
package splash;

import config.UserSession;

import controllers.UsuariosController;

import helpers.reutilizacion.LocalSessionStore;
import helpers.reutilizacion.RememberSessionManager;

import java.awt.Color;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

import necesario.AuthService;

/** Ingreso con la cuenta de la empresa en el servidor de licencias. */
public class SplashScreenServidor extends Login {

    public SplashScreenServidor() {
        super("Punto de venta", "Ingrese con la cuenta de su empresa", true);
    }

    @Override
    void ingresar(String usuario, String password) {
        // Read on the event thread before the worker starts, and handed to the background code as
        // a value.
        boolean recordar = chkRecordar.isSelected();
        // Disabled so a second request cannot start while one is running.
        btnIngresar.setEnabled(false);
        mensaje("Verificando licencia...", new Color(37, 45, 223));
        new SwingWorker<Integer, Void>() {
            // Kept in a field so done can still show the server's message when authentication
            // failed and the result is null.
            private AuthService.RespuestaAuth auth;

            @Override
            protected Integer doInBackground() {
                auth = AuthService.autenticar(usuario, password);
                // A null result means authentication failed or there was no reply; otherwise it is
                // the number of store users.
                return auth != null && auth.exito ? iniciarSesion(usuario, password, auth, recordar) : null;
            }

            @Override
            protected void done() {
                btnIngresar.setEnabled(true);
                // The default error is worked out first and used whenever no user count arrives.
                String error = auth != null && auth.mensaje != null ? auth.mensaje : "Sin respuesta del servidor";
                try {
                    // get rethrows any exception from doInBackground, such as one raised in
                    // iniciarSesion, wrapped in ExecutionException; the message then changes to
                    // the generic one.
                    Integer totalUsuarios = get();
                    if (totalUsuarios != null) {
                        if (totalUsuarios == 0) {
                            // Fully qualified because a class named SplashScreen also exists in
                            // this package.
                            new views.configInicio.SplashScreen().setVisible(true);
                        } else {
                            new SplashScreen().setVisible(true);
                        }
                        dispose();
                        return;
                    }
                } catch (InterruptedException | ExecutionException ex) {
                    Logger.getLogger(SplashScreenServidor.class.getName()).log(Level.SEVERE, null, ex);
                    error = "No se pudo iniciar la sesión";
                }
                mensaje(error, new Color(220, 53, 69));
            }
        }.execute();
    }

    /** Lo que hace Index tras una autenticación correcta; devuelve el total de usuarios de la tienda. */
    private static int iniciarSesion(String usuario, String password, AuthService.RespuestaAuth auth, boolean recordar) {
        // Runs on the worker thread. The session is stored with the database name returned by the
        // authentication.
        UserSession.setSession(usuario, auth.dbName, usuario, password);
        UsuariosController usrCL = new UsuariosController();
        usrCL.setSessionFromAPI(auth);
        // Credentials and the local token are saved only when the remember box was ticked.
        if (recordar) {
            LocalSessionStore.saveCredentials(auth.dbName, usuario, password);
            RememberSessionManager.saveLocalToken();
        }
        // This count decides in done which window opens next.
        return usrCL.getTotalUsuarios("");
    }
}
