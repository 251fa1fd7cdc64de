/*
 * Shows the result of an app scan: a headline size, a tip, a clean button and a list of groups,
 * all taken from the hosting activity used as IAppClean. onViewCreated binds the views, seeds
 * totalSize from the host's groups and calls setupViews, which wires the button and list, builds
 * the adapter and calls loadEntities. loadEntities copies the host's groups into the shared groups
 * list and drops empty ones. It recomputes sizes only once the adapter is attached, then refreshes
 * the summary and list and tells the host the scan finished. Row changes come back through
 * notifyItemChanged, which re-sums the selection from each group's tempSelectSize.
 */
package com.elrerix.cleaner.mvp.more.app.scaned

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrerix.cleaner.R
import com.elrerix.cleaner.base.BaseFragment
import com.elrerix.cleaner.entity.SelmeVioEntityGroup
import com.elrerix.cleaner.entity.eventbus.UpdateAppSizeEvent
import com.elrerix.cleaner.widget.TransableTextView
import app.decor.HorizontalDividerDecoration
import app.util.FileSizeUtils
import app.util.StatusBarUtil
import app.util.UiUtils
import app.telvilix.SelmeVioHost as IAppClean
import app.selmevio.group2.AppScanCallback
import app.selmevio.group2.ScanButtonClickListener
import app.selmevio.group2.SelmeVioGroupAdapter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

class AppScanResultFragment : BaseFragment() {
    private var sizeValueView: TextView? = null // 清理垃圾的大小（可复选项的大小）
    private var sizeUnitView: TextView? = null // 清理垃圾的单位（可复选项的单位）
    private var tipView: TextView? = null // 提示
    private var recyclerView: RecyclerView? = null // 删除分组
    private var adapter: SelmeVioGroupAdapter? = null
    private var cleanButton: TransableTextView? = null // 清理按钮
    /**
     * Sum of selected entity sizes, in the same unit as entity.size; passed to updateSummary,
     * where 0 means nothing is selected.
     */
    private var selectedSize: Long = 0
    /**
     * Seeded in onViewCreated from the host's group tempSize values, then reset and rebuilt on
     * each loadEntities run.
     */
    private var totalSize: Long = 0
    /**
     * The same list instance is handed to the adapter and refilled in place, so what the list
     * shows follows this list's contents.
     */
    private val groups = ArrayList<SelmeVioEntityGroup>()

    private fun bindViews() {
        // Every view field stays null if this returns early, and later safe calls on them then do
        // nothing.
        if (destroyed) {
            return
        }
        sizeValueView = view?.findViewById<TextView>(R.id.size_value)
        sizeUnitView = view?.findViewById<TextView>(R.id.size_unit)
        tipView = view?.findViewById<TextView>(R.id.tip)
        recyclerView = view?.findViewById<RecyclerView>(R.id.recyclerView)
        cleanButton = view?.findViewById<TransableTextView>(R.id.btn_clean)
    }

    /**
     * With size 0 the headline shows totalSize but the tip and button report nothing selected. For
     * example, totalSize 300 MB and size 0 shows 300 MB with a disabled "(0)" button, while size
     * 120 MB shows 120 MB and enables the button with that size in its label.
     */
    private fun updateSummary(size: Long = 0) {
        if (destroyed) return
        // formatFileSizeParts returns the number at index 0 and the unit at index 1, shown in
        // separate views and joined in the button label.
        val ss = FileSizeUtils.formatFileSizeParts(if (size == 0L) totalSize else size)
        sizeValueView?.text = ss[0]
        sizeUnitView?.text = ss[1]
        tipView?.text = getString(R.string.deep_clean_tip1)
        cleanButton?.text = getString(R.string.start_clean) + " (" + ss[0] + ss[1] + ")"
        cleanButton?.isEnabled = true
        // Runs after the general branch so a zero selection overrides the tip, label and enabled
        // state set just above.
        if (size == 0L) {
            tipView?.text = getString(R.string.deep_clean_tip0)
            cleanButton?.text = getString(R.string.start_clean) + " (0)"
            cleanButton?.isEnabled = false
        }
    }

    /**
     * Needs bindViews to have run first, otherwise the null view fields make the summary and list
     * setup silently do nothing.
     */
    private fun setupViews() {
        val activity = requireActivity()

        StatusBarUtil.setStatusBarView(activity, 0, view?.findViewById<View>(R.id.main_page_statusbar))

        // Called before any selection is known, so the headline shows the seeded totalSize while
        // the button stays disabled.
        updateSummary()
        // The click only hands the host a listener built around a ScanOwner; the cast fails with
        // ClassCastException if the activity is not an IAppClean.
        cleanButton?.setOnClickListener {
            if (destroyed) {
                return@setOnClickListener
            }
            (this@AppScanResultFragment.activity as IAppClean).setMoreClickListener(ScanButtonClickListener(ScanOwner()))
        }

        recyclerView?.also {
            val layoutManager = LinearLayoutManager(it.context)
            UiUtils.setupRecyclerView(it, layoutManager)
            it.layoutAnimation = AnimationUtils.loadLayoutAnimation(
                    it.context, R.anim.recyclerview_layout_anim)

            val dividerColor = ContextCompat.getColor(requireContext(), R.color.divider2)
            val divider = 5f
            it.addItemDecoration(HorizontalDividerDecoration(dividerColor, divider))
        }

        // The adapter is created but not attached here; the first loadEntities result attaches it,
        // and that attachment is what loadEntities checks to tell a first load from a reload.
        adapter = SelmeVioGroupAdapter(requireActivity(), groups).apply {
            setItemListener(AppScanCallback(this@AppScanResultFragment))
        }

        loadEntities()
    }

