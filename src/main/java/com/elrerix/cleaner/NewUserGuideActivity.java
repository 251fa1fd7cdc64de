/*
 * Runs a first-launch guide with three stages: a scanning animation, then a checkable list of
 * installed apps with a size each, then a cleaning animation that counts down. onCreate binds the
 * views and calls showLoading, which starts a looping animation and then startScan. startScan
 * hands two jobs to ThreadUtils: one fills garbageEntities and totalSize through loadPackages, and
 * the other posts one AnimatedCountRunnable per app. showCleanPage switches to the list, where
 * updateSummary keeps the select-all box, the selected size and the clean button in step.
 * CleanTask counts remainingSize down, and finishCleaning then opens the finish screen. Back or
 * skip opens the main screen instead.
 */
package com.elrerix.cleaner;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.elrerix.cleaner.entity.GarbageEntity;
import com.elrerix.cleaner.mvp.main.MainActivity;
import com.elrerix.cleaner.mvp.recommend.NewGuideFinishActivity;
import com.elrerix.cleaner.widget.CleanCheckbox;
import com.elrerix.cleaner.widget.TransableTextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.cleaner.listener.AnimatedCountRunnable;
import app.cleaner.listener.DialogDismissListener;
import app.cleaner.listener.GarbageCheckListener;
import app.cleaner.listener.StoragePermissionCallback;
import analytics.AnalyticsLogger;
import app.util.AppUtils;
import app.util.DialogBuilder;
import app.util.FileSizeUtils;
import app.util.VersionUpdater;
import app.util.PermissionUtils;
import app.util.PrefsHelper;
import app.cleaner.core.util.ScanPreparer;
import app.util.StatusBarUtil;
import app.util.ThreadUtils;
import logging.core.AppLogger;

public class NewUserGuideActivity extends NoStatusBarActivity {
    public View rootLayout;
    public ImageView topIcon;

    public TextView hintText3;
    public TextView hintText2;
    public TextView hintText1;

    public CleanCheckbox selectAllBox;

    public TextView sizeNumber;
    public TextView sizeUnit;
    public TextView statusText;
    public TextView titleText;

    public TransableTextView cleanButton;
    public TextView skipButton;
    public ImageView animImage;

    public TextView progressNumber;
    public TextView progressUnit;

    /**
     * One drawable is shared by all stages; showLoading and showCleanPage each load a different
     * composition into it.
     */
    public final LottieDrawable animDrawable = new LottieDrawable();

    /**
     * Set to true only when the user accepts the guide dialog, just before storage permission is
     * requested.
     */
    public boolean agreed = false;
    /**
     * Guard that lets startScan launch its background jobs at most once.
     */
    public boolean loadingStarted = false;

    public ViewGroup cleaningLayout;
    public RecyclerView recyclerView;
    public GarbageAdapter adapter;

    public CleanTask cleanTask;
    public Dialog permissionDialog;
    /**
     * Written by loadPackages on a background thread and read on the main thread by the adapter
     * and updateSummary; the copy-on-write list allows this without locking.
     */
    public CopyOnWriteArrayList<GarbageEntity> garbageEntities = new CopyOnWriteArrayList<>();

    /**
     * Sum of all entity sizes, added to inside loadPackages.
     */
    public long totalSize;
    /**
     * Starts equal to totalSize in showCleanPage and is counted down by CleanTask;
     * updateBackground reads it.
     */
    public long remainingSize;
    public long selectedSize;

    /**
     * Recomputes every derived piece of UI from garbageEntities, so it must run after any change
     * to an entity's selected flag.
     */
    public final void updateSummary() {
        // An empty list never counts as all selected, so the box stays unchecked before loading
        // finishes.
        boolean allSelected = (garbageEntities.size() != 0);
        if (allSelected) {
            for (GarbageEntity e : garbageEntities) {
                if (!e.selected) {
                    allSelected = false;
                    break;
                }
            }
        }
        // Example: with three entities and one of them unchecked, the loop stops at that entity
        // and the box is cleared.
        selectAllBox.setSelected(allSelected);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        selectedSize = sumSelectedSize();
        String formattedSize = FileSizeUtils.formatFileSize(selectedSize);
        // The status line and the button show the selected size, while the big number below shows
        // totalSize whatever the selection.
        statusText.setText(getString(R.string.cleaning_status) + " " + formattedSize);

        String[] parts = FileSizeUtils.formatFileSizeParts(totalSize);
        sizeNumber.setText(parts[0]);
        sizeUnit.setText(parts[1]);

        cleanButton.setText(getString(R.string.clean) + " (" + formattedSize + ")");
        // The button is disabled when nothing is selected or when every selected size is zero.
        cleanButton.setEnabled(selectedSize > 0);
    }

