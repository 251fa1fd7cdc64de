// Stand-in for AndroidAutoSize (not served here): reads the full display size in pixels.
package me.jessyan.autosize.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtils {
    private ScreenUtils() {
    }

    /** Returns {width, height} of the whole display in pixels for the current orientation. */
    public static int[] getScreenSize(Context context) {
        int[] size = new int[2];
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm == null ? null : wm.getDefaultDisplay();
        if (display != null) {
            Point point = new Point();
            display.getRealSize(point);
            size[0] = point.x;
            size[1] = point.y;
        }
        if (size[0] <= 0 || size[1] <= 0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            size[0] = dm.widthPixels;
            size[1] = dm.heightPixels;
        }
        return size;
    }
}
