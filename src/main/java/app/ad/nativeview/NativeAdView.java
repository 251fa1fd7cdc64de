/*
 * Contract for a native ad view that is bound by placement and id, then shown or dismissed.
 */
package app.ad.nativeview;

public interface NativeAdView {
	void show();
	void bindItem(String position, String id);
	void dismiss();
}
