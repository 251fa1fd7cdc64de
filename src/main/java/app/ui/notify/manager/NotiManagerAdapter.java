/*
 * Lists notification entries mixed with native ad rows. getItemViewType marks entries that carry
 * the ad package marker as type 1. onCreateViewHolder and onBindViewHolder send those rows to the
 * ad holder factory and to ad loading, while type 0 rows take the base adapter's path to
 * fillViewHolder. Regular rows show an app icon, a title, a subtitle and the post time, and two
 * other marker names show fixed permission hint texts instead.
 */
package app.ui.notify.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.entity.NotiManagerEntity;
import com.elrerix.cleaner.support.ad.natives.CustomNativeTemplateView;

import java.util.List;

import app.ui.base.BaseRecyclerAdapter;
import app.ad.nativeview.NativeAdHolderFactory;
import app.ad.nativeview.NativeAdViewHolder;
import app.util.TimeFormatUtils;

public class NotiManagerAdapter
    extends BaseRecyclerAdapter<List<NotiManagerEntity>, NotiManagerEntity, NotiManagerViewHolder> {

  /**
   * The first ad template view created. Binding its holder again does not load the ad again.
   */
  public CustomNativeTemplateView nativeAdView;

  public NotiManagerAdapter(@NonNull Context context,
      @NonNull List<NotiManagerEntity> data) {
    super(context, data);
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder createViewHolder(View view) {
    return new NotiManagerViewHolder(view);
  }

  @Override
  public int getItemViewType(int position) {
    // The marker is matched ignoring case, so "AD_DSC" also gives an ad row. Any other name,
    // including the two permission markers, gives type 0.
    if ("ad_dsc".equalsIgnoreCase(data.get(position).getTargetPkgName())) {
      return 1;
    }
    return 0;
  }

  @Override
  public void fillViewHolder(NotiManagerViewHolder holder, int position, NotiManagerEntity module,
      List payloads) {
    // The click listener is set on every bind, full or partial, and reports the position captured
    // at this bind. A click does nothing while no listener is registered.
    NotiManagerViewHolder.getContainer(holder).setOnClickListener(view -> {
      if (listener != null) {
        listener.onItemClick(position);
      }
    });

    // Rows with either marker name do not stand for an installed app. They get a fixed icon and
    // texts chosen by the marker that matched: the auto start marker gives the auto start strings,
    // and the other gives the notification permission strings.
    if ("pkg_auto_start".equals(module.getTargetPkgName()) || "PKG_OPEN_NOTI_MANAGER"
        .equals(module.getTargetPkgName())) {
      NotiManagerViewHolder.getIcon(holder)
          .setImageResource(R.drawable.ic_permission_notification_white_24dp);
      NotiManagerViewHolder.getTitle(holder)
          .setText(context.getString("pkg_auto_start".equals(module.getTargetPkgName())
              ? R.string.auto_start_disabled : R.string.noti_permission_hint));
      NotiManagerViewHolder.getSubtitle(holder)
          .setText(context.getString("pkg_auto_start".equals(module.getTargetPkgName())
              ? R.string.auto_start_disabled_hint : R.string.noti_permission_rv_hint));
    } else {
      // getApplicationIcon throws when no installed package has this name. The catch then shows
      // the system default app icon, so the bind does not fail.
      try {
        NotiManagerViewHolder.getIcon(holder).setImageDrawable(
            context.getPackageManager().getApplicationIcon(module.getTargetPkgName()));
      } catch (Exception e) {
        NotiManagerViewHolder.getIcon(holder).setImageResource(android.R.mipmap.sym_def_app_icon);
      }
      NotiManagerViewHolder.getTitle(holder).setText(module.getTitle());
      NotiManagerViewHolder.getSubtitle(holder).setText(module.getSubTitle());
    }

    long time = module.getPostTime();
    // Post times more than a minute old are formatted as month, day and time, and newer ones show
    // the "just now" string. For example, a post 30000 ms old gives "just now" and one 90000 ms
    // old gives the formatted date. A post time in the future also gives "just now", because the
    // difference is negative.
    if (System.currentTimeMillis() - time > 60 * 1000) {
      NotiManagerViewHolder.getTime(holder).setText(TimeFormatUtils.formatMonthDayTime(time));
    } else {
      NotiManagerViewHolder.getTime(holder)
          .setText(context.getString(R.string.time_clean_to_clean_just_now));
    }
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position,
      @NonNull List payloads) {
    int viewType = getItemViewType(position);
    if (viewType == 1) {
      // The first ad holder loads an ad, with its view hidden, and its view is stored. Other ad
      // holders load into their own view. context must be an Activity, or the cast
      // throws ClassCastException.
      NativeAdViewHolder adViewHolder = (NativeAdViewHolder) holder;
      if (nativeAdView == null) {
        adViewHolder.templateView.setVisibility(View.GONE);
        adViewHolder.templateView.loadAd((Activity) context);
        nativeAdView = adViewHolder.templateView;
      } else if (adViewHolder.templateView != nativeAdView) {
        adViewHolder.templateView.setVisibility(View.GONE);
        adViewHolder.templateView.loadAd((Activity) context);
      }
    } else if (viewType == 0) {
      super.onBindViewHolder(holder, position, payloads);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Ad rows get their holder from the factory instead of from the layout that getLayoutId names,
    // which is why onBindViewHolder can cast type 1 holders to NativeAdViewHolder.
    if (viewType == 1) {
      return NativeAdHolderFactory.createHolder(context);
    }
    return super.onCreateViewHolder(parent, viewType);
  }

  @Override
  public int getLayoutId() {
    return R.layout.item_noti_manager;
  }
}
