/*
 * Shows each entity group as a card whose nested RecyclerView lists the group's entities. The
 * child adapter, layout and preview size are chosen by the group's name resource. A single native
 * ad holder is created lazily by ensureHeaderHolder and shared with every AppListAdapter built
 * here. Header clicks go through GroupHeaderClickListener and child clicks through each child
 * adapter's listener, all reporting to the ItemActionListener given to setListener. Binds with
 * payloads refresh one child row or the whole child list, while the selected size and the
 * select-all checkbox are refreshed on every bind.
 */
package app.selmevio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.entity.SelmeVioEntity;
import com.elrerix.cleaner.entity.SelmeVioEntityGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.ad.nativeview.NativeAdHolderFactory;
import app.ad.nativeview.NativeAdViewHolder;
import app.ui.base.BaseRecyclerAdapter;
import app.util.FileSizeUtils;
import app.util.UiUtils;
import app.decor.HorizontalDividerDecoration;
import app.decor.VerticalDividerDecoration;

public class CategoryGroupAdapter extends BaseRecyclerAdapter<List<SelmeVioEntityGroup>, SelmeVioEntityGroup, CategoryGroupHolder> {

    /**
     * Child adapters copy this when a card binds, so setListener must be called before cards bind
     * for their children to report anything.
     */
    public ItemActionListener listener;
    public NativeAdViewHolder headerHolder;

    /**
     * Group positions are this adapter's positions. Action types are 1 for useless_apk_clean, 2
     * for str_moblie_screenshot, 3 for str_oblivion_video, 4 for str_oblivion_audio and -1
     * otherwise, as set in GroupHeaderClickListener and the child click listeners.
     */
    public interface ItemActionListener {
        void onGroupSelected(int selectedPosition, boolean isSelected);
        void onChildSelected(int selectedPosition, int position, boolean isSelected);
        void onActionClick(int type);
    }

    public CategoryGroupAdapter(@NonNull Context context, @NonNull List<SelmeVioEntityGroup> data) {
        super(context, data);
        // The ad starts loading as soon as the adapter is built, before any card binds.
        ensureHeaderHolder();
    }

    public static ItemActionListener getListener(CategoryGroupAdapter adapter) {
        return adapter.listener;
    }

    public static Collection getGroups(CategoryGroupAdapter adapter) {
        return adapter.data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new CategoryGroupHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_deep_clean_group;
    }

    /**
     * Copies entities from start up to start + count into a new list, and returns null when that
     * range falls outside the list or count is negative. For 5 entities, start 0 and count 2 give
     * entities 0 and 1.
     */
    public final List<SelmeVioEntity> sliceEntities(List<SelmeVioEntity> entities, int start, int count) {
        if (start < 0 || start + count > entities.size()) return null;
        if (count < 0) return null;

        final List<SelmeVioEntity> entityList = new ArrayList<>();
        for (int i = start; i < start + count; i++) {
            entityList.add(entities.get(i));
        }
        return entityList;
    }

    /**
     * Creates the ad holder on the first call only and returns that same holder afterwards. The
     * template's layout params are cast to RelativeLayout.LayoutParams to zero the side margins.
     * The context is cast to Activity for loadAd.
     */
    public final NativeAdViewHolder ensureHeaderHolder() {
        if (headerHolder == null) {
            headerHolder = NativeAdHolderFactory.createHolder(context);
            final ViewGroup.LayoutParams params = headerHolder.templateView.getLayoutParams();
            RelativeLayout.LayoutParams deepParams = (RelativeLayout.LayoutParams) params;
            deepParams.leftMargin = 0;
            deepParams.rightMargin = 0;
            headerHolder.templateView.setLayoutParams(deepParams);
            headerHolder.templateView.loadAd((Activity) context);
        }
        return headerHolder;
    }