    fun loadEntities() {
        // Runs on the main thread, since groups is the list the adapter renders from.
        Observable.create(ObservableOnSubscribe<Any> { emitter ->
            try {
                // Clearing the list shared with the adapter before refilling it avoids carrying
                // over groups from the previous run.
                groups.clear()
                totalSize = 0
                groups.addAll((requireActivity() as IAppClean).getGroups())
                // Removal goes through the iterator so that dropping an empty group does not throw
                // ConcurrentModificationException.
                val it = groups.iterator()
                while (it.hasNext()) {
                    val group = it.next()
                    if (group.list.isEmpty()) {
                        it.remove()
                    }
                }

                // 列表已绑定当前适配器时，重新统计各分组的选中大小和总大小
                if (recyclerView?.adapter != null && recyclerView?.adapter == adapter) {
                    // Each group's temp fields are zeroed and rebuilt from its entities. For
                    // example, entities of 100 (selected) and 50 give tempSelectSize 100,
                    // tempSelectCount 1 and tempSize 150, and add 150 to totalSize.
                    selectedSize = 0L
                    for (group in groups) {
                        group.tempSelectSize = 0L
                        group.tempSelectCount = 0L
                        group.tempSize = 0L
                        for (entity in group.list) {
                            if (entity.selected) {
                                selectedSize += entity.size
                                group.tempSelectSize += entity.size
                                group.tempSelectCount += 1
                            }
                            group.tempSize += entity.size
                        }
                        totalSize += group.tempSize
                    }

                    EventBus.getDefault().post(UpdateAppSizeEvent((requireActivity() as IAppClean).getTitleText(),
                            totalSize))
                } else {
                    (activity as IAppClean).getGroups()?.forEach { group ->
                        totalSize += group.tempSize
                    }
                }

                // The emitted value only signals completion; onNext ignores it and reads the
                // fields that were just rebuilt.
                emitter.onNext(1)
                emitter.onComplete()
            } catch (e: Exception) {
                // An error is not delivered to an observer that is already disposed.
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onComplete() {}

                    override fun onNext(value: Any) {
                        // On a first load selectedSize was not recomputed above, so this shows
                        // whatever value it already held.
                        updateSummary(selectedSize)

                        adapter?.setData(groups)
                        // The first result attaches the adapter, and later results only signal a
                        // full data change.
                        if (recyclerView?.adapter == null || recyclerView?.adapter != adapter) {
                            recyclerView?.adapter = adapter
                        } else {
                            adapter?.notifyDataSetChanged()
                        }

                        if (!destroyed) {
                            (requireActivity() as IAppClean).onScanFinished()
                        }
                    }

                    override fun onError(e: Throwable) {
                        Timber.d(e)
                        if (!destroyed) {
                            (requireActivity() as IAppClean).onScanFinished()
                        }
                    }

                    // onSubscribe runs before the groups are rebuilt, so the host hears
                    // onStartScan first, and the subscription is kept in disposables.
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                        (requireActivity() as IAppClean).onStartScan()
                    }
                })
    }

    /**
     * The vararg d carries at most one extra value used in the change payload; any values after
     * the first are ignored.
     */
    fun notifyItemChanged(position: Int, vararg d: Int) {
        if (destroyed) {
            return
        }
        recalculateSelectedSize()
        if (adapter == null) return
        // RecyclerView throws IllegalStateException if notified while computing layout, so the
        // notification is posted to run after it instead.
        if (recyclerView?.isComputingLayout == true) {
            recyclerView?.post {
                // The posted block can run after the fragment is destroyed, so it checks again.
                if (destroyed) {
                    return@post
                }
                // The payload is the list [1, d[0]], or [1, -1] when no extra value was passed, so
                // a call with 3 sends [1, 3].
                adapter?.notifyItemChanged(position, listOf(1, if (d.isEmpty()) -1 else d[0]))
            }
        } else {
            adapter?.notifyItemChanged(position, listOf(1, if (d.isEmpty()) -1 else d[0]))
        }
    }

    /**
     * Relies on each group's tempSelectSize being current; groups of 10 and 20 give 30, while all
     * zeros leave the button disabled.
     */
    fun recalculateSelectedSize() {
        selectedSize = 0
        for (group in groups) {
            selectedSize += group.tempSelectSize
        }
        updateSummary(selectedSize)
    }

    override fun releaseResources() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root: View = inflater.inflate(R.layout.content_app_scan, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views must be bound before setupViews uses them, and totalSize must be seeded before
        // setupViews' first summary.
        bindViews()

        (activity as IAppClean).getGroups()?.forEach { group ->
            totalSize += group.tempSize
        }

        setupViews()
    }

    /**
     * Wraps a reference to this fragment so a ScanButtonClickListener can reach it.
     */
    inner class ScanOwner { val fragment = this@AppScanResultFragment }

    companion object {
        /**
         * Static accessors take the fragment explicitly and expose its private state and
         * notifyItemChanged, so Java code can call them as plain static methods.
         */
        @JvmStatic fun notifyItemChangedAt(fragment: AppScanResultFragment, position: Int, vararg d: Int) = fragment.notifyItemChanged(position, *d)
        @JvmStatic fun isDestroyed(fragment: AppScanResultFragment) = fragment.destroyed
        @JvmStatic fun getGroups(fragment: AppScanResultFragment) = fragment.groups
        @JvmStatic fun getSelectedSize(fragment: AppScanResultFragment) = fragment.selectedSize
    }
}
