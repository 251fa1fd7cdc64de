/*
 * Shows cleaning statistics from PrefsHelper: a total cleaned size split into number and unit, a
 * clean count, and a list of three feature entries with usage counts. mode 0 shows today's
 * figures; any other value shows all-time totals. setupViews inflates the layout, binds views,
 * wires clicks and ends with refreshData, which rereads preferences and refills the list. Clicks
 * go through one OnFunClickListener: the clear button sends -1, and list items send their image
 * resource id.
 */
package com.elrerix.cleaner.widget.cleanrecord;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.entity.CleanHistoryFunEntity;
import com.elrerix.cleaner.widget.TransableTextView;

import java.util.ArrayList;

import app.history.adapter.CleanHistoryAdapter;
import app.ui.base.BaseRecyclerAdapter;
import app.util.FileSizeUtils;
import app.util.PrefsHelper;
import app.util.TimeFormatUtils;
import app.util.UiUtils;

public class CleanHistoryView extends FrameLayout {

  public interface OnFunClickListener {

    void onFunClick(int resImgId);
  }

  public OnFunClickListener listener;

  public TextView sizeText;
  public TextView unitText;
  public TextView countText;

  public TransableTextView clearButton;

  public RecyclerView recyclerView;
  public CleanHistoryAdapter adapter;

  public final ArrayList<CleanHistoryFunEntity> funEntities = new ArrayList<>();

  /**
   * 0：今日 1：总计
   */
  public int mode = 0;

  /**
   * mode is assigned before setupViews so the first refreshData already uses it; the XML
   * constructors keep mode 0.
   */
  public CleanHistoryView(Context context, int mode) {
    super(context);
    this.mode = mode;
    setupViews();
  }

  public CleanHistoryView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CleanHistoryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setupViews();
  }

  public final void bindViews(View view) {
    sizeText = view.findViewById(R.id.text_size);
    unitText = view.findViewById(R.id.text_unit);
    countText = view.findViewById(R.id.text_count);
    clearButton = view.findViewById(R.id.clear_button);
    recyclerView = view.findViewById(R.id.rv_clean_content);
  }

  /**
   * bindViews has to fill the view fields before the listeners and refreshData use them, which is
   * why it comes first.
   */
  public final void setupViews() {
    View sps = View.inflate(getContext(), R.layout.view_clean_history, this);

    bindViews(sps);

    clearButton.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        // -1 stands apart from the drawable ids sent by list items.
        if (listener != null) listener.onFunClick(-1);
      }
    });

    adapter = new CleanHistoryAdapter(getContext(), funEntities);
    UiUtils.setupRecyclerView(recyclerView, new LinearLayoutManager(getContext()));
    recyclerView.setLayoutAnimation(
        AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_fall_down));
    recyclerView.setAdapter(adapter);

    adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
      @Override public void onItemClick(int position) {
        if (listener != null) {
          // position indexes funEntities, which is filled in the order accelerate, battery save,
          // CPU cooler.
          listener.onFunClick(funEntities.get(position).getResImgId());
        }
      }
    });

    refreshData();
  }

  /**
   * Needs the views bound by setupViews; rereads all counters from preferences on each call.
   */
  public void refreshData() {
    long totalSize = 0;
    int totalCount = 0;

    // Today's figures count only if the last garbage clean was today; stale daily totals are
    // ignored, not reset. A missing timestamp defaults to 0.
    boolean isToday = TimeFormatUtils.isToday(
        PrefsHelper.getLongOrDefault("garbage_clean_last_used", 0L));

    if (mode == 0) {
      totalSize = isToday ? PrefsHelper.getLong("today_total_clean_size") : 0;
    } else {
      totalSize = PrefsHelper.getLong("total_clean_size");
    }

    // Index 0 is shown as the number and index 1 as the unit.
    String[] sizeUnit = FileSizeUtils.formatFileSizeParts(totalSize);

    sizeText.setText(sizeUnit[0]);
    unitText.setText(sizeUnit[1]);

    if (mode == 0) {
      totalCount = isToday ? PrefsHelper.getInt("today_total_clean_count") : 0;
    } else {
      totalCount = PrefsHelper.getInt("total_clean_count");
    }
    // Concatenated to a String because setText(int) would treat the count as a string resource id.
    countText.setText(totalCount + "");

    // Cleared and refilled in place, so the list instance given to the adapter at construction is
    // the one updated before notifyDataSetChanged.
    funEntities.clear();

    // ACCELERATE
    if (mode == 0) {
      // Each feature follows the same rule: in today mode its daily count is shown only when its
      // own last-used time is today, so a count of 3 left from yesterday shows as 0; in any other
      // mode the all-time count is used.
      if (TimeFormatUtils.isToday(PrefsHelper.getLong("accelerate_last_used"))) {
        funEntities.add(
            new CleanHistoryFunEntity(R.drawable.ic_clean_history_accelerate, getContext().getString(R.string.rocket_ui_main_fun_accelerate_name),
                PrefsHelper.getInt("accelerate_used_count_today")));
      } else {
        funEntities.add(
            new CleanHistoryFunEntity(R.drawable.ic_clean_history_accelerate, getContext().getString(R.string.rocket_ui_main_fun_accelerate_name), 0));
      }
    } else {
      funEntities.add(new CleanHistoryFunEntity(R.drawable.ic_clean_history_accelerate,
          getContext().getString(R.string.rocket_ui_main_fun_accelerate_name),
          PrefsHelper.getInt("accelerate_used_count")));
    }

    // BATTERY
    if (mode == 0) {
      if (TimeFormatUtils.isToday(
          PrefsHelper.getLong("battery_save_last_used"))) {
        funEntities.add(new CleanHistoryFunEntity(R.drawable.ic_clean_history_battery_save,
            getContext().getString(R.string.rocket_ui_main_fun_battery_name),
            PrefsHelper.getInt("battery_save_used_count_today")));
      } else {
        funEntities.add(new CleanHistoryFunEntity(R.drawable.ic_clean_history_battery_save,
            getContext().getString(R.string.rocket_ui_main_fun_battery_name), 0));
      }
    } else {
      funEntities.add(new CleanHistoryFunEntity(R.drawable.ic_clean_history_battery_save,
          getContext().getString(R.string.rocket_ui_main_fun_battery_name),
          PrefsHelper.getInt("battery_save_used_count")));
    }

    // CPU
    if (mode == 0) {
      if (TimeFormatUtils.isToday(PrefsHelper.getLong("cpu_cooler_last_used"))) {
        funEntities.add(new CleanHistoryFunEntity(R.drawable.ic_clean_history_cpu_cooler,
            getContext().getString(R.string.rocket_ui_main_fun_cpu_name),
            PrefsHelper.getInt("cpu_cooler_used_count_today")));
      } else {
        funEntities.add(new CleanHistoryFunEntity(R.drawable.ic_clean_history_cpu_cooler,
            getContext().getString(R.string.rocket_ui_main_fun_cpu_name), 0));
      }
    } else {
      funEntities.add(new CleanHistoryFunEntity(R.drawable.ic_clean_history_cpu_cooler,
          getContext().getString(R.string.rocket_ui_main_fun_cpu_name),
          PrefsHelper.getInt("cpu_cooler_used_count")));
    }

    // Without this the list keeps showing the previous entries.
    adapter.notifyDataSetChanged();
  }

  public void setCleanListener(OnFunClickListener listener) {
    this.listener = listener;
  }

  /**
   * Updates mode only; the displayed numbers stay until refreshData runs.
   */
  public void setPosition(int position) {
    this.mode = position;
  }
}
