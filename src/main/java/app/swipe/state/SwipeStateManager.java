/*
 * Keeps swipe layouts in step with per-key drag states. bindLayout attaches a layout to a key,
 * restores its open or closed look from the stored state and the lock set, and installs a
 * DragStateListener that feeds new states back into dragStates. closeOthers then closes every
 * other layout once more than one key counts as opened.
 */
package app.swipe.state;

import com.elrerix.cleaner.widget.swipereveal.SwipeRevealLayout;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 滑动状态管理
 * */
public class SwipeStateManager{
    public Map<String,Integer> dragStates= Collections.synchronizedMap(new HashMap<>());
    public Map<String,SwipeRevealLayout> layouts=Collections.synchronizedMap(new HashMap<>());
    public Set<String> lockedKeys= Collections.synchronizedSet(new HashSet<>());
    public final Object lock=new Object();
    /**
     * Starts false, so until setEnabled(true) drag states are recorded but no layout is closed
     * automatically.
     */
    public volatile boolean enabled=false;

    public static Map<String,Integer> getDragStates(SwipeStateManager owner){
        return owner.dragStates;
    }

    public static boolean isEnabled(SwipeStateManager owner){
        return owner.enabled;
    }

    public static void handleDragState(SwipeStateManager owner,String key,SwipeRevealLayout lay){
        owner.closeOthers(key,lay);
    }

    public void bindLayout(SwipeRevealLayout lay,String key){
        if(lay.shouldRequestLayout()){
            lay.requestLayout();
        }
        // Removes the one entry holding this layout, so a layout rebound to a new key no longer
        // sits under its old key.
        layouts.values().remove(lay);
        layouts.put(key,lay);

        lay.abort();
        lay.setDragStateChangeListener(new DragStateListener(this,key,lay));

        if(!dragStates.containsKey(key)){
            dragStates.put(key,0);
            lay.close(false);
        }else{
            int state=dragStates.get(key);
            // 状态 0、1、4 以外视为打开
            if(!(state==0||state==1||state==4)){
                lay.open(false);
            }else{
                lay.close(false);
            }
        }

        boolean locked=lockedKeys.contains(key);
        lay.setLockDrag(locked);
    }

    public final void closeOthers(String key,SwipeRevealLayout lay){
        synchronized(lock){
            // Example: with states {a:2, b:3, c:1} and key b, two keys count as opened, so a and c
            // are reset to 0 and every layout except lay is closed.
            if(countOpened()>1){
                for(Map.Entry<String,Integer> entry:dragStates.entrySet()){
                    if(!entry.getKey().equals(key))
                        entry.setValue(0);
                }
                for(SwipeRevealLayout lay2:layouts.values()){
                    if(lay2!=lay)
                        lay2.close(true);
                }
            }
        }
    }

    // 状态 2、3 计为已打开
    public final int countOpened(){
        int count=0;
        for(int state:dragStates.values()){
            if(state==2||state==3)
                count++;
        }
        return count;
    }

    public void setEnabled(boolean enable){
        enabled=enable;
    }
}
