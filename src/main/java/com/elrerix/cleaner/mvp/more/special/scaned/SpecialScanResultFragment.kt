/*
 * Shows the files of one scan category, chosen by fileType, as a list of file groups, and lets the
 * user pick files to delete. onViewCreated takes the source group from the hosting ScanView, binds
 * the views, then calls setupList, which wires the delete button and the RecyclerView and calls
 * loadGroups. loadGroups rebuilds groups inside an Rx Observable composed with
 * RxUtils.singleComputeToMain. It buckets files by parent directory for "pic" and "vedio" and by
 * year-month otherwise, then hands the list to the adapter in onNext. Selection totals live in
 * selectedSize, selectedCount and each group's temp fields, which updateSummary and refreshItem
 * read to redraw the header, the button and single rows.
 */
package com.elrerix.cleaner.mvp.more.special.scaned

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
import app.decor.HorizontalDividerDecoration
import app.selmevio.scan.task.ScanView
import app.rennebex.CleanButtonClickListener
import app.rennebex.SelmeVioGroupAdapter
import app.rennebex.SpecialScanResultListener
import app.util.FileSizeUtils
import app.util.FileUtils2
import app.util.RxUtils
import app.util.StatusBarUtil
import app.util.TimeFormatUtils
import app.util.UiUtils
import com.elrerix.cleaner.base.BaseFragment
import com.elrerix.cleaner.entity.SelmeVioEntity
import com.elrerix.cleaner.entity.SelmeVioEntityGroup
import com.elrerix.cleaner.entity.eventbus.UpdateMoreSizeEvent
import com.elrerix.cleaner.support.ad.natives.CustomNativeTemplateView
import com.elrerix.cleaner.widget.TransableTextView
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer

class SpecialScanResultFragment : BaseFragment() {
    private var sizeText: TextView? = null
    private var unitText: TextView? = null
    private var hintText: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: SelmeVioGroupAdapter? = null
    private var deleteButton: TransableTextView? = null
    private var group: SelmeVioEntityGroup? = null
    private var title: String? = null
    /**
     * Total bytes of the selected files. It is reset and summed in loadGroups and
     * recalcSelectedSize, then passed to updateSummary for the delete button label.
     */
    var selectedSize = 0L
    /**
     * Number of selected files. It is recounted only in loadGroups; recalcSelectedSize leaves it
     * unchanged, so updateSummary uses whatever value it holds.
     */
    var selectedCount = 0L
    private var adView: CustomNativeTemplateView<*>? = null
    /**
     * Category key read from ScanView.scanTitle. "vedio", "audio" and "doc" are matched literally;
     * any other value takes the same branch as "pic".
     */
    private var fileType = "pic"
    /**
     * Scratch map from group name to that group's files, cleared at the start of each load. As a
     * HashMap, its key order, and so the order of the built groups, is not defined.
     */
    private val dirMap = HashMap<String, ArrayList<SelmeVioEntity>>()

    /**
     * The same list is passed to the adapter and rebuilt in place by loadGroups.
     */
    val groups = ArrayList<SelmeVioEntityGroup>()

    /**
     * 绑定视图.
     */
    private fun bindViews() {
        if (destroyed) {
            return
        }
        sizeText = view?.findViewById(R.id.sizeText)
        unitText = view?.findViewById(R.id.unitText)
        hintText = view?.findViewById(R.id.hintText)
        recyclerView = view?.findViewById(R.id.recyclerView)
        deleteButton = view?.findViewById(R.id.deleteButton)
        adView = view?.findViewById(R.id.adContainer)
    }

    /**
     * 更新底部已选文件信息.
     */
    private fun updateSummary(size: Long = 0L) {
        if (destroyed) {
            return
        }
        // With nothing selected, the header shows the whole category size split by
        // formatFileSizeParts into number [0] and unit [1], and the button is disabled with "(0)".
        // Otherwise the header shows the count with the title as its unit, e.g. 3 selected files
        // show "3", and the button shows the formatted selected size.
        if (selectedCount <= 0) {
            val ss = FileSizeUtils.formatFileSizeParts(group?.tempSize ?: 0L)
            sizeText?.text = ss[0]
            unitText?.text = ss[1]
            hintText?.text = getString(R.string.ring_size_tip)
            deleteButton?.text = getString(R.string.string0206) + " (0)"
            deleteButton?.isEnabled = false
        } else {
            sizeText?.text = selectedCount.toString()
            unitText?.text = title
            hintText?.text = getString(R.string.select_file_tip)
            val s = FileSizeUtils.formatFileSize(size)
            deleteButton?.text = getString(R.string.string0206) + " (" + s + ")"
            deleteButton?.isEnabled = true
        }
    }

