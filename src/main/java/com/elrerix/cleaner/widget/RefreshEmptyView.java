/*
 * Empty header and footer for tkrefreshlayout. It draws nothing and leaves every pull, release and
 * finish callback empty, so it can hold either end of the refresh layout without visible content.
 * getView returns the frame itself as the view the layout adds.
 */
package com.elrerix.cleaner.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lcodecore.tkrefreshlayout.IBottomView;
import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;

public class RefreshEmptyView extends FrameLayout implements IHeaderView, IBottomView {
    public RefreshEmptyView(@NonNull Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void startAnim(float percent, float totalPixels) {

    }

    @Override
    public void reset() {

    }

    @Override
    public void onPullReleasing(float percent, float totalPixels, float offset) {

    }

    @Override
    public void onFinish(OnAnimEndListener kickback) {

    }

    @Override
    public void onPullingDown(float percent, float pullDownPixel, float totalPixels) {

    }

    @Override
    public void onPullingUp(float percent, float totalPixels, float headDefaultHeight) {

    }

    @Override
    public void onFinish() {

    }
}
