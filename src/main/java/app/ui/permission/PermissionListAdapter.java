/*
 * Shows permission groups, each with an HTML description and a nested list built by
 * PermissionItemAdapter. A click on a nested item is reported through OnItemSelectListener with
 * both the group position and the item position. A payload update can refresh a single nested
 * item.
 */
package app.ui.permission;

import android.content.Context;
import android.text.Spanned;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.entity.PermissionListEntity;

import java.util.List;

import app.ui.base.BaseRecyclerAdapter;
import app.util.UiUtils;

public final class PermissionListAdapter
    extends
    BaseRecyclerAdapter<List<PermissionListEntity>, PermissionListEntity, PermissionListViewHolder> {

  public OnItemSelectListener itemSelectListener;

  public PermissionListAdapter(@NonNull Context context,
      @NonNull List<PermissionListEntity> data) {
    super(context, data);
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder createViewHolder(View view) {
    return new PermissionListViewHolder(view);
  }

  @Override
  public void fillViewHolder(PermissionListViewHolder holder, int position,
      PermissionListEntity module, List payloads) {
    // A full bind creates a new nested adapter from module.getEntities(), replacing any earlier
    // one. itemSelectListener must be set before a nested item is clicked, because the lambda
    // calls it directly.
    if (payloads == null) {
      Spanned desc = HtmlCompat.fromHtml(module.getDesc(), HtmlCompat.FROM_HTML_MODE_COMPACT);
      holder.description.setText(desc);

      BaseRecyclerAdapter adapter = new PermissionItemAdapter(context, module.getEntities());
      adapter.setOnItemClickListener(childPosition -> itemSelectListener.onItemSelected(position,
          childPosition));
      UiUtils.setupRecyclerView(holder.list, new LinearLayoutManager(context));
      holder.list.setAdapter(adapter);
    }

    // When the first payload element is an Integer, only that nested index is refreshed, with the
    // same list passed on as the payload. For example, payloads [2] refreshes nested item 2. Any
    // other case refreshes the whole nested list.
    if (payloads != null && !payloads.isEmpty() && payloads.get(0) instanceof Integer) {
      Integer idx = (Integer) payloads.get(0);
      holder.list.getAdapter().notifyItemChanged(idx, payloads);
    } else {
      holder.list.getAdapter().notifyDataSetChanged();
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.item_permission_list;
  }

  public void setOnItemSelectListener(OnItemSelectListener listener) {
    this.itemSelectListener = listener;
  }

  public interface OnItemSelectListener {

    void onItemSelected(int listPosition, int itemIndex);
  }
}
