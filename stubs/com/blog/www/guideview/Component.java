// Stand-in for GuideView (not served here): a view placed next to the highlighted target of a guide.
package com.blog.www.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {
    /** Highlight drawn as a rounded rectangle. */
    int ROUNDRECT = 0;
    /** Highlight drawn as a circle. */
    int CIRCLE = 1;

    int ANCHOR_LEFT = 1;
    int ANCHOR_TOP = 2;
    int ANCHOR_RIGHT = 3;
    int ANCHOR_BOTTOM = 4;
    int ANCHOR_OVER = 5;

    /** Aligned with the target's start (left or top) edge. */
    int FIT_START = 16;
    /** Centred on the target. */
    int FIT_CENTER = 32;
    /** Aligned with the target's end (right or bottom) edge. */
    int FIT_END = 48;

    View getView(LayoutInflater inflater);

    /** Side of the target the view sits on: one of the ANCHOR_* values. */
    int getAnchor();

    /** Alignment along that side: one of the FIT_* values. */
    int getFitPosition();

    /** Extra horizontal shift in dp. */
    int getXOffset();

    /** Extra vertical shift in dp. */
    int getYOffset();
}
