// Stand-in for PictureSelector (not served here): generic one-value callback.
package com.luck.picture.lib.interfaces;

public interface OnCallbackListener<T> {
    void onCall(T data);
}
