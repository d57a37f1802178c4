// Stand-in for RojeruSan's newscomponents.RSButtonIcon_new (no registry serves it): a text-and-icon JButton with hover colour and round corners.
package newscomponents;

import RSMaterialComponent.RSButtonMaterialIconOne;

public class RSButtonIcon_new extends RSButtonMaterialIconOne {
}
