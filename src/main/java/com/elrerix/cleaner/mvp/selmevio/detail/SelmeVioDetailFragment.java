/*
 * Shows one group of scanned files, lets the user select, preview and delete entries, and updates
 * a size or count summary as the selection changes. The "default_key" argument picks the group
 * from the host SelmeVioDetailView. loadData sorts the group and builds the rows, then passes a
 * mode to showHeader and setupAdapter: 1 shows date-grouped rows through GroupAdapter (types 2 and
 * 3), 0 shows a flat list through ChildAdapter. Checkbox listeners, the preview result and
 * select-all all write selectedCount and selectedSize, and updateSummary then redraws the header
 * and clean button. startClean waits for both the scanner result and the countdown before
 * showAdOrFinish and afterClean reload the list or leave the screen.
 */
package com.elrerix.cleaner.mvp.selmevio.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;
import com.luck.picture.lib.entity.LocalMedia;
import com.elrerix.cleaner.TitleView;
import com.elrerix.cleaner.base.BaseFragment;
import com.elrerix.cleaner.entity.AdCacheEntity;
import com.elrerix.cleaner.entity.SelmeVioDetailEntity;
import com.elrerix.cleaner.entity.SelmeVioEntity;
import com.elrerix.cleaner.entity.SelmeVioEntityGroup;
import com.elrerix.cleaner.entity.eventbus.LoadAdsEvent;
import com.elrerix.cleaner.mvp.clean.scan.GarbageScanFragment;
import com.elrerix.cleaner.widget.CleanCheckbox;
import com.elrerix.cleaner.widget.TransableTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ui.base.BaseRecyclerAdapter;
import app.selmevio.SelmeVioDetailView;
import app.selmevio.SelmeVioScanner;
import app.selmevio.entity.ChildAdapter;
import app.selmevio.entity.GroupAdapter;
import app.ads.AdLoadCallback;
import app.ads.AdManager;
import app.ads.AdDisplay;
import app.decor.HorizontalDividerDecoration;
import app.util.FileSizeUtils;
import app.util.PictureSelectUtil;
import app.util.RxUtils;
import app.util.StatusBarUtil;
import app.util.TimeFormatUtils;
import app.util.UiUtils;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Acts as both the click listener and the result callback, so view clicks are pushed into the
 * stream bound in onViewCreated and come back through onResult.
 */
