/*
 * Shows the scan results that the hosting SelmeVioDetailView activity holds as a grouped list,
 * with a total size, a selected size and a clean button. onViewCreated creates the click stream
 * and then calls initViews, which binds the views, builds the adapter and calls loadScanResults.
 * loadScanResults refills the shared groups list and the size fields inside an Observable, then
 * updates the labels and the list in onNext. Selection toggles from the adapter go through
 * notifyItemChangedWithPayload, which re-sums the selected size and refreshes the labels.
 */
package com.elrerix.cleaner.mvp.selmevio.scaned;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.TitleView;
import com.elrerix.cleaner.base.BaseFragment;
import com.elrerix.cleaner.entity.SelmeVioEntity;
import com.elrerix.cleaner.entity.SelmeVioEntityGroup;
import com.elrerix.cleaner.support.ad.natives.CustomNativeTemplateView;
import com.elrerix.cleaner.widget.TransableTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import app.selmevio.SelmeVioDetailView;
import app.selmevio.adapter.CategoryGroupAdapter;
import analytics.AnalyticsLogger;
import app.decor.HorizontalDividerDecoration;
import app.util.FileSizeUtils;
import app.util.RxUtils;
import app.util.StatusBarUtil;
import app.util.UiUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

/**
 * View clicks are not handled directly: onClick forwards them into clickEmitter, and they come
 * back through onResult.
 */
public class SelmeVioScanResultFragment extends BaseFragment implements View.OnClickListener, RxUtils.ResultCallback<View> {
    public CategoryGroupAdapter adapter;
    /**
     * Sum of item.size over the selected items, passed to FileSizeUtils for display and handed to
     * the activity when it deletes.
     */
    public long selectedSize = 0L;
    /**
     * Sum of item.size over every item in non-empty groups; reset to 0 at the start of each load.
     */
    public long totalSize = 0L;
    /**
     * The same list instance is given to the adapter, filled in the Observable's subscribe and
     * read in onNext and calculateSelectedSize.
     */
    public List<SelmeVioEntityGroup> groups = new ArrayList<>();
    public RecyclerView recyclerView;
    public TextView sizeText;
    public TextView unitText;
    public TransableTextView cleanButton;
    public TitleView titleView;
    /**
     * Stays null until the Observable created in onViewCreated is subscribed.
     */
    public ObservableEmitter<View> clickEmitter;
    public CustomNativeTemplateView adView;

    /**
     * The large label always shows totalSize, and the button shows the given selected size.
     * formatFileSizeParts returns the number at index 0 and the unit at index 1. Nothing changes
     * when the fragment has no context, and the button is disabled while the selected size is 0.
     */
    public final void updateSizeLabels(long selectedSize) {
        if (getContext() == null) return;
        String[] totalParts = FileSizeUtils.formatFileSizeParts(totalSize);
        String[] selectedParts = FileSizeUtils.formatFileSizeParts(selectedSize);
        sizeText.setText(totalParts[0]);
        unitText.setText(totalParts[1]);
        String pref = getString(com.elrerix.cleaner.R.string.clean_up);
        cleanButton.setText(pref + " (" + selectedParts[0] + selectedParts[1] + ")");
        cleanButton.setEnabled(selectedSize > 0);
    }

