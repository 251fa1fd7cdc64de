/*
 * Shows a title-less message dialog whose close icon, confirm button and back key dismiss it only
 * after setClosable(true). The cancelable flag is the shared state. ImageCloseClickListener and
 * TextCloseClickListener read it on each tap, and onKeyDown reads it for the back key, so one call
 * to setClosable switches every dismiss path together.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.widget.TransableTextView;

public class CancelableDialog extends Dialog {
    public TextView messageView;
    public ImageView closeButton;
    public TransableTextView confirmButton;
    public boolean cancelable = false;

    public CancelableDialog(@NonNull Context context) {
        this(context, 0);
    }

    public CancelableDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // requestFeature has to run before setContentView, or the framework throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_cancelable);
        setCanceledOnTouchOutside(false);
        closeButton = findViewById(R.id.dialogClose);
        closeButton.setOnClickListener(new ImageCloseClickListener(this));

        confirmButton = findViewById(R.id.dialogConfirm);
        confirmButton.setOnClickListener(new TextCloseClickListener(this));

        messageView = findViewById(R.id.message);
    }

    public void setClosable(boolean cancelable) {
        this.cancelable = cancelable;
        if (cancelable) {
            closeButton.setVisibility(View.VISIBLE);
            setCanceledOnTouchOutside(true);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift when
            // closability changes.
            closeButton.setVisibility(View.INVISIBLE);
            setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cancelable) {
                dismiss();
            }
            // Back is consumed even when the dialog is not cancelable, so Dialog's default cancel
            // never runs.
            return true;
        }
        return false;
    }
}
