/*
 * Handles a tap on one row of the account info list by comparing the row's title with string
 * resources. The photo row starts PhotoActivity with the stored photo path, the gender row shows
 * the option popup, and the email and name rows show an edit popup filled with the stored value.
 * Each popup is stored in the activity before it is shown, so the activity keeps a reference to
 * the current one. A title that matches none of the four does nothing.
 */
package app.setting.handler;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.mvp.setting.MyInfoActivity;
import com.elrerix.cleaner.mvp.setting.PhotoActivity;
import com.safedk.android.utils.Logger;

import app.util.DeviceUtils;
import app.util.PrefsHelper;

public class PopupItemClickListener implements View.OnClickListener {

    public final MyInfoActivity.ItemData item;
    public final MyInfoActivity.ItemViewHolder menu;
    public final MyInfoActivity.ItemAdapter host;

    public PopupItemClickListener(MyInfoActivity.ItemAdapter host, MyInfoActivity.ItemData item, MyInfoActivity.ItemViewHolder menu) {
        this.host = host;
        this.item = item;
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        // Titles are compared as localised text, so the row titles must come from these same
        // string resources.
        if (item.title.equals(host.activity.getString(R.string.account_info_photo))) {
            String mPhotoPath = item.extras.getString("photo_path");

            Intent photoIntent = new Intent(host.activity.getActivityContext(), PhotoActivity.class);
            photoIntent.putExtra("event_sign", "self");
            photoIntent.putExtra("photo_path", mPhotoPath);

            startActivitySafely(host.activity, photoIntent);
        } else if (item.title.equals(host.activity.getString(R.string.account_info_gender))) {
            MyInfoActivity.setOptionPopup(host.activity, host.activity.new OptionPopup(host.activity.getActivityContext()));
            // Drops below the row's value text, moved 40 dp to the left after conversion to
            // pixels.
            MyInfoActivity.getOptionPopup(host.activity).showAsDropDown(menu.valueText, -DeviceUtils.dpToPx(40.0F), 0);
        } else if (item.title.equals(host.activity.getString(R.string.account_info_email))) {
            String email = PrefsHelper.getString3("my_email");
            MyInfoActivity.setEditPopup(host.activity, host.activity.new EditPopup(host.activity.getActivityContext(), "my_email", email, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, -1));
            MyInfoActivity.getEditPopup(host.activity).showAsDropDown(menu.valueText, 0, 0);
        } else if (item.title.equals(host.activity.getString(R.string.account_info_name))) {
            String name = PrefsHelper.getString3("my_name");
            MyInfoActivity.setEditPopup(host.activity, host.activity.new EditPopup(host.activity.getActivityContext(), "my_name", name, InputType.TYPE_CLASS_TEXT, 10));
            MyInfoActivity.getEditPopup(host.activity).showAsDropDown(menu.valueText, 0, 0);
        }
    }

    /**
     * Returns without starting anything when intent is null; the log line is written before that
     * check in either case.
     */
    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (null == intent) {
            return;
        }
        activity.startActivity(intent);
    }
}
