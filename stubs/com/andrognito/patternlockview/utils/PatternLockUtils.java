// Stand-in for PatternLockView (not served here): turns a drawn pattern into a string of dot ids.
package com.andrognito.patternlockview.utils;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public final class PatternLockUtils {
    private PatternLockUtils() {
    }

    /** Each dot becomes its id (row * dotCount + column); e.g. the top row left to right on a 3x3 grid gives "012". */
    public static String patternToString(PatternLockView patternLockView, List<PatternLockView.Dot> pattern) {
        if (pattern == null) {
            return "";
        }
        int dotCount = patternLockView.getDotCount();
        StringBuilder sb = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            sb.append(dot.getRow() * dotCount + dot.getColumn());
        }
        return sb.toString();
    }
}
