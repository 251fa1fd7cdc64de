package app.mvp.base.click;

import com.elrerix.cleaner.mvp.view.SelfAdView;

public class SelfAdErrorHandler implements io.reactivex.functions.Consumer<Throwable> {

    public SelfAdErrorHandler(SelfAdView.SelfAdAdapter owner) {
        // nothing need to do
    }

    /**
     * Errors are dropped with no logging and no retry.
     */
    @Override
    public void accept(Throwable throwable) {
        // nothing need to do
    }
}
