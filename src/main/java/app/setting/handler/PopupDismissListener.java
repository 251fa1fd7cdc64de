/*
 * Saves the edit popup's text when the popup closes: the trimmed input is stored asynchronously
 * under the popup's title key, and then the activity's items are reloaded.
 */
package app.setting.handler;

import android.text.TextUtils;
import android.widget.PopupWindow;

import com.elrerix.cleaner.mvp.setting.MyInfoActivity;

import app.util.PrefsHelper;

public class PopupDismissListener implements PopupWindow.OnDismissListener {

    public final MyInfoActivity.EditPopup editor;
    public final MyInfoActivity activity;

    public PopupDismissListener(MyInfoActivity.EditPopup editor, MyInfoActivity activity) {
        this.editor = editor;
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        String inputText = "";

        if (MyInfoActivity.EditPopup.getInput(editor).getText() != null) {
            inputText = MyInfoActivity.EditPopup.getInput(editor).getText().toString().trim();
        }

        // Empty or all-space input is ignored, so closing with a blank field keeps the stored
        // value and skips the reload.
        if (!TextUtils.isEmpty(inputText)) {
            PrefsHelper.putStringAsync(MyInfoActivity.EditPopup.getTitle(editor), inputText);
            editor.activity.loadItems();
        }
    }
}
