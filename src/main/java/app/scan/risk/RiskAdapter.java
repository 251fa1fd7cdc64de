/*
 * Shows scan-risk entries in a list. An entry titled "AD", in any case, becomes an ad row, and
 * every other entry becomes a risk row with an icon, a title, sub-titles and optional cancel and
 * handle buttons. getItemViewType marks ad rows as type 2. onCreateViewHolder and onBindViewHolder
 * handle that type here and pass every other type to the base class. Button taps go through
 * CancelClickListener and HandleClickListener to the RiskActionListener set by setListener.
 */
package app.scan.risk;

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

public class RiskAdapter extends BaseRecyclerAdapter<List<VirusScanRiskEntity>, VirusScanRiskEntity, RiskViewHolder> {

    /**
     * The first ad view that was bound. Other ad holders load their own view once, then point at
     * it.
     */
    public CustomNativeTemplateView adView;

    public RiskAdapter(@NonNull Context context, @NonNull List<VirusScanRiskEntity> data) {
        super(context, data);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView) {
        return new RiskViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        // The match ignores case, so "Ad" or "ad" also counts, and a null title falls through to
        // the base type.
        if ("AD".equalsIgnoreCase(data.get(position).getTitle())) {
            return 2;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void fillViewHolder(RiskViewHolder holder, int pos, VirusScanRiskEntity entity, List payloads) {
        // A null payloads list means a full bind, which sets the sub-titles and buttons; with any
        // payload list, only the icon, title and sub-title below are refreshed.
        if (payloads == null) {
            // Empty or null text hides the view with GONE so it takes no space; both branches set
            // visibility, so a recycled row does not keep the previous entry's state.
            if (TextUtils.isEmpty(entity.getSubTitle_2())) {
                RiskViewHolder.getSubTitle2View(holder).setVisibility(View.GONE);
            } else {
                RiskViewHolder.getSubTitle2View(holder).setVisibility(View.VISIBLE);
                RiskViewHolder.getSubTitle2View(holder).setText(entity.getSubTitle_2());
            }

            if (TextUtils.isEmpty(entity.getSubTitle_3())) {
                RiskViewHolder.getSubTitle3View(holder).setVisibility(View.GONE);
            } else {
                RiskViewHolder.getSubTitle3View(holder).setVisibility(View.VISIBLE);
                RiskViewHolder.getSubTitle3View(holder).setText(entity.getSubTitle_3());
            }


            // Cancel uses INVISIBLE, which keeps its space in the layout, while handle below uses
            // GONE; clearing the listener stops a recycled row from reporting taps on a hidden
            // button.
            if (TextUtils.isEmpty(entity.getCancel())) {
                RiskViewHolder.getCancelView(holder).setVisibility(View.INVISIBLE);
                RiskViewHolder.getCancelView(holder).setOnClickListener(null);
            } else {
                RiskViewHolder.getCancelView(holder).setVisibility(View.VISIBLE);
                RiskViewHolder.getCancelView(holder).setText(entity.getCancel());
                // Each full bind makes a new listener; on tap it reads the holder's current
                // adapter position rather than pos.
                RiskViewHolder.getCancelView(holder).setOnClickListener(new CancelClickListener(this, holder));
            }


            if (TextUtils.isEmpty(entity.getHandle())) {
                RiskViewHolder.getHandleView(holder).setVisibility(View.GONE);
                RiskViewHolder.getHandleView(holder).setOnClickListener(null);
            } else {
                RiskViewHolder.getHandleView(holder).setVisibility(View.VISIBLE);
                RiskViewHolder.getHandleView(holder).setText(entity.getHandle());
                RiskViewHolder.getHandleView(holder).setOnClickListener(new HandleClickListener(this, holder));
            }
        }

        RiskViewHolder.getIconView(holder).setImageResource(entity.getImgResId());
        RiskViewHolder.getSubTitleView(holder).setText(entity.getSubTitle());
        RiskViewHolder.getTitleView(holder).setText(entity.getTitle());
    }

    @Override
    public int getLayoutId() {
        return R.layout.control_virus_risk;
    }

    /**
     * Receives cancel and handle taps by row position; while it is null, the click listeners
     * ignore taps.
     */
    public RiskActionListener actionListener;

    public void setListener(RiskActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Static accessor through which CancelClickListener and HandleClickListener read
     * actionListener.
     */
    public static RiskActionListener getListener(RiskAdapter adapter) {
        return adapter.actionListener;
    }

    public interface RiskActionListener {

        void onCancel(int position);

        void onHandle(int position);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // Ad rows never reach fillViewHolder; they are bound only by the ad view logic below.
        if (getItemViewType(position) == 2) {//广告
            AdViewHolder adviewHolder = (AdViewHolder) holder;
            // Loads the ad, starting hidden, into the first ad holder bound. The context must
            // be an Activity or the cast throws.
            if (adView == null) {
                adviewHolder.adView.setVisibility(View.GONE);
                adviewHolder.adView.loadAd((Activity) context);
                adView = adviewHolder.adView;
            } else if (adviewHolder.adView != adView) {
                // A holder whose own view is not yet loaded starts a load once, then its field is
                // reassigned to the stored view so later binds of it skip loading.
                adviewHolder.adView.setVisibility(View.GONE);
                adviewHolder.adView.loadAd((Activity) context);
                adviewHolder.adView = adView;
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 2) {//广告
            // The view is inflated against the parent but not attached, so that RecyclerView can
            // attach it itself.
            View view = LayoutInflater.from(context).inflate(R.layout.control_ad_type, parent, false);
            return new AdViewHolder(view);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

}