    public final void initViews() {
        adView = requireView().findViewById(com.elrerix.cleaner.R.id.face_book_native_ad_template_view);
        titleView = requireView().findViewById(com.elrerix.cleaner.R.id.title_view);
        titleView.titleText.setText(getString(com.elrerix.cleaner.R.string.deep_clean));
        StatusBarUtil.adjustForStatusBar(requireActivity(), 0, titleView);
        titleView.backIcon.setOnClickListener(this);
        sizeText = requireView().findViewById(com.elrerix.cleaner.R.id.size_text);
        unitText = requireView().findViewById(com.elrerix.cleaner.R.id.unit_text);
        cleanButton = requireView().findViewById(com.elrerix.cleaner.R.id.clean_button);
        String pref = getString(com.elrerix.cleaner.R.string.clean_up);
        // Starts as zero and disabled until loadScanResults has computed real sizes.
        cleanButton.setText(pref + " (0B)");
        cleanButton.setEnabled(false);
        cleanButton.setOnClickListener(this);

        // recycler view
        recyclerView = requireView().findViewById(com.elrerix.cleaner.R.id.recycler_view);
        UiUtils.setupRecyclerView(recyclerView, new LinearLayoutManager(getContext()));
        recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getContext(), com.elrerix.cleaner.R.anim.layout_animation_fall_down));
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(ContextCompat.getColor(requireContext(), com.elrerix.cleaner.R.color.bg_gray), 5.0f));
        adapter = new CategoryGroupAdapter(requireActivity(), groups);
        adapter.setListener(new CategoryGroupAdapter.ItemActionListener() {
            @Override
            public void onChildSelected(int groupPosition, int index, boolean isSelected) {
                // Child toggles pass their index so the payload can name the child; group toggles
                // pass none, which becomes -1.
                notifyItemChangedWithPayload(groupPosition, index);
            }

            @Override
            public void onGroupSelected(int groupPosition, boolean selected) {
                notifyItemChangedWithPayload(groupPosition);
            }

            @Override
            public void onActionClick(int groupListPosition) {
                if (destroyed) return;
                if (getActivity() != null) {
                    SelmeVioDetailView activity = (SelmeVioDetailView) requireActivity();
                    activity.removeItem(groupListPosition);
                    AnalyticsLogger.getInstance().logSimpleEvent("selmevio_scan_result_view_click");
                }
            }
        });
        // Must run last, because both the load and its onNext read recyclerView and adapter.
        loadScanResults();
    }

    /* Refresh scan results */
    public void loadScanResults() {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Object> emitter) {
                try {
                    // Only totalSize is reset here; selectedSize is reset inside the branches
                    // below, so with no groups on a first load it keeps its old value.
                    totalSize = 0;
                    groups.clear();
                    groups.addAll(((SelmeVioDetailView) requireActivity()).getGroups());
                    // Removes empty groups through the iterator, since calling groups.remove
                    // inside a for-each loop would throw ConcurrentModificationException.
                    Iterator<SelmeVioEntityGroup> iterator = groups.iterator();
                    while (iterator.hasNext()) {
                        SelmeVioEntityGroup group = iterator.next();
                        if (group.list.isEmpty()) {
                            iterator.remove();
                        }
                    }

                    // An adapter that is already attached means this is a refresh, so the user's
                    // selection is kept and only summed. Example: items of 10 and 20 in one group
                    // and 30 in another, with only the 30 selected, give selected 30 and total 60.
                    if (recyclerView.getAdapter() != null && recyclerView.getAdapter() == adapter) {
                        selectedSize = 0;
                        for (SelmeVioEntityGroup group : groups) {
                            for (SelmeVioEntity item : group.list) {
                                if (item.selected) {
                                    selectedSize += item.size;
                                }
                                totalSize += item.size;
                            }
                        }
                    } else if (groups.size() > 0) {
                        selectedSize = 0;
                        for (SelmeVioEntityGroup group : groups) {
                            for (SelmeVioEntity item : group.list) {
                                if (group.nameResId == com.elrerix.cleaner.R.string.useless_apk_clean) {
                                    item.selected = true;
                                    selectedSize += item.size;
                                }
                                totalSize += item.size;
                            }
                        }
                    }
                    emitter.onNext(1);
                    emitter.onComplete();
                } catch (Exception e) {
                    // An error is reported only while someone is still subscribed; otherwise it is
                    // dropped.
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    }
                }
            }
        }).compose(RxUtils.singleComputeToMain())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        timber.log.Timber.e(e);
                        // After logging, a failed load shows the activity's empty state unless the
                        // fragment is destroyed.
                        if (destroyed) return;
                        SelmeVioDetailView activity = (SelmeVioDetailView) requireActivity();
                        activity.showEmpty();
                    }

                    @Override
                    public void onSubscribe(@NonNull io.reactivex.disposables.Disposable d) {
                        // Keeps the subscription in the fragment's disposables and shows the
                        // activity's loading state before results arrive.
                        disposables.add(d);
                        SelmeVioDetailView activity = (SelmeVioDetailView) requireActivity();
                        activity.showLoading();
                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        updateSizeLabels(selectedSize);
                        adapter.setData(groups);
                        // The first result attaches the adapter; later loads only notify it,
                        // because it is already attached.
                        if (recyclerView.getAdapter() != null && recyclerView.getAdapter() == adapter) {
                            adapter.notifyDataSetChanged();
                        } else {
                            recyclerView.setAdapter(adapter);
                        }
                        if (!destroyed) {
                            SelmeVioDetailView detailView = (SelmeVioDetailView) requireActivity();
                            detailView.showEmpty();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends a partial-change payload of [1, childIndex], with -1 when no child index is given.
     * RecyclerView throws IllegalStateException if notified while it computes a layout, so in that
     * case the notify is posted to run afterwards, and skipped if the fragment has been destroyed
     * by then.
     */
    public final void notifyItemChangedWithPayload(final int groupPosition, final int... index) {
        if (adapter != null) {
            if (recyclerView.isComputingLayout()) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) return;
                        adapter.notifyItemChanged(groupPosition, Arrays.asList(1, index.length == 0 ? -1 : index[0]));
                    }
                });
            } else {
                adapter.notifyItemChanged(groupPosition, Arrays.asList(1, index.length == 0 ? -1 : index[0]));
            }
        }
        // The sizes are recalculated at once, even when the notify itself is postponed.
        calculateSelectedSize();
    }

    /**
     * Each group reports its own selected total through getSelectSize, and the sum replaces
     * selectedSize before the labels refresh.
     */
    public final void calculateSelectedSize() {
        selectedSize = 0;
        for (SelmeVioEntityGroup group : groups) {
            selectedSize += group.getSelectSize();
        }
        updateSizeLabels(selectedSize);
    }

    @Override
    public void onResult(View v) {
        int id = v.getId();
        if (id == com.elrerix.cleaner.R.id.back_icon) {
            // The back icon hands control to the activity's back handling.
            requireActivity().onBackPressed();
        } else if (id == com.elrerix.cleaner.R.id.clean_button) {
            AnalyticsLogger.getInstance().logSimpleEvent("selmevio_scan_result_clean_click");
            SelmeVioDetailView activity = (SelmeVioDetailView) requireActivity();
            // The clean button only installs the activity's delete listener. That listener reads
            // selectedSize when it is invoked, not when this click happened, so later selection
            // changes still count.
            activity.setDeleteClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (destroyed) return;
                    ((SelmeVioDetailView) requireActivity()).updateSelectedSize(selectedSize);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that come before the click stream is subscribed are dropped.
        if (clickEmitter != null) clickEmitter.onNext(v);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(com.elrerix.cleaner.R.layout.fragment_deep_clean_scan_result, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests an ad only if the template is not already visible; adView is still null until
        // initViews has run.
        if (adView != null && adView.getVisibility() != View.VISIBLE) {
            adView.loadAd(requireActivity());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The created Observable stores its emitter in clickEmitter, and this fragment receives
        // the results through onResult.
        RxUtils.subscribeFragment(Observable.create(emitter -> clickEmitter = emitter), this, this);

        AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_selmevio_scan_result_show");
        // Called after the click stream is set up, so the listeners attached in initViews have an
        // emitter to forward to.
        initViews();
    }

    @Override
    public void releaseResources() {
    }
}
