package com.elrerix.cleaner.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import n1.m.a.a;
import n1.m.a.b;
import n1.m.a.c;

/**
 * Every callback here is empty and getView returns this view, so it takes the slot without drawing
 * or reacting.
 */
public class RefreshEmptyView extends FrameLayout implements b, a {
    public RefreshEmptyView(@NonNull Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void a(float percent, float totoalPixel) {

    }

    @Override
    public void reset() {

    }

    @Override
    public void b(float percent, float totalPixels, float offset) {

    }

    @Override
    public void c(c kickback) {

    }

    @Override
    public void d(float percent, float pullDownPixel, float totalPixels) {

    }

    @Override
    public void e(float percent, float totalPixels, float headDefaultHeight) {

    }

    @Override
    public void onFinish() {

    }
}
