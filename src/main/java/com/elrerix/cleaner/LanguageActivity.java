/*
 * Lists the languages from LocaleUtils.getLanguageOptions in a RecyclerView and marks the one
 * whose code and country match the language and country saved in PrefsHelper. The name in each row
 * gets a LanguageClickListener that holds the adapter, the row's selected state and its option,
 * and it handles the tap. A native ad banner is loaded on resume for non-VIP users. The back icon
 * is tinted black to match the black title on the white status bar.
 */
package com.elrerix.cleaner;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.support.ad.natives.CustomNativeTemplateView;

import app.cleaner.listener.LanguageClickListener;
import app.util.BitmapUtils;
import app.util.DrawableBuilder;
import app.util.LocaleUtils;
import app.util.PrefsHelper;

public class LanguageActivity extends NoStatusBarActivity {

    public TitleView titleView;
    public RecyclerView languageList;
    public LanguageAdapter adapter;
    public RecyclerView.LayoutManager layoutManager;
    public CustomNativeTemplateView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.language_activity_layout);
        applyStatusBarColor(Color.WHITE);
        adView = findViewById(R.id.banner);
        titleView = findViewById(R.id.title_view);
        languageList = findViewById(R.id.lang_list);
        layoutManager = new LinearLayoutManager(getActivityContext());
        languageList.setLayoutManager(layoutManager);
        adapter = new LanguageAdapter();
        languageList.setAdapter(adapter);
        titleView.titleText.setText(getString(R.string.select_language));
        titleView.titleText.setTextColor(Color.BLACK);
        titleView.backIcon.setOnClickListener(view -> finish());
        Drawable backDrawable = ContextCompat.getDrawable(getActivityContext(), R.drawable.icon_back_36dp);
        // The back drawable is converted to a bitmap before tinting, because the tint helper works
        // on bitmaps.
        titleView.backIcon.setImageBitmap(BitmapUtils.tintBitmap(BitmapUtils.drawableToBitmap(backDrawable), Color.BLACK, 1.0F));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!MyApplication.getUserEntity().isVip()) {
            // The ad loads only for non-VIP users and only while the banner is GONE, so no load
            // happens on a resume where the banner is not GONE.
            if (adView != null && adView.getVisibility() == View.GONE) {
                adView.loadAd(this);
            }
        }
    }

    /**
     * Holds a row's name and tick views and gives the row a background that is blue while pressed
     * or selected and transparent otherwise.
     */
    public class LanguageViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public ImageView checkIcon;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.title);
            checkIcon = itemView.findViewById(R.id.tick);
            StateListDrawable stateListDrawable = new StateListDrawable();
            Drawable normalDrawable = DrawableBuilder.create()
                    .setColor(Color.TRANSPARENT)
                    .build();
            Drawable pressedDrawable = DrawableBuilder.create()
                    .setColor(Color.parseColor("#3947FF"))
                    .build();
            // StateListDrawable uses the first state set that matches, so the pressed and selected
            // entries must come before the empty set, which matches every state.
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, pressedDrawable);
            stateListDrawable.addState(new int[]{}, normalDrawable);
            itemView.setBackgroundDrawable(stateListDrawable);
        }
    }

    public class LanguageAdapter extends RecyclerView.Adapter<LanguageActivity.LanguageViewHolder> {
        public final LanguageActivity activity = LanguageActivity.this;

        @Override
        public void onBindViewHolder(@NonNull LanguageActivity.LanguageViewHolder holder, int position) {
            // Position indexes the same option list that getItemCount measures, fetched again from
            // LocaleUtils on each bind.
            final LocaleUtils.LanguageOption option = LocaleUtils.getLanguageOptions().get(position);
            holder.nameText.setText(option.label);
            final String code = PrefsHelper.getString("language");
            final String country = PrefsHelper.getString("country");
            // A row is selected only when both code and country equal the saved values; equals on
            // a null saved value just returns false.
            final boolean selected = option.code.equals(code) && option.country.equals(country);
            // Selected rows get white text on the blue background from the view holder and a
            // visible tick; all other rows get black text and no tick.
            holder.nameText.setTextColor(selected ? Color.WHITE : Color.BLACK);
            holder.itemView.setSelected(selected);
            holder.checkIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
            holder.nameText.setOnClickListener(new LanguageClickListener(this, selected, option));
        }

        @NonNull
        @Override
        public LanguageActivity.LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with a null parent ignores the layout parameters on the item layout's
            // root, so the RecyclerView's default layout parameters apply.
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.language_list_item_layout, null);
            return new LanguageActivity.LanguageViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return LocaleUtils.getLanguageOptions().size();
        }
    }
}
