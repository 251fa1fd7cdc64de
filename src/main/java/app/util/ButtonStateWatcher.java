/*
 * Keeps a button enabled only while an EditText holds text, by rechecking the field on every text
 * change; the other two TextWatcher callbacks do nothing.
 */
package app.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.elrerix.cleaner.widget.TransableTextView;

public class ButtonStateWatcher implements TextWatcher {

    public final EditText input;
    public final TransableTextView button;

    public ButtonStateWatcher(final TransableTextView btn, EditText editText) {
        this.button = btn;
        this.input = editText;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the watched field rather than s, so clearing it to zero characters disables the
        // button.
        button.setEnabled(input.getText().length() != 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
