/*
 * Shows the security risks found by a virus scan as a list the user can repair or ignore, with one
 * row per risk plus one placeholder row titled "AD". onViewCreated finds the views and builds the
 * adapter over the shared risks list, then loadRisks reads the scan result from the "key_data"
 * argument and fills that list. Rows are updated and dropped through removeRisk, which keeps the
 * count text and adapter in step; the callers are the adapter callbacks onHandle and onCancel,
 * results for request codes 17 and 18, and onResume. When only the placeholder is left, the host
 * activity is told to stop through VirusScanView.
 */
package com.elrerix.cleaner.mvp.virus.scan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.TextDelegate;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.base.BaseFragment;
import com.elrerix.cleaner.entity.VirusScanRiskEntity;
import com.elrerix.cleaner.entity.VirusScanSimpleEntity;
import com.elrerix.cleaner.mvp.virus.threat.ThreatAppsActivity;
import com.elrerix.cleaner.mvp.virus.unkonw.UnknownOrignActivity;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import analytics.AnalyticsLogger;
import app.mvp.virus.VirusScanView;
import app.scan.risk.RiskAdapter;
import app.util.AutoStartSettings;
import app.util.DeviceUtils;
import app.util.DialogBuilder;
import app.util.FontDelegateHolder;
import app.util.JsonUtils;
import app.util.PrefsHelper;
import app.util.UiUtils;

public class VirusScanRiskFragment extends BaseFragment implements RiskAdapter.RiskActionListener {
	/**
	 * Rows in display order. The adapter holds this same list, so every change here must be
	 * followed by a notify call. After loadRisks, one entry titled "AD" sits among the real risks
	 * and is left out of the shown count.
	 */
	public final List<VirusScanRiskEntity> risks = new ArrayList<>();
	/**
	 * A single drawable reused by every auto-start dialog; releaseResources stops it.
	 */
	public final LottieDrawable animation = new LottieDrawable();
	public TextView countText;
	public TextView countryTipView;
	public RecyclerView riskList;
	public RiskAdapter riskAdapter;
	public VirusScanSimpleEntity scanData;
	public Dialog autoStartDialog;

	/**
	 * Removes a row, shows the remaining count without the placeholder, and refreshes the rows
	 * after the gap; positions at or past the end are ignored. Example: from [A, AD, B, C],
	 * position 0 leaves [AD, B, C] with size 3 and text "2", and because AD is now first, rows 1
	 * to 2 are refreshed. Position 2 instead leaves [A, AD, C] with size 3, AD is not first, and
	 * one row from 2 is refreshed.
	 */
	public final void removeRisk(int position) {
		if (risks.size() <= position) return;
		risks.remove(position);
		riskAdapter.notifyItemRemoved(position);
		int size = risks.size();
		// size still includes the placeholder row, hence the minus one.
		countText.setText(size - 1 + "");
		if (size > 0 && "AD".equalsIgnoreCase(risks.get(0).getTitle())) {
			if (size > 1) riskAdapter.notifyItemRangeChanged(1, size - 1);
		} else {
			if (size > 1) riskAdapter.notifyItemRangeChanged(position, size - position);
		}
		// Only the placeholder is left, so the host is stopped, posted 100 ms later rather than
		// inside this call.
		if (size == 1) {
			countText.postDelayed(new Runnable() {
				@Override
				public void run() {
					((VirusScanView) requireActivity()).onScanStop();
				}
			}, 100);
		}
	}

