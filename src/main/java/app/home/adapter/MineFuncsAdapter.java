/*
 * Adapter for the function list, with a native ad in slot 0 ahead of the function entries.
 * getItemCount, getData and getItemViewType all shift by one: list position p maps to data index p
 * - 1. Slot 0 builds and binds a NativeAdViewHolder; the other slots use the base adapter with
 * MineFuncHolder. AdListener2 writes lastActiveTime when the ad appears or goes away.
 */
package app.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.entity.MineFuncsEntity;

import java.util.Collection;
import java.util.List;

import me.jessyan.autosize.AutoSizeCompat;

import app.ad.nativeview.NativeAdHolderFactory;
import app.ad.nativeview.NativeAdViewHolder;
import app.ui.base.BaseRecyclerAdapter;

public class MineFuncsAdapter extends BaseRecyclerAdapter<List<MineFuncsEntity>, MineFuncsEntity, RecyclerView.ViewHolder> {
    /**
     * Time in milliseconds when the ad was last shown; 0 means none or dismissed.
     */
    public long lastActiveTime = 0L;
    /**
     * Text colors taken from the first title bound, reused to undo the highlight color on recycled
     * rows.
     */
    private ColorStateList defaultTitleColors;
    public boolean isStale() {
        // Stale after 45 minutes: 45 * 60 * 1000 = 2,700,000 ms since the last show. A value of 0
        // is always stale.
        return System.currentTimeMillis() - lastActiveTime > 45L * 60L * 1000L;
    }

    public MineFuncsAdapter(@NonNull Context context, @NonNull List<MineFuncsEntity> dataList) {
        super(context, dataList);
    }

    public static long setLastActiveTime(MineFuncsAdapter adapter, long time) {
        adapter.lastActiveTime = time;
        return time;
    }

    public static Collection getDataList(MineFuncsAdapter adapter) {
        return adapter.data;
    }

    public static BaseRecyclerAdapter.OnItemClickListener getFuncListener(MineFuncsAdapter adapter) {
        return adapter.listener;
    }

    public static BaseRecyclerAdapter.OnItemClickListener getFuncListenerAlt(MineFuncsAdapter adapter) {
        return adapter.listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new MineFuncHolder(view);
    }

    // 第一个位置为广告
    @Override
    public int getItemCount() {
        // Even an empty data list gives 1, the ad slot alone.
        return super.getItemCount() + 1;
    }

    @Override
    public MineFuncsEntity getData(int position) {
        if (position == 0) {
            // Slot 0 has no data entry. Position 3, for example, reads data index 2.
            return null;
        }
        return super.getData(position - 1);
    }

    @Override
    public void fillViewHolder(RecyclerView.ViewHolder holder, int position, MineFuncsEntity item, List<Object> payloads) {
        MineFuncHolder genericHolder = (MineFuncHolder) holder;
        // A null payload means a full bind: icon, color and click listener. A payload bind only
        // refreshes the title.
        if (payloads == null) {
            // 设置图标
            genericHolder.icon.setImageDrawable(ContextCompat.getDrawable(context, item.getImgResId()));
            // Taken before this adapter ever sets a color, so it holds the layout's own colors.
            if (defaultTitleColors == null) {
                defaultTitleColors = genericHolder.title.getTextColors();
            }
            // Only the settings entry gets the highlight color. Every other row gets the saved
            // defaults back.
            if (R.drawable.home_settings_icon == item.getImgResId()) {
                genericHolder.title.setTextColor(ContextCompat.getColor(context, R.color.color_45c5f1));
            } else {
                genericHolder.title.setTextColor(defaultTitleColors);
            }
            // 点击事件
            genericHolder.container.setOnClickListener(new MineFuncClickListener(this, position));
        }

        // 更新标题
        if (!TextUtils.isEmpty(item.getDesc())) {
            // An empty description leaves the title's previous text in place.
            genericHolder.title.setText(item.getDesc());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        final int type = getItemViewType(position);
        if (type == 1) {
            NativeAdViewHolder nativeHolder = (NativeAdViewHolder) holder;
            // Hidden until AdListener2.show() makes it visible. A new listener and load request
            // happen on every bind of slot 0.
            nativeHolder.templateView.setVisibility(View.GONE);
            nativeHolder.templateView.setCustomNativeAdListener(new AdListener2(this, nativeHolder));
            // context must be an Activity, or this cast throws.
            nativeHolder.templateView.loadAd((Activity) context);
        } else if (type == 0) {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    /**
     * viewType 为 1 时创建广告 ViewHolder，否则调用父类方法
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // Global density is converted for the resources before the ad holder is built.
            AutoSizeCompat.autoConvertDensityOfGlobal(context.getResources());
            return NativeAdHolderFactory.createHolder(context);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_fragment_mine_item;
    }

    /**
     * 第一个位置返回 1，代表广告类型，其他返回 0
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        }
        return 0;
    }
}
