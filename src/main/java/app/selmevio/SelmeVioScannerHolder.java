/*
 * Holds the single SelmeVioScanner returned by SelmeVioScanner.getInstance.
 */
package app.selmevio;

public abstract class SelmeVioScannerHolder {

    public static final SelmeVioScanner scanner = new SelmeVioScanner();
}