	/**
	 * Sets up the looping guide animation and a dialog asking whether auto-start was granted. The
	 * composition loads asynchronously, so the dialog can show before the animation plays. The
	 * positive button stores true, logs it and removes the row at position, which is the value
	 * captured when the dialog is built; the negative button stores false and leaves the row in
	 * place.
	 */
	public void showAutoStartDialog(int position) {
		animation.setImagesAssetsFolder("at_start_imgs");
		animation.setFontAssetDelegate(FontDelegateHolder.getInstance().getDelegate());
		TextDelegate delegate = new TextDelegate(animation);
		String vivoSteps = getString(R.string.auto_start_guide_notice_vivo);
		// Replaces the animation's text layer "not open" with the localized steps.
		delegate.setText("not open", vivoSteps);
		animation.setTextDelegate(delegate);
		LottieCompositionFactory.fromRawRes(requireContext(), R.raw.auto_start_guide_vivo).addListener(result -> {
			animation.setComposition(result);
			animation.setRepeatMode(LottieDrawable.RESTART);
			animation.setRepeatCount(LottieDrawable.INFINITE);
			animation.setSpeed(1.0f);
			animation.start();
		});

		autoStartDialog = DialogBuilder.createImageButtonDialog(requireActivity(), getString(R.string.dialog_title_auto_start), animation, getString(R.string.dialog_btn_auto_start_positive), v -> {
			AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_self_autostart_dialog_click");
			if (autoStartDialog.isShowing()) autoStartDialog.dismiss();
			PrefsHelper.putBooleanAsync("is_had_autostart_permission", true);
			AnalyticsLogger.getInstance().logSimpleEvent("autostart_grant");
			removeRisk(position);
		}, getString(R.string.dialog_btn_auto_start_negative), v -> {
			PrefsHelper.putBooleanAsync("is_had_autostart_permission", false);
			if (autoStartDialog.isShowing()) autoStartDialog.dismiss();
		});
		// Shown only when the builder returned a dialog; outside touches do not cancel it, so one
		// of the two buttons must be used.
		if (autoStartDialog != null) {
			autoStartDialog.setCanceledOnTouchOutside(false);
			autoStartDialog.show();
			AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_self_autostart_dialog_show");
		}
	}

	/**
	 * Runs the repair action for a row by its id. Id 1 shows the dialog first and then opens the
	 * device maker's auto-start settings. Ids 2 and 5 open detail screens whose results come back
	 * to onActivityResult with codes 17 and 18. Id 4 opens developer settings, and a null intent
	 * there is skipped by safeStartActivity. Id 3 has no action.
	 */
	@Override
	public void onHandle(int position) {
		VirusScanRiskEntity entity = risks.get(position);
		Intent intent;
		switch (entity.getId()) {
			case 1://未开启自启动
				showAutoStartDialog(position);
				AutoStartSettings.getInstance(requireActivity()).openBrandAutoStart();
				AnalyticsLogger.getInstance().logSimpleEvent("virus_scan_protect_app_repair_click");
				break;
			case 2://流氓应用
				intent = new Intent(requireActivity(), ThreatAppsActivity.class);
				intent.putExtra("event_sign", "self");
				safeStartActivityForResult(this, intent, 17);
				AnalyticsLogger.getInstance().logSimpleEvent("virus_scan_threat_app_detail_click");
				break;
			case 3://root
				break;
			case 4://USB调试
				intent = AutoStartSettings.getInstance(requireContext()).getDevelopmentSettingsIntent();
				safeStartActivity(this, intent);
				AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_virus_scan_usb_repair_click");
				break;
			case 5://未知来源安装
				intent = new Intent(requireActivity(), UnknownOrignActivity.class);
				intent.putExtra("event_sign", "self");
				safeStartActivityForResult(this, intent, 18);
				AnalyticsLogger.getInstance().logSimpleEvent("virus_scan_unknow_orign_detail_click");
				break;
		}
	}

