/*
 * Lists one header row per entity group with its name, an icon and an optional subtitle, and keeps
 * adapter position 1 for a native ad. getItemCount, getData and getItemViewType shift every group
 * after the first down by one. onCreateViewHolder makes a new ad holder from NativeAdHolderFactory
 * for the ad type. onBindViewHolder starts an ad load on that holder each time it is bound,
 * instead of binding data.
 */
package app.selmevio.group;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.entity.SelmeVioEntityGroup;

import java.util.List;

import app.ui.base.BaseRecyclerAdapter;
import app.ad.nativeview.NativeAdHolderFactory;
import app.ad.nativeview.NativeAdViewHolder;

public class GroupHeaderAdapter extends BaseRecyclerAdapter<List<SelmeVioEntityGroup>, SelmeVioEntityGroup, IconTextViewHolder> {

    public GroupHeaderAdapter(@NonNull Context context, @NonNull List<SelmeVioEntityGroup> data) {
        super(context, data);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new IconTextViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_group_header;
    }

    @Override
    public void bindViewHolder(IconTextViewHolder holder, int position, SelmeVioEntityGroup selmeVioEntityGroup, List payloads) {
        // 非广告栏
        if (getItemViewType(position) == 0) {
            holder.title.setText(context.getString(selmeVioEntityGroup.nameResId));

            // 设置icon 和 subtitle
            int subtitle = 0;
            // The level1 icon and a hidden subtitle are the defaults for any other group.
            // str_moblie_screenshot gets level3 with desc_group_temp, str_oblivion_audio gets
            // level2, str_oblivion_video gets level4, and useless_apk_clean keeps level1 with
            // desc_group_apk.
            int icon = R.drawable.icon_level1;
            switch (selmeVioEntityGroup.nameResId) {
                case R.string.str_moblie_screenshot:
                    subtitle = R.string.desc_group_temp;
                    icon = R.drawable.icon_level3;
                    break;

                case R.string.str_oblivion_audio:
                    icon = R.drawable.icon_level2;
                    break;

                case R.string.str_oblivion_video:
                    icon = R.drawable.icon_level4;
                    break;

                case R.string.useless_apk_clean:
                    subtitle = R.string.desc_group_apk;
                    break;
            }

            holder.icon.setImageResource(icon);
            // A zero id means no subtitle, so the view is hidden instead of keeping a recycled
            // row's text.
            if (subtitle != 0) {
                holder.subtitle.setText(context.getString(subtitle));
                holder.subtitle.setVisibility(View.VISIBLE);
            } else {
                holder.subtitle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return NativeAdHolderFactory.createHolder(context);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            ((NativeAdViewHolder) holder).templateView.loadAd((Activity) context);
            return;
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public SelmeVioEntityGroup getData(int position) {
        // With groups A, B and C, the positions read A, ad, B, C, so position 3 reads index 2.
        if (position == 0) {
            return super.getData(position);
        } else if (position == 1) {
            // 广告栏
            return null;
        }
        return super.getData(position-1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 1) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return data.size() + 1;
    }
}