public class SelmeVioDetailFragment extends BaseFragment implements View.OnClickListener, RxUtils.ResultCallback<View> {
    /**
     * Captured when the click Observable created in onViewCreated is subscribed; until then
     * onClick drops clicks because this is still null.
     */
    public ObservableEmitter<View> clickEmitter;
    public TitleView titleView;
    public ViewGroup headerLayout;
    public TextView firstValueText;
    public TextView secondValueText;
    public TextView hintText;
    public View headerBottomView;
    public ViewGroup listContainer;
    public RecyclerView recyclerView;
    public TransableTextView cleanButton;
    public ViewGroup selectAllLayout;
    public TextView groupTitleText;
    public TextView groupSizeText;
    public CleanCheckbox selectAllCheckbox;
    /**
     * Used only in mode 1; refreshItem and recountSelection treat a non-null value as meaning the
     * grouped layout is active.
     */
    public GroupAdapter detailAdapter;
    /**
     * Used only in mode 0, by setupAdapter, refreshItem and selectAll.
     */
    public ChildAdapter entityAdapter;
    /**
     * Taken from the host's getGroups() at index type minus one for types 1 to 4, or an empty
     * group for other types. After a deletion it is replaced by the group the scanner returns.
     */
    public SelmeVioEntityGroup entityGroup;
    /**
     * Day groups for mode 1, replaced by a new list on every buildDetailList(1). previewMedia and
     * handlePreviewResult walk it in the same order, so their positional media ids line up. In
     * mode 0 it is never filled.
     */
    public List<SelmeVioDetailEntity> detailList = new ArrayList<>();
    /**
     * Read from the "default_key" argument. It chooses the title, the source group index, whether
     * rows are grouped by date (2 and 3) and which MIME type previewMedia assigns (3 gives video,
     * otherwise image).
     */
    public int type = 0;
    public long totalSize = 0L;
    /**
     * Running total of selected bytes. It is zeroed in the onSubscribe of each counting stream and
     * then added to per entity, so it only holds a complete value once that stream has emitted.
     */
    public long selectedSize = 0L;
    /**
     * Selected entity count, built the same way as selectedSize. showAdOrFinish also resets it to
     * 0 after a deletion, and updateSummary uses it for the mode 1 header and the button label.
     */
    public int selectedCount = 0;
    /**
     * Stays -1 until loadData sets it for type 2 or 3. Only mode 1 reads it, and that mode is only
     * produced for those types.
     */
    public int unitResId = -1;
    /**
     * Set when the scanner delivers the result of a deletion; paired with progressFinished so that
     * whichever finishes second ends the clean flow.
     */
    public AtomicBoolean cleanFinished = new AtomicBoolean(false);
    /**
     * Set when the countdown shown during deletion completes; read by the scanner callback to
     * decide whether it may finish the flow itself.
     */
    public AtomicBoolean progressFinished = new AtomicBoolean(false);
    /**
     * A loaded ad waiting to be shown. preloadAd skips loading while it is non-null, and
     * adListener.show clears it.
     */
    public AdCacheEntity adCache = null;
    /**
     * Reported by the ad loader on finish and passed back unchanged to AdManager.showAd.
     */
    public boolean adIsSync = false;
    /**
     * Set before showAd is called so that a second showAdOrFinish call during the same display
     * does not show the cached ad again.
     */
    public AtomicBoolean adShowing = new AtomicBoolean(false);
    /**
     * Index, within the flat media list handed to the previewer, of the item the user tapped.
     */
    public int previewPosition = 0;
    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment is started. Both preview paths launch through it, so every preview
     * result lands in handlePreviewResult.
     */
    public ActivityResultLauncher<Intent> previewLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                Timber.d("mPreviewLauncher...back--"
                        + (result.getData() == null ? "null" : result.getData().toString()));
                // The data intent may be null when the preview closes without returning anything;
                // handlePreviewResult ignores that case.
                handlePreviewResult(result.getData());
            });
    /**
     * Callbacks for the ad shown after a deletion. Dismissing it continues with afterClean, and
     * showing it consumes the cached ad and posts a LoadAdsEvent naming GarbageScanFragment.
     */
    public AdDisplay adListener = new AdDisplay() {
        @Override
        public void dismiss() {
            afterClean();
        }

        @Override
        public void show() {
            // Clearing the cache lets the next preloadAd fetch a fresh ad instead of returning
            // early. Resetting adShowing lets that ad be shown later.
            adCache = null;
            adShowing.set(false);
            AdManager.onAdShown();
            EventBus.getDefault().post(new LoadAdsEvent((byte) 1, GarbageScanFragment.class.getCanonicalName()));
        }
    };

    /**
     * Ends a deletion: the selection count drops to 0 because the selected items are gone. If an
     * ad is cached it is shown once and afterClean runs later from adListener.dismiss; otherwise
     * afterClean runs at once.
     */
    public final void showAdOrFinish() {
        if (destroyed) {
            return;
        }
        selectedCount = 0;
        if (adCache != null && !adShowing.get()) {
            adShowing.set(true);
            AdManager.showAd(requireActivity(), adCache, adListener, adIsSync);
        } else {
            afterClean();
        }
    }

    public final void afterClean() {
        if (destroyed) {
            return;
        }
        // An empty group means every file was deleted, so the screen closes through the back path.
        // Otherwise the remaining files are resorted and redrawn.
        if (entityGroup.list.isEmpty()) {
            handleBackPressed();
        } else {
            loadData();
        }
    }

    /**
     * Copies the selection returned by the previewer back onto the entities' selected flags,
     * matching media by positional id. Example: day groups of 2 and 3 entries get ids 1–2 and 3–5;
     * if ids {2, 5} come back, those two entities become selected and the other three are cleared.
     * The map yields 1 when no flag changed, and onNext then skips the refresh.
     */
    public final void handlePreviewResult(Intent intent) {
        if (!destroyed && intent != null && intent.hasExtra("extra_result_media")) {
            Observable.just(intent).map(new Function<Intent, Integer>() {
                @Override
                public Integer apply(@NonNull Intent data) {
                    ArrayList<LocalMedia> selectedMedia = data.getParcelableArrayListExtra("extra_result_media");
                    // Media ids were assigned in list order starting at 1 when the preview was opened
                    long mediaId = 1L;
                    boolean changed = false;
                    for (int groupIndex = 0; groupIndex < detailList.size(); groupIndex++) {
                        SelmeVioDetailEntity detail = detailList.get(groupIndex);
                        for (int childIndex = 0; childIndex < detail.getSelmeVioEntitys().size(); childIndex++) {
                            SelmeVioEntity entity = detail.getSelmeVioEntitys().get(childIndex);
                            boolean found = false;
                            // Linear scan of the returned list for each entity, so the cost grows
                            // with entities times returned items.
                            for (LocalMedia media : selectedMedia) {
                                if (media.getId() != mediaId) {
                                    continue;
                                }
                                if (!entity.selected) {
                                    entity.selected = true;
                                    changed = true;
                                }
                                found = true;
                                break;
                            }
                            // An entity missing from the returned list counts as deselected in the
                            // previewer.
                            if (!found) {
                                if (entity.selected) {
                                    changed = true;
                                }
                                entity.selected = false;
                            }
                            mediaId += 1L;
                        }
                    }
                    // 0 means the selection changed
                    if (changed) {
                        return 0;
                    }
                    return 1;
                }
            }).compose(RxUtils.applySchedulers()).subscribe(new Observer<Integer>() {
                @Override
                public void onError(@NonNull Throwable e) {
                    if (destroyed) {
                        return;
                    }
                    ((SelmeVioDetailView) requireActivity()).showEmpty();
                }

                @Override
                public void onSubscribe(@NonNull Disposable disposable) {
                    disposables.add(disposable);
                    ((SelmeVioDetailView) requireActivity()).showLoading();
                    // Reset here rather than after the scan, because onSubscribe runs before the
                    // map function.
                    previewPosition = 0;
                }

                @Override
                public void onNext(@NonNull Integer integer) {
                    // In mode 0 detailList is empty and detailAdapter is null, so a preview result
                    // there changes nothing.
                    if (!destroyed && detailAdapter != null) {
                        ((SelmeVioDetailView) requireActivity()).showEmpty();
                        if (integer.intValue() == 0) {
                            // Calling notify while RecyclerView is computing a layout throws
                            // IllegalStateException, so the refresh is posted to run after the
                            // layout pass.
                            if (recyclerView.isComputingLayout()) {
                                recyclerView.post(() -> detailAdapter.notifyDataSetChanged());
                            } else {
                                detailAdapter.notifyDataSetChanged();
                            }
                            // Counts again over detailList, because the flags changed outside the
                            // adapter's own checkbox callbacks.
                            recountSelection(1);
                        }
                    }
                }

                @Override
                public void onComplete() {}
            });
        }
    }

    /**
     * Deletes the selected entities of entityGroup through the scanner. A countdown sized by
     * selectedCount runs at the same time, and the flow ends only after both the countdown and the
     * deletion result have arrived, in either order. An ad is also preloaded during the wait.
     */
    public final void startClean() {
        if (destroyed) {
            return;
        }
        SelmeVioScanner.getInstance().deleteSelected(Arrays.asList(new SelmeVioEntityGroup[]{entityGroup}), new Observer<List<SelmeVioEntityGroup>>() {
            @Override
            public void onError(@NonNull Throwable e) {
                Timber.e(e);
                if (!destroyed) {
                    ((SelmeVioDetailView) requireActivity()).dismissProgressDialog();
                }
            }

            @Override
            public void onSubscribe(@NonNull Disposable disposable) {
                disposables.add(disposable);
                // Both flags are cleared before each run, so a previous deletion's flags cannot
                // end this one early.
                cleanFinished.set(false);
                progressFinished.set(false);
                ((SelmeVioDetailView) requireActivity())
                        .showCountdown(selectedCount, () -> {
                            // Countdown side of the handshake: if the deletion result is already
                            // in, this callback closes the dialog and moves on.
                            progressFinished.set(true);
                            if (cleanFinished.get()) {
                                ((SelmeVioDetailView) requireActivity()).dismissProgressDialog();
                                showAdOrFinish();
                            }
                        });
                preloadAd();
            }

            @Override
            public void onNext(@NonNull List<SelmeVioEntityGroup> list) {
                if (list.isEmpty()) {
                    // An empty result becomes an empty group, so afterClean sees no files and
                    // leaves the screen.
                    entityGroup = new SelmeVioEntityGroup();
                } else {
                    entityGroup = list.get(0);
                }
                cleanFinished.set(true);
                // The progress animation may still be running; it finishes the flow itself then
                if (progressFinished.get()) {
                    ((SelmeVioDetailView) requireActivity()).dismissProgressDialog();
                    showAdOrFinish();
                }
            }

            @Override
            public void onComplete() {}
        });
    }

    /**
     * Fetches an ad only when none is cached. A load error leaves adCache null, so showAdOrFinish
     * then goes straight to afterClean.
     */
    public final void preloadAd() {
        if (!destroyed) {
            if (adCache != null) {
                return;
            }
            AdManager.loadAd(requireActivity(), new AdLoadCallback() {
                @Override
                public void onAdLoaded(AdCacheEntity entity) {
                    adCache = entity;
                }

                @Override
                public void onLoadFinished(boolean isSync) {
                    adIsSync = isSync;
                }

                @Override
                public void onError(int code, String message) {}
            });
        }
    }

    /**
     * Mode 1 shows the total size in the header when nothing is selected, otherwise the count plus
     * unit text, and labels the button with the count. Mode 0 labels the button with the formatted
     * size in bytes. Example: mode 1 with selectedCount 3 shows "3" and enables the button; mode 0
     * with size 0 disables it.
     */
    public final void updateSummary(long size, int mode) {
        if (mode == 1) {
            if (selectedCount == 0) {
                // The first two parts of the formatted size go into the two header value views.
                String[] parts = FileSizeUtils.formatFileSizeParts(totalSize);
                firstValueText.setText(parts[0]);
                secondValueText.setText(parts[1]);
                hintText.setText(getString(R.string.found));
            } else {
                firstValueText.setText("" + selectedCount);
                // Only reached in mode 1, which loadData pairs with types 2 and 3; that pairing
                // guarantees unitResId has been set and is not -1.
                secondValueText.setText(getString(unitResId));
                hintText.setText(getString(R.string.selected));
            }
            cleanButton.setText(getString(R.string.clean_garbage) + " (" + selectedCount + ")");
            cleanButton.setEnabled(selectedCount > 0);
            return;
        }
        cleanButton.setText(getString(R.string.clean_garbage) + " (" + FileSizeUtils.formatFileSize(size) + ")");
        cleanButton.setEnabled(size > 0L);
    }

    /**
     * The first call per mode creates the adapter, adds the divider and wires the listeners. Later
     * calls only swap in the current data, so the divider decoration is never added twice.
     */
    public final void setupAdapter(int mode) {
        if (mode == 1) {
            BaseRecyclerAdapter adapter = detailAdapter;
            if (adapter != null) {
                // buildDetailList(1) replaces detailList with a new list, so the adapter has to be
                // pointed at the new instance.
                adapter.setData(detailList);
                detailAdapter.notifyDataSetChanged();
                return;
            }
            detailAdapter = new GroupAdapter(requireContext(), detailList);
            recyclerView.addItemDecoration(new HorizontalDividerDecoration(ContextCompat.getColor(requireContext(), R.color.trans_bg), 5.0F));
            recyclerView.setAdapter(detailAdapter);
            detailAdapter.setListener(new GroupAdapter.GroupListener() {
                @Override
                public void onChildChecked(int groupPosition, int childPosition, boolean allSelected) {
                    // A child toggle passes the child position; a group toggle passes no child,
                    // which refreshItem turns into -1 in the payload.
                    refreshItem(groupPosition, allSelected, new int[]{childPosition});
                }

                @Override
                public void onGroupChecked(int groupPosition, boolean allSelected) {
                    refreshItem(groupPosition, allSelected, new int[0]);
                }

                @Override
                public void onChildClick(int groupPosition, int childPosition, boolean selected) {
                    // Tapping a row opens the previewer rather than toggling the row.
                    previewMedia(groupPosition, childPosition);
                }
            });
        } else {
            BaseRecyclerAdapter adapter = entityAdapter;
            if (adapter != null) {
                adapter.setData(entityGroup.list);
                entityAdapter.notifyDataSetChanged();
                return;
            }
            entityAdapter = new ChildAdapter(requireContext(), entityGroup.list, type);
            recyclerView.addItemDecoration(new HorizontalDividerDecoration(ContextCompat.getColor(getContext(), R.color.trans_bg), 5.0F));
            recyclerView.setAdapter(entityAdapter);
            entityAdapter.setListener(new ChildAdapter.ChildListener() {
                @Override
                public void onItemChecked(int position, boolean allSelected) {
                    // The flat list has no groups, so the group position is always 0 and the row
                    // index travels as the child position.
                    refreshItem(0, allSelected, new int[]{position});
                }

                @Override
                public void onItemClick(int position, boolean selected) {
                    previewAudio(position);
                }
            });
        }
    }

    /**
     * Returns without binding any view when the arguments are missing. Otherwise it maps type 1 to
     * 4 onto host groups 0 to 3, binds the views and starts loadData.
     */
    public final void initViews() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        type = arguments.getInt("default_key");
        String title = getString(R.string.deep_clean);
        if (type != 1) {
            if (type != 2) {
                if (type != 3) {
                    if (type != 4) {
                        // Any other type gets an empty group. loadData then emits mode 0 with
                        // nothing to list.
                        entityGroup = new SelmeVioEntityGroup();
                    } else {
                        title = getString(R.string.str_oblivion_audio);
                        entityGroup = (SelmeVioEntityGroup) ((SelmeVioDetailView) requireActivity()).getGroups().get(3);
                    }
                } else {
                    title = getString(R.string.str_oblivion_video);
                    entityGroup = (SelmeVioEntityGroup) ((SelmeVioDetailView) requireActivity()).getGroups().get(2);
                }
            } else {
                title = getString(R.string.str_moblie_screenshot);
                entityGroup = (SelmeVioEntityGroup) ((SelmeVioDetailView) requireActivity()).getGroups().get(1);
            }
        } else {
            title = getString(R.string.useless_apk_clean);
            entityGroup = (SelmeVioEntityGroup) ((SelmeVioDetailView) requireActivity()).getGroups().get(0);
        }
        titleView = requireView().findViewById(R.id.dc_detail_title_view);
        titleView.titleText.setText(title);
        // Offsets the title bar for the status bar.
        StatusBarUtil.adjustForStatusBar(requireActivity(), 0, titleView);
        titleView.backIcon.setOnClickListener(this);
        headerLayout = requireView().findViewById(R.id.dc_detail_header_layout);
        firstValueText = requireView().findViewById(R.id.dc_detail_value_first);
        secondValueText = requireView().findViewById(R.id.dc_detail_value_second);
        hintText = requireView().findViewById(R.id.dc_detail_hint_text);
        headerBottomView = requireView().findViewById(R.id.dc_detail_header_bottom);
        listContainer = requireView().findViewById(R.id.dc_detail_list_container);
        cleanButton = requireView().findViewById(R.id.dc_detail_clean_btn);
        // The button stays disabled until a counting pass reports a non-zero selection.
        cleanButton.setText(getString(R.string.clean_garbage) + " (0B)");
        cleanButton.setEnabled(false);
        cleanButton.setOnClickListener(this);
        selectAllLayout = requireView().findViewById(R.id.dc_detail_select_all_layout);
        selectAllLayout.setOnClickListener(this);
        groupTitleText = requireView().findViewById(R.id.dc_detail_group_title);
        groupSizeText = requireView().findViewById(R.id.dc_detail_group_size);
        selectAllCheckbox = requireView().findViewById(R.id.dc_detail_select_all_checkbox);
        recyclerView = requireView().findViewById(R.id.dc_detail_recycler);
        recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_fall_down));
        UiUtils.setupRecyclerView(recyclerView, new LinearLayoutManager(getContext()));
        // Runs last because its observer writes into the views bound above.
        loadData();
    }

    /**
     * Recomputes totalSize, sorts newest first and builds the rows, then emits the display mode.
     * The counters are zeroed in onSubscribe, which runs before the source, and buildDetailList
     * then adds the already-selected entities to them.
     */
    public final void loadData() {
        if (entityGroup == null) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Integer> emitter) {
                try {
                    // Read on every load, so after a deletion the header reflects only the
                    // remaining files.
                    totalSize = entityGroup.getGroupSize();
                    // Newest files first
                    Collections.sort(entityGroup.list, (first, second) -> Long.compare(
                            second.extras.getLong("lastTime", 0L), first.extras.getLong("lastTime", 0L)));
                    // Pictures and videos are shown grouped by date (mode 1), the rest as a flat list (mode 0)
                    if (type == 2) {
                        unitResId = R.string.x_select_screenshot;
                        buildDetailList(1);
                        emitter.onNext(1);
                    } else if (type == 3) {
                        unitResId = R.string.x_select_vedio;
                        buildDetailList(1);
                        emitter.onNext(1);
                    } else {
                        buildDetailList(0);
                        emitter.onNext(0);
                    }
                    emitter.onComplete();
                } catch (Exception e) {
                    // An error is delivered only while the subscription is still alive; a disposed
                    // stream drops it.
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    }
                }
            }
        }).compose(RxUtils.applySchedulers()).subscribe(new Observer<Integer>() {
            @Override
            public void onError(@NonNull Throwable e) {
                Timber.e(e);
                if (!destroyed) {
                    ((SelmeVioDetailView) requireActivity()).showEmpty();
                }
            }

            @Override
            public void onSubscribe(@NonNull Disposable disposable) {
                disposables.add(disposable);
                selectedCount = 0;
                selectedSize = 0L;
                ((SelmeVioDetailView) requireActivity()).showLoading();
            }

            @Override
            public void onNext(@NonNull Integer integer) {
                // The header goes first so the flat-mode select-all row and totals exist before
                // rows appear.
                showHeader(integer);
                setupAdapter(integer);
                if (!destroyed) {
                    ((SelmeVioDetailView) requireActivity()).showEmpty();
                }
            }

            @Override
            public void onComplete() {}
        });
    }

    /**
     * Redraws one row with a partial payload instead of rebinding the whole list, then counts the
     * selection again. Grouped mode sends [1, child or -1] to the group row, so onGroupChecked(2,
     * true) becomes notifyItemChanged(2, [1, -1]). Flat mode notifies the child row with payload 1
     * and syncs the select-all box. The redraw is posted if a layout pass is running.
     */
    public final void refreshItem(int position, boolean allSelected, int... childPositions) {
        if (detailAdapter == null && entityAdapter == null) {
            return;
        }
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // The posted task can run after the fragment is torn down, so it checks again
                    // before touching views.
                    if (destroyed) {
                        return;
                    }
                    if (detailAdapter != null) {
                        detailAdapter.notifyItemChanged(position,
                                Arrays.asList(new Integer[]{1, childPositions.length != 0 ? childPositions[0] : -1}));
                    } else {
                        entityAdapter.notifyItemChanged(childPositions.length != 0 ? childPositions[0] : -1, Integer.valueOf(1));
                        selectAllCheckbox.setSelected(allSelected);
                    }
                }
            });
        } else {
            if (detailAdapter != null) {
                detailAdapter.notifyItemChanged(position,
                        Arrays.asList(new Integer[]{1, childPositions.length != 0 ? childPositions[0] : -1}));
            } else {
                entityAdapter.notifyItemChanged(childPositions.length != 0 ? childPositions[0] : -1, Integer.valueOf(1));
                selectAllCheckbox.setSelected(allSelected);
            }
        }
        // The adapter that exists decides the counting mode, matching how setupAdapter created
        // them.
        if (detailAdapter != null) {
            recountSelection(1);
        } else {
            recountSelection(0);
        }
    }

    /**
     * Previews one file from the flat list as a single LocalMedia with id 1, MIME type audio/mpeg
     * and start index 0. Its result comes back through previewLauncher like the grouped preview
     * does.
     */
    public final void previewAudio(int position) {
        Observable.create(new ObservableOnSubscribe<ArrayList<LocalMedia>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<ArrayList<LocalMedia>> emitter) {
                try {
                    ArrayList<LocalMedia> list = new ArrayList<>();
                    SelmeVioEntity entity = entityGroup.list.get(position);
                    LocalMedia media = new LocalMedia();
                    media.setId(1L);
                    media.setPath(entity.path);
                    media.setRealPath(entity.path);
                    media.setFileName(entity.name);
                    media.setDateAddedTime(entity.extras.getLong("lastTime", 0L));
                    media.setSize(entity.size);
                    media.setMimeType("audio/mpeg");
                    list.add(media);
                    emitter.onNext(list);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).compose(RxUtils.applySchedulers()).subscribe(new Observer<ArrayList<LocalMedia>>() {
            @Override
            public void onError(@NonNull Throwable e) {
                if (destroyed) {
                    return;
                }
                ((SelmeVioDetailView) requireActivity()).showEmpty();
            }

            @Override
            public void onSubscribe(@NonNull Disposable disposable) {
                disposables.add(disposable);
                ((SelmeVioDetailView) requireActivity()).showLoading();
                previewPosition = 0;
            }

            @Override
            public void onNext(@NonNull ArrayList<LocalMedia> list) {
                if (destroyed) {
                    return;
                }
                ((SelmeVioDetailView) requireActivity()).showEmpty();
                PictureSelectUtil.startPreview(requireActivity(), 0, list, previewLauncher);
            }

            @Override
            public void onComplete() {}
        });
    }

    /**
     * Flattens detailList into LocalMedia in display order with ids counting up from 1, the same
     * ids handlePreviewResult matches on. Key 1 collects the already-selected items.
     * previewPosition becomes the tapped item's flat index: with day groups of 2 and 3, tapping
     * group 1 child 1 counts three earlier items, so previewPosition is 3.
     */
    public final void previewMedia(int groupPosition, int childPosition) {
        Observable.create(new ObservableOnSubscribe<Map<Integer, ArrayList<LocalMedia>>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Map<Integer, ArrayList<LocalMedia>>> emitter) {
                try {
                    // Key 0 holds all media, key 1 the selected ones
                    Map<Integer, ArrayList<LocalMedia>> map = new HashMap<>();
                    ArrayList<LocalMedia> allMedia = new ArrayList<>();
                    ArrayList<LocalMedia> selectedMedia = new ArrayList<>();
                    map.put(0, allMedia);
                    map.put(1, selectedMedia);
                    long mediaId = 1L;
                    int index = 0;
                    for (int groupIndex = 0; groupIndex < detailList.size(); groupIndex++) {
                        SelmeVioDetailEntity detail = detailList.get(groupIndex);
                        for (int childIndex = 0; childIndex < detail.getSelmeVioEntitys().size(); childIndex++) {
                            SelmeVioEntity entity = detail.getSelmeVioEntitys().get(childIndex);
                            LocalMedia media = new LocalMedia();
                            media.setId(mediaId);
                            mediaId += 1L;
                            media.setPath(entity.path);
                            media.setRealPath(entity.path);
                            media.setFileName(entity.name);
                            // Type 3 files are treated as video and everything else as images, so
                            // the previewer picks the matching viewer.
                            if (type == 3) {
                                media.setMimeType("video/mp4");
                            } else {
                                media.setMimeType("image/jpeg");
                            }
                            if (entity.selected) {
                                selectedMedia.add(media);
                            }
                            allMedia.add(media);
                            // The index does not advance on the tapped item, but only one item can
                            // match, so the value already stored stays correct.
                            if (groupIndex == groupPosition && childIndex == childPosition) {
                                previewPosition = index;
                            } else {
                                index++;
                            }
                        }
                    }
                    emitter.onNext(map);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).compose(RxUtils.applySchedulers()).subscribe(new Observer<Map<Integer, ArrayList<LocalMedia>>>() {
            @Override
            public void onError(@NonNull Throwable e) {
                if (destroyed) {
                    return;
                }
                ((SelmeVioDetailView) requireActivity()).showEmpty();
            }

            @Override
            public void onSubscribe(@NonNull Disposable disposable) {
                disposables.add(disposable);
                ((SelmeVioDetailView) requireActivity()).showLoading();
                // Runs before the source's subscribe, so the tapped index found during the scan is
                // not overwritten by this reset.
                previewPosition = 0;
            }

            @Override
            public void onNext(@NonNull Map<Integer, ArrayList<LocalMedia>> map) {
                if (destroyed) {
                    return;
                }
                ((SelmeVioDetailView) requireActivity()).showEmpty();
                if (map.size() > 1) {
                    PictureSelectUtil.startPreviewSelected(requireActivity(), previewPosition, true, map.get(0), map.get(1),
                            previewLauncher);
                } else {
                    PictureSelectUtil.startPreviewSelected(requireActivity(), previewPosition, true, map.get(0), null,
                            previewLauncher);
                }
            }

            @Override
            public void onComplete() {}
        });
    }

    /**
     * Counts the selection from scratch: onSubscribe zeroes both counters, then the map adds every
     * selected entity, walking detailList in mode 1 or entityGroup.list in mode 0, and onNext
     * redraws the summary in that mode. Example: two selected files of 10 MB and 5 MB give
     * selectedCount 2 and selectedSize 15 MB.
     */
    public final void recountSelection(int mode) {
        Observable.just(mode).map(new Function<Integer, Integer>() {
            @Override
            public Integer apply(@NonNull Integer integer) {
                if (integer.intValue() == 1) {
                    for (SelmeVioDetailEntity detail : detailList) {
                        for (SelmeVioEntity entity : detail.getSelmeVioEntitys()) {
                            if (entity.selected) {
                                selectedCount++;
                                selectedSize += entity.size;
                            }
                        }
                    }
                    return integer;
                }
                for (SelmeVioEntity entity : entityGroup.list) {
                    if (entity.selected) {
                        selectedCount++;
                        selectedSize += entity.size;
                    }
                }
                return integer;
            }
        }).compose(RxUtils.applySchedulers()).subscribe(new Observer<Integer>() {
            @Override
            public void onError(@NonNull Throwable e) {
                Timber.e(e);
                if (!destroyed) {
                    ((SelmeVioDetailView) requireActivity()).showEmpty();
                }
            }

            @Override
            public void onSubscribe(@NonNull Disposable disposable) {
                disposables.add(disposable);
                ((SelmeVioDetailView) requireActivity()).showLoading();
                selectedCount = 0;
                selectedSize = 0L;
            }

            @Override
            public void onNext(@NonNull Integer integer) {
                updateSummary(selectedSize, integer);
                if (!destroyed) {
                    ((SelmeVioDetailView) requireActivity()).showEmpty();
                }
            }

            @Override
            public void onComplete() {}
        });
    }

    /**
     * Sets every entity in the flat list to the requested state, stores that state in tempSelect
     * and redraws the rows, the select-all box and the mode 0 summary. Example: selecting files of
     * 1, 2 and 3 MB labels the button with 6 MB; deselecting leaves selectedSize 0, which disables
     * the button.
     */
    public final void selectAll(boolean select) {
        Observable.just(select).map(new Function<Boolean, Boolean>() {
            @Override
            public Boolean apply(@NonNull Boolean selected) {
                for (SelmeVioEntity entity : entityGroup.list) {
                    entity.selected = selected;
                    if (select) {
                        selectedSize += entity.size;
                        continue;
                    }
                    selectedSize = 0L;
                }
                // tempSelect is what showHeader reads to restore the select-all box after a
                // reload.
                entityGroup.tempSelect = selected;
                return selected;
            }
        }).compose(RxUtils.applySchedulers()).subscribe(new Observer<Boolean>() {
            @Override
            public void onError(@NonNull Throwable e) {
                Timber.e(e);
                if (!destroyed) {
                    ((SelmeVioDetailView) requireActivity()).showEmpty();
                }
            }

            @Override
            public void onSubscribe(@NonNull Disposable disposable) {
                disposables.add(disposable);
                ((SelmeVioDetailView) requireActivity()).showLoading();
                selectedCount = 0;
                selectedSize = 0L;
            }

            @Override
            public void onNext(@NonNull Boolean selected) {
                entityAdapter.notifyDataSetChanged();
                selectAllCheckbox.setSelected(selected);
                if (!destroyed) {
                    ((SelmeVioDetailView) requireActivity()).showEmpty();
                }
                updateSummary(selectedSize, 0);
            }

            @Override
            public void onComplete() {}
        });
    }

    /**
     * Receives clicks forwarded through clickEmitter. The clean button does not delete directly:
     * it gives the host a listener that runs startClean, so deletion starts only when the host
     * invokes it. Select-all inverts the checkbox's current state.
     */
    @Override
    public void onResult(View view) {
        switch (view.getId()) {
            case R.id.back_icon:
                {
                    handleBackPressed();
                    break;
                }
            case R.id.dc_detail_clean_btn:
                ((SelmeVioDetailView) requireActivity()).setDeleteClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startClean();
                    }
                });
                break;
            case R.id.dc_detail_select_all_layout:
                selectAll(!selectAllCheckbox.isSelected());
                break;
            default:
                break;
        }
    }

    /**
     * Scans the sorted group once. It recomputes tempSelect and tempSize, adds already-selected
     * entities to the counters and, in mode 1, builds one row group per calendar day. Because
     * loadData sorts newest first, files from the same day are adjacent, so times on 12-05, 12-05
     * and 12-04 give two groups. Entities without a lastTime still count toward the size but are
     * left out of the groups.
     */
    public final void buildDetailList(int mode) {
        SelmeVioEntityGroup group = this.entityGroup;
        if (group != null && !group.list.isEmpty()) {
            SelmeVioDetailEntity detail = null;
            if (mode == 1) {
                // Only the grouped mode replaces detailList; mode 0 leaves it as it was.
                detailList = new ArrayList<>();
            }
            // Both aggregates are recomputed from zero, so values from before a deletion do not
            // carry over.
            group.tempSelect = false;
            group.tempSize = 0L;
            for (SelmeVioEntity entity : group.list) {
                if (entity.selected) {
                    group.tempSelect = true;
                }
                long size = entity.size;
                group.tempSize = group.tempSize + size;
                if (entity.selected) {
                    selectedCount++;
                    selectedSize += size;
                }
                if (mode == 1) {
                    long lastTime = entity.extras.getLong("lastTime", 0L);
                    if (lastTime == 0L) {
                        continue;
                    }
                    String date = TimeFormatUtils.formatTime(lastTime, "MM-dd");
                    String month = TimeFormatUtils.formatTime(lastTime, "yyyy-MM");
                    // Start a new date group whenever the day changes
                    if (detail == null || !detail.getYear().equalsIgnoreCase(month)
                            || !detail.getDate().equalsIgnoreCase(date)) {
                        detail = new SelmeVioDetailEntity(type, date, month);
                        detailList.add(detail);
                    }
                    detail.addSize(entity.size);
                    detail.getSelmeVioEntitys().add(entity);
                }
            }
        }
    }

    /**
     * Mode 1 keeps the header and shows the group total. Mode 0 hides the header, shows the
     * select-all row with a title for types 1 and 4, the group size and the stored select-all
     * state, and labels the button with the selected size.
     */
    public final void showHeader(int mode) {
        if (mode == 1) {
            updateSummary(totalSize, mode);
            return;
        }
        headerLayout.setVisibility(View.GONE);
        headerBottomView.setVisibility(View.GONE);
        listContainer.setBackgroundResource(R.color.white_bg);
        selectAllLayout.setVisibility(View.VISIBLE);
        if (type == 1) {
            groupTitleText.setText(getString(R.string.apk_files) + "(" + entityGroup.list.size() + ")");
        } else if (type == 4) {
            groupTitleText.setText(getString(R.string.str_my_audio));
        }
        groupSizeText.setText(FileSizeUtils.formatFileSize(entityGroup.tempSize));
        selectAllCheckbox.setSelected(entityGroup.tempSelect);
        updateSummary(selectedSize, mode);
    }

    @Override
    public void onClick(View view) {
        // Copied to a local before the null check, and clicks before the stream is bound are
        // dropped.
        Emitter<View> emitter = clickEmitter;
        if (emitter != null) {
            emitter.onNext(view);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_selmevio_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The emitter is captured when bindClicks subscribes to this stream. Clicks then reach
        // onResult through that path rather than directly from onClick.
        RxUtils.bindClicks(Observable.<View>create(emitter -> clickEmitter = emitter), this, this);
        // Runs after the click stream is set up, so the listeners attached to views in initViews
        // can forward clicks at once.
        initViews();
    }

    /**
     * Hides the loading state and passes this fragment to the host's showFragment. It always
     * returns true, so the back event counts as handled even after teardown.
     */
    @Override
    public boolean handleBackPressed() {
        if (!destroyed && getActivity() != null) {
            ((SelmeVioDetailView) requireActivity()).hideLoading();
            ((SelmeVioDetailView) requireActivity()).showFragment(this);
        }
        return true;
    }

    @Override
    public boolean onKeyIntercept(int keyCode, KeyEvent event) {
        // The back key takes the same path as the title bar's back icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPressed();
            return true;
        }
        return super.onKeyIntercept(keyCode, event);
    }

    @Override
    public void releaseResources() {}

    /**
     * Returns progressFinished, the countdown side of the deletion handshake.
     */
    public static AtomicBoolean getDetailLoading(SelmeVioDetailFragment fragment) {
        return fragment.progressFinished;
    }

    /**
     * Returns cleanFinished, the scanner-result side of the deletion handshake.
     */
    public static AtomicBoolean getGroupLoading(SelmeVioDetailFragment fragment) {
        return fragment.cleanFinished;
    }

    /**
     * Lets code outside the instance end a deletion through the same ad-or-reload step.
     */
    public static void showAdBeforeCleanFromCallback(SelmeVioDetailFragment fragment) {
        fragment.showAdOrFinish();
    }

    public static boolean isDestroyedForRefresh(SelmeVioDetailFragment fragment) {
        return fragment.destroyed;
    }

    public static GroupAdapter getDetailAdapter(SelmeVioDetailFragment fragment) {
        return fragment.detailAdapter;
    }

    /**
     * Holds only a reference to the enclosing fragment and declares no behavior.
     */
    public class AdReadyCallback {
        public final SelmeVioDetailFragment fragment = SelmeVioDetailFragment.this;
    }

    /**
     * Holds only a reference to the enclosing fragment and declares no behavior.
     */
    public class RefreshTask {
        public final SelmeVioDetailFragment fragment = SelmeVioDetailFragment.this;
    }

    public class SortHelper {
    }
}