	/**
	 * Takes the remaining count a detail screen returns in the "default_key" extra, as
	 * ThreatAppsActivity does with its list size. A cancelled result, a missing extra or -1
	 * changes nothing. Only the first row whose id matches the request code is updated: a count of
	 * 0 removes it, otherwise its title is rebuilt with the new number. scanData is changed in
	 * memory only here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode != Activity.RESULT_OK) return;
		int count;
		if (intent != null && intent.hasExtra("default_key")) {
			count = intent.getIntExtra("default_key", -1);
			if (count == -1) return;
		} else {
			return;
		}
		for (int i = 0; i < risks.size(); i++) {
			VirusScanRiskEntity entity = risks.get(i);
			if (requestCode == 17 && entity.getId() == 2) {//流氓应用
				scanData.setRiksAppCount(count);
				if (count == 0) {
					removeRisk(i);
				} else {
					entity.setTitle(getString(R.string.item_risk_title_2, count));
					riskAdapter.notifyItemChanged(i);
				}
				// Return at once: removeRisk may have shifted the list, so the loop must not go on
				// with the old indexes.
				return;
			}
			if (requestCode == 18 && entity.getId() == 5) {//未知来源安装
				scanData.setUnknowOrignApps(count);
				if (count == 0) {
					removeRisk(i);
				} else {
					entity.setTitle(getString(R.string.item_risk_title_5, count));
					riskAdapter.notifyItemChanged(i);
				}
				return;
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_virus_scan_risk, container, false);
	}

	/**
	 * When USB debugging is off on resume, for example after the developer settings opened by
	 * onHandle, the USB row is removed and its ignore flag in scanData is cleared.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!DeviceUtils.isAdbEnabled(requireContext())) {
			for (int i = 0; i < risks.size(); i++) {
				if (risks.get(i).getId() == 4) {
					scanData.setUsbEnableIgnore(false);
					removeRisk(i);
					// Removal shifts indexes, so the search stops at the first USB row.
					return;
				}
			}
		}
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
		loadRisks();
	}

	/**
	 * Marks the row's risk as ignored in scanData, saves all of scanData as JSON under
	 * "virus_scan_ignore_json", which ThreatAppsActivity reads back, and removes the row. Ids with
	 * no case, such as the auto-start row, return before saving, so that row stays.
	 */
	@Override
	public void onCancel(int position) {
		VirusScanRiskEntity entity = risks.get(position);
		switch (entity.getId()) {
			case 2://流氓应用
				scanData.setRiksAppCountIgnore(true);
				AnalyticsLogger.getInstance().logSimpleEvent("virus_scan_threat_app_ignore_click");
				break;
			case 3://root
				scanData.setRootIgnore(true);
				break;
			case 4://USB调试
				scanData.setUsbEnableIgnore(true);
				AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_virus_scan_usb_ignore_click");
				break;
			case 5://未知来源安装
				scanData.setUnknowOrignAppsIgnore(true);
				AnalyticsLogger.getInstance().logSimpleEvent("virus_scan_unknow_orign_ignore_click");
				break;
			default:
				return;
		}
		PrefsHelper.putStringAsync("virus_scan_ignore_json", JsonUtils.toJson(scanData));
		removeRisk(position);
	}

	/**
	 * Stops the looping animation if it is running.
	 */
	@Override
	public void releaseResources() {
		if (animation != null && animation.isRunning()) animation.stop();
	}

