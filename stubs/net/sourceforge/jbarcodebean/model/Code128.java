// Stand-in for JBarcodeBean's net.sourceforge.jbarcodebean.model.Code128 (no registry serves it): names the Code 128 symbology (ZXing encodes it).
package net.sourceforge.jbarcodebean.model;

/**
 * This is an empty marker with no encoding of its own, unlike JBarcodeBean's Code128.
 */
public class Code128 {
}
