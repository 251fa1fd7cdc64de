// Stand-in for PictureSelector (not served here): receives the picked media, or onCancel when the picker is left without picking.
package com.luck.picture.lib.interfaces;

import java.util.ArrayList;

public interface OnResultCallbackListener<T> {
    void onResult(ArrayList<T> result);

    void onCancel();
}
