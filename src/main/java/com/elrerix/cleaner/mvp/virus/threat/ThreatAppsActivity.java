/*
 * Lists installed apps that match the bundled virus list and lets the user open each app's detail
 * screen. On every resume, init clears the list and rescans. Package matching and row building run
 * on an io thread, and each row is appended to threats on the main thread while a loading dialog
 * shows. onPause disposes the scan and closes the dialog. When a rescan finds fewer apps than the
 * previous one, the saved ignore JSON is updated; on back, the current count is returned under
 * "default_key" with RESULT_OK.
 */
package com.elrerix.cleaner.mvp.virus.threat;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.BaseActivity;
import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.NoStatusBarActivity;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.TitleView;
import com.elrerix.cleaner.entity.ThreatAppEntity;
import com.elrerix.cleaner.entity.VirusAppEntity;
import com.elrerix.cleaner.entity.VirusScanSimpleEntity;
import com.elrerix.cleaner.mvp.virus.detail.VirusAppDetailActivity;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import app.ui.base.BaseRecyclerAdapter;
import app.threat.list.ThreatAppAdapter;
import app.util.AppUtils;
import app.util.DialogBuilder;
import app.util.JsonUtils;
import app.util.PrefsHelper;
import app.util.StatusBarUtil;
import app.util.UiUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

public class ThreatAppsActivity extends NoStatusBarActivity implements BaseRecyclerAdapter.OnItemClickListener {
	public final List<ThreatAppEntity> threats = new ArrayList<>();
	public TitleView titleView;
	public RecyclerView threatList;
	public ThreatAppAdapter threatAdapter;
	public VirusScanSimpleEntity scanData;
	/**
	 * Size of the last finished scan; it is 0 before the first, so the first scan never writes
	 * preferences.
	 */
	public int previousCount = 0;
	/**
	 * Held so onPause can stop an unfinished scan.
	 */
	private io.reactivex.disposables.Disposable scanDisposable;

