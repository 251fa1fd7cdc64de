// Stand-in for TwinklingRefreshLayout (not served here): the view shown above the content while pulling down and refreshing.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IHeaderView {
    View getView();

    /** fraction = pulled distance / headHeight; all heights in px. */
    void onPullingDown(float fraction, float maxHeadHeight, float headHeight);

    void onPullReleasing(float fraction, float maxHeadHeight, float headHeight);

    /** Called once the header rests at headHeight and the refresh starts. */
    void startAnim(float maxHeadHeight, float headHeight);

    /** Called by finishRefreshing(); the header must call animEndListener.onAnimEnd() so the layout can close. */
    void onFinish(OnAnimEndListener animEndListener);

    void reset();
}
