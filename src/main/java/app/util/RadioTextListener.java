/*
 * Updates a TransableTextView when a RadioGroup choice changes. rb_110, rb_123 and rb_911 set
 * R.string.feedback, rb_email and rb_commit set R.string.incense, and any other id keeps the
 * current text. The view is enabled after every change, unmatched ids included.
 */
package app.util;

import android.widget.RadioGroup;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.widget.TransableTextView;

public class RadioTextListener implements RadioGroup.OnCheckedChangeListener {
    public final TransableTextView textView;

    public RadioTextListener(TransableTextView textView) {
        this.textView = textView;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        switch (checkedId) {
            case R.id.rb_110:
            case R.id.rb_123:
            case R.id.rb_911:
                textView.setText(R.string.feedback);
                break;
            case R.id.rb_email:
            case R.id.rb_commit:
                textView.setText(R.string.incense);
                break;
        }
        if (!textView.isEnabled()) {
            textView.setEnabled(true);
        }
    }
}
