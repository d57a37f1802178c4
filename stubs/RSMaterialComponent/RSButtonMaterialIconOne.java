// Stand-in for RojeruSan's RSMaterialComponent.RSButtonMaterialIconOne (no registry serves it): a text-and-icon JButton with hover colour, round corners, raised shadow.
package RSMaterialComponent;

public class RSButtonMaterialIconOne extends BotonBase {

    public enum EFFECTBUTTON { RAISED, RIPPLE }

    public void setEffectButton(EFFECTBUTTON effectButton) {
        sombra = effectButton == EFFECTBUTTON.RAISED;
        repaint();
    }
}
