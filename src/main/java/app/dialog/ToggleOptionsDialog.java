/*
 * Shows a full-screen dialog with two toggle options whose enabled state doubles as their
 * selection, plus a back button and a confirm text whose wording follows the selection. The
 * setters restyle an option and then call updateConfirmText, which can itself call confirmListener
 * when nothing is selected in selectable mode. The dialog is the click listener for all four views
 * and forwards taps to confirmListener. The back key is swallowed, so only the back button or a
 * touch outside closes it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.widget.TransableImageView;
import com.elrerix.cleaner.widget.TransableLinearLayout;
import com.elrerix.cleaner.widget.TransableTextView;

import app.util.DialogBuilder;

public class ToggleOptionsDialog extends Dialog implements View.OnClickListener {
    public TransableImageView backButton;
    public TransableLinearLayout firstOption;
    public ImageView firstIcon;
    public TextView firstLabel;
    public TransableLinearLayout secondOption;
    public ImageView secondIcon;
    public TextView secondLabel;
    public TransableTextView confirmText;
    /**
     * Label colour for an enabled option; disabled options use white.
     */
    public final int selectedColor = Color.parseColor("#2EAFFD");
    public View.OnClickListener confirmListener;
    /**
     * True while the first option is visible; only setFirstVisible sets it, and updateConfirmText
     * reads it.
     */
    public boolean selectable = false;

    public ToggleOptionsDialog(@NonNull Context context) {
        this(context, 0);
    }

    public ToggleOptionsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        // setupView sizes the window, inflates the layout and binds views, in that order, before
        // any setter can be used.
        setupView();
    }

    public final void setupView() {
        setupWindow(getContext());

        setContentView(R.layout.dialog_toggle_options);
        setCanceledOnTouchOutside(true);
        bindViews();
    }

    public final void bindViews() {
        backButton = findViewById(R.id.backButton);

        firstOption = findViewById(R.id.firstOption);
        firstIcon = findViewById(R.id.firstIcon);
        firstLabel = findViewById(R.id.firstLabel);

        secondOption = findViewById(R.id.secondOption);
        secondIcon = findViewById(R.id.secondIcon);
        secondLabel = findViewById(R.id.secondLabel);

        confirmText = findViewById(R.id.confirmText);

        backButton.setOnClickListener(this);
        firstOption.setOnClickListener(this);
        secondOption.setOnClickListener(this);
        confirmText.setOnClickListener(this);
    }

    /**
     * The enabled flag is the selection state; there is no separate field for it.
     */
    public boolean isFirstEnabled() {
        return firstOption.isEnabled();
    }

    public boolean isSecondEnabled() {
        return secondOption.isEnabled();
    }

    /**
     * setEnabled(false) also stops the option from dispatching clicks, so once an option is
     * disabled its taps never reach onClick.
     */
    public void setFirstEnabled(boolean enabled) {
        firstOption.setEnabled(enabled);
        if (enabled) {
            firstOption.setBackgroundResource(R.drawable.ic_bg_toggle_selected);
            firstIcon.setImageResource(R.drawable.ic_root_checked);
            firstLabel.setTextColor(selectedColor);
        } else {
            firstOption.setBackgroundResource(R.drawable.ic_bg_toggle_unselected);
            firstIcon.setImageResource(R.drawable.ic_root_unchecked);
            firstLabel.setTextColor(Color.WHITE);
        }
        updateConfirmText();
    }

    public void setSecondEnabled(boolean enabled) {
        secondOption.setEnabled(enabled);
        if (enabled) {
            secondOption.setBackgroundResource(R.drawable.ic_bg_toggle_selected);
            secondIcon.setImageResource(R.drawable.ic_root_checked);
            secondLabel.setTextColor(selectedColor);
        } else {
            secondOption.setBackgroundResource(R.drawable.ic_bg_toggle_unselected);
            secondIcon.setImageResource(R.drawable.ic_root_unchecked);
            secondLabel.setTextColor(Color.WHITE);
        }
        updateConfirmText();
    }

    @Override
    public void onClick(View view) {
        // Option taps do not toggle anything here; the listener receives the clicked view and must
        // use its id to tell the sources apart.
        switch (view.getId()) {
            case R.id.backButton: {
                DialogBuilder.dismissSafely(this);
                // the listener is notified after dismissing as well
            }
            case R.id.firstOption:
            case R.id.secondOption:
            case R.id.confirmText: {
                if (confirmListener != null) {
                    confirmListener.onClick(view);
                }
                break;
            }
        }
    }

    /**
     * Chooses the confirm wording from the two enabled flags and the selectable mode, then writes
     * it to confirmText.
     */
    public final void updateConfirmText() {
        String text = "";
        boolean first = isFirstEnabled();
        boolean second = isSecondEnabled();
        // With the first option hidden, only the second matters: skip_darwin if it is enabled,
        // finish otherwise.
        if (!selectable) {
            if (second) {
                text = getContext().getString(R.string.skip_darwin);
            } else {
                text = getContext().getString(R.string.finish);
            }
        } else {
            // With both options shown: both on gives prioritize_root, first only gives confirm
            // plus root, second only gives confirm plus skip_darwin.
            if (first || second) {
                if (first && second) {
                    text = getContext().getString(R.string.prioritize_root);
                } else if (first) {
                    text = getContext().getString(R.string.confirm) + getContext().getString(R.string.root);
                } else {
                    text = getContext().getString(R.string.confirm) + getContext().getString(R.string.skip_darwin);
                }
            } else {
                // Nothing selected gives finish and immediately reports a click on confirmText, so
                // a setter that clears the last selection acts like pressing confirm; if no
                // listener is set yet, nothing fires.
                text = getContext().getString(R.string.finish);

                if (confirmListener != null) {
                    confirmListener.onClick(confirmText);
                }
            }
        }
        // The text is set after the listener call, so the listener still sees the previous label.
        confirmText.setText(text);
    }

    public void setFirstVisible(boolean visible) {
        // Visibility of the first option also switches the wording rules in updateConfirmText;
        // GONE removes the option from the layout instead of leaving a gap.
        selectable = visible;
        if (visible) {
            firstOption.setVisibility(View.VISIBLE);
        } else {
            firstOption.setVisibility(View.GONE);
        }
        updateConfirmText();
    }

    public void setConfirmListener(View.OnClickListener listener) {
        // Setting this only after the initial setters keeps the nothing-selected case from firing
        // during setup.
        confirmListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Consumes back so the key neither cancels nor dismisses the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    /**
     * Full-display, dimmed, background-free window setup; failures are ignored and the window
     * defaults stay.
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
        } catch (Throwable ignored) {
        }
    }
}
