/*
 * Sets up a full-screen dimmed dialog with a title, a content text and two styled buttons: an
 * outlined left one and a filled right one. It fills in no text and attaches no click handlers, so
 * callers set the title, content and button actions through the public fields after construction.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.widget.TransableTextView;

import app.util.DeviceUtils;
import app.util.DrawableBuilder;

public class TitleContentDialog extends Dialog {
    public TextView titleView;
    public TextView contentView;
    public TransableTextView leftButton;
    public TransableTextView rightButton;

    public TitleContentDialog(@NonNull Context context) {
        this(context, 0);
    }

    public TitleContentDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setupWindow(context);

        setContentView(R.layout.dialog_title_content);
        // Cancelling by touch outside or by the back key just closes the dialog; no callback of
        // this class runs.
        setCanceledOnTouchOutside(true);
        titleView = findViewById(com.facebook.R.id.title);
        contentView = findViewById(com.facebook.R.id.content);
        leftButton = findViewById(R.id.cancelButton);
        rightButton = findViewById(R.id.confirmButton);
        DrawableBuilder leftBackground = DrawableBuilder.create();
        // The left button gets a 2dp outline in #dddddd and no fill, while the right button gets a
        // solid fill; both use a 17dp corner radius.
        leftBackground.setStrokeWidth(DeviceUtils.dpToPx(2.0f));
        leftBackground.setStrokeColor(Color.parseColor("#dddddd"));
        leftBackground.setCornerRadius(DeviceUtils.dpToPx(17.0f));
        leftButton.setBackground(leftBackground.build());

        DrawableBuilder rightBackground = DrawableBuilder.create();
        rightBackground.setColor(getContext().getResources().getColor(R.color.c_48B6FF));
        rightBackground.setCornerRadius(DeviceUtils.dpToPx(17.0f));
        rightButton.setBackground(rightBackground.build());
    }

    /**
     * Makes the window span the display size read from the window manager, zeroes decor padding,
     * removes the window background and dims behind at 0.6; any exception is swallowed, leaving
     * the window's defaults.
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
