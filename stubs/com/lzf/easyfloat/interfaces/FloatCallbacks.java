// Stand-in for EasyFloat (not served here): the Kotlin-DSL callback set of a float window (createResult, show, hide, dismiss, touchEvent, drag, dragEnd).
package com.lzf.easyfloat.interfaces;

import android.view.MotionEvent;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public class FloatCallbacks {
    public Builder builder;

    public void registerListener(Function1<? super Builder, Unit> block) {
        builder = new Builder();
        block.invoke(builder);
    }

    public static class Builder {
        public Function3<? super Boolean, ? super String, ? super View, Unit> createdResult;
        public Function1<? super View, Unit> showFun;
        public Function1<? super View, Unit> hideFun;
        public Function0<Unit> dismissFun;
        public Function2<? super View, ? super MotionEvent, Unit> touchEventFun;
        public Function2<? super View, ? super MotionEvent, Unit> dragFun;
        public Function1<? super View, Unit> dragEndFun;

        /** (success, error message, float view) once the window was (or could not be) created. */
        public void createResult(Function3<? super Boolean, ? super String, ? super View, Unit> action) {
            createdResult = action;
        }

        public void show(Function1<? super View, Unit> action) {
            showFun = action;
        }

        public void hide(Function1<? super View, Unit> action) {
            hideFun = action;
        }

        public void dismiss(Function0<Unit> action) {
            dismissFun = action;
        }

        /** Every touch event on the float. */
        public void touchEvent(Function2<? super View, ? super MotionEvent, Unit> action) {
            touchEventFun = action;
        }

        /** Every event while the float is being dragged, including the final up/cancel. */
        public void drag(Function2<? super View, ? super MotionEvent, Unit> action) {
            dragFun = action;
        }

        public void dragEnd(Function1<? super View, Unit> action) {
            dragEndFun = action;
        }
    }
}
