/*
 * Shows a full-screen dimmed sheet that describes one power-saving mode: a header icon and title,
 * a list of InfoRowView rows, and a save button that commits the mode. The mode field drives
 * everything. populateItems rebuilds the header and rows from it, and setMode is the way to change
 * it so the view follows. Saving goes through SavingModeClickListener, while the close icon and
 * the backdrop only dismiss.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.widget.TransableTextView;

import app.util.DeviceUtils;
import app.util.DrawableBuilder;
import app.util.VersionUpdater;

public class SavingModeDialog extends Dialog {
    /**
     * Defaults to CURRENT_MODE, and the constructor renders it, so a dialog shown without setMode
     * describes that mode.
     */
    public VersionUpdater.SeverityLevel mode = VersionUpdater.CURRENT_MODE;
    public ViewGroup layout;
    public ImageView icon;
    public TextView title;
    public ImageView closeButton;
    public TransableTextView saveButton;
    public LinearLayout itemContainer;


    public SavingModeDialog(@NonNull Context context) {
        this(context, 0);
    }

    public SavingModeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setupWindow(context);

        setContentView(R.layout.dialog_saving_mode);
        // Touch-outside dismissal, like the backdrop and the close icon, leaves the saved mode
        // untouched.
        setCanceledOnTouchOutside(true);

        layout = findViewById(com.luck.picture.lib.R.id.layout);
        layout.setOnClickListener(new DialogDismissClickListener(this));

        icon = findViewById(com.facebook.R.id.icon);
        title = findViewById(com.facebook.R.id.title);

        closeButton = findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new DialogCloseClickListener(this));

        saveButton = findViewById(R.id.confirmButton);
        // Replaces whatever text the layout gives the shared confirm button id.
        saveButton.setText(getContext().getString(R.string.saving_mode_enable));
        DrawableBuilder saveBackground = DrawableBuilder.create();
        saveBackground.setColor(getContext().getResources().getColor(R.color.c_48B6FF));
        saveBackground.setCornerRadius(DeviceUtils.dpToPx(17.0f));
        saveButton.setBackground(saveBackground.build());
        saveButton.setOnClickListener(new SavingModeClickListener(this, context));

        itemContainer = findViewById(R.id.itemContainer);
        // Must run after every view lookup above, because it writes to icon, title and
        // itemContainer.
        populateItems();
    }

    /**
     * Same full-screen, dimmed, background-free window setup as the mode picker; failures are
     * swallowed and leave the window defaults.
     */
    public final void setupWindow(Context context) {
        try {
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();
            Window window = getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setDimAmount(0.6f);
            window.setBackgroundDrawable(null);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = width;
            wl.height = height;
            window.setAttributes(wl);
            window.setGravity(Gravity.CENTER);
        } catch (Throwable e) {
        }
    }

    /**
     * Each mode is compared by reference to the VersionUpdater constants, so only those exact
     * instances match a branch. A mode that matches none of the four leaves the header as it was,
     * gets no CPU speed row, and falls through to the 30-minute screen-off row.
     */
    public final void populateItems() {
        if (mode == VersionUpdater.SMART_MODE) {
            icon.setImageResource(R.drawable.ic_battery_extreme);
            title.setText(getContext().getString(VersionUpdater.SMART_MODE.resId));
        } else if (mode == VersionUpdater.MAX_STANDBY_MODE) {
            icon.setImageResource(R.drawable.ic_battery_low);
            title.setText(getContext().getString(VersionUpdater.MAX_STANDBY_MODE.resId));
        } else if (mode == VersionUpdater.SLEEP_MODE) {
            icon.setImageResource(R.drawable.ic_battery_middle);
            title.setText(getContext().getString(VersionUpdater.SLEEP_MODE.resId));
        } else if (mode == VersionUpdater.CURRENT_MODE) {
            icon.setImageResource(R.drawable.ic_battery_deep);
            title.setText(getContext().getString(VersionUpdater.CURRENT_MODE.resId));
        }

        // Clearing first lets setMode call this repeatedly without stacking duplicate rows.
        itemContainer.removeAllViews();
        // CPU speed per mode: smart 50%, max standby 15%, sleep 30%, current 100%.
        if (mode == VersionUpdater.SMART_MODE) {
            itemContainer.addView(new InfoRowView(this, getContext(), getContext().getString(R.string.cpu_speed), getContext().getString(R.string.percentage) + "：50%"));
        } else if (mode == VersionUpdater.MAX_STANDBY_MODE) {
            itemContainer.addView(new InfoRowView(this, getContext(), getContext().getString(R.string.cpu_speed), getContext().getString(R.string.percentage) + "：15%"));
        } else if (mode == VersionUpdater.SLEEP_MODE) {
            itemContainer.addView(new InfoRowView(this, getContext(), getContext().getString(R.string.cpu_speed), getContext().getString(R.string.percentage) + "：30%"));
        } else if (mode == VersionUpdater.CURRENT_MODE) {
            itemContainer.addView(new InfoRowView(this, getContext(), getContext().getString(R.string.cpu_speed), getContext().getString(R.string.percentage) + "：100%"));
        }

        // Screen-off time: current 60 minutes, max standby 15, and every other mode, smart and
        // sleep included, 30.
        if (mode == VersionUpdater.CURRENT_MODE) {
            itemContainer.addView(new InfoRowView(this, getContext(), getContext().getString(R.string.screen_close_time), getContext().getString(R.string.minute_value, 60)));
        } else if (mode == VersionUpdater.MAX_STANDBY_MODE) {
            itemContainer.addView(new InfoRowView(this, getContext(), getContext().getString(R.string.screen_close_time), getContext().getString(R.string.minute_value, 15)));
        } else {
            itemContainer.addView(new InfoRowView(this, getContext(), getContext().getString(R.string.screen_close_time), getContext().getString(R.string.minute_value, 30)));
        }

        // CPU saving and memory release always read enabled, whatever the mode.
        itemContainer.addView(new InfoRowView(this, getContext(), getContext().getString(R.string.cpu_saving), getContext().getString(R.string.enabled)));
        itemContainer.addView(new InfoRowView(this, getContext(), getContext().getString(R.string.memory_releasing_up), getContext().getString(R.string.enabled)));
        // Only CURRENT_MODE gets the high setting for Wi-Fi and data saving; the rest show
        // disabled. For example, setMode(SLEEP_MODE) yields nine rows: 30%, 30 minutes, then
        // enabled, enabled, disabled, enabled, enabled, disabled, disabled.
        if (mode == VersionUpdater.CURRENT_MODE) {
            itemContainer.addView(new InfoRowView(this, getContext(), getContext().getString(R.string.wifi_saving), getContext().getString(R.string.enabled_high)));
        } else {
            itemContainer.addView(new InfoRowView(this, getContext(), getContext().getString(R.string.wifi_saving), getContext().getString(R.string.disabled)));
        }
        // The light colours and brightness rows always read enabled, and animation always reads
        // disabled.
        itemContainer.addView(new InfoRowView(this, getContext(), getContext().getString(R.string.light_colors), getContext().getString(R.string.enabled)));
        itemContainer.addView(new InfoRowView(this, getContext(), getContext().getString(R.string.modify_screen_brightness), getContext().getString(R.string.enabled)));
        itemContainer.addView(new InfoRowView(this, getContext(), getContext().getString(R.string.animation), getContext().getString(R.string.disabled)));
        if (mode == VersionUpdater.CURRENT_MODE) {
            itemContainer.addView(new InfoRowView(this, getContext(), getContext().getString(R.string.data_saving), getContext().getString(R.string.enabled_high)));
        } else {
            itemContainer.addView(new InfoRowView(this, getContext(), getContext().getString(R.string.data_saving), getContext().getString(R.string.disabled)));
        }
    }

    /**
     * Setting the field alone would not update the view; this rebuilds the header and rows.
     */
    public void setMode(VersionUpdater.SeverityLevel level) {
        mode = level;
        populateItems();
    }
}
