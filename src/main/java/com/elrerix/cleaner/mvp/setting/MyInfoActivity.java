/*
 * Shows a profile list with photo, device id, nickname, gender and email, read from preferences
 * and the launching intent, and passes taps on each row to PopupItemClickListener. loadItems
 * rebuilds the shared items list that ItemAdapter reads by position, notifies the adapter, and
 * sets an OK result that carries the current nickname. It runs in onCreate and again in every
 * onResume, so values saved while the screen was away appear when it returns. The two popup
 * classes pass their clicks and dismissal to handler classes, and the static getters and setters
 * expose the popup fields to other classes; onDestroy dismisses whichever popup field is non-null.
 */
package com.elrerix.cleaner.mvp.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.NoStatusBarActivity;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.TitleView;
import com.elrerix.cleaner.support.ad.natives.CustomNativeTemplateView;

import java.io.File;
import java.util.ArrayList;

import app.setting.handler.GenderFemaleClickListener;
import app.setting.handler.GenderMaleClickListener;
import app.setting.handler.PopupDismissListener;
import app.setting.handler.PopupItemClickListener;
import app.util.AppUtils;
import app.util.BitmapUtils;
import app.util.DeviceUtils;
import app.util.DrawableBuilder;
import app.util.PrefsHelper;
import app.util.StatusBarUtil;

public class MyInfoActivity extends NoStatusBarActivity {
    public TitleView titleView;
    public RecyclerView recyclerView;
    public ItemAdapter adapter;
    /**
     * Stays null until set through setOptionPopup, which is why onDestroy checks it before
     * dismissing; editPopup follows the same rule.
     */
    public OptionPopup optionPopup;
    public EditPopup editPopup;
    public CustomNativeTemplateView adView;

    /**
     * Row order is fixed by loadItems: the photo row is at index 0, then device number, nickname,
     * gender and email.
     */
    public ArrayList<ItemData> items = new ArrayList<>();

