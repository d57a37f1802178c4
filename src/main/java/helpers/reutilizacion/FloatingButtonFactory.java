/*
 * Builds floating action buttons in one shared style: blue background that turns lighter blue on
 * hover, white bold Tahoma 12 text, rounded corners and a fixed 150 by 34 preferred size.
 */
package helpers.reutilizacion;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import newscomponents.RSButtonIcon_new;

import rojeru_san.efectos.ValoresEnum;

public class FloatingButtonFactory {

    /**
     * Returns a new button that is not yet on screen; FloatingManager.agregarBoton is what places
     * it on the menu's floating panel.
     */
    public static RSButtonIcon_new create(String texto, String tooltip, ValoresEnum.ICONS icono) {
        RSButtonIcon_new btn = new RSButtonIcon_new();
        btn.setText(texto);
        btn.setToolTipText(tooltip);
        btn.setIcons(icono);
        btn.setBackground(new Color(37, 45, 223));
        btn.setBackgroundHover(new Color(0, 153, 255));
        btn.setForeground(Color.WHITE);
        btn.setFont(new Font("Tahoma", Font.BOLD, 12));
        btn.setRound(20);
        btn.setPreferredSize(new Dimension(150, 34));
        return btn;
    }
}
