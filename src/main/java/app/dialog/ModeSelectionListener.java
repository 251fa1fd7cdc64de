package app.dialog;

import app.util.VersionUpdater;

/**
 * Callbacks from the mode picker: the confirmed level, or a cancel.
 */
public interface ModeSelectionListener {
     void onSelect(VersionUpdater.SeverityLevel level);
     void onCancel();
}
