/*
 * Consumes the back key for any dialog this listener is attached to by returning true, so back
 * presses cannot close it; every other key is left to default handling.
 */
package app.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class BackKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        else
            return false;
    }
}
