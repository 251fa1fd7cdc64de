/*
 * Shows one scanned media group (video, audio, documents, or pictures by default) as a selectable
 * list or grid. It keeps the selected count and sizes in step with the rows, and writes the
 * selection returned from previews back into the group. The host activity supplies scanTitle and
 * the loading and empty states through ISpecialClean. setGroup must hand over the group before the
 * view is set up, because most paths dereference it with requireNotNull. After bindViews and
 * setupViews, loadSelectionState recounts the group in an Rx stream, posts the total size on
 * EventBus and binds the adapter; row toggles, select-all and preview results then update the
 * counters and the header. Every Rx subscription is added to the inherited disposables.
 */
package com.elrerix.cleaner.mvp.more.special.detail

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.luck.picture.lib.entity.LocalMedia
import com.elrerix.cleaner.R
import com.elrerix.cleaner.base.BaseFragment
import com.elrerix.cleaner.entity.SelmeVioEntityGroup
import com.elrerix.cleaner.entity.eventbus.UpdateMoreSizeEvent
import com.elrerix.cleaner.support.ad.natives.CustomNativeTemplateView
import com.elrerix.cleaner.widget.CleanCheckbox
import com.elrerix.cleaner.widget.TransableTextView

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.Collections

import app.util.PictureSelectUtil
import app.util.RxUtils
import app.util.FileSizeUtils
import app.util.FileUtils2
import app.util.StatusBarUtil
import app.util.UiUtils
import app.selmevio.entity.ChildAdapter
import app.cleaner.special.detail.adapter.ApkAdapter
import app.cleaner.special.detail.adapter.DataSetRefreshRunnable
import app.cleaner.special.detail.adapter.FragmentCleanClickListener
import app.cleaner.special.detail.adapter.LastTimeComparator
import app.cleaner.special.detail.adapter.PicAdapter
import app.selmevio.scan.task.ScanView as ISpecialClean
import app.decor.VerticalDividerDecoration
import app.decor.HorizontalDividerDecoration

import org.greenrobot.eventbus.EventBus
import logging.core.AppLogger

/**
 * 专题（图片/视频/音频/文档）详情页
 * 负责：列表展示、选择、预览
 */
class SpecialDetailFragment : BaseFragment() {

    /**
     * Widget references filled by bindViews; they are nullable because they exist only while the
     * view does, and most uses go through safe calls.
     */
    private var tvSizeNum: TextView? = null
    private var tvSizeUnit: TextView? = null
    private var tvTitle: TextView? = null
    private var rvContent: RecyclerView? = null
    private var tvClean: TransableTextView? = null
    private var layoutAll: ViewGroup? = null
    private var tvPath: TextView? = null
    private var tvSizeTotal: TextView? = null
    private var cbAll: CleanCheckbox? = null

    /**
     * Which adapter gets created depends on type: the list adapter for types above 1, the grid
     * adapter otherwise.
     */
    private var listAdapter: ApkAdapter? = null
    private var gridAdapter: PicAdapter? = null

