/*
 * Per-layout callback installed by SwipeStateManager.bindLayout. It records each new drag state
 * under the layout's key and, only while the manager is enabled, asks it to close the other open
 * layouts.
 */
package app.swipe.state;

import com.elrerix.cleaner.widget.swipereveal.SwipeRevealLayout;

/**
 * 滑动状态监听
 * */
public class DragStateListener implements SwipeRevealLayout.OnDragStateChangeListener{
    public final SwipeRevealLayout layout;
    public final String key;
    public final SwipeStateManager owner;

    public DragStateListener(SwipeStateManager owner,String key,SwipeRevealLayout layout){
        this.owner=owner;
        this.key=key;
        this.layout=layout;
    }

    @Override
    public void onDragStateChanged(int state){
        SwipeStateManager.getDragStates(owner).put(key,state);
        if(SwipeStateManager.isEnabled(owner))
            SwipeStateManager.handleDragState(owner,key,layout);
    }
}
