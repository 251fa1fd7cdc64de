/*
 * Runs the deep clean flow inside one activity. It builds the four category groups, shows the scan
 * fragment first, and then switches screens when the fragments call back through the
 * SelmeVioDetailView methods. Several of those methods act as navigation steps: updateFoundSize
 * opens the scan result, removeItem opens the detail screen, updateSelectedSize opens the cleaning
 * screen and updateTotalSize opens the final result. The groups list is the shared state that
 * fragments read through getGroups. Confirm and countdown dialogs are held in fields, so building
 * a new one first dismisses the previous one.
 */
package com.elrerix.cleaner.mvp.selmevio;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.base.AbIncludeFragmentActivity;
import com.elrerix.cleaner.base.BaseFragment;
import com.elrerix.cleaner.entity.SelmeVioEntityGroup;
import com.elrerix.cleaner.mvp.selmevio.cleaning.DeelCleanIngFragment;
import com.elrerix.cleaner.mvp.selmevio.cleaning.SelmeVioResultFragment;
import com.elrerix.cleaner.mvp.selmevio.detail.SelmeVioDetailFragment;
import com.elrerix.cleaner.mvp.selmevio.scan.SelmeVioScanFragment;
import com.elrerix.cleaner.mvp.selmevio.scaned.SelmeVioScanResultFragment;

import java.util.ArrayList;
import java.util.List;

import app.selmevio.SelmeVioDetailView;
import app.util.DialogBuilder;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Hosts the whole deep clean flow in one container, swapping between scan, scan result, detail,
 * cleaning and result fragments. The fragments reach it by casting their activity to
 * SelmeVioDetailView.
 */
public class SelmeVioActivity
    extends AbIncludeFragmentActivity
    implements SelmeVioDetailView
{
    /**
     * Built once in onCreate and handed out by getGroups, so callers work on the same list; the
     * cleaning step passes it to the scanner's deleteSelected.
     */
    public List<SelmeVioEntityGroup> groups;
    /**
     * Set only by updateFoundSize; hideLoading forwards to it and does nothing while it is null.
     */
    @Nullable public SelmeVioScanResultFragment scanResultFragment;
    @Nullable public Dialog progressDialog;
    @Nullable public Dialog confirmDialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selmevio);
        groups = new ArrayList<>();
        // The order of these adds is the order the groups hold in the shared list.
        groups.add(new SelmeVioEntityGroup(R.string.useless_apk_clean));
        groups.add(new SelmeVioEntityGroup(R.string.str_moblie_screenshot));
        groups.add(new SelmeVioEntityGroup(R.string.str_oblivion_video));
        groups.add(new SelmeVioEntityGroup(R.string.str_oblivion_audio));
        init();
    }

    public final void init()
    {
        // The scan fragment is the first screen; later screens replace it through the callbacks
        // below.
        replaceFragment(new SelmeVioScanFragment());
    }

    @Override
    public int getContainerId()
    {
        return R.id.fylContainer;
    }

    @Override
    public void updateFoundSize(long foundSize)
    {
        // A fresh scan result fragment is created on each call and kept so hideLoading can reach
        // it; the size argument is not passed on.
        scanResultFragment = new SelmeVioScanResultFragment();
        replaceFragment(scanResultFragment);
    }

    @Override
    public void removeItem(int position)
    {
        SelmeVioDetailFragment selmeVioDetailFragment = new SelmeVioDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("default_key", position);
        selmeVioDetailFragment.setArguments(bundle);
        // Uses addFragment, unlike the other screen changes, which use replaceFragment; the
        // position travels under default_key for the detail fragment to read.
        addFragment(selmeVioDetailFragment);
    }

    @Override
    public void hideLoading()
    {
        if (scanResultFragment != null) {
            scanResultFragment.loadScanResults();
        }
    }

    @Override
    public List<SelmeVioEntityGroup> getGroups()
    {
        return groups;
    }

    @Override
    public void setDeleteClickListener(View.OnClickListener listener)
    {
        // Any earlier confirm dialog is closed first, so only the newest one stays referenced.
        DialogBuilder.dismissSafely(confirmDialog);
        confirmDialog = DialogBuilder.createHtmlTwoButtonDialog(this, getString(R.string.deep_clean_confirm), getString(R.string.cancel),
            v -> DialogBuilder.dismissSafely(confirmDialog), getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                DialogBuilder.dismissSafely(confirmDialog);
                listener.onClick(v);
            }
        });
        confirmDialog.show();
    }

    @Override
    public void updateSelectedSize(long selectedSize)
    {
        DeelCleanIngFragment deelCleanIngFragment = new DeelCleanIngFragment();
        Bundle bundle = new Bundle();
        // The key selectedSize must match what DeelCleanIngFragment reads in loadEntityData.
        bundle.putLong("selectedSize", selectedSize);
        deelCleanIngFragment.setArguments(bundle);
        replaceFragment(deelCleanIngFragment);
    }

    @Override
    public void updateTotalSize(long totalSize)
    {
        SelmeVioResultFragment selmeVioResultFragment = new SelmeVioResultFragment();
        Bundle bundle = new Bundle();
        // SelmeVioResultFragment reads this same default_key; the cleaning fragment passes its
        // selected size here, so the result shows the size chosen before deletion.
        bundle.putLong("default_key", totalSize);
        selmeVioResultFragment.setArguments(bundle);
        replaceFragment(selmeVioResultFragment);
    }

    @Override
    public void showEmpty()
    {
        dismissLoading();
    }

    @Override
    public void showLoading()
    {
        showLoadingDialog();
    }

    @Override
    public void showFragment(BaseFragment fragment)
    {
        popFragment(fragment);
    }

    @Override
    public void showCountdown(int seconds, SelmeVioDetailView.Callback2 callback)
    {
        DialogBuilder.dismissSafely(progressDialog);
        // The subscription is handed to addDisposable, so it is tracked with the activity's other
        // subscriptions.
        progressDialog = DialogBuilder.createCountdownDialog(this, seconds, new Observer<Integer>() {
            @Override
            public void onSubscribe(@NonNull Disposable d)
            {
                addDisposable(d);
            }

            // Individual ticks are ignored; only completion or failure matters.
            @Override
            public void onNext(@NonNull Integer count)
            {
            }

            // On failure the error is logged, the dialog is closed, and the callback still fires,
            // so the caller continues just as after a normal countdown.
            @Override
            public void onError(@NonNull Throwable e)
            {
                timber.log.Timber.e(e);
                DialogBuilder.dismissSafely(progressDialog);
                callback.onCountdownFinished();
            }

            // Normal completion only signals the callback; the dialog stays open until
            // dismissProgressDialog or notifyAdReady closes it.
            @Override
            public void onComplete()
            {
                callback.onCountdownFinished();
            }
        });
        progressDialog.show();
    }

    @Override
    public void dismissProgressDialog()
    {
        DialogBuilder.dismissSafely(progressDialog);
    }

    @Override
    public void notifyAdReady()
    {
        // Ad readiness only closes the countdown dialog.
        dismissProgressDialog();
    }
}
