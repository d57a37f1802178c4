// Stand-in for RojeruSan's RSMaterialComponent.RSButtonMaterialGradientOne (no registry serves it): a JButton with round corners.
package RSMaterialComponent;

public class RSButtonMaterialGradientOne extends BotonBase {
}
