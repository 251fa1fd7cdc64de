/*
 * Dialog base class that sizes its window to the whole default display with a 0.6 dim and no
 * background. It then inflates the subclass's layout and lets the subclass wire up views, all from
 * the constructor.
 */
package app.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

/**
 * 全屏弹窗
 * */
public abstract class BaseFullScreenDialog extends Dialog{

    public BaseFullScreenDialog(@NonNull Context context){
        this(context,0);
    }

    public BaseFullScreenDialog(@NonNull Context context,int themeResId){
        super(context,themeResId);
        // Runs inside the constructor, so getLayoutId and setupViews execute before a subclass's
        // own field initialisers.
        initDialog();
    }

    public final void initDialog(){
        applyWindowLayout(getContext());
        setContentView(getLayoutId());
        setupViews();
    }

    @NonNull
    public abstract int getLayoutId();

    public abstract void setupViews();

    public final void applyWindowLayout(Context context){
        // Any Throwable here, such as a missing window service, is swallowed, leaving the window
        // with whatever was set before it.
        try{
            WindowManager windowManager=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            Display defaultDisplay=windowManager.getDefaultDisplay();
            int width=defaultDisplay.getWidth();
            int height=defaultDisplay.getHeight();

            Window window=getWindow();
            window.getDecorView().setPadding(0,0,0,0);
            window.setDimAmount(0.6f);
            window.setBackgroundDrawable(null);

            WindowManager.LayoutParams lp=window.getAttributes();
            lp.width=width;
            lp.height=height;
            window.setAttributes(lp);
            window.setGravity(Gravity.CENTER);
        }catch(Throwable e){

        }
    }
}
