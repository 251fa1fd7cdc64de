/*
 * Lists the features (CPU cooler, accelerate, battery saving) whose last-used key is not yet
 * stored in preferences, plus one ad row, and lets the user open or dismiss each one. Opening a
 * feature records its row in pendingPosition, and when the screen resumes, removeGrantedItem drops
 * that row if the feature's key now exists. Dismissing a row stores the key and removes the row
 * directly. If no usage stats are available, the accelerate feature first asks for usage access
 * through a bottom sheet and the settings screen. Leaving while feature rows remain shows a
 * confirmation dialog, and after that the main screen opens and this one finishes.
 */
package com.elrerix.cleaner.mvp.recommend;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.AccelerateActivity;
import com.elrerix.cleaner.CpuCoolerActivity;
import com.elrerix.cleaner.NoStatusBarActivity;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.SavingBatteryActivity;
import com.elrerix.cleaner.TitleView;
import com.elrerix.cleaner.entity.VirusScanRiskEntity;
import com.elrerix.cleaner.mvp.main.MainActivity;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import analytics.AnalyticsLogger;
import app.home.cards.VirusScanAdapter;
import app.util.AppUtils;
import app.util.DialogBuilder;
import app.util.PrefsHelper;
import app.util.StatusBarUtil;
import app.util.UiUtils;
import logging.core.AppLogger;

public class NewGuideFinishActivity extends NoStatusBarActivity implements VirusScanAdapter.RiskActionListener {
  public RecyclerView recyclerView;

  public TitleView titleView;

  public TextView countText;

  public View emptyView;

  /**
   * Number of feature rows, which is the list size minus the ad row; it is shown in countText and
   * logged when the user confirms leaving.
   */
  public int remainingCount = 3;

  public VirusScanAdapter adapter;

  public final List<VirusScanRiskEntity> riskItems = new ArrayList<>();

  public Dialog dialog;

  /**
   * Set when the bottom sheet's button starts the settings screen, so the sheet's dismiss listener
   * does not also open the accelerate screen.
   */
  public boolean usageAccessRequested;

