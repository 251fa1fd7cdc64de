/*
 * Feeds a root view's direct children, one at a time, to a callback, and builds a JSON rectangle
 * for any single view from its screen position and size. The public four-argument entry point
 * ignores roots that are not ViewGroups. It picks plain child-index order unless isPeripheralState
 * is true on API 21 or later, in which case children are visited grouped by ascending Z. The
 * rectangle method fills the instance buffer a through getLocationOnScreen, so that buffer is
 * shared by every call on one instance.
 */
package com.iab.omid.library.applovin.processor;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class d implements a {

    /**
     * Reused two-element buffer: index 0 receives the screen x and index 1 the screen y.
     */
    public final int[] a = new int[2];

    @Override // com.iab.omid.library.applovin.processor.a
    public void a(View rootView, JSONObject rootObject, com.iab.omid.library.applovin.processor.a.a callback, boolean isPeripheralState, boolean isCoveredByKeyboard) {
        if (!(rootView instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) rootView;
        // The Z-ordered walk is gated on API 21 because View.getZ exists only from that level.
        if (!isPeripheralState || Build.VERSION.SDK_INT < 21) {
            a(viewGroup, rootObject, callback, isCoveredByKeyboard);
        } else {
            b(viewGroup, rootObject, callback, isCoveredByKeyboard);
        }
    }

    @Override // com.iab.omid.library.applovin.processor.a
    public JSONObject a(View view) {
        if (view == null) {
            // A null view yields a rectangle built from four zeros instead of throwing.
            return com.iab.omid.library.applovin.utils.c.a(0, 0, 0, 0);
        }
        int width = view.getWidth();
        int height = view.getHeight();
        view.getLocationOnScreen(this.a);
        int[] location = this.a;
        return com.iab.omid.library.applovin.utils.c.a(location[0], location[1], width, height);
    }

    // Visits children grouped by ascending Z value
    private void b(ViewGroup rootView, JSONObject rootObject, com.iab.omid.library.applovin.processor.a.a callback, boolean isCoveredByKeyboard) {
        HashMap childrenByZ = new HashMap();
        for (int i = 0; i < rootView.getChildCount(); i++) {
            View childAt = rootView.getChildAt(i);
            // Children with equal Float Z values share one list and keep their index order within
            // it. For example, children with Z values 2, 0 and 2 are visited as index 1, then
            // index 0, then index 2.
            ArrayList children = (ArrayList) childrenByZ.get(Float.valueOf(childAt.getZ()));
            if (children == null) {
                children = new ArrayList();
                childrenByZ.put(Float.valueOf(childAt.getZ()), children);
            }
            children.add(childAt);
        }
        ArrayList zValues = new ArrayList(childrenByZ.keySet());
        // The sort makes the visit order independent of the HashMap's iteration order.
        Collections.sort(zValues);
        Iterator iterator = zValues.iterator();
        while (iterator.hasNext()) {
            Iterator childIterator = ((ArrayList) childrenByZ.get((Float) iterator.next())).iterator();
            while (childIterator.hasNext()) {
                callback.a((View) childIterator.next(), this, rootObject, isCoveredByKeyboard);
            }
        }
    }

    private void a(ViewGroup rootView, JSONObject rootObject, com.iab.omid.library.applovin.processor.a.a callback, boolean isCoveredByKeyboard) {
        // Visits children in plain index order, with no Z grouping.
        for (int i = 0; i < rootView.getChildCount(); i++) {
            callback.a(rootView.getChildAt(i), this, rootObject, isCoveredByKeyboard);
        }
    }
}
