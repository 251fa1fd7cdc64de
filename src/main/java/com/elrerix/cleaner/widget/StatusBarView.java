/*
 * Plain View with only the code constructor, adding no drawing or state.
 */
package com.elrerix.cleaner.widget;

import android.content.Context;
import android.view.View;

public class StatusBarView extends View {
    public StatusBarView(Context context) {
        super(context);
    }
}
