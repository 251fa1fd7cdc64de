// Stand-in for EasyFloat (not served here): entry point; with(context) builds a draggable float window (an overlay window unless ShowPattern.CURRENT_ACTIVITY), the statics control it by tag.
package com.lzf.easyfloat;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lzf.easyfloat.core.FloatingWindowHelper;
import com.lzf.easyfloat.core.FloatingWindowManager;
import com.lzf.easyfloat.data.FloatConfig;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.FloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;
import com.lzf.easyfloat.interfaces.OnPermissionResult;
import com.lzf.easyfloat.permission.PermissionUtils;
import com.lzf.easyfloat.utils.LifecycleUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class EasyFloat {
    private EasyFloat() {
    }

    /** A non-Activity context is replaced by the current activity when one is known. */
    public static Builder with(Context context) {
        LifecycleUtils.init(context);
        Context use = context;
        if (!(context instanceof Activity)) {
            Activity top = LifecycleUtils.getTopActivity();
            if (top != null) {
                use = top;
            }
        }
        return new Builder(use);
    }

    public static void show(String tag) {
        FloatingWindowManager.visible(true, tag);
    }

    public static void hide(String tag) {
        FloatingWindowManager.visible(false, tag);
    }

    public static void dismiss(String tag) {
        FloatingWindowManager.dismiss(tag);
    }

    public static boolean isShow(String tag) {
        FloatingWindowHelper helper = FloatingWindowManager.getHelper(tag);
        return helper != null && helper.getConfig().isShow();
    }

    public static View getFloatView(String tag) {
        FloatingWindowHelper helper = FloatingWindowManager.getHelper(tag);
        return helper == null ? null : helper.getFloatView();
    }

    /** Lays the window of tag out again. */
    public static void updateFloat(String tag) {
        updateFloat(tag, -1, -1, -1, -1);
    }

    public static void updateFloat(String tag, int x, int y) {
        updateFloat(tag, x, y, -1, -1);
    }

    /** -1 keeps a value; all -1 just lays the window out again. */
    public static void updateFloat(String tag, int x, int y, int width, int height) {
        FloatingWindowHelper helper = FloatingWindowManager.getHelper(tag);
        if (helper != null) {
            helper.updateFloat(x, y, width, height);
        }
    }

    public static final class Builder {
        private final Context context;
        private final FloatConfig config = new FloatConfig();

        Builder(Context context) {
            this.context = context;
        }

        public Builder setTag(String floatTag) {
            config.setFloatTag(floatTag);
            return this;
        }

        public Builder setShowPattern(ShowPattern showPattern) {
            config.setShowPattern(showPattern);
            return this;
        }

        public Builder setSidePattern(SidePattern sidePattern) {
            config.setSidePattern(sidePattern);
            return this;
        }

        public Builder setDragEnable(boolean dragEnable) {
            config.setDragEnable(dragEnable);
            return this;
        }

        /** Start position: placed on the screen by gravity, then moved by the offsets (px). */
        public Builder setGravity(int gravity, int offsetX, int offsetY) {
            config.setGravity(gravity);
            config.setOffsetX(offsetX);
            config.setOffsetY(offsetY);
            return this;
        }

        /** Edge that stays in place when the layout changes size. */
        public Builder setLayoutChangedGravity(int gravity) {
            config.setLayoutChangedGravity(gravity);
            return this;
        }

        public Builder setLayout(int layoutId) {
            return setLayout(layoutId, null);
        }

        public Builder setLayout(int layoutId, OnInvokeView invokeView) {
            config.setLayoutId(layoutId);
            config.setInvokeView(invokeView);
            return this;
        }

        public Builder registerCallback(Function1<? super FloatCallbacks.Builder, Unit> builder) {
            FloatCallbacks callbacks = new FloatCallbacks();
            callbacks.registerListener(builder);
            config.setFloatCallbacks(callbacks);
            return this;
        }

        public void show() {
            if (config.getLayoutId() == 0) {
                fail("No layout");
                return;
            }
            if (config.getShowPattern() == ShowPattern.CURRENT_ACTIVITY) {
                if (!(context instanceof Activity)) {
                    fail("Context is not an Activity");
                    return;
                }
                FloatingWindowManager.create(context, config);
                return;
            }
            if (PermissionUtils.checkPermission(context)) {
                FloatingWindowManager.create(context, config);
            } else if (context instanceof Activity) {
                PermissionUtils.requestPermission((Activity) context, new OnPermissionResult() {
                    @Override
                    public void permissionResult(boolean isOpen) {
                        if (isOpen) {
                            FloatingWindowManager.create(context, config);
                        } else {
                            fail("No overlay permission");
                        }
                    }
                });
            } else {
                fail("No overlay permission");
            }
        }

        private void fail(String reason) {
            FloatCallbacks callbacks = config.getFloatCallbacks();
            if (callbacks != null && callbacks.builder != null && callbacks.builder.createdResult != null) {
                callbacks.builder.createdResult.invoke(false, reason, null);
            }
        }
    }
}
