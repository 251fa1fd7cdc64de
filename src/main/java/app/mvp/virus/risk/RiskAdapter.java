/*
 * Lists virus scan risks. Each row shows an icon, a title and a subtitle, plus optional cancel and
 * handle buttons whose taps are forwarded to a RiskActionListener with the row's position. The
 * listener is read at click time through getListener, so it can be set after rows are bound.
 */
package app.mvp.virus.risk;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.entity.VirusScanRiskEntity;

import java.util.List;

import app.ui.base.BaseRecyclerAdapter;

public class RiskAdapter extends BaseRecyclerAdapter<List<VirusScanRiskEntity>, VirusScanRiskEntity, RiskViewHolder> {

    public RiskActionListener listener;

    public RiskAdapter(@NonNull Context context, @NonNull List<VirusScanRiskEntity> items) {
        super(context, items);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_virus_result_item;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new RiskViewHolder(view);
    }

    @Override
    public void bindViewHolder(RiskViewHolder holder, final int position, VirusScanRiskEntity item, List payloads) {
        // The buttons are configured only when payloads is null. A bind that has payloads
        // refreshes just the icon and texts, and keeps the buttons and their captured positions.
        if (payloads == null) {
            if (TextUtils.isEmpty(item.getCancel())) {
                // An empty cancel label hides the button but keeps its space (INVISIBLE). The
                // listener is cleared so a recycled row cannot fire a previous item's action.
                RiskViewHolder.getCancelView(holder).setVisibility(View.INVISIBLE);
                RiskViewHolder.getCancelView(holder).setOnClickListener(null);
            } else {
                RiskViewHolder.getCancelView(holder).setVisibility(View.VISIBLE);
                RiskViewHolder.getCancelView(holder).setText(item.getCancel());
                // The position is fixed when the listener is created, so it reports the index the
                // row had at its last full bind.
                RiskViewHolder.getCancelView(holder).setOnClickListener(new RiskCancelClickListener(this, position));
            }
            if (TextUtils.isEmpty(item.getHandle())) {
                // Unlike cancel, an empty handle label uses GONE, so the button takes no space.
                RiskViewHolder.getHandleView(holder).setVisibility(View.GONE);
                RiskViewHolder.getHandleView(holder).setOnClickListener(null);
            } else {
                RiskViewHolder.getHandleView(holder).setVisibility(View.VISIBLE);
                RiskViewHolder.getHandleView(holder).setText(item.getHandle());
                RiskViewHolder.getHandleView(holder).setOnClickListener(new RiskHandleClickListener(this, position));
            }
        }
        RiskViewHolder.getIconView(holder).setImageResource(item.getImgResId());
        RiskViewHolder.getTitleView(holder).setText(item.getTitle());
        RiskViewHolder.getSubtitleView(holder).setText(item.getSubTitle());
    }

    public void setListener(RiskActionListener listener) {
        this.listener = listener;
    }

    public static RiskActionListener getListener(RiskAdapter owner) {
        return owner.listener;
    }

    public interface RiskActionListener {
        void onHandle(int position);

        void onCancel(int position);
    }
}
