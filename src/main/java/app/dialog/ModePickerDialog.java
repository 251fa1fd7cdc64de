/*
 * Shows a full-screen dimmed picker whose wheel lists four power modes and reports the chosen one
 * through a ModeSelectionListener. Scrolling the wheel writes mode through ModeSelectedListener.
 * The confirm button passes that mode to onSelect. Taps on the backdrop layout, the close icon or
 * the cancel button call onCancel. Every one of these paths dismisses the dialog, and with no
 * listener set they only dismiss.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.example.wheelview.view.WheelView;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.widget.TransableTextView;

import java.util.ArrayList;

import app.util.DeviceUtils;
import app.util.DrawableBuilder;
import app.util.VersionUpdater;

public class ModePickerDialog extends Dialog {
    /**
     * Starts as SMART_MODE, the first wheel row, so confirming before the wheel reports any
     * selection sends SMART_MODE.
     */
    public VersionUpdater.SeverityLevel mode = VersionUpdater.SMART_MODE;
    public ViewGroup layout;
    public ImageView closeButton;
    public TransableTextView cancelButton;
    public TransableTextView confirmButton;
    public ModeSelectionListener listener;
    public ArrayList<String> items = new ArrayList<>();
    public WheelView wheel;

    public ModePickerDialog(@NonNull Context context) {
        this(context, 0);
    }

    public ModePickerDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setupWindow(context);

        setContentView(R.layout.dialog_mode_picker);
        // Touch-outside and the back key cancel through Dialog itself and never reach
        // listener.onCancel; only the three click handlers below call it.
        setCanceledOnTouchOutside(true);

        layout = findViewById(com.luck.picture.lib.R.id.layout);
        layout.setOnClickListener(new LayoutCancelListener(this));

        closeButton = findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new CloseClickListener(this));

        cancelButton = findViewById(R.id.cancelButton);
        DrawableBuilder cancelBackground = DrawableBuilder.create();
        cancelBackground.setStrokeWidth(DeviceUtils.dpToPx(1.0f));
        cancelBackground.setStrokeColor(Color.parseColor("#dddddd"));
        cancelBackground.setCornerRadius(DeviceUtils.dpToPx(17.0f));
        cancelButton.setBackground(cancelBackground.build());
        cancelButton.setOnClickListener(new CancelClickListener(this));

        confirmButton = findViewById(R.id.confirmButton);
        DrawableBuilder confirmBackground = DrawableBuilder.create();
        confirmBackground.setColor(getContext().getResources().getColor(R.color.c_48B6FF));
        confirmBackground.setCornerRadius(DeviceUtils.dpToPx(17.0f));
        confirmButton.setBackground(confirmBackground.build());
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        wheel = findViewById(R.id.wheelView);
        // Non-cyclic, so the wheel stops at the first and last modes instead of wrapping around.
        wheel.setCyclic(false);

        // Row order matters: ModeSelectedListener turns the wheel index into a mode with
        // VersionUpdater.modeByOrder, so the position of each name here decides which mode it
        // selects.
        items.add(getContext().getString(VersionUpdater.SMART_MODE.resId));
        items.add(getContext().getString(VersionUpdater.MAX_STANDBY_MODE.resId));
        items.add(getContext().getString(VersionUpdater.SLEEP_MODE.resId));
        items.add(getContext().getString(VersionUpdater.CURRENT_MODE.resId));
        wheel.setAdapter(new ModeItemAdapter(this));
        wheel.setOnItemSelectedListener(new ModeSelectedListener(this));
    }

    public void setListener(ModeSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Sizes the window to the full display, removes decor padding and background, and dims what
     * lies behind by 0.6, so the layout's own root fills the screen and acts as the tappable
     * backdrop. Any failure, such as a missing window manager, is swallowed and the window keeps
     * its defaults.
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
}