    /**
     * Called from CleanTask.onPostExecute on the main thread after the countdown has reached zero
     * or below.
     */
    public final void finishCleaning() {
        animDrawable.stop();
        titleText.setText(getString(R.string.good_life));

        progressNumber.setVisibility(View.INVISIBLE);
        progressUnit.setVisibility(View.INVISIBLE);
        animImage.setVisibility(View.GONE);
        animImage.setImageDrawable(null);

        // remainingSize is no longer positive at this point, so updateBackground falls back to the
        // normal background.
        updateBackground();
        startActivity(new Intent(NewUserGuideActivity.this, NewGuideFinishActivity.class));
        finish();
    }

    /**
     * Moves from the scanning stage to the list stage and wires up the clean button and the
     * select-all box.
     */
    public final void showCleanPage() {
        String[] parts = FileSizeUtils.formatFileSizeParts(totalSize);
        // The countdown restarts from the full total, whatever is selected.
        remainingSize = totalSize;

        sizeNumber.setText(parts[0]);
        sizeUnit.setText(parts[1]);

        // Runs after remainingSize is set, so the background choice reflects totalSize.
        updateBackground();
        updateSummary();
        topIcon.setVisibility(View.GONE);

        animDrawable.stop();
        cleaningLayout.setVisibility(View.VISIBLE);

        hintText1.setVisibility(View.GONE);
        hintText2.setVisibility(View.GONE);
        hintText3.setVisibility(View.GONE);

        animImage.setVisibility(View.INVISIBLE);

        sizeNumber.setVisibility(View.VISIBLE);
        sizeUnit.setVisibility(View.VISIBLE);
        cleanButton.setVisibility(View.VISIBLE);

        // The composition loads asynchronously. With a repeat count of 0 it plays once at half
        // speed when CleanTask.onPreExecute starts the drawable.
        LottieCompositionFactory.fromRawRes(this, R.raw.clean)
                .addListener(composition -> {
                    animDrawable.setComposition(composition);
                    animDrawable.setRepeatMode(LottieDrawable.RESTART);
                    animDrawable.setRepeatCount(0);
                    animDrawable.setSpeed(0.5F);
                });

        animImage.setImageDrawable(animDrawable);

        animDrawable.stop();

        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's accept action sets agreed and asks for storage permission through
                // StoragePermissionCallback. The other action only dismisses the dialog.
                permissionDialog = DialogBuilder.createGuideDialog(
                        NewUserGuideActivity.this,
                        null,
                        null,
                        null,
                        v1 -> {
                            agreed = true;
                            DialogBuilder.dismissSafely(permissionDialog);
                            PermissionUtils.requestStoragePermission(
                                    NewUserGuideActivity.this,
                                    new StoragePermissionCallback(NewUserGuideActivity.this)
                            );
                        },
                        null,
                        v1 -> DialogBuilder.dismissSafely(permissionDialog)
                );

                permissionDialog.setOnDismissListener(new DialogDismissListener(NewUserGuideActivity.this));
                // Touching outside the dialog cannot dismiss it, so it closes only through its
                // actions or the back key.
                permissionDialog.setCanceledOnTouchOutside(false);
                permissionDialog.show();
            }
        });

        selectAllBox.setOnClickListener(v -> {
            // The target state is the opposite of the box's current state. Example: if the box is
            // checked, every entity is cleared and the clean button becomes disabled.
            boolean targetSelected = !selectAllBox.isSelected();
            for (GarbageEntity entity : garbageEntities) {
                entity.selected = targetSelected;
            }
            updateSummary();
        });
    }

    /**
     * Used both for the system back key and for the skip button. It reports guide step 2 on a
     * background thread and logs the skip before opening MainActivity.
     */
    @Override
    public void onBackPressed() {
        ThreadUtils.execute(() -> VersionUpdater.uploadGuideStep(2));
        AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_new_guide_skip");

        Intent intent = new Intent(NewUserGuideActivity.this, MainActivity.class);
        intent.putExtra("event_sign", "self");
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Every view must be bound before showLoading runs, because showLoading writes to
        // statusText straight away.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_guide);

        rootLayout = findViewById(R.id.layout);

        topIcon = findViewById(R.id.top_icon);

        animImage = findViewById(R.id.anim);
        hintText1 = findViewById(R.id.hint1);
        hintText2 = findViewById(R.id.hint2);
        hintText3 = findViewById(R.id.hint3);

        selectAllBox = findViewById(R.id.select_all);

        sizeNumber = findViewById(R.id.size_number);
        sizeUnit = findViewById(R.id.size_unit);

        statusText = findViewById(R.id.status);

        progressNumber = findViewById(R.id.progress_num);
        progressUnit = findViewById(R.id.progress_unit);

        titleText = findViewById(R.id.header);

        cleanButton = findViewById(R.id.start);

        skipButton = findViewById(R.id.skip);
        StatusBarUtil.fitStatusBar(this, 0, skipButton);

        skipButton.setOnClickListener(v -> onBackPressed());

        cleaningLayout = findViewById(R.id.layout_cleaning);
        recyclerView = findViewById(R.id.list);
        adapter = new GarbageAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Guide step 1 is reported on a background thread, so the network upload does not block
        // onCreate.
        ThreadUtils.execute(() -> VersionUpdater.uploadGuideStep(1));
        AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_new_guide_show");

        showLoading();
    }

    @Override
    public void onDestroy() {
        // cancel(true) interrupts the countdown thread. AsyncTask then delivers onCancelled
        // instead of onPostExecute, so finishCleaning is not run for a destroyed activity.
        super.onDestroy();
        if (cleanTask != null) {
            cleanTask.cancel(true);
        }
    }

    /**
     * Runs on a background thread. It skips this app's own package and marks each remaining app as
     * selected.
     */
    public final void loadPackages() {
        garbageEntities.clear();
        List<PackageInfo> packageInfos = AppUtils.getInstalledPackagesCached();
        for (PackageInfo info : packageInfos) {
            GarbageEntity entity = new GarbageEntity();
            if (info.packageName.equals(MyApplication.getApplicationInstance().getPackageName())) {
                continue;
            }
            entity.selected = true;
            // If reading an app's label or icon throws, that app is left out and its size is not
            // added to totalSize, because the add is inside the try.
            try {
                entity.name = String.valueOf(MyApplication
                        .getApplicationInstance()
                        .getPackageManager()
                        .getApplicationLabel(info.applicationInfo));

                entity.icon = info.applicationInfo.loadIcon(getPackageManager());
                // Each app gets a random size of up to 512 KB.
                entity.size = (long) (Math.random() * 512 * 1024);

                totalSize += entity.size;

                garbageEntities.add(entity);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Called once from onCreate. The loading composition loops forever and starts as soon as it
     * has loaded.
     */
    public final void showLoading() {
        statusText.setText(getString(R.string.cleaning_scanning_status));

        LottieCompositionFactory.fromRawRes(this, R.raw.loadings)
                .addListener(composition -> {
                    AppLogger.debug("LottieTask.result thread is %s", Thread.currentThread().getName());
                    animDrawable.setComposition(composition);
                    animDrawable.setRepeatMode(LottieDrawable.RESTART);
                    animDrawable.setRepeatCount(LottieDrawable.INFINITE);
                    animDrawable.setSpeed(1F);
                    animDrawable.start();
                });

        animImage.setImageDrawable(animDrawable);
        // ScanPreparer is initialised and prepared before the scan jobs are queued.
        ScanPreparer.init();
        ScanPreparer.prepare();
        startScan();
    }

    /**
     * Entities that are null or unchecked add nothing. Example: sizes 100, 200 and 300 with the
     * middle one unchecked give 400; an empty list gives 0.
     */
    public final long sumSelectedSize() {
        long total = 0;
        for (GarbageEntity entity : garbageEntities) {
            if (entity != null && entity.selected) {
                total += entity.size;
            }
        }
        return total;
    }

    /**
     * Holds the views of one list row: icon, name, subtitle, checkbox and size.
     */
    public class GarbageViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView nameText;
        public TextView subtitleText;
        public CleanCheckbox checkBox;
        public TextView sizeText;

        public GarbageViewHolder(@NonNull View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.icon);
            nameText = itemView.findViewById(R.id.title);
            subtitleText = itemView.findViewById(R.id.subtitle);
            checkBox = itemView.findViewById(R.id.checkbox);
            sizeText = itemView.findViewById(R.id.size);
        }
    }

    /**
     * Binds garbageEntities straight from the activity, so notifyDataSetChanged in updateSummary
     * is enough to refresh it.
     */
    public class GarbageAdapter extends RecyclerView.Adapter<GarbageViewHolder> {
        public final NewUserGuideActivity activity = NewUserGuideActivity.this;

        @Override
        public void onBindViewHolder(@NonNull GarbageViewHolder holder, int position) {
            GarbageEntity entity = garbageEntities.get(position);
            holder.nameText.setText(entity.name);
            holder.subtitleText.setText(getString(R.string.solve_list_subtitle));
            holder.sizeText.setText(FileSizeUtils.formatFileSize(entity.size));
            holder.checkBox.setSelected(entity.selected);
            holder.icon.setImageBitmap(AppUtils.drawableToBitmap(entity.icon));
            // A new click listener is set on each bind, so a recycled row always acts on the
            // entity currently shown in it.
            holder.itemView.setOnClickListener(new GarbageCheckListener(this, entity));
        }

        @NonNull
        @Override
        public GarbageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The row is inflated with no parent, so the layout_ attributes on its root are not
            // turned into layout params at this point.
            View view = LayoutInflater.from(NewUserGuideActivity.this)
                    .inflate(R.layout.item_cleaning_gabage, null);
            return new GarbageViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return garbageEntities.size();
        }
    }

    /**
     * Each job checks the inherited destroyed flag once, on start, and then runs to the end.
     */
    public final void startScan() {
        if (!loadingStarted) {
            loadingStarted = true;
            ThreadUtils.execute(new Runnable() {
                public void run() {
                    if (NewUserGuideActivity.this.destroyed) {
                        return;
                    }
                    NewUserGuideActivity.this.loadPackages();
                }
            });
            ThreadUtils.execute(new Runnable() {
                public void run() {
                    if (NewUserGuideActivity.this.destroyed) {
                        return;
                    }
                    int index = 0;
                    PackageManager packageManager = MyApplication.getApplicationInstance().getPackageManager();
                    final List<PackageInfo> packageInfos = AppUtils.getInstalledPackagesCached();
                    final int packageCount = packageInfos.size();
                    // The index counts every package, including the skipped self package, and
                    // packageCount is the full list size. Example: with 50 packages the updates
                    // carry indexes from 0 to 49 against a count of 50.
                    while (index < packageCount) {
                        PackageInfo info = packageInfos.get(index);
                        if (!info.packageName.equals(MyApplication.getApplicationInstance().getPackageName())) {
                            try {
                                String name = String.valueOf(packageManager.getApplicationLabel(info.applicationInfo));
                                ThreadUtils.runOnMainThread(new AnimatedCountRunnable(
                                        NewUserGuideActivity.this,
                                        index,
                                        packageCount,
                                        name
                                ));

                                // The 10 ms pause spaces out the main-thread updates. Any
                                // exception for one package, interruption included, is swallowed
                                // and the loop moves on.
                                Thread.sleep(10);
                            } catch (Throwable ignored) {
                            }
                        }
                        index++;
                    }
                }
            });
        }
    }

    public final void updateBackground() {
        // The threshold is 1 GiB (2^30 bytes). A value of exactly 1073741824 already picks the
        // larger artwork.
        if (remainingSize >= 1073741824L) {
            rootLayout.setBackgroundResource(R.drawable.bg_new_guide_home_bigger);
            cleanButton.setBackgroundResource(R.drawable.shape_btn_radius_bigger);
        } else {
            rootLayout.setBackgroundResource(R.drawable.bg_new_guide_home_normal);
            cleanButton.setBackgroundResource(R.drawable.shape_btn_radius);
        }
    }

    /**
     * Runs on the main thread except for doInBackground, which changes the activity's
     * remainingSize field directly.
     */
    public class CleanTask extends AsyncTask<String, Long, String> {
        @Override
        public String doInBackground(String... params) {
            // Count the remaining size down in steps that grow with its magnitude.
            while (remainingSize > 0) {
                // Example: 300000 is below 1 MiB, so it drops by 10000 each step and reaches 0
                // after 30 steps, about 0.3 s of sleeps. The loop ends once the value is zero or
                // less.
                if (remainingSize < 1024L) {
                    remainingSize -= 100;
                } else if (remainingSize < 1048576L) {
                    remainingSize -= 10000;
                } else if (remainingSize < 1073741824L) {
                    remainingSize -= 10000000;
                } else {
                    remainingSize -= 100000000;
                }
                publishProgress(remainingSize);
                try {
                    Thread.sleep(10);
                } catch (Exception ignored) {
                }
            }

            System.gc();
            return null;
        }

        @Override
        public void onPostExecute(String resultSize) {
            super.onPostExecute(resultSize);
            finishCleaning();
        }

        @Override
        public void onProgressUpdate(Long... values) {
            super.onProgressUpdate(values);
            // Runs on the main thread with the value passed to publishProgress and splits it into
            // number and unit.
            String[] parts = FileSizeUtils.formatFileSizeParts(values[0]);
            progressNumber.setText(parts[0]);
            progressUnit.setText(parts[1]);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            cleaningLayout.setVisibility(View.GONE);

            progressNumber.setVisibility(View.VISIBLE);
            progressUnit.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);
            animImage.setVisibility(View.VISIBLE);

            String[] parts = FileSizeUtils.formatFileSizeParts(totalSize);
            progressNumber.setText(parts[0]);
            progressUnit.setText(parts[1]);

            // The lifetime total adds this run's totalSize to the stored value. The two counts are
            // written as 1 and the daily size is replaced with totalSize, not added to.
            long originalSize = PrefsHelper.getLong3("total_clean_size");
            long appendSize = originalSize + totalSize;
            PrefsHelper.putLongSync("total_clean_size", appendSize);

            PrefsHelper.putIntAsync("total_clean_count", 1);
            PrefsHelper.putIntAsync("today_total_clean_count", 1);

            PrefsHelper.putLongSync("today_total_clean_size", totalSize);

            // Guide step 3 is reported and logged when cleaning starts, not when it finishes.
            ThreadUtils.execute(() -> VersionUpdater.uploadGuideStep(3));
            AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_new_guide_optimized");

            cleanButton.setVisibility(View.GONE);
            statusText.setText(getString(R.string.cleaning));
            // This starts the play-once composition that showCleanPage loaded, provided that
            // composition has finished loading.
            animDrawable.start();
        }
    }

    /**
     * Static accessors that read or change an activity's fields, and call its methods, through an
     * instance passed in.
     */
    public static CleanTask getCleanTask(NewUserGuideActivity activity) {
        return activity.cleanTask;
    }

    public static void setCleanTask(NewUserGuideActivity activity, CleanTask cleanTask) {
        activity.cleanTask = cleanTask;
    }

    public static ImageView getTopIcon(NewUserGuideActivity activity) {
        return activity.topIcon;
    }

    public static TextView getHintText1(NewUserGuideActivity activity) {
        return activity.hintText1;
    }

    public static TextView getHintText2(NewUserGuideActivity activity) {
        return activity.hintText2;
    }

    public static TextView getHintText3(NewUserGuideActivity activity) {
        return activity.hintText3;
    }

    public static long getTotalSize(NewUserGuideActivity activity) {
        return activity.totalSize;
    }

    public static long getRemainingSize(NewUserGuideActivity activity) {
        return activity.remainingSize;
    }

    public static void setRemainingSize(NewUserGuideActivity activity, long remainingSize) {
        activity.remainingSize = remainingSize;
    }

    public static void setLoadingStarted(NewUserGuideActivity activity, boolean loadingStarted) {
        activity.loadingStarted = loadingStarted;
    }

    public static boolean isAgreed(NewUserGuideActivity activity) {
        return activity.agreed;
    }

    public static void showCleanPage(NewUserGuideActivity activity) {
        activity.showCleanPage();
    }

    public static void updateSummary(NewUserGuideActivity activity) {
        activity.updateSummary();
    }
}