    /**
     * 初始化列表.
     */
    private fun setupList() {
        StatusBarUtil.applyStatusBarOffset(requireActivity(), 0,
            view?.findViewById(R.id.header))
        updateSummary()
        // The click only hands a CleanButtonClickListener to the host activity, which is cast to
        // ScanView.
        deleteButton?.setOnClickListener {
            if (destroyed) {
                return@setOnClickListener
            }
            (activity as ScanView).setActionListener(CleanButtonClickListener(this@SpecialScanResultFragment))
        }
        recyclerView?.apply {
            UiUtils.setupRecyclerView(this, LinearLayoutManager(context))
            layoutAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_slide_from_right)
            val dividerHeight = 5F
            val color = ContextCompat.getColor(requireContext(), R.color.color_f5)
            addItemDecoration(HorizontalDividerDecoration(color, dividerHeight))
        }
        // The adapter is created here but attached to the RecyclerView only in the first onNext of
        // loadGroups, which lets loadGroups tell a first load from a reload.
        adapter = SelmeVioGroupAdapter(requireActivity(), groups, fileType).apply {
            setItemListener(SpecialScanResultListener(this@SpecialScanResultFragment))
        }
        loadGroups()
    }

    /**
     * 加载分组
     */
    fun loadGroups() {
        Observable.create(object : ObservableOnSubscribe<Any> {
            override fun subscribe(emitter: ObservableEmitter<Any>) {
                try {
                    // State is rebuilt from scratch, so a repeated call does not duplicate groups.
                    // The category total is summed again in the loop below.
                    groups.clear()
                    dirMap.clear()
                    group?.tempSize = 0L
                    group?.list?.forEach {
                        // 图片和视频按所在目录分组, 其他文件按月份分组
                        val groupName: String = if(fileType == "pic" || fileType == "vedio"){
                            FileUtils2.getParentDirName(it.path)
                        }else{
                            // Files without a lastTime extra use 0, so they all share one month
                            // bucket.
                            TimeFormatUtils.formatTime(it.extras.getLong("lastTime", 0),"yyyy-MM")
                        }
                        group!!.tempSize += it.size;
                        if (dirMap.containsKey(groupName)) {
                            dirMap[groupName]!!.add(it)
                        } else {
                            val filesInGroup = ArrayList<SelmeVioEntity>()
                            filesInGroup.add(it)
                            dirMap[groupName] = filesInGroup
                        }
                    }
                    for (dir in dirMap.keys) {
                        val entityGroup = SelmeVioEntityGroup()
                        entityGroup.dir = dir
                        val list = entityGroup.list
                        list.addAll(dirMap[dir]!!)
                        // A new group's tempSize starts from its groupSize.
                        entityGroup.tempSize = entityGroup.groupSize
                        groups.add(entityGroup)
                    }
                    // True only on reloads, once onNext has attached the adapter. Then the
                    // selected flags on the entities are recounted per group and overall; e.g.
                    // selected files of 10 and 20 bytes in two groups give selectedSize 30 and
                    // selectedCount 2.
                    if (null != recyclerView?.adapter && recyclerView?.adapter == adapter) {
                        selectedSize = 0
                        selectedCount = 0
                        for (group in groups) {
                            group.tempSelectSize = 0
                            group.tempSelectCount = 0
                            group.tempSize = 0
                            for (entity in group.list) {
                                if (entity.selected) {
                                    selectedSize += entity.size;
                                    group.tempSelectSize += entity.size;
                                    selectedCount++;
                                    group.tempSelectCount++;
                                }
                                group.tempSize += entity.size;
                            }
                        }

                        // Event code per category: "vedio" 2, "audio" 3, "doc" 4, and anything
                        // else 1, the same fallback that fileType uses.
                        val type:Byte = when (fileType) {
                            "vedio" -> {
                                2
                            }
                            "audio" -> {
                                3
                            }
                            "doc" -> {
                                4
                            }
                            else -> {
                                1
                            }
                        }
                        // Here group is the fragment field again, because the loop variable is out
                        // of scope, so the posted size is the category total summed above.
                        org.greenrobot.eventbus.EventBus.getDefault().post(UpdateMoreSizeEvent(type, group?.tempSize))
                    }
                    emitter.onNext(1)
                    emitter.onComplete()
                } catch (e: Exception) {
                    // The error is forwarded only while the subscriber is still subscribed.
                    if (!emitter.isDisposed()) {
                        emitter.onError(e)
                    }
                }
            }
        })
                .compose(RxUtils.singleComputeToMain())
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                        // Adding the Disposable to disposables ties the load to the fragment; the
                        // loading indicator appears as soon as the subscription starts.
                        disposables.add(d)
                        (requireActivity() as ScanView).showLoading()
                    }

                    override fun onError(e: Throwable) {
                        timber.log.Timber.e(e)
                        // Hiding the loading indicator is skipped once destroyed is set.
                        if (!destroyed) {
                            (requireActivity() as ScanView).hideLoading()
                        }
                    }

                    override fun onNext(o: Any) {
                        updateSummary(selectedSize)
                        adapter?.setData(groups)
                        // The first load attaches the adapter; later loads keep it and notify a
                        // full data change.
                        if (null != recyclerView?.adapter && recyclerView?.adapter == adapter) {
                            adapter?.notifyDataSetChanged()
                        } else {
                            recyclerView?.adapter = adapter
                        }
                        if (!destroyed) {
                            (requireActivity() as ScanView).hideLoading()
                        }
                    }

                    override fun onComplete() {}
                })
    }


    /**
     * 刷新指定条目, 列表正在计算布局时延后刷新.
     */
    fun refreshItem(position: Int, vararg ints: Int) {
        // Refreshes the header from the groups' selection sizes, then redraws one row with payload
        // [1, x], where x is the first extra int or -1. For example, refreshItem(3) sends [1, -1]
        // and refreshItem(3, 2) sends [1, 2].
        if (destroyed) {
            return
        }
        recalcSelectedSize()
        if (adapter != null) {
            // RecyclerView rejects change notifications during a layout pass, so in that case the
            // update is posted to run after it, with destroyed checked again.
            if (recyclerView != null && recyclerView!!.isComputingLayout) {
                recyclerView?.post(object : Runnable {
                    override fun run() {
                        if (destroyed) {
                            return
                        }
                        adapter?.notifyItemChanged(position, listOf(1,
                            if (ints.isEmpty()) -1 else ints[0]))
                    }
                })
            } else {
                adapter?.notifyItemChanged(position, listOf(1,
                    if (ints.isEmpty()) -1 else ints[0]))
            }
        }
    }


    /**
     * 统计已选文件大小.
     */
    private fun recalcSelectedSize() {
        // Sums the per-group tempSelectSize values rather than walking every file; groups holding
        // 100 and 50 bytes give 150.
        selectedSize = 0L
        for (group in groups) {
            selectedSize += group.tempSelectSize
        }
        updateSummary(selectedSize)
    }


    override fun releaseResources(): Unit = Unit

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_special_clean_scan_result_activity, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Requests an ad on each resume unless the ad view is already visible.
        if (adView == null || adView!!.visibility != View.VISIBLE) {
            adView?.loadAd(requireActivity())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val scanView = activity as ScanView
        val groupIndex: Int
        fileType = scanView.scanTitle
        // Maps the category to its header title and to the index of its source group in
        // ScanView.groups: "vedio" 1, "audio" 2, "doc" 3, and anything else 0.
        when (fileType) {
            "vedio" -> {
                title = getString(R.string.video)
                groupIndex = 1
            }
            "audio" -> {
                title = getString(R.string.record)
                groupIndex = 2
            }
            "doc" -> {
                title = getString(R.string.other)
                groupIndex = 3
            }
            else -> {
                title = getString(R.string.picture)
                groupIndex = 0
            }
        }
        // group must be set before setupList, because loadGroups reads it, and bindViews must run
        // first, because setupList uses the bound views.
        group = scanView.groups[groupIndex]
        bindViews()
        setupList()
    }
}