    @Override
    public void bindViewHolder(CategoryGroupHolder holder, int position, SelmeVioEntityGroup group, List payloads) {
        if (payloads == null) {
            holder.nameText.setText(context.getString(group.nameResId));
            holder.totalSizeText.setText("/" + FileSizeUtils.formatFileSize(group.getGroupSize()));

            // 样式
            // 列表中的分隔线
            while (holder.childList.getItemDecorationCount() > 0) {
                // Clearing old decorations first keeps dividers from piling up each time a
                // recycled card binds again.
                holder.childList.removeItemDecorationAt(0);
            }
            final int nameResId = group.nameResId;
            // Only these four name resources get a child layout, dividers, adapter and toggle
            // state here.
            if (nameResId == R.string.useless_apk_clean) {
                UiUtils.setupRecyclerView(holder.childList, new LinearLayoutManager(context));
                holder.childList.addItemDecoration(new HorizontalDividerDecoration(ContextCompat.getColor(context, R.color.separatorColor), 5.0F));

                // At most 2 apps are previewed. With 5 apps, entities 0 and 1 are shown and the
                // toggle is visible; with 2 apps, the full list is passed and the toggle is
                // hidden.
                if (group.list.size() > 2) {
                    // Each bind builds a new AppListAdapter around the same ad holder, which is
                    // why that adapter detaches the ad view from any old parent.
                    holder.childList.setAdapter(new AppListAdapter(context, ensureHeaderHolder(), sliceEntities(group.list, 0, 2), listener, position));
                } else {
                    holder.childList.setAdapter(new AppListAdapter(context, ensureHeaderHolder(), group.list, listener, position));
                }
                holder.expandToggle.setVisibility(group.list.size() > 2 ? View.VISIBLE : View.GONE);
            } else if (nameResId == R.string.str_moblie_screenshot) {
                UiUtils.setupRecyclerView(holder.childList, new GridLayoutManager(context, 4));
                holder.childList.addItemDecoration(new VerticalDividerDecoration(ContextCompat.getColor(context, R.color.separatorColor), 5.0F));
                holder.childList.addItemDecoration(new HorizontalDividerDecoration(ContextCompat.getColor(context, R.color.separatorColor), 5.0F));

                // Grid groups preview 8 entries, two rows of 4 columns, and keep the toggle
                // visible even when every entry fits.
                if (group.list.size() > 8) {
                    holder.childList.setAdapter(new SelmeVioFirstAdapter(context, sliceEntities(group.list, 0, 8), listener, position));
                } else {
                    holder.childList.setAdapter(new SelmeVioFirstAdapter(context, group.list, listener, position));
                }
                holder.expandToggle.setVisibility(View.VISIBLE);
            } else if (nameResId == R.string.str_oblivion_video) {
                UiUtils.setupRecyclerView(holder.childList, new GridLayoutManager(context, 4));
                holder.childList.addItemDecoration(new VerticalDividerDecoration(ContextCompat.getColor(context, R.color.separatorColor), 5.0F));
                holder.childList.addItemDecoration(new HorizontalDividerDecoration(ContextCompat.getColor(context, R.color.separatorColor), 5.0F));

                if (group.list.size() > 8) {
                    holder.childList.setAdapter(new SelmeVioSecondAdapter(context, sliceEntities(group.list, 0, 8), listener, position));
                } else {
                    holder.childList.setAdapter(new SelmeVioSecondAdapter(context, group.list, listener, position));
                }
                holder.expandToggle.setVisibility(View.VISIBLE);
            } else if (nameResId == R.string.str_oblivion_audio) {
                // 垂直列表
                UiUtils.setupRecyclerView(holder.childList, new LinearLayoutManager(context));
                holder.childList.addItemDecoration(new HorizontalDividerDecoration(ContextCompat.getColor(context, R.color.separatorColor), 5.0F));

                // At most 3 entries are previewed, and the toggle shows only when there are more
                // than 3.
                if (group.list.size() > 3) {
                    holder.childList.setAdapter(new FileListAdapter(context, sliceEntities(group.list, 0, 3), listener, position));
                } else {
                    holder.childList.setAdapter(new FileListAdapter(context, group.list, listener, position));
                }
                holder.expandToggle.setVisibility(group.list.size() > 3 ? View.VISIBLE : View.GONE);
            }

            // 点击事件
            View.OnClickListener clickListener = new GroupHeaderClickListener(this, position, group);
            holder.selectAllCheckbox.setOnClickListener(clickListener);
            holder.expandToggle.setOnClickListener(clickListener);
        } else {
            // 使用payload更新子列表
            try {
                // The first payload must itself be a list whose element 1 is a child index. A
                // value of -1 refreshes the whole child list, any other value refreshes that row
                // with payload 1, and a one-element list changes nothing. Any exception falls back
                // to a full refresh.
                final List<Object> payload = (List<Object>) payloads.get(0);
                if (payload.size() > 1) {
                    final int index = (int) (payload).get(1);
                    if (index != -1) {
                        holder.childList.getAdapter().notifyItemChanged(index, 1);
                    } else {
                        holder.childList.getAdapter().notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                // 使用整个更新
                holder.childList.getAdapter().notifyDataSetChanged();
            }
        }

        // 更新选中的大小
        holder.selectedSizeText.setText(FileSizeUtils.formatFileSize(group.getSelectSize()));
        // Runs after either branch. The select-all checkbox shows selected whenever any entity in
        // the group is selected, and GroupHeaderClickListener reads this to pick the next state.
        holder.selectAllCheckbox.setSelected(group.getAnySelected());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }
}
