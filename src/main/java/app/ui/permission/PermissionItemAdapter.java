/*
 * Binds permission entries to cards that show an icon, a title, and either a status badge or an
 * arrow. Each bind takes the granted or the denied set of icon, badge background, text colour and
 * text, then shows the arrow or the badge, never both.
 */
package app.ui.permission;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.entity.PermissionItemEntity;

import java.util.List;

import app.ui.base.BaseRecyclerAdapter;

public final class PermissionItemAdapter
    extends
    BaseRecyclerAdapter<List<PermissionItemEntity>, PermissionItemEntity, PermissionItemViewHolder> {

  public PermissionItemAdapter(@NonNull Context context,
      @NonNull List<PermissionItemEntity> data) {
    super(context, data);
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder createViewHolder(View view) {
    return new PermissionItemViewHolder(view);
  }

  @Override
  public void fillViewHolder(PermissionItemViewHolder holder, int position,
      PermissionItemEntity module, List payloads) {
    // The title, click listener and subtitle clickability are set only on a full bind, when
    // payloads is null. Everything below runs again on every bind.
    if (payloads == null) {
      holder.title.setText(module.getTitle());
      holder.card.setOnClickListener(view -> listener.onItemClick(position));
      holder.subtitle.setClickable(false);
    }
    holder.card.setEnabled(module.isEnable());
    // Both views are hidden first, so a recycled holder never keeps the previous row's visibility.
    // The branch at the end then shows exactly one of them.
    holder.subtitle.setVisibility(View.INVISIBLE);
    holder.arrow.setVisibility(View.INVISIBLE);

    int icon = module.getImgGrantedResId();
    int background = module.getOpenGrantedResId();
    int textColor = module.getOpenGrantedTextColorId();
    String subtitle = module.getOpenGrantedText();

    // The granted values are the defaults, and all four are replaced together when the entry is
    // not granted, so they always come from the same state.
    if (!module.isGranted()) {
      icon = module.getImgDeniedResId();
      background = module.getOpenDeniedResId();
      textColor = module.getOpenDeniedTextColorId();
      subtitle = module.getOpenDeniedText();
    }

    holder.icon.setImageDrawable(ContextCompat.getDrawable(context, icon));
    holder.subtitle.setBackground(ContextCompat.getDrawable(context, background));
    holder.subtitle.setTextColor(ContextCompat.getColor(context, textColor));
    holder.subtitle.setText(subtitle);

    // A row with an arrow is enabled whatever isEnable returns. For example, an entry with
    // isEnable false and isShowArrow true still gets an enabled card.
    if (module.isShowArrow()) {
      holder.arrow.setVisibility(View.VISIBLE);
      holder.card.setEnabled(true);
    } else {
      holder.subtitle.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.item_permission_item;
  }
}