	/**
	 * Matches installed packages against the package names in virus_list.json, ignoring case and
	 * skipping this app and system apps. A package is emitted once for each list entry it matches,
	 * so repeated entries give repeated rows.
	 */
	public final void init() {
		threats.clear();
		threatAdapter.notifyDataSetChanged();
		Observable.create(new ObservableOnSubscribe<PackageInfo>() {
			@Override
			public void subscribe(@NonNull ObservableEmitter<PackageInfo> emitter) {
				try {
					BaseActivity activity = ThreatAppsActivity.this;
					List<VirusAppEntity> viruslist = UiUtils.loadVirusList("virus_list.json", activity);
					List<PackageInfo> packages = AppUtils.getAllInstalledPackages();
					for (PackageInfo packageInfo : packages) {
						if (TextUtils.isEmpty(packageInfo.packageName)) continue;
						if (packageInfo.packageName.equals(MyApplication.getApplicationInstance().getPackageName())) continue;
						if (AppUtils.isSystemApp(packageInfo))
							continue;
						for (VirusAppEntity appEntity : viruslist) {
							if (packageInfo.packageName.equalsIgnoreCase(appEntity.getPkg())) {
								emitter.onNext(packageInfo);
							}
						}
					}
				} catch (Exception e) {
					if (!emitter.isDisposed()) {
						emitter.onError(e);
					}
				}
				// After onError or disposal, the RxJava create emitter drops this call, so the
				// observer gets at most one terminal event.
				emitter.onComplete();
			}
		}).map(new io.reactivex.functions.Function<PackageInfo, ThreatAppEntity>() {
			@Override
			public ThreatAppEntity apply(@NonNull PackageInfo packageInfo) {
				ThreatAppEntity entity = new ThreatAppEntity();
				entity.setAppInfo(packageInfo.applicationInfo);
				String[] requestedPermissions = packageInfo.requestedPermissions;
				int sensitivePermissionNum = 0;
				List<String> sensitiveNameList = new ArrayList<>();
				List<String> sensitiveDescList = new ArrayList<>();
				String phonePermission = getString(R.string.text_permission_phone);
				String phonePermissionDesc = getString(R.string.text_permission_phone_desc);
				sensitiveNameList.add(phonePermission);
				sensitiveDescList.add(phonePermissionDesc);
				phonePermission = getString(R.string.text_permission_sms);
				phonePermissionDesc = getString(R.string.text_permission_sms_desc);
				sensitiveNameList.add(phonePermission);
				sensitiveDescList.add(phonePermissionDesc);
				phonePermission = getString(R.string.text_permission_call);
				phonePermissionDesc = getString(R.string.text_permission_call_desc);
				sensitiveNameList.add(phonePermission);
				sensitiveDescList.add(phonePermissionDesc);
				phonePermission = getString(R.string.text_permission_scan);
				phonePermissionDesc = getString(R.string.text_permission_scan_desc);
				sensitiveNameList.add(phonePermission);
				sensitiveDescList.add(phonePermissionDesc);
				phonePermission = getString(R.string.text_permission_location);
				phonePermissionDesc = getString(R.string.text_permission_location_desc);
				sensitiveNameList.add(phonePermission);
				sensitiveDescList.add(phonePermissionDesc);
				sensitivePermissionNum = 5;
				entity.setSensitivePermission(sensitivePermissionNum);
				// apps that request no permissions report null here
				entity.setNormalPermission(requestedPermissions == null ? 0 : requestedPermissions.length);
				entity.setSensitiveNameList(sensitiveNameList);
				entity.setSensitiveDescList(sensitiveDescList);
				return entity;
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ThreatAppEntity>() {
			// The scan ends without touching scanData or previousCount, and rows already added
			// stay.
			@Override
			public void onError(@NonNull Throwable e) {
				DialogBuilder.dismissSafely(loadingDialog);
			}

			@Override
			public void onSubscribe(@NonNull io.reactivex.disposables.Disposable disposable) {
				// Kept so onPause can dispose the scan.
				scanDisposable = disposable;
				showLoadingDialog();
			}

			@Override
			public void onNext(@NonNull ThreatAppEntity appEntity) {
				threats.add(appEntity);
				// Rows arrive one by one, so each is inserted at the end as it comes.
				threatAdapter.notifyItemInserted(threats.size() - 1);
			}

			// Writes back only when the count dropped since the last finished scan in this
			// activity. For example, 3 on one resume and 2 on the next saves a count of 2, and
			// reaching 0 also clears the ignore flag. A rise, or the first scan, only updates
			// previousCount.
			@Override
			public void onComplete() {
				DialogBuilder.dismissSafely(loadingDialog);
				int threatCount = threats.size();
				if (previousCount > threatCount) {
					if (threats.size() == 0) {
						scanData.setRiksAppCountIgnore(false);
					}
					scanData.setRiksAppCount(threatCount);
					PrefsHelper.putStringAsync("virus_scan_ignore_json", JsonUtils.toJson(scanData));
				}
				previousCount = threatCount;
			}
		});
	}

	/**
	 * Opens the detail screen for the tapped row with its entity in "default_key". Coming back
	 * resumes this activity, which rescans.
	 */
	@Override
	public void onItemClick(int position) {
		ThreatAppEntity entity = threats.get(position);
		Intent intent = new Intent(this, VirusAppDetailActivity.class);
		intent.putExtra("event_sign", "self");
		intent.putExtra("default_key", entity);
		safeStartActivity(this, intent);
	}

	/**
	 * Returns the current number of threat rows to the caller. VirusScanRiskFragment reads it for
	 * request code 17 and removes its row when it is 0.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("default_key", threats.size());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Loads the saved ignore state from preferences, or starts with a new entity when none is
	 * saved; the scan itself starts in onResume.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thread_list);
		StatusBarUtil.setStatusBar(this, 0, titleView = findViewById(R.id.title));
		titleView.titleText.setText(getString(R.string.thread_app_title));
		// The title back icon goes through onBackPressed, so the result is set there too.
		titleView.backIcon.setOnClickListener(v -> onBackPressed());

		threatList = findViewById(R.id.list);
		threatAdapter = new ThreatAppAdapter(this, threats);
		threatAdapter.setOnItemClickListener(this);
		UiUtils.setupRecyclerView(threatList, new LinearLayoutManager(this));
		threatList.setAdapter(threatAdapter);

		String data = PrefsHelper.getStringWithDefault("virus_scan_ignore_json", "");
		if (TextUtils.isEmpty(data)) {
			scanData = new VirusScanSimpleEntity();
		} else {
			scanData = JsonUtils.fromJson(data, VirusScanSimpleEntity.class);
		}
	}

	/**
	 * The back key is routed to onBackPressed as well, so the count is returned on this path too.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Rescans on each resume, including the return from a detail screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		init();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (scanDisposable != null) {
			scanDisposable.dispose();
			scanDisposable = null;
		}
		DialogBuilder.dismissSafely(loadingDialog);
	}

	// Logs the call and skips a null intent instead of crashing
	public static void safeStartActivity(Activity activity, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		activity.startActivity(intent);
	}
}
