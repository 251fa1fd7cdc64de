/*
 * Switches a text view that acts as a button on or off as the user types into the watched field.
 * Only afterTextChanged does any work: non-empty text gives the orange ripple background and makes
 * the view enabled and clickable, and empty text restores the disabled background and turns both
 * off.
 */
package app.util;

import android.text.Editable;
import android.text.TextWatcher;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.widget.TransableTextView;

public class ButtonEnableWatcher implements TextWatcher {

    public final TransableTextView textView;

    public ButtonEnableWatcher(TransableTextView textView) {
        this.textView = textView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, so deleting the last character disables the button at once.
        if (s.length() > 0) {
            textView.setBackgroundResource(R.drawable.orange_ripple_bg);
            textView.setEnabled(true);
            textView.setClickable(true);
        }
        else {
            textView.setBackgroundResource(R.drawable.disabled_button_bg);
            textView.setEnabled(false);
            textView.setClickable(false);
        }
    }

}
