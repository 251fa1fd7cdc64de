/*
 * Binds a list of single-entry maps to rows, showing each entry's key as the title and its value
 * as the subtitle.
 */
package app.mvp.virus.detail;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.ui.base.BaseRecyclerAdapter;

public class AppListAdapter extends BaseRecyclerAdapter<List<Map<String, String>>, Map<String, String>, AppViewHolder> {

    public AppListAdapter(@NonNull Context context, @NonNull List<Map<String, String>> items) {
        super(context, items);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_virus_detail_item;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new AppViewHolder(view);
    }

    /**
     * Only the first key the map's iterator yields is used, so with several entries the choice
     * follows the map's iteration order. A map {"Camera"="Access photos"} shows Camera over Access
     * photos, and an empty map leaves the recycled row's old text.
     */
    @Override
    public void bindViewHolder(AppViewHolder holder, int position, Map<String, String> item, List<Object> payloads) {
        Set<String> sets = item.keySet();
        Iterator<String> itr = sets.iterator();
        if (itr.hasNext()) {
            String title = itr.next();
            AppViewHolder.getTitleView(holder).setText(title);
            AppViewHolder.getSubtitleView(holder).setText(item.get(title));
        }
    }
}