    public final void initViews() {
        adView = findViewById(R.id.ad_view);
        titleView = findViewById(R.id.title_view);
        StatusBarUtil.setStatusBarPadding(this, 0, titleView);
        titleView.titleText.setText(getString(R.string.my_info));
        titleView.backIcon.setOnClickListener(v -> finish());
        recyclerView = findViewById(R.id.recycler_view);

        // The adapter is created here, before onCreate calls loadItems, so the first load can
        // notify it; loadItems still checks for null.
        adapter = new ItemAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivityContext()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Clears the list before adding the five rows, so repeated calls from onResume replace the
     * rows instead of appending duplicates.
     */
    public void loadItems() {
        items.clear();
        Bundle bundle = new Bundle();
        // The launching intent must carry extras. The photo path is copied into this row's bundle,
        // which is the only place onBindViewHolder reads it from.
        bundle.putString("photo_path", getIntent().getExtras().getString("photo_path"));
        // The empty subtitle is what sends this row into the image branch of onBindViewHolder.
        items.add(new ItemData(getString(R.string.device_head), "", bundle));
        items.add(new ItemData(getString(R.string.device_number), AppUtils.getAndroidId(getActivityContext())));
        String myName = PrefsHelper.getString3("my_name");
        items.add(new ItemData(getString(R.string.nick_name), myName));
        // Gender is stored as an int under "my_gener". A value of 0 shows male, and any other
        // value shows female.
        items.add(new ItemData(getString(R.string.gender), getString(PrefsHelper.getInt3("my_gener") == 0 ? R.string.male : R.string.female)));
        items.add(new ItemData(getString(R.string.my_email), PrefsHelper.getString3("my_email")));

        if (adapter != null) adapter.notifyDataSetChanged();
        // The result is replaced on every load, so the caller receives the nickname from the most
        // recent load when this screen finishes.
        Intent intent = new Intent();
        intent.putExtra("default_key", myName);
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        initViews();
        loadItems();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (optionPopup != null) {
            optionPopup.dismiss();
        }
        if (editPopup != null) {
            editPopup.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadItems();
        // Ads load only for non-VIP users, and only while the ad view is GONE, so a visible ad is
        // not reloaded on each resume.
        if (!MyApplication.getUserEntity().isVip() && adView != null) {
            if (adView.getVisibility() == View.GONE) adView.loadAd(this);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup container;
        public TextView titleText;
        public TextView valueText;
        public ImageView photoView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            titleText = itemView.findViewById(R.id.title_text);
            valueText = itemView.findViewById(R.id.value_text);
            photoView = itemView.findViewById(R.id.avatar_view);
        }
    }

    /**
     * Only the photo row is built with extras; the other rows leave extras null.
     */
    public class ItemData {
        public String title;
        public String subtitle;
        public Bundle extras;

        public ItemData(String title, String subtitle) {
            this.title = title;
            this.subtitle = subtitle;
        }

        public ItemData(String title, String subtitle, Bundle extras) {
            this.title = title;
            this.subtitle = subtitle;
            this.extras = extras;
        }
    }

    public class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        public final MyInfoActivity activity = MyInfoActivity.this;

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with a null parent means the item root's own layout parameters are not
            // applied.
            View view = LayoutInflater.from(getActivityContext()).inflate(R.layout.item_setting_top, null);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            ItemData itemData = items.get(position);
            holder.titleText.setText(itemData.title);
            // Holders are recycled, so each bind first restores the text-only state. Without this,
            // a holder that last showed the photo would keep its text hidden.
            holder.valueText.setEnabled(true);
            holder.valueText.setVisibility(View.VISIBLE);
            holder.photoView.setVisibility(View.GONE);
            // A non-empty subtitle is shown as it is. For an empty one, the photo row shows the
            // image and any other row shows the R.string.empty placeholder; for example, an email
            // row whose stored value is empty shows that placeholder.
            if (!TextUtils.isEmpty(itemData.subtitle)) {
                holder.valueText.setText(itemData.subtitle);
            } else {
                // The photo row is recognised by comparing its title with the localized string,
                // not by its position.
                if (itemData.title.equals(getString(R.string.device_head))) {
                    holder.valueText.setVisibility(View.GONE);
                    holder.photoView.setVisibility(View.VISIBLE);
                    String photoPath = itemData.extras.getString("photo_path");

                    String info = "photoPath: " + photoPath + ", exist: " + new File(photoPath).exists();
                    holder.photoView.setImageBitmap(BitmapUtils.loadBitmap(photoPath));
                } else {
                    holder.valueText.setText(getString(R.string.empty));
                }
            }

            // A new listener is attached on every bind and receives the adapter, this row's data
            // and its holder.
            holder.itemView.setOnClickListener(new PopupItemClickListener(this, itemData, holder));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * A two-option popup in which the top option runs GenderMaleClickListener and the bottom
     * option runs GenderFemaleClickListener; each listener receives both the popup and the
     * activity.
     */
    public class OptionPopup extends PopupWindow {
        public final MyInfoActivity activity = MyInfoActivity.this;
        public ViewGroup container;
        public TextView topOption;
        public TextView bottomOption;

        public OptionPopup(Context context) {
            super(context);
            View view = LayoutInflater.from(getActivityContext()).inflate(R.layout.popup_gender, null);
            setContentView(view);
            container = view.findViewById(R.id.popup_container);
            topOption = view.findViewById(R.id.top_option);
            bottomOption = view.findViewById(R.id.bottom_option);

            setOutsideTouchable(true);
            setBackgroundDrawable(null);

            // Draws the popup's rounded white box with a 2dp translucent black border; EditPopup
            // builds the same style for its input field.
            DrawableBuilder builder = DrawableBuilder.create();
            builder.setCornerRadius(DeviceUtils.dpToPx(5.0F));
            builder.setStrokeWidth(DeviceUtils.dpToPx(2.0F));
            builder.setColor(getActivityContext().getResources().getColor(R.color.white));
            builder.setStrokeColor(Color.parseColor("#88000000"));
            container.setBackground(builder.build());

            topOption.setOnClickListener(new GenderMaleClickListener(this, MyInfoActivity.this));
            bottomOption.setOnClickListener(new GenderFemaleClickListener(this, MyInfoActivity.this));
        }
    }

    /**
     * An edit popup whose title and input field are read by other code through the static getters
     * below.
     */
    public class EditPopup extends PopupWindow {
        public final MyInfoActivity activity = MyInfoActivity.this;
        public EditText input;
        public String title;

        public EditPopup(Context context, String title, String inputContent, int inputType, int maxLength) {
            super(context);
            this.title = title;
            View view = LayoutInflater.from(getActivityContext()).inflate(R.layout.popup_edit, null);
            setContentView(view);

            input = view.findViewById(R.id.input);
            input.setText(inputContent);
            // A maxLength of 0 or less means no length limit. Otherwise setFilters replaces the
            // field's filters with a single length filter, so with 20 the field accepts at most 20
            // characters.
            if (maxLength > 0) {
                InputFilter[] fArray = new InputFilter[1];
                fArray[0] = new InputFilter.LengthFilter(maxLength);
                input.setFilters(fArray);
            }
            input.setInputType(inputType);

            setOutsideTouchable(true);
            setBackgroundDrawable(null);
            // Focusable so the EditText can take keyboard input. The soft-input flags show the
            // keyboard and resize the window to fit it.
            setFocusable(true);
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            DrawableBuilder builder = DrawableBuilder.create();
            builder.setCornerRadius(DeviceUtils.dpToPx(5.0F));
            builder.setStrokeWidth(DeviceUtils.dpToPx(2.0F));
            builder.setColor(getActivityContext().getResources().getColor(R.color.white));
            builder.setStrokeColor(Color.parseColor("#88000000"));
            input.setBackground(builder.build());
            input.requestFocus();

            // Dismissal is handled by PopupDismissListener, which is given both this popup and the
            // activity.
            setOnDismissListener(new PopupDismissListener(this, MyInfoActivity.this));
        }

        public static EditText getInput(EditPopup popup) {
            return popup.input;
        }

        public static String getTitle(EditPopup popup) {
            return popup.title;
        }
    }

    public static EditPopup getEditPopup(MyInfoActivity activity) {
        return activity.editPopup;
    }

    public static void setEditPopup(MyInfoActivity activity, EditPopup editPopup) {
        activity.editPopup = editPopup;
    }

    public static OptionPopup getOptionPopup(MyInfoActivity activity) {
        return activity.optionPopup;
    }

    public static void setOptionPopup(MyInfoActivity activity, OptionPopup optionPopup) {
        activity.optionPopup = optionPopup;
    }
}