	/**
	 * Builds rows in a fixed order of ids 1 to 5. Each risk is added only when it was detected and
	 * not ignored, and auto-start also needs a maker settings screen on this device. With no risks
	 * the host stops and the adapter is never attached. Otherwise the placeholder goes to index 1,
	 * which is just past the end when one risk was found, and the count excludes it: three risks
	 * give four rows and the text "3".
	 */
	public final void loadRisks() {
		Bundle args = getArguments();
		if (args == null) return;
		scanData = args.getParcelable("key_data");
		if (scanData == null) return;
		if (!scanData.isAutoStart() && !scanData.isAutoStartIgnore() && AutoStartSettings.getInstance(requireContext()).hasAutoStartSettings()) {
			VirusScanRiskEntity riskEntity = new VirusScanRiskEntity();
			riskEntity.setId(1);
			riskEntity.setImgResId(R.drawable.ic_risk_self_start);
			riskEntity.setTitle(getString(R.string.risk_self_start_title));
			riskEntity.setSubTitle(getString(R.string.risk_self_start_subtitle));
			riskEntity.setSubTitle_2(getString(R.string.risk_self_start_subtitle_2));
			riskEntity.setSubTitle_3(getString(R.string.risk_self_start_btn_ignore));
			riskEntity.setHandle(getString(R.string.risk_app_btn_repair));
			risks.add(riskEntity);
		}
		if (scanData.getRiksAppCount() > 0 && !scanData.isRiksAppCountIgnore()) {
			VirusScanRiskEntity riskEntity = new VirusScanRiskEntity();
			riskEntity.setId(2);
			riskEntity.setImgResId(R.drawable.ic_risk_thread_app);
			riskEntity.setTitle(getString(R.string.item_risk_title_2, scanData.getRiksAppCount()));
			riskEntity.setSubTitle(getString(R.string.item_risk_subtitle_2));
			riskEntity.setCancel(getString(R.string.risk_btn_cancel));
			riskEntity.setHandle(getString(R.string.risk_app_btn_repair));
			risks.add(riskEntity);
		}
		if (scanData.isRoot() && !scanData.isRootIgnore()) {
			VirusScanRiskEntity riskEntity = new VirusScanRiskEntity();
			riskEntity.setId(3);
			riskEntity.setImgResId(R.drawable.ic_risk_root_app);
			riskEntity.setTitle(getString(R.string.item_risk_title_3));
			riskEntity.setSubTitle(getString(R.string.item_risk_subtitle_3));
			riskEntity.setCancel(getString(R.string.risk_btn_cancel));
			risks.add(riskEntity);
		}
		if (scanData.isUsbEnable() && !scanData.isUsbEnableIgnore()) {
			VirusScanRiskEntity riskEntity = new VirusScanRiskEntity();
			riskEntity.setId(4);
			riskEntity.setImgResId(R.drawable.ic_risk_usb_debug);
			riskEntity.setTitle(getString(R.string.item_risk_title_4));
			riskEntity.setSubTitle(getString(R.string.item_risk_subtitle_4));
			riskEntity.setCancel(getString(R.string.risk_btn_cancel));
			riskEntity.setHandle(getString(R.string.risk_app_btn_repair));
			risks.add(riskEntity);
		}
		//检查未知来源应用
		if (scanData.getUnknowOrignApps() > 0 && !scanData.isUnknowOrignAppsIgnore()) {
			VirusScanRiskEntity riskEntity = new VirusScanRiskEntity();
			riskEntity.setId(5);
			riskEntity.setImgResId(R.drawable.ic_risk_thread_app);
			riskEntity.setTitle(getString(R.string.item_risk_title_5, scanData.getUnknowOrignApps()));
			riskEntity.setSubTitle(getString(R.string.item_risk_subtitle_5));
			riskEntity.setCancel(getString(R.string.risk_btn_cancel));
			riskEntity.setHandle(getString(R.string.risk_app_btn_repair));
			risks.add(riskEntity);
		}
		if (risks.isEmpty()) {//安全状态，退出去
			((VirusScanView) requireActivity()).onScanStop();
			return;
		}
		VirusScanRiskEntity adEntity = new VirusScanRiskEntity();
		adEntity.setTitle("AD");
		risks.add(1, adEntity);
		riskList.setAdapter(riskAdapter);
		countText.setText(risks.size() - 1 + "");
	}

	/**
	 * Finds the views and binds the adapter to the shared risks list; the adapter is attached to
	 * the RecyclerView later, in loadRisks.
	 */
	public final void initViews() {
		countText = requireView().findViewById(R.id.count);
		countryTipView = requireView().findViewById(R.id.country_tip);
		riskList = requireView().findViewById(R.id.risk_list);
		riskAdapter = new RiskAdapter(requireContext(), risks);
		riskAdapter.setListener(this);
		UiUtils.setupRecyclerView(riskList, new LinearLayoutManager(requireContext()));
		String country = PrefsHelper.getString("country");
		// The tip shows only when the stored "country" value is exactly "zh".
		countryTipView.setVisibility("zh".equals(country) ? View.VISIBLE : View.GONE);
	}

	// Logs the call and skips a null intent instead of crashing
	public static void safeStartActivityForResult(Fragment fragment, Intent intent, int requestCode) {
		// The result comes back to the given fragment's onActivityResult with this requestCode.
		Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivityForResult(Landroid/content/Intent;I)V");
		if (intent == null) {
			return;
		}
		fragment.startActivityForResult(intent, requestCode);
	}

	// Logs the call and skips a null intent instead of crashing
	public static void safeStartActivity(Fragment fragment, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		fragment.startActivity(intent);
	}
}
