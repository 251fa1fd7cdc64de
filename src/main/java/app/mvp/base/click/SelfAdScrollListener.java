/*
 * Advances the self-ad carousel each time it receives a value. It wraps the adapter's position
 * back to 0 once it reaches the item count, then smooth-scrolls the view's RecyclerView to the
 * adapter's next position.
 */
package app.mvp.base.click;

import com.elrerix.cleaner.mvp.view.SelfAdView;

import java.util.List;

public class SelfAdScrollListener implements io.reactivex.functions.Consumer<Long> {

    public final SelfAdView.SelfAdAdapter owner;
    public final List items;

    public SelfAdScrollListener(SelfAdView.SelfAdAdapter owner, List items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void accept(Long aLong) {
        if (SelfAdView.SelfAdAdapter.getPosition(owner) >= items.size()) {
            SelfAdView.SelfAdAdapter.setPosition(owner, 0);
        }
        SelfAdView.getRecyclerView(owner.view).smoothScrollToPosition(SelfAdView.SelfAdAdapter.nextPosition(owner));
    }
}
