/*
 * Scan screen contract with four abstract methods. The four default methods forward to them; for
 * example, showSafeResult simply calls onScanStop.
 */
package app.mvp.virus;

import com.elrerix.cleaner.entity.VirusScanSimpleEntity;

public interface VirusScanView {
    boolean isScanning();

    void onScanStart();

    void onScanStop();

    void showScanResult(VirusScanSimpleEntity v);

    default boolean isScanPaused() { return isScanning(); }

    default void onScanHalfway() { onScanStart(); }

    default void showRiskResult(VirusScanSimpleEntity v) { showScanResult(v); }

    default void showSafeResult() { onScanStop(); }
}
