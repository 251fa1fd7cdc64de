// Stand-in for EasyFloat (not served here): hands over the inflated float layout so the caller can bind its views.
package com.lzf.easyfloat.interfaces;

import android.view.View;

public interface OnInvokeView {
    void invoke(View view);
}