  /**
   * Row opened by onHandle, or -1 when there is none; onResume checks it once and then resets it.
   */
  public int pendingPosition = -1;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_new_guide_finish);
    init();
  }

  /**
   * Removes the item at the given position once the last-used key of its feature is stored.
   * @param position item position in the list
   **/
  public final void removeGrantedItem(int position) {
    // Guards against a position that is out of range because rows were removed after it was
    // recorded.
    if (position >= riskItems.size()) {
      return;
    }

    int id = riskItems.get(position).getId();
    boolean isGranted = false;

    // Ids 1 to 3 match the items built in buildRiskItems; any other id leaves isGranted false, so
    // that row stays.
    switch (id) {
      case 1:
        isGranted = PrefsHelper.getPrefs().contains("cpu_cooler_last_used");
        break;
      case 2:
        isGranted = PrefsHelper.getPrefs().contains("accelerate_last_used");
        break;
      case 3:
        isGranted = PrefsHelper.getPrefs().contains("battery_save_last_used");
        break;
    }

    if (isGranted) {
      riskItems.remove(position);
      adapter.notifyDataSetChanged();
      // One row is the ad, so the count leaves it out; for rows [cpu, AD, battery] with cpu
      // removed, two rows remain and the count becomes 1.
      remainingCount = riskItems.size() - 1;
      countText.setText(getString(R.string.new_guide_finish_features_to_grant, Integer.valueOf(remainingCount)));
      // A size of 1 or less means only the ad row is left, or nothing, so the empty view replaces
      // the list.
      if (riskItems.size() <= 1) {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Adds a row for each feature whose last-used key is absent, in the fixed order cpu, accelerate,
   * battery, and then inserts the ad row.
   */
  public final void buildRiskItems() {
    if (!PrefsHelper.getPrefs().contains("cpu_cooler_last_used")) {
      VirusScanRiskEntity item = new VirusScanRiskEntity();
      item.setId(1);
      item.setImgResId(R.drawable.layer_ic_new_guide_cpu_cooler);
      item.setTitle(getString(R.string.feature_cpu_cooler));
      item.setSubTitle(getString(R.string.anti_virus_title));
      item.setHandle(getString(R.string.dialog_up));
      item.setCancel(getString(R.string.not_protected));
      riskItems.add(item);
    }
    if (!PrefsHelper.getPrefs().contains("accelerate_last_used")) {
      VirusScanRiskEntity item = new VirusScanRiskEntity();
      item.setId(2);
      item.setImgResId(R.drawable.layer_ic_new_guide_accelerate);
      item.setTitle(getString(R.string.feature_accelerate));
      item.setSubTitle(getString(R.string.accelerate_app_description));
      item.setHandle(getString(R.string.treat));
      item.setCancel(getString(R.string.not_protected));
      riskItems.add(item);
    }
    if (!PrefsHelper.getPrefs().contains("battery_save_last_used")) {
      VirusScanRiskEntity item = new VirusScanRiskEntity();
      item.setId(3);
      item.setImgResId(R.drawable.layer_ic_new_guide_battery_save);
      item.setTitle(getString(R.string.feature_battery));
      item.setSubTitle(getString(R.string.battery_free_up_description));
      item.setHandle(getString(R.string.app_open));
      item.setCancel(getString(R.string.not_protected));
      riskItems.add(item);
    }

    VirusScanRiskEntity item = new VirusScanRiskEntity();
    item.setTitle("AD");
    // The ad row goes second when any feature row exists, otherwise first; with all three keys
    // absent the list becomes [cpu, AD, accelerate, battery] and the count shown is 4 - 1 = 3.
    if (riskItems.size() > 0) {
      riskItems.add(1, item);
    } else {
      riskItems.add(0, item);
    }
    adapter.notifyDataSetChanged();
    remainingCount = riskItems.size() - 1;
    countText.setText(getString(R.string.new_guide_finish_features_to_grant, Integer.valueOf(remainingCount)));
  }

  public final void init() {
    titleView = findViewById(R.id.titleView);
    titleView.titleText.setText(getString(R.string.new_guide_finish_title));
    titleView.backIcon.setOnClickListener(v -> onBackPressed());

    StatusBarUtil.applyTitleBar(this, 0, titleView);

    countText = findViewById(R.id.desc_text);
    // Clears the stored last-used keys of all three features.
    countText.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            PrefsHelper.removeAll(
                Arrays.asList(
                    "cpu_cooler_last_used",
                    "accelerate_last_used",
                    "battery_save_last_used"));
          }
        });

    emptyView = findViewById(R.id.empty_view);
    recyclerView = findViewById(R.id.recycler_view);
    adapter = new VirusScanAdapter(this, riskItems);
    adapter.setListener(this);
    UiUtils.setupRecyclerView(recyclerView, new LinearLayoutManager(this));
    recyclerView.setAdapter(adapter);

    // Runs after the adapter is attached, so notifyDataSetChanged in buildRiskItems refreshes the
    // list that is already bound.
    buildRiskItems();
  }

  public final void openAccelerateActivity() {
    launchActivity(null, AccelerateActivity.class, "new_guide");
  }

  public final void requestUsageAccess(final int requestCode) {
    // Usage access settings are requested only above API 21; on older versions the accelerate
    // screen opens directly when requestCode is 3.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
      DialogBuilder.dismissSafely(dialog);
      dialog = DialogBuilder.createSimpleBottomSheet(
        this,
        null,
        null,
        v -> {
          usageAccessRequested = true;
          // If the settings screen cannot be opened, the flag is cleared, so the dismiss below
          // is handled as if the button was not tapped.
          try {
            safeStartActivityForResult(this, new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), requestCode);
          } catch (Throwable ignored) {
            usageAccessRequested = false;
          }
          if (dialog.isShowing()) {
            dialog.dismiss();
          }
        });
      dialog.setCanceledOnTouchOutside(true);
      // Showing a new sheet resets the flag, so a dismiss without tapping the button (an outside
      // touch or back) opens the accelerate screen for requestCode 3.
      if (!dialog.isShowing()) {
        dialog.show();
        usageAccessRequested = false;
      }
      dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
          if (!usageAccessRequested && requestCode == 3) {
            openAccelerateActivity();
          }
        }
      });
    } else if (requestCode == 3) {
      openAccelerateActivity();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A non-empty usage stats list is taken as access granted and is logged; the accelerate screen
    // opens for requestCode 3 whether or not access was granted.
    if (AppUtils.getUsageStatsList(this).size() > 0) {
      AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_permission_useage_grant");
    }

    if (requestCode == 3) {
      openAccelerateActivity();
    }
    AppLogger.info("onActivityResult: " + requestCode + ", " + resultCode);
  }

  public final void openMainAndFinish() {
    launchActivity(null, MainActivity.class, "self");
    finish();
  }

  @Override
  public void onBackPressed() {
    // Only the ad row remains, or nothing, so the screen leaves without asking.
    if (riskItems.size() <= 1) {
      openMainAndFinish();
      return;
    }
    DialogBuilder.dismissSafely(dialog);
    dialog =
        DialogBuilder.createHtmlTwoButtonDialog(
            this,
            getString(R.string.dialog_desc_newguide_leave),
            getString(R.string.action_cancel),
            v -> DialogBuilder.dismissSafely(dialog),
            getString(R.string.action_confirm),
            v -> {
              Bundle bundle = new Bundle();
              bundle.putString("item_name", remainingCount + "");
              AnalyticsLogger.getInstance()
                  .logEventWithBundle(bundle, "new_guide_finish_exit_dialog_click");
              openMainAndFinish();
            });
    dialog.show();
    AnalyticsLogger.getInstance().logSimpleEvent("new_guide_finish_exit_dialog_show");
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The hardware back key goes through onBackPressed so that it gets the same confirmation
    // dialog; other keys return false, unhandled.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      onBackPressed();
      return true;
    }
    return false;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs after returning from a feature screen opened by onHandle; the bounds check keeps the
    // recorded position valid for the current list.
    if (pendingPosition > -1 && pendingPosition < riskItems.size()) {
      removeGrantedItem(pendingPosition);
      pendingPosition = -1;
    }
  }

  @Override
  public void onCancel(int viewHolderPosition) {
    // Stores 0 under the row's feature key so that removeGrantedItem treats the feature as handled
    // and drops the row.
    int id = riskItems.get(viewHolderPosition).getId();
    switch (id) {
      case 1:
        PrefsHelper.putLongAsync("cpu_cooler_last_used", 0L);
        break;
      case 2:
        PrefsHelper.putLongAsync("accelerate_last_used", 0L);
        break;
      case 3:
        PrefsHelper.putLongAsync("battery_save_last_used", 0L);
        break;
    }

    removeGrantedItem(viewHolderPosition);
  }

  @Override
  public void onHandle(int viewHolderPosition) {
    if (viewHolderPosition >= riskItems.size()) {
      return;
    }

    int id = riskItems.get(viewHolderPosition).getId();
    switch (id) {
      case 1:
        launchActivity(null, CpuCoolerActivity.class, "new_guide");
        break;
      case 2:
        // An empty usage stats list means usage access is missing, so the request flow runs first
        // with code 3; it opens the accelerate screen once the sheet closes or the settings screen
        // returns.
        if (AppUtils.getUsageStatsList(this).size() == 0) {
          requestUsageAccess(3);
        } else {
          openAccelerateActivity();
        }
        break;
      case 3:
        launchActivity(null, SavingBatteryActivity.class, "new_guide");
        break;
    }

    // Recorded for every id, including ids that open nothing; onResume removes the row only if its
    // key is stored.
    pendingPosition = viewHolderPosition;
  }

  /**
   * Starts the intent for a result on the given activity after a debug log line; a null intent
   * starts nothing.
   */
  public static void safeStartActivityForResult(ComponentActivity activity, Intent intent, int requestCode) {
    Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
    if (intent == null) {
      return;
    }
    activity.startActivityForResult(intent, requestCode);
  }
}
