/*
 * Binds VirusScanRiskEntity items into risk rows with optional cancel and handle buttons, plus
 * native ad rows for items titled AD. Button clicks go through CancelClickListener and
 * HandleClickListener to the RiskActionListener set with setListener. The adView field remembers
 * the first ad view loaded so that rebinding that holder does not load it again.
 */
package app.home.cards;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.entity.VirusScanRiskEntity;
import com.elrerix.cleaner.support.ad.natives.CustomNativeTemplateView;

import java.util.List;

import app.ui.base.BaseRecyclerAdapter;

public class VirusScanAdapter extends BaseRecyclerAdapter<List<VirusScanRiskEntity>, VirusScanRiskEntity, VirusScanViewHolder> {

    /**
     * Callbacks for the two row buttons, each given the bound row's position.
     */
    public interface RiskActionListener {
        void onCancel(int position);

        void onHandle(int position);
    }

    public RiskActionListener riskListener;

    public VirusScanAdapter(@NonNull Context context, @NonNull List<VirusScanRiskEntity> data) {
        super(context, data);
    }

    public static RiskActionListener getListenerOf(VirusScanAdapter adapter) {
        return adapter.riskListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView) {
        return new VirusScanViewHolder(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_virus;
    }

    @Override
    public int getItemViewType(int position) {
        // Matching ignores case, so a title of "ad" or "Ad" also gives type 2; every other item
        // keeps the base type.
        if ("AD".equalsIgnoreCase(data.get(position).getTitle())) {
            return 2;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void fillViewHolder(VirusScanViewHolder holder, int position, VirusScanRiskEntity entity, List payloads) {
        // Buttons are set only on a full bind with a null payload list; icon and texts below are
        // refreshed on every bind.
        if (payloads == null) {
            // An empty or null cancel label hides the button with INVISIBLE, keeping its space,
            // while an empty handle label below uses GONE and collapses it.
            if (TextUtils.isEmpty(entity.getCancel())) {
                VirusScanViewHolder.getCancelButton(holder).setVisibility(View.INVISIBLE);
                // The listener is cleared so a recycled holder cannot fire the previous row's
                // action.
                VirusScanViewHolder.getCancelButton(holder).setOnClickListener(null);
            } else {
                VirusScanViewHolder.getCancelButton(holder).setVisibility(View.VISIBLE);
                VirusScanViewHolder.getCancelButton(holder).setText(entity.getCancel());
                VirusScanViewHolder.getCancelButton(holder).setOnClickListener(new CancelClickListener(this, position));
            }
            if (TextUtils.isEmpty(entity.getHandle())) {
                VirusScanViewHolder.getHandleButton(holder).setVisibility(View.GONE);
                VirusScanViewHolder.getHandleButton(holder).setOnClickListener(null);
            } else {
                VirusScanViewHolder.getHandleButton(holder).setVisibility(View.VISIBLE);
                VirusScanViewHolder.getHandleButton(holder).setText(entity.getHandle());
                VirusScanViewHolder.getHandleButton(holder).setOnClickListener(new HandleClickListener(this, position));
            }
        }
        VirusScanViewHolder.getIcon(holder).setImageResource(entity.getImgResId());
        VirusScanViewHolder.getSubtitle(holder).setText(entity.getSubTitle());
        VirusScanViewHolder.getTitle(holder).setText(entity.getTitle());
    }

    public void setListener(RiskActionListener listener) {
        this.riskListener = listener;
    }

    /**
     * First ad view bound; compared by identity, not content.
     */
    public CustomNativeTemplateView adView;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        if (getItemViewType(position) == 2) {
            NativeAdViewHolder viewHolder = (NativeAdViewHolder) holder;
            // The first bound ad view is kept. Other holders load their own ad view.
            if (adView == null) {
                viewHolder.adView.setVisibility(View.GONE);
                viewHolder.adView.loadAd((Activity) context);
                // Keeping it means a later bind of this same holder matches adView and loads
                // nothing.
                adView = viewHolder.adView;
            } else if (viewHolder.adView != adView) {
                // Later ad rows load their own inflated ad view, kept hidden while it loads.
                viewHolder.adView.setVisibility(View.GONE);
                viewHolder.adView.loadAd((Activity) context);
            }
        } else {
            // Risk rows go to the base adapter.
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 2 is inflated here; every other type is created by the base adapter.
        if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.my_native_template_style, parent, false);
            return new NativeAdViewHolder(view);
        }
        return super.onCreateViewHolder(parent, viewType);
    }
}
