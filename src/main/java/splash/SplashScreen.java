/*
 * Login for store users. When UsuariosController.checkLoginUsuario rejects the credentials, a red
 * message appears and the window stays open. On success, MenuController opens the main menu for
 * that user and this window closes.
 */
package splash;

import controllers.MenuController;
import controllers.UsuariosController;

import java.awt.Color;

/** Ingreso de los usuarios de la tienda. */
public class SplashScreen extends Login {

    private final UsuariosController usrCL = new UsuariosController();

    public SplashScreen() {
        // false hides the remember checkbox.
        super("Iniciar sesión", "Usuarios de la tienda", false);
    }

    @Override
    void ingresar(String usuario, String password) {
        if (!usrCL.checkLoginUsuario(usuario, password)) {
            mensaje("Usuario o contraseña incorrectos", new Color(220, 53, 69));
            return;
        }
        new MenuController().index(usuario);
        dispose();
    }
}
