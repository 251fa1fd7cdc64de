package app.dialog;

import app.util.VersionUpdater;

/**
 * Keeps the mode picker's mode in step with the wheel by turning each selected index into a level
 * via VersionUpdater.modeByOrder; the last selection wins.
 */
public class ModeSelectedListener implements com.contrarywind.listener.OnItemSelectedListener {
    public final ModePickerDialog dialog;

    public ModeSelectedListener(ModePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(int index) {
        dialog.mode = VersionUpdater.modeByOrder(index);
    }
}
