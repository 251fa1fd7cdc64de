/*
 * Acts as an RxJava map step: writes each Integer into a TextView as decimal text and passes the
 * same value on unchanged. Because setText touches a view, the stream has to deliver to this step
 * on the main thread.
 */
package app.util;

import android.widget.TextView;

import androidx.annotation.NonNull;

import io.reactivex.functions.Function;

public class CounterTextBinder implements Function<Integer, Integer> {
    final public TextView textView;

    public CounterTextBinder(TextView textView) {
        this.textView = textView;
    }

    @Override
    public Integer apply(@NonNull Integer pendingCount) throws Exception {
        showValue(pendingCount);
        return pendingCount;
    }

    public Integer showValue(@NonNull Integer value) {
        textView.setText(value+"");
        return value;
    }
}