    private var customNativeTemplateView: CustomNativeTemplateView<*>? = null
    /**
     * type, scanTitle, unitText and dir are set once by setupViews from the host's scanTitle, and
     * most later branches switch on type or scanTitle.
     */
    private var type: Int = 0
    private var group: SelmeVioEntityGroup? = null
    /**
     * Start index handed to the grid preview; openPreview writes the tapped index here, and the
     * preview and result streams reset it to 0 when they subscribe.
     */
    private var position: Int = 0
    private var scanTitle = "pic"
    private var unitText: String? = null
    /**
     * Running selection totals shown in the header; the Rx streams recompute them from the
     * entities, and each row toggle adjusts them by one item.
     */
    private var selectedSize = 0L
    private var selectedCount = 0L
    private var dir: String? = null
    /**
     * Mirrors the base class's destroyed flag and is checked before touching views or the host, so
     * callbacks arriving after teardown do nothing.
     */
    private val isReleased get() = destroyed
    /**
     * Registered in a property initializer because activity result launchers must be registered
     * before the fragment starts; both preview paths launch through it, and the returned Intent
     * goes to applyPreviewResult.
     */
    private val previewLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        AppLogger.log("mPreviewLauncher...back--" + if (result.data != null) result.data.toString() else null)
        applyPreviewResult(result.data)
    }

    /**
     * Looks up every widget from the inflated root; a missing view leaves the fields null, and
     * later code mostly uses safe calls except on cbAll, which is dereferenced with !!.
     */
    private fun bindViews() {
        if (isReleased) return
        tvSizeNum = view?.findViewById(R.id.tv_size_num)
        tvSizeUnit = view?.findViewById(R.id.tv_size_unit)
        tvTitle = view?.findViewById(R.id.tv_title)
        rvContent = view?.findViewById(R.id.rv_content)
        tvClean = view?.findViewById(R.id.tv_clean)
        layoutAll = view?.findViewById(R.id.layout_all)
        tvPath = view?.findViewById(R.id.tv_path)
        tvSizeTotal = view?.findViewById(R.id.tv_size_total)
        cbAll = view?.findViewById(R.id.cb_all)
        customNativeTemplateView = view?.findViewById(R.id.native_template_view)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_picture_detail, container, false)
    }

    override fun onResume() {
        super.onResume()
        // 仅在广告尚未显示时加载
        if (customNativeTemplateView?.getVisibility() != View.VISIBLE) {
            customNativeTemplateView?.loadAd(requireActivity())
        }
    }

    /**
     * Order matters: widgets must be bound before setupViews reads them and starts
     * loadSelectionState.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
        setupViews()
    }

    override fun releaseResources() {
    }

    /**
     * 全选或取消全选分组内的所有条目，并刷新列表与统计。
     * @param selected true 表示全选，false 表示全部取消
     */
    private fun setAllSelected(selected: Boolean) {
        // The map body sets every entity's flag and writes the group's temporary select fields;
        // onSubscribe has zeroed selectedSize and selectedCount first, so selecting accumulates
        // from zero. Example: sizes 10, 20 and 30 selected give selectedSize 60 and selectedCount
        // 3, while deselecting leaves both at 0.
        Observable.just(selected).map { isSlct ->
            val list = requireNotNull(group)!!.list
            for (entity in list) {
                entity.selected = isSlct
                if (isSlct) selectedSize += entity.size
            }
            if (!isSlct) {
                selectedSize = 0.toLong()
                selectedCount = 0.toLong()
            } else {
                selectedCount = requireNotNull(group)!!.list.size.toLong()
            }
            requireNotNull(group)!!.tempSelectSize = selectedSize
            requireNotNull(group)!!.tempSelectCount = selectedCount
            requireNotNull(group)!!.tempSelect = isSlct
            return@map isSlct
        }.compose(RxUtils.singleComputeToMain<Boolean>())
            .subscribe(object : Observer<Boolean> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    (activity as? ISpecialClean)?.showLoading()
                    selectedCount = 0.toLong()
                    selectedSize = 0.toLong()
                }

                override fun onNext(o: Boolean) {
                    // A full notifyDataSetChanged is used because every row's flag may have
                    // changed; type above 1 means the list adapter, otherwise the grid.
                    val adapter: RecyclerView.Adapter<*>? =
                        if (type > 1) listAdapter else gridAdapter
                    adapter?.notifyDataSetChanged()
                    cbAll!!.isSelected = o

                    if (!isReleased) {
                        (activity as? ISpecialClean)?.hideLoading()
                    }
                    refreshSelectedSummary(selectedSize)
                }

                override fun onError(e: Throwable) {
                    AppLogger.exceptionConsole(e)
                    if (!isReleased) {
                        (activity as? ISpecialClean)?.hideLoading()
                    }
                }

                override fun onComplete() {
                    // No need to implement
                }
            })
    }

    /**
     * Reads the group's cached tempSize and tempSelect, so it only shows correct values after a
     * recount such as the one in loadSelectionState.
     */
    private fun refreshSummary() {
        tvSizeTotal?.text = FileSizeUtils.formatFileSize(requireNotNull(group).tempSize)

        cbAll!!.isSelected = requireNotNull(group).tempSelect
    }

    /**
     * scanTitle is taken from the host first because the branch below picks type, path text and
     * unit label from it, and type later decides list versus grid.
     */
    private fun setupViews() {
        StatusBarUtil.applyStatusBarOffset(requireActivity(), 0, view?.findViewById(R.id.layout_header))
        if (activity is ISpecialClean) {
            scanTitle = (activity as ISpecialClean).scanTitle
        }
        // "vedio" gives type 1, "audio" 2, "doc" 3 and anything else 0; only types 0 and 1 take
        // dir from the group, falling back to an empty string when the group or its dir is null.
        when (scanTitle) {
            "vedio" -> {
                type = 1
                dir = if (group != null && group!!.dir != null) group!!.dir else ""
                tvPath?.text = if (group != null && group!!.dir != null) group!!.dir else ""
                unitText = getString(R.string.vedio_item_unit)
            }

            "audio" -> {
                type = 2
                tvPath?.text = getString(R.string.audio_dir)
                unitText = getString(R.string.audio_item_unit)
            }

            "doc" -> {
                type = 3
                tvPath?.setText(getString(R.string.wechat_document))
                unitText = getString(R.string.document_item_unit)
            }

            else -> {
                type = 0
                dir = if (group != null && group!!.dir != null) group!!.dir else ""
                tvPath?.text = if (group != null && group!!.dir != null) group!!.dir else ""
                unitText = getString(R.string.pic_item_unit)
            }
        }

        // Draws the empty state before the recount finishes: with selectedCount still 0, it shows
        // the group's total size and a disabled clean button.
        refreshSelectedSummary()

        layoutAll?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The header checkbox's current state decides the action, so tapping a fully
                // selected group clears it, and any other state selects everything.
                val isSlct = cbAll!!.isSelected
                setAllSelected(!isSlct)
            }
        })

        tvClean?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The clean action does not run here; a FragmentCleanClickListener wrapping this
                // fragment through CleanClickHandler is handed to the host.
                if (isReleased) return
                (activity as? ISpecialClean)?.setActionListener(FragmentCleanClickListener(CleanClickHandler()))
            }
        })

        loadSelectionState()
    }

    /**
     * 重新统计分组的选中数量与大小，通知外部更新该分类的总大小，并刷新列表。
     */
    fun loadSelectionState() {
        if (isReleased) return
        // The block zeroes and recomputes selectedSize, selectedCount and the group's tempSize,
        // tempSelectSize and tempSelectCount in one pass, so repeated calls don't double count;
        // tempSelect becomes true only when every item is selected. Example: four items sized 5,
        // 5, 10 and 20 with the last two selected give tempSize 40, tempSelectSize 30, count 2 and
        // tempSelect false.
        Observable.create<Int> { emitter ->
            try {
                // 清除旧的缓存状态值，防止多次重复累加
                group?.tempSize = 0.toLong()
                // 音频/文档在首次创建列表适配器前排序
                if ((scanTitle == "audio" || scanTitle == "doc") && listAdapter == null) {
                    Collections.sort(requireNotNull(group)!!.list, LastTimeComparator())
                }
                selectedSize = 0.toLong()
                selectedCount = 0.toLong()
                if (group != null) {
                    group!!.tempSelectSize = 0.toLong()
                    group!!.tempSelectCount = 0.toLong()
                    group!!.tempSize = 0.toLong()
                    for (entity in group!!.list) {
                        if (entity.selected) {
                            selectedSize += entity.size
                            group!!.tempSelectSize += entity.size
                            selectedCount++
                            group!!.tempSelectCount++
                        }
                        // 全部的真大小
                        group!!.tempSize += entity.size
                    }
                    // 说明组全选嗲
                    group!!.tempSelect = group!!.tempSelectCount == group!!.list.size.toLong()
                }

                // 通知外部更新该分类的总大小
                when (scanTitle) {
                    "vedio" -> EventBus.getDefault().post(
                        UpdateMoreSizeEvent(
                            2.toByte(),
                            if ((group != null)) group!!.tempSize else null
                        )
                    )

                    "audio" -> EventBus.getDefault().post(
                        UpdateMoreSizeEvent(
                            3.toByte(),
                            if (group != null) group!!.tempSize else null
                        )
                    )

                    "doc" -> EventBus.getDefault().post(
                        UpdateMoreSizeEvent(
                            4.toByte(),
                            if (group != null) group!!.tempSize else null
                        )
                    )

                    else -> EventBus.getDefault().post(
                        UpdateMoreSizeEvent(
                            1.toByte(),
                            if (group != null) group!!.tempSize else null
                        )
                    )
                }
                // The size event above carries a different byte code for each scanTitle, and a
                // null size when no group is set; the emitted 0 is ignored and only signals that
                // the recount is done.
                emitter.onNext(0)
                emitter.onComplete()
            } catch (e: Exception) {
                // The error is skipped once the subscriber is disposed, since RxJava would
                // otherwise route it to the global error handler.
                if (!emitter.isDisposed) emitter.onError(e)
            }
        }
            .compose(RxUtils.singleComputeToMain())
            .subscribe(object : Observer<Int> {
                // Only the count is reset here, and the host's loading state is shown; the
                // emitting block recomputes both totals anyway.
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    selectedCount = 0.toLong()
                    if (activity is ISpecialClean) {
                        (activity as ISpecialClean).showLoading()
                    }
                }

                // refreshSummary and bindRecyclerView need the recounted group, so they run only
                // after the emission, and loading is hidden afterwards unless the fragment was
                // torn down.
                override fun onNext(o: Int) {
                    refreshSelectedSummary(selectedSize)
                    refreshSummary()
                    bindRecyclerView()

                    if (!isReleased && activity is ISpecialClean) {
                        (activity as ISpecialClean).hideLoading()
                    }
                }

                override fun onError(e: Throwable) {
                    AppLogger.exceptionConsole(e)
                    if (!isReleased && activity is ISpecialClean) {
                        (activity as ISpecialClean).hideLoading()
                    }
                }

                override fun onComplete() {
                    // No need to implement
                }
            })
    }

    /**
     * An existing adapter is reused by swapping its data; otherwise the adapter is created once,
     * the RecyclerView gets its animation, layout manager and dividers, and the row listener is
     * attached, which keeps item decorations from being added twice.
     */
    private fun bindRecyclerView() {
        if (isReleased) return
        // Types 2 and 3 use a vertical list adapter labelled "audio" or "doc"; types 0 and 1 use a
        // four-column grid with dividers in both directions.
        if (type > 1) {
            if (listAdapter != null) {
                listAdapter!!.setData(requireNotNull(group)!!.list)
                listAdapter!!.notifyDataSetChanged()
            } else {
                listAdapter = ApkAdapter(
                    requireContext(),
                    requireNotNull(group)!!.list,
                    if (type == 2) "audio" else "doc"
                )
                if (rvContent != null) {
                    val recyclerView = rvContent!!
                    recyclerView.setLayoutAnimation(
                        AnimationUtils.loadLayoutAnimation(
                            recyclerView.context,
                            R.anim.layout_animaition_slide_normal
                        )
                    )
                    UiUtils.setupRecyclerView(
                        recyclerView,
                        LinearLayoutManager(recyclerView.context)
                    )
                    recyclerView.addItemDecoration(
                        VerticalDividerDecoration(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.item_divider_color
                            ),
                            5f
                        )
                    )
                    recyclerView.setAdapter(listAdapter)
                }

                // Row toggles adjust selectedCount and the group's tempSelectSize by one item
                // instead of recounting, and positions past the end of the list are ignored;
                // notifyItemRefreshed then copies tempSelectSize into selectedSize and redraws the
                // header.
                listAdapter!!.setListener(object : ChildAdapter.ChildListener {
                    override fun onItemChecked(position: Int, isChecked: Boolean) {
                        if (position < requireNotNull(group)!!.list.size) {
                            if (isChecked) {
                                selectedCount++
                                requireNotNull(group)!!.tempSelectSize += requireNotNull(group)!!.list[position].size
                            } else {
                                selectedCount--
                                requireNotNull(group)!!.tempSelectSize -= requireNotNull(group)!!.list[position].size
                            }
                            notifyItemRefreshed(position)
                        }
                    }

                    // Audio rows open a single-item preview and document rows open the file
                    // through FileUtils2; other types do nothing on click.
                    override fun onItemClick(position: Int, open: Boolean) {
                        if (type == 2) {
                            previewMedia(position)
                        } else if (type == 3) {
                            if (position < requireNotNull(group)!!.list.size) {
                                FileUtils2.openFile(
                                    requireActivity(),
                                    requireNotNull(group)!!.list[position].path
                                )
                            }
                        }
                    }
                })
            }
        } else {
            if (gridAdapter != null) {
                gridAdapter!!.setData(requireNotNull(group)!!.list)
                gridAdapter!!.notifyDataSetChanged()
            } else {
                gridAdapter = PicAdapter(
                    requireContext(),
                    requireNotNull(group)!!.list,
                    scanTitle
                )
                if (rvContent != null) {
                    val recyclerView = rvContent!!
                    recyclerView.setLayoutAnimation(
                        AnimationUtils.loadLayoutAnimation(
                            recyclerView.context,
                            R.anim.layout_animaition_slide_normal
                        )
                    )
                    UiUtils.setupRecyclerView(
                        recyclerView,
                        GridLayoutManager(recyclerView.context, 4)
                    )
                    recyclerView.addItemDecoration(
                        VerticalDividerDecoration(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.item_divider_color
                            ),
                            5f
                        )
                    )
                    recyclerView.addItemDecoration(
                        HorizontalDividerDecoration(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.item_divider_color
                            ),
                            5f
                        )
                    )
                    recyclerView.setAdapter(gridAdapter)
                }

                // Same incremental bookkeeping as the list listener but without the bounds check,
                // so the position must index the group list.
                gridAdapter!!.setListener(object : ChildAdapter.ChildListener {
                    override fun onItemChecked(position: Int, isChecked: Boolean) {
                        if (isChecked) {
                            selectedCount++
                            requireNotNull(group)!!.tempSelectSize += requireNotNull(group)!!.list[position].size
                        } else {
                            selectedCount--
                            requireNotNull(group)!!.tempSelectSize -= requireNotNull(group)!!.list[position].size
                        }
                        notifyItemRefreshed(position)
                    }

                    // Grid clicks build a preview of the whole group and pass the tapped position
                    // as the start index.
                    override fun onItemClick(position: Int, open: Boolean) {
                        openPreview(position)
                    }
                })
            }
        }
    }

    /**
     * Two states. With selectedCount at 0 or below, the header shows the group's total size split
     * into number and unit, and the clean button reads "(0)" and is disabled. Otherwise it shows
     * the count with unitText, the clean button shows formatFileSize(size) in parentheses, and the
     * checkbox is on only when the count equals the list size, for example 10 of 10. The count
     * picks the branch; size only fills the button text.
     */
    private fun refreshSelectedSummary(size: Long = 0) {
        if (isReleased) return
        if (selectedCount <= 0) {
            val summary = FileSizeUtils.formatFileSizeParts(
                if (group == null) 0.toLong() else group!!.tempSize
            )
            tvSizeNum?.text = summary[0]
            tvSizeUnit?.text = summary[1]
            tvTitle?.setText(getString(R.string.no_items_selected))
            tvClean?.text = getString(R.string.action_clean) + " (0)"
            tvClean?.setEnabled(false)
            cbAll?.isSelected = false
        } else {
            // 说明组全选嗲
            cbAll?.isSelected = selectedCount == requireNotNull(group)!!.list.size.toLong()

            tvSizeNum?.text = selectedCount.toString()
            tvSizeUnit?.text = unitText
            tvTitle?.setText(getString(R.string.selected_items))
            val selectedSizeText = FileSizeUtils.formatFileSize(size)
            tvClean?.text = getString(R.string.action_clean) + " (" + selectedSizeText + ")"
            tvClean?.setEnabled(true)
        }
    }

    /**
     * Without force, it trusts the group's tempSelectSize kept by row toggles and only redraws.
     * With force, it recounts every entity the way loadSelectionState does, but posts no size
     * event and doesn't rebind the adapter.
     */
    private fun updateSelectionState(force: Boolean = false) {
        if (!force) {
            selectedSize = group?.tempSelectSize ?: 0L
            refreshSelectedSummary(selectedSize)
        } else {
            Observable.create<Int> { emitter ->
                try {
                    if (group != null) {
                        group!!.tempSelectSize = 0.toLong()
                        group!!.tempSelectCount = 0.toLong()
                        group!!.tempSize = 0.toLong()
                        for (entity in group!!.list) {
                            if (entity.selected) {
                                selectedSize += entity.size
                                group!!.tempSelectSize += entity.size
                                selectedCount++
                                group!!.tempSelectCount++
                            }
                            // 全部的真大小
                            group!!.tempSize += entity.size
                        }
                        group!!.tempSelect = group!!.tempSelectCount == group!!.list.size.toLong()
                    }
                    emitter.onNext(1)
                    emitter.onComplete()
                } catch (e: Exception) {
                    // tryOnError drops the error when the downstream is already disposed, instead
                    // of sending it to the global handler.
                    emitter.tryOnError(e)
                }
            }
                .compose(RxUtils.singleComputeToMain())
                .subscribe(object : Observer<Int> {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                        if (activity is ISpecialClean) {
                            (activity as ISpecialClean).showLoading()
                        }
                        // Both totals are zeroed when the subscription starts, so the recount in
                        // the block starts from 0.
                        selectedCount = 0.toLong()
                        selectedSize = 0.toLong()
                    }

                    override fun onNext(o: Int) {
                        refreshSelectedSummary(selectedSize)
                        if (!isReleased && activity is ISpecialClean) {
                            (activity as ISpecialClean).hideLoading()
                        }
                    }

                    override fun onError(e: Throwable) {
                        AppLogger.exceptionConsole(e)
                        if (!isReleased && activity is ISpecialClean) {
                            (activity as ISpecialClean).hideLoading()
                        }
                    }

                    override fun onComplete() {
                        // No need to implement
                    }
                })
        }
    }

    /**
     * 条目被选中/反选后，更新 UI（只刷新被影响的 position）
     * @param position 被操作条目的索引
     */
    fun notifyItemRefreshed(position: Int) {
        if (isReleased) return
        // The header is updated first: the group's tempSelectSize is copied into selectedSize and
        // the summary redrawn before the row is refreshed.
        updateSelectionState()
        val adapter: RecyclerView.Adapter<*>? =
            if (type > 1) listAdapter else gridAdapter
        if (adapter != null) {
            // RecyclerView throws when its adapter is notified while it computes a layout, so in
            // that case the change is posted to run after the current pass.
            if (rvContent != null && rvContent!!.isComputingLayout()) {
                if (rvContent != null) {
                    rvContent!!.post(Runnable {
                        if (isReleased) return@Runnable
                        adapter.notifyItemChanged(position, 1)
                    })
                }
            } else {
                // The payload 1 asks the adapter for a partial rebind of this row rather than a
                // full one, if the adapter handles payloads.
                adapter.notifyItemChanged(position, 1)
            }
        }
    }

    // 预览单个媒体
    fun previewMedia(position: Int) {
        // Builds a one-item LocalMedia list for the audio entry at position: id 1, type
        // audio/mpeg, added time taken from the entity's lastTime extra (0 when absent). The
        // preview is then started through previewLauncher.
        Observable.create<ArrayList<LocalMedia>> { emitter ->
            try {
                if (position < requireNotNull(group)!!.list.size) {
                    val list: MutableList<LocalMedia> = ArrayList()
                    val tmpMediaGroup = requireNotNull(group)!!.list[position]
                    val localMedia = LocalMedia()
                    localMedia.id = 1
                    localMedia.path = tmpMediaGroup.path
                    localMedia.realPath = tmpMediaGroup.path
                    localMedia.fileName = tmpMediaGroup.name
                    localMedia.dateAddedTime = tmpMediaGroup.extras.getLong(
                        "lastTime", 0
                    )
                    localMedia.size = tmpMediaGroup.size
                    localMedia.mimeType = "audio/mpeg"
                    list.add(localMedia)
                    emitter.onNext(list as ArrayList<LocalMedia>)
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }.compose(RxUtils.singleComputeToMain()).subscribe(object : Observer<ArrayList<LocalMedia>> {
            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
                if (activity is ISpecialClean) {
                    (activity as ISpecialClean).showLoading()
                }
            }

            override fun onNext(localMedia: ArrayList<LocalMedia>) {
                // Teardown is checked before touching the host, because requireActivity throws
                // once the fragment is detached.
                if (isReleased) return
                (activity as? ISpecialClean)?.hideLoading()
                PictureSelectUtil.startPreview(
                    requireActivity(), 0,
                    localMedia, previewLauncher
                )
            }

            override fun onError(e: Throwable) {
                if (isReleased) return
                (activity as? ISpecialClean)?.hideLoading()
            }

            override fun onComplete() {}
        })
    }

    fun openPreview(position: Int) {
        // Turns every group entity into a LocalMedia with ids 1, 2, 3 in list order;
        // applyPreviewResult uses these ids to map returned media back to entities. Key 0 holds
        // all items and key 1 the selected ones, with type video/mp4 for type 1 and image/jpeg
        // otherwise. Example: five items with the second and fifth selected give ids 1 to 5 under
        // key 0 and ids 2 and 5 under key 1.
        Observable.create<Map<Int, ArrayList<LocalMedia>>> { emitter ->
            try {
                val map: HashMap<Int, ArrayList<LocalMedia>> = HashMap()
                var localMediaAll: ArrayList<LocalMedia> = ArrayList()
                var localMediaSelected: ArrayList<LocalMedia> = ArrayList()
                map[0] = localMediaAll
                map[1] = localMediaSelected
                var i = 1
                for (tmpMediaGroup in requireNotNull(group)!!.list) {
                    val localMedia = LocalMedia()
                    localMedia.id = i++.toLong()
                    localMedia.path = tmpMediaGroup.path
                    localMedia.realPath = tmpMediaGroup.path
                    localMedia.fileName = tmpMediaGroup.name
                    if (type == 1) localMedia.mimeType =
                        "video/mp4"
                    else localMedia.mimeType = "image/jpeg"
                    if (tmpMediaGroup.selected)
                        localMediaSelected.add(localMedia)
                    localMediaAll.add(localMedia)
                }
                // The tapped index is kept in the field so onNext can pass it as the preview's
                // start position; onSubscribe resets it to 0 before this block runs.
                this@SpecialDetailFragment.position = position
                emitter.onNext(map)
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }.compose(RxUtils.singleComputeToMain()).subscribe(object : Observer<Map<Int, ArrayList<LocalMedia>>> {
            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
                if (activity is ISpecialClean) {
                    (activity as ISpecialClean).showLoading()
                }
                this@SpecialDetailFragment.position = 0
            }

            override fun onNext(localMediaMap: Map<Int, ArrayList<LocalMedia>>) {
                if (isReleased) return
                (activity as? ISpecialClean)?.hideLoading()
                if (localMediaMap.size > 1) {
                    PictureSelectUtil.startPreviewSelected(
                        requireActivity(),
                        this@SpecialDetailFragment.position,
                        true,
                        localMediaMap[0],
                        localMediaMap[1],
                        previewLauncher
                    )
                } else {
                    PictureSelectUtil.startPreviewSelected(
                        requireActivity(),
                        this@SpecialDetailFragment.position,
                        true,
                        localMediaMap[0],
                        null,
                        previewLauncher
                    )
                }
            }

            override fun onError(e: Throwable) {
                if (isReleased) return
                (activity as? ISpecialClean)?.hideLoading()
            }

            override fun onComplete() {}
        })
    }

    /**
     * Audio and document screens return false, so the key isn't consumed. Other types ask the host
     * to show its empty state, call showFragment with this fragment, and report the back press as
     * handled.
     */
    override fun handleBackPressed(): Boolean {
        if (isReleased || activity == null) return false
        if (scanTitle == "audio" || scanTitle == "doc") return false
        val scanActivity = activity as? ISpecialClean
        if (scanActivity != null) {
            scanActivity.showEmpty()
            scanActivity.showFragment(this)
        }
        return true
    }

    override fun onKeyIntercept(keyCode: Int, event: KeyEvent): Boolean {
        // Only the back key is routed to handleBackPressed; other keys go to the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return handleBackPressed()
        }
        return super.onKeyIntercept(keyCode, event)
    }

    /**
     * Must be called before the view is created: setupViews and loadSelectionState read the group,
     * and most other paths throw through requireNotNull when it is null.
     */
    fun setGroup(group: SelmeVioEntityGroup) {
        this.group = group
    }

    /**
     * 应用预览页面返回的选择结果
     */
    private fun applyPreviewResult(data: Intent?) {
        // Returns early unless the result carries the selection extra under the key
        // extra_result_media.
        if (isReleased || data == null || !data.hasExtra("extra_result_media")) {
            return
        }
        // Walks the group list with an id counting from 1, matching openPreview's numbering: an
        // entity is selected when the returned list contains its id and deselected otherwise.
        // Emits 0 when any flag flipped, and 1 when nothing changed or the extra was null.
        // Example: four entities, returned ids 2 and 4, only entity 1 selected before, give
        // selections at ids 2 and 4, changed true, result 0.
        Observable.just(data).map { intent ->
            val localMediaList =
                intent.getParcelableArrayListExtra<LocalMedia>("extra_result_media")
            if (localMediaList == null) return@map 1

            var id = 1L
            var changed = false
            for (entity in group?.list ?: emptyList()) {
                val tmpMediaGroup = entity
                var matched = false
                for (localMedia in localMediaList) {
                    if (localMedia.id == id) {
                        // 相同ID为选中
                        if (!tmpMediaGroup.selected) {
                            tmpMediaGroup.selected = true
                            changed = true
                        }
                        matched = true
                        break
                    }
                }
                if (!matched) {
                    // 不存在为取消
                    if (tmpMediaGroup.selected) {
                        changed = true
                    }
                    tmpMediaGroup.selected = false
                }
                id++
            }
            return@map if (changed) 0 else 1
        }.compose(RxUtils.singleComputeToMain())
            .subscribe(object : Observer<Int> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    if (activity is ISpecialClean) {
                        (activity as ISpecialClean).showLoading()
                    }
                    position = 0
                }

                override fun onNext(result: Int) {
                    if (isReleased) return
                    (activity as? ISpecialClean)?.hideLoading()
                    // Only a real change refreshes the rows and forces a recount, so closing the
                    // preview without edits leaves the list untouched.
                    if (result == 0) {
                        val adapter: RecyclerView.Adapter<*>? =
                            if (type > 1) listAdapter else gridAdapter
                        // Posting through DataSetRefreshRunnable keeps the refresh out of an
                        // ongoing layout pass, as notifyItemRefreshed does for single rows.
                        if (rvContent != null && rvContent!!.isComputingLayout()) {
                            if (rvContent != null) {
                                rvContent!!.post(DataSetRefreshRunnable(Refresher(), adapter))
                            }
                        } else {
                            adapter?.notifyDataSetChanged()
                        }
                        // Forced so the counters are rebuilt from the entity flags instead of the
                        // cached tempSelectSize, which the preview result has bypassed.
                        updateSelectionState(true)
                    }
                }

                override fun onError(e: Throwable) {
                    if (isReleased) return
                    (activity as? ISpecialClean)?.hideLoading()
                }

                override fun onComplete() {}
            })
    }

    /**
     * Holder exposing this fragment to DataSetRefreshRunnable when a refresh has to be posted.
     */
    inner class Refresher { val fragment = this@SpecialDetailFragment }

    /**
     * Holder exposing this fragment to FragmentCleanClickListener, which the clean button hands to
     * the host.
     */
    inner class CleanClickHandler { val fragment = this@SpecialDetailFragment }

    /**
     * Static accessors let code outside the class read the teardown flag, the group's directory
     * (set only for types 0 and 1) and the last computed selectedSize.
     */
    companion object {
        @JvmStatic fun isReleased(fragment: SpecialDetailFragment) = fragment.isReleased
        @JvmStatic fun getDirectory(fragment: SpecialDetailFragment) = fragment.dir
        @JvmStatic fun getSelectedSize(fragment: SpecialDetailFragment) = fragment.selectedSize
    }
}
