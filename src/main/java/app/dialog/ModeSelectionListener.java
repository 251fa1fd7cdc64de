package app.dialog;

import app.util.GarbageScanner;

/**
 * Each button tap fires exactly one callback. Back-key and outside-touch cancels fire neither.
 */
public interface ModeSelectionListener {
     void onSelect(GarbageScanner.SeverityLevel level);
     void onCancel();
}
