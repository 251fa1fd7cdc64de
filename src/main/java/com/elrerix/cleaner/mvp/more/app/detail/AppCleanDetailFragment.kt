/*
 * Shows one group of scanned files (pictures, videos, audio or documents), lets the user tick
 * entities one by one or all at once, and keeps the size totals and the header in step with those
 * ticks. After setGroup and view creation, setupView picks a category from the group's name
 * resource, then loadSelectionState rebuilds the totals off the UI path, posts an
 * UpdateAppSizeEvent and builds the matching adapter. Taps on items, select-all and preview
 * results change the entities' selected flags, and each path recomputes selectedCount,
 * selectedSize and the group's temp fields before updateHeader redraws the header. Each Rx
 * subscription is added to the base class's disposables and wrapped in the host's
 * onStartScan/onScanFinished calls.
 */
package com.elrerix.cleaner.mvp.more.app.detail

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
import com.elrerix.cleaner.entity.eventbus.UpdateAppSizeEvent
import com.elrerix.cleaner.widget.CleanCheckbox
import com.elrerix.cleaner.widget.TransableTextView
import app.util.PictureSelectUtil
import app.util.RxUtils
import app.util.FileSizeUtils
import app.util.FileUtils2
import app.util.StatusBarUtil
import app.util.UiUtils
import app.selmevio.entity.ChildAdapter
import app.telvilix.SelmeVioHost
import app.selmevio.detail.AppCleanNotifyRunnable
import app.selmevio.detail.AppCleanClickListener
import app.selmevio.detail.LastTimeComparator
import app.cleaner.special.detail.adapter.PicAdapter
import app.cleaner.special.detail.adapter.ApkAdapter
import app.decor.VerticalDividerDecoration
import app.decor.HorizontalDividerDecoration
import io.reactivex.functions.Function
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import java.util.Collections

/**
 * setGroup must be called before the view is created, because setupView stops early on a null
 * group and most other methods dereference group with !!.
 */
class AppCleanDetailFragment : BaseFragment() {
    private var recyclerView: RecyclerView? = null
    private var titleView: TextView? = null
    private var sizeView: TextView? = null
    private var selectAllContainer: ViewGroup? = null
    private var selectAllCheckbox: CleanCheckbox? = null
    private var cleanButton: TransableTextView? = null
    private var statusView: TextView? = null
    private var selectedCountView: TextView? = null
    private var unitView: TextView? = null

    /**
     * Only one adapter is ever built: apkAdapter for categories 2 and 3, picAdapter for 0 and 1.
     * Later code picks between them with the same category > 1 test.
     */
    private var apkAdapter: ApkAdapter? = null
    private var picAdapter: PicAdapter? = null
    
    /**
     * Set in setupView from the group's name resource: 0 pictures, 1 videos, 2 audio, 3 documents.
     */
    private var category = 0
    private var group: SelmeVioEntityGroup? = null
    /**
     * Start index passed to the group preview. openPreviewGroup sets it to the tapped position,
     * and the onSubscribe callbacks reset it to 0.
     */
    private var previewType = 0
    /**
     * Label shown beside the selected count, resolved in setupView from the category.
     */
    private var unitName: String? = null
    /**
     * Running byte total of the selected entities. It mirrors group.tempSelectSize and is reset to
     * 0 in several onSubscribe callbacks before being re-summed.
     */
    private var selectedSize: Long = 0
    /**
     * Number of selected entities. updateHeader treats any value of 0 or less as "nothing
     * selected".
     */
    private var selectedCount: Long = 0

    /**
     * Registered as a field initializer so the launcher exists before the fragment is created, as
     * the activity result API requires. Both preview paths launch through it, and its result feeds
     * handlePreviewResult.
     */
    private val previewLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val intent = result.data
        timber.log.Timber.d("mPreviewLauncher...back--" + intent?.toString())
        handlePreviewResult(intent)
    }

    /**
     * Copies the selection made in the preview back onto the group's entities and redraws only
     * when something changed. It returns early when the fragment is destroyed or the result has no
     * "extra_result_media" list.
     */
    private fun handlePreviewResult(intent: Intent?) {
        if (destroyed || intent == null || !intent.hasExtra("extra_result_media")) return
        
        Observable.just(intent)
            .map(Function<Intent, Int> { data ->
                var changed = false
                // A missing list is treated like an unchanged selection (1), so nothing is
                // redrawn.
                val selectedMedia = data.getParcelableArrayListExtra<LocalMedia>("extra_result_media") ?: return@Function 1
                
                // Preview ids were assigned from 1 in list order
                var i = 0
                // Example: a list of 4 entities and returned media ids {2, 4} select the entities
                // at indices 1 and 3 and clear indices 0 and 2. This matches the ids
                // openPreviewGroup hands out.
                group?.list?.forEach { entity ->
                    val id = (i.toLong() + 1)
                    val isSelected = selectedMedia.any { it.id == id }
                    
                    if (isSelected) {
                        if (!entity.selected) {
                            entity.selected = true
                            changed = true
                        }
                    } else {
                        // Clearing an entity only counts as a change if it was selected before.
                        if (entity.selected) changed = true
                        entity.selected = false
                    }
                    i++
                }
                // 0 means the selection was changed in the preview
                return@Function if (changed) 0 else 1
            })
            .compose(RxUtils.singleComputeToMain())
            .subscribe(object : Observer<Int> {
                override fun onSubscribe(disposable: io.reactivex.disposables.Disposable) {
                    disposables.add(disposable)
                    (activity as SelmeVioHost).onStartScan()
                    previewType = 0
                }

                override fun onNext(t: Int) {
                    if (destroyed) return
                    (activity as SelmeVioHost).onScanFinished()
                    // The adapter is redrawn only on 0 (changed). A result of 1 just ends the
                    // host's busy state.
                    if (t == 0) {
                         val target = if (category > 1) apkAdapter else picAdapter
                         val rv = recyclerView
                         // RecyclerView refuses adapter notifications while it is computing a
                         // layout, so in that case the refresh is posted through
                         // AppCleanNotifyRunnable.
                         if (rv != null && rv.isComputingLayout) {
                             rv.post(AppCleanNotifyRunnable(ListUpdater(), target))
                         } else {
                             target?.notifyDataSetChanged()
                         }
                         
                         // With true, selectAll recounts every total from the entities instead of
                         // reusing group.tempSelectSize, because the preview can change many flags
                         // at once.
                         selectAll(true)
                    }
                }

                override fun onError(e: Throwable) {
                    if (destroyed) return
                    (activity as SelmeVioHost).onScanFinished()
                }

                override fun onComplete() {}
            })
    }

    /**
     * Looks up the views from the inflated layout. Every field stays null if the view is missing,
     * and later code uses ?. on them.
     */
    private fun bindViews() {
        if (destroyed) return
        val root = view
        recyclerView = root?.findViewById(R.id.rv_list)
        titleView = root?.findViewById(R.id.tv_title)
        sizeView = root?.findViewById(R.id.tv_size)
        selectAllContainer = root?.findViewById(R.id.rl_select_all)
        selectAllCheckbox = root?.findViewById(R.id.cb_select_all)
        cleanButton = root?.findViewById(R.id.btn_clear)
        statusView = root?.findViewById(R.id.layout_anim_text)
        selectedCountView = root?.findViewById(R.id.tv_anim_count)
        unitView = root?.findViewById(R.id.tv_anim_unit)
    }

    /**
     * Redraws the header from selectedCount and the given byte size. Example: 2 of 3 entities
     * selected with size 30 shows count "2", unitName, the "space can be released" label, an
     * enabled button reading the clear string plus "(formatted 30)", and an unticked select-all
     * box because 2 != 3.
     */
    private fun updateHeader(size: Long = 0L) {
        if (destroyed) return
        
        // With nothing selected, the header shows the group's whole tempSize split into number and
        // unit parts, disables the clear button and unticks select-all.
        if (selectedCount <= 0) {
            val parts = FileSizeUtils.formatFileSizeParts(group?.tempSize ?: 0L)
            selectedCountView?.text = parts[0]
            unitView?.text = parts[1]
            statusView?.text = getString(R.string.clean_size)
            cleanButton?.text = getString(R.string.clear) + " (0)"
            cleanButton?.isEnabled = false
            selectAllCheckbox?.isSelected = false
        } else {
            // The select-all box follows the count in this branch. Selecting every entity one by
            // one ticks it without a tap on select-all.
            selectAllCheckbox?.isSelected = selectedCount == group!!.list.size.toLong()
            selectedCountView?.text = selectedCount.toString()
            unitView?.text = unitName
            statusView?.text = getString(R.string.space_can_be_released)
            val formattedSize = FileSizeUtils.formatFileSize(size)
            cleanButton?.text = getString(R.string.clear) + " (" + formattedSize + ")"
            cleanButton?.isEnabled = true
        }
    }

    /**
     * Builds the adapter and list styling for the current category on the first call. A later call
     * only hands the current list to the existing adapter and redraws it, so decorations are not
     * added twice.
     */
    private fun setupAdapter() {
        if (destroyed) return

        if (this.category > 1) {
            if (apkAdapter != null) {
                apkAdapter?.setData(group!!.list)
                apkAdapter?.notifyDataSetChanged()
                return
            }
            
            val context = requireContext()
            val list = group!!.list
            // Type string passed to ApkAdapter: "audio" for category 2, "doc" otherwise.
            val typeStr = if (category == 2) "audio" else "doc"
            
            apkAdapter = ApkAdapter(context, list, typeStr)
            
            recyclerView?.let {
                it.layoutAnimation = AnimationUtils.loadLayoutAnimation(it.context, R.anim.layout_animation_fall_down)
                UiUtils.setupRecyclerView(it, LinearLayoutManager(it.context))
                // A vertical divider with colour color_eeeeee and width 5f between rows of the
                // linear list.
                it.addItemDecoration(VerticalDividerDecoration(ContextCompat.getColor(requireContext(),R.color.color_eeeeee), 5f))
                it.setAdapter(apkAdapter)
            }
            
            // Item ticks and item taps from the adapter come back through this listener.
            apkAdapter?.setListener(object : ChildAdapter.ChildListener {
                override fun onItemChecked(position: Int, selected: Boolean) {
                    // A tick changes the count by one and the group's selected bytes by that
                    // entity's size. Example: unticking a 20-byte entity when 2 are selected at 30
                    // bytes leaves 1 and 10. notifyItemChangedAt then copies tempSelectSize into
                    // selectedSize for the header.
                    if (selected) {
                        selectedCount++
                        group!!.tempSelectSize += (group!!.list[position].size)
                    } else {
                        selectedCount--
                        group!!.tempSelectSize -= (group!!.list[position].size)
                    }
                    notifyItemChangedAt(position)
                }

                // Audio items open the in-app preview. Document items are handed to
                // FileUtils2.openFile with their path. Taps in other categories do nothing.
                override fun onItemClick(position: Int, selected: Boolean) {
                    if (category == 2) {
                        openPreview(position)
                    } else if (category == 3) {
                        FileUtils2.openFile(requireActivity(), group!!.list[position].path)
                    }
                }
            })
        } else {
            if (picAdapter != null) {
                picAdapter?.setData(group!!.list)
                picAdapter?.notifyDataSetChanged()
                return
            }
            
            val context = requireContext()
            val list = group!!.list
            // Type string passed to PicAdapter: "vedio" for category 1, "pic" otherwise.
            val typeStr = if (category == 1) "vedio" else "pic"
            
            picAdapter = PicAdapter(context, list, typeStr)
            
            recyclerView?.let {
                it.layoutAnimation = AnimationUtils.loadLayoutAnimation(it.context, R.anim.layout_animation_fall_down)
                // Pictures and videos use a 4-column grid, so dividers are added in both
                // directions.
                UiUtils.setupRecyclerView(it, GridLayoutManager(it.context, 4))
                it.addItemDecoration(VerticalDividerDecoration(ContextCompat.getColor(requireContext(),R.color.color_eeeeee), 5f))
                it.addItemDecoration(HorizontalDividerDecoration(ContextCompat.getColor(requireContext(),R.color.color_eeeeee), 5f))
                it.setAdapter(picAdapter)
            }
            
            picAdapter?.setListener(object : ChildAdapter.ChildListener {
                override fun onItemChecked(position: Int, selected: Boolean) {
                    if (selected) {
                        selectedCount++
                        group!!.tempSelectSize += (group!!.list[position].size)
                    } else {
                        selectedCount--
                        group!!.tempSelectSize -= (group!!.list[position].size)
                    }
                    notifyItemChangedAt(position)
                }

                override fun onItemClick(position: Int, selected: Boolean) {
                    // Tapping a picture or video opens the group preview starting at that
                    // position.
                    openPreviewGroup(position)
                }
            })
        }
    }

    /**
     * Sets the status bar, title, category and unit, shows a first header, wires the select-all
     * and clean buttons, and then starts loadSelectionState. The status bar is set even when group
     * is null.
     */
    private fun setupView() {
        requireActivity().let { StatusBarUtil.setStatusBar(it, 0, view?.findViewById<View>(R.id.layout_header)) }
        
        if (group == null) return
        
        titleView?.text = getString(group!!.nameResId)
        
        // Category: 0 pictures, 1 videos, 2 audio, 3 documents
        category = when (group!!.nameResId) {
            R.string.audio -> {
                unitName = getString(R.string.audio_item)
                2
            }
            R.string.doc -> {
                unitName = getString(R.string.doc_item)
                3
            }
            R.string.video -> {
                unitName = getString(R.string.video_item)
                1
            }
            else -> {
                unitName = getString(R.string.pic_item)
                0
            }
        }
        
        // selectedCount is still 0 here on a first call, so this shows the group's stored tempSize
        // until loadSelectionState recounts.
        updateHeader()
        
        selectAllContainer?.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: View) {
                // The new state is the opposite of the box's current ticked state, so a fully
                // selected list is cleared and any other list is fully selected.
                val newState = !selectAllCheckbox!!.isSelected
                toggleSelectAll(newState)
            }
        })
        
        cleanButton?.setOnClickListener(object : android.view.View.OnClickListener {
            // The clean action is not run here. The host receives an AppCleanClickListener that
            // holds this fragment through CleanButtonBinder.
            override fun onClick(view: View) {
                if (destroyed) return
                (activity as SelmeVioHost).setMoreClickListener(AppCleanClickListener(CleanButtonBinder()))
            }
        })
        
        // Must run after category is set, because the sort and the adapter choice depend on it.
        loadSelectionState()
    }

    /**
     * Recounts all selection totals from the entities, reports the grand total of every host
     * group, then builds the list, or leaves the screen when the group holds no bytes.
     */
    private fun loadSelectionState() {
        if (destroyed) return

        Observable.create(object : ObservableOnSubscribe<Int> {
            override fun subscribe(emitter: ObservableEmitter<Int>) {
                try {
                    // Audio and document lists are sorted with LastTimeComparator only before
                    // their adapter exists, so the sort happens once and item positions stay
                    // stable afterwards.
                    if (category >= 2 && apkAdapter == null) {
                        Collections.sort(group!!.list, LastTimeComparator())
                    }
                    
                    // Both running totals are rebuilt from scratch so repeated loads do not add
                    // onto old values.
                    selectedSize = 0L
                    selectedCount = 0L
                    
                    var totalTempSize: Long = 0L
                    var totalSelectedAllSize: Long = 0L

                    // Totals are rebuilt from the entities. tempSize is the sum of all entity
                    // sizes, and tempSelect is true only when every entity is selected.
                    group?.let { g ->
                        g.tempSelectSize = 0L
                        g.tempSelectCount = 0L
                        
                        for (entity in g.list) {
                            if (entity.selected) {
                                selectedSize += entity.size
                                g.tempSelectSize += entity.size
                                selectedCount++
                                g.tempSelectCount++
                            }
                            totalTempSize += entity.size
                        }
                        
                        g.tempSize = totalTempSize
                        
                        g.tempSelect = g.tempSelectCount == g.list.size.toLong()
                    }

                    // The posted total is the sum of tempSize over every group the host returns.
                    // This group's tempSize has just been rebuilt above.
                    val cleanHost = activity as SelmeVioHost
                    val groups = cleanHost.getGroups()
                    if (groups != null) {
                        for (group in groups) {
                            totalSelectedAllSize += group.tempSize
                        }
                    }

                    // Posted on the default EventBus together with the host's title text, so other
                    // screens can show the new size.
                    org.greenrobot.eventbus.EventBus.getDefault().post(UpdateAppSizeEvent(cleanHost.getTitleText(), totalSelectedAllSize))
                    
                    emitter.onNext(0)
                    emitter.onComplete()
                } catch (e: Exception) {
                    // Errors are not delivered once the subscriber has disposed.
                    if (!emitter.isDisposed()) {
                        emitter.onError(e)
                    }
                }
            }
        })
        .compose(RxUtils.singleComputeToMain())
        .subscribe(object : Observer<Int> {
            override fun onSubscribe(disposable: io.reactivex.disposables.Disposable) {
                disposables.add(disposable)
                // Reset at subscription time. Only the count is reset here, because the work
                // itself zeroes both totals before summing.
                selectedCount = 0L
                (activity as SelmeVioHost).onStartScan()
            }

            override fun onNext(t: Int) {
                // A group whose entities add up to 0 bytes has nothing to show, so the fragment
                // goes back through handleBackPressed instead of building the list.
                if (group != null && group!!.tempSize == 0L) {
                    if (!destroyed) (activity as SelmeVioHost).onScanFinished()
                    handleBackPressed()
                    return
                }
                
                updateHeader(selectedSize)
                refreshSelectAll()
                setupAdapter()
                
                if (!destroyed) (activity as SelmeVioHost).onScanFinished()
            }

            override fun onError(e: Throwable) {
                timber.log.Timber.e(e)
                if (!destroyed) (activity as SelmeVioHost).onScanFinished()
            }

            override fun onComplete() {}
        })
    }

    /**
     * Redraws the header and then a single item after a tick. The payload 1 is passed to
     * notifyItemChanged, and the call is posted when RecyclerView is in a layout pass.
     */
    private fun notifyItemChangedAt(position: Int) {
        if (destroyed) return

        selectAll()
        val adapter = if (category > 1) apkAdapter else picAdapter
        
        adapter?.let { target ->
            if (recyclerView?.isComputingLayout == true) {
                recyclerView?.post {
                    if (!destroyed) {
                        target.notifyItemChanged(position, 1)
                    }
                }
            } else {
                target.notifyItemChanged(position, 1)
            }
        }
    }

    /**
     * Builds a one-item preview list for the tapped audio entity and opens it at index 0 through
     * previewLauncher.
     */
    private fun openPreview(position: Int) {
        Observable.create(object : ObservableOnSubscribe<ArrayList<LocalMedia>> {
             override fun subscribe(emitter: ObservableEmitter<ArrayList<LocalMedia>>) {
                 try {
                     val images = ArrayList<LocalMedia>()
                     val entity = group!!.list[position]
                     val media = LocalMedia()
                     // The single item always gets id 1, so handlePreviewResult maps it back to
                     // the list's first entity.
                     media.id = 1L
                     media.path = entity.path
                     media.realPath = entity.path
                     media.fileName = entity.name
                     // The added time comes from the entity's "lastTime" extra, with 0 when it is
                     // absent.
                     media.dateAddedTime = entity.extras.getLong("lastTime", 0)
                     media.size = entity.size
                     media.mimeType = "audio/mpeg"
                     images.add(media)
                     emitter.onNext(images)
                 } catch (e: Exception) {
                     emitter.onError(e)
                 }
             }
        })
        .compose(RxUtils.singleComputeToMain())
        .subscribe(object : Observer<ArrayList<LocalMedia>> {
            override fun onNext(t: ArrayList<LocalMedia>) {
                if (destroyed) return
                (activity as SelmeVioHost).onScanFinished()
                PictureSelectUtil.startPreview(requireActivity(), 0, t, previewLauncher)
            }

            override fun onSubscribe(disposable: io.reactivex.disposables.Disposable) {
                disposables.add(disposable)
                (activity as SelmeVioHost).onStartScan()
            }

            override fun onError(e: Throwable) {
                if (destroyed) return
                (activity as SelmeVioHost).onScanFinished()
            }

            override fun onComplete() {}
        })
    }

    /**
     * Builds LocalMedia items for the whole picture or video list plus a second list of the
     * selected ones, and opens the selectable preview at the tapped position. Key 0 of the map
     * holds all items and key 1 holds the selected items.
     */
    private fun openPreviewGroup(position: Int) {
         Observable.create(object : ObservableOnSubscribe<Map<Int, ArrayList<LocalMedia>>> {
             override fun subscribe(emitter: ObservableEmitter<Map<Int, ArrayList<LocalMedia>>>) {
                 try {
                     val map = HashMap<Int, ArrayList<LocalMedia>>()
                     val all = ArrayList<LocalMedia>()
                     val selectedList = ArrayList<LocalMedia>()
                     
                     map[0] = all
                     map[1] = selectedList
                     
                     // Ids start at 1 and follow the list order
                     var id = 1L
                     group!!.list.forEachIndexed { _, entity ->
                         val media = LocalMedia()
                         media.id = id++
                         media.path = entity.path
                         media.realPath = entity.path
                         media.fileName = entity.name
                         if (category == 1) media.mimeType = "video/mp4" else media.mimeType = "image/jpeg"
                         
                         if (entity.selected) {
                             selectedList.add(media)
                         }
                         all.add(media)
                     }
                     // This runs after onSubscribe has reset previewType to 0, so the tapped
                     // position is what reaches startPreviewSelected.
                     previewType = position
                     emitter.onNext(map)
                 } catch (e: Exception) {
                     emitter.onError(e)
                 }
             }
         })
         .compose(RxUtils.singleComputeToMain())
         .subscribe(object : Observer<Map<Int, ArrayList<LocalMedia>>> {
             override fun onNext(t: Map<Int, ArrayList<LocalMedia>>) {
                 if (destroyed) return
                 (activity as SelmeVioHost).onScanFinished()
                 val all = t[0]
                 if (t.size > 1) {
                     val selected = t[1]
                     PictureSelectUtil.startPreviewSelected(requireActivity(), previewType, true, all, selected, previewLauncher)
                 } else {
                     PictureSelectUtil.startPreviewSelected(requireActivity(), previewType, true, all, null, previewLauncher)
                 }
             }

             override fun onSubscribe(disposable: io.reactivex.disposables.Disposable) {
                disposables.add(disposable)
                (activity as SelmeVioHost).onStartScan()
                previewType = 0
             }

             override fun onError(e: Throwable) {
                 if (destroyed) return
                 (activity as SelmeVioHost).onScanFinished()
             }

             override fun onComplete() {}
         })
    }

    /**
     * With the default false, this only copies group.tempSelectSize into selectedSize and redraws
     * the header, which is the cheap path used after one tick. With true, it recounts every total
     * from the entities in an Rx job.
     */
    private fun selectAll(isVisible: Boolean = false) {
        if (!isVisible) {
            selectedSize = group?.tempSelectSize ?: 0L
            updateHeader(selectedSize)
            return
        }
        
        Observable.create(object : ObservableOnSubscribe<Int> {
            override fun subscribe(it: ObservableEmitter<Int>) {
                try {
                    group?.let { g ->
                        g.tempSelectSize = 0L
                        g.tempSelectCount = 0L
                        g.tempSize = 0L
                        
                        // The sums start from 0 because onSubscribe zeroes selectedCount and
                        // selectedSize, and the group's temp fields are zeroed just above.
                        for (entity in g.list) {
                            if (entity.selected) {
                                selectedSize += entity.size
                                g.tempSelectSize += entity.size
                                selectedCount++
                                g.tempSelectCount++
                            }
                            g.tempSize += entity.size
                        }
                        
                        g.tempSelect = g.tempSelectCount == g.list.size.toLong()
                    }
                    it.onNext(1)
                    it.onComplete()
                } catch (e: Exception) {
                    // tryOnError drops the error instead of throwing when the subscriber has
                    // already disposed.
                    it.tryOnError(e)
                }
            }
        })
        .compose(RxUtils.singleComputeToMain())
        .subscribe(object : Observer<Int> {
            override fun onSubscribe(disposable: io.reactivex.disposables.Disposable) {
                disposables.add(disposable)
                (activity as SelmeVioHost).onStartScan()
                // Clearing both totals here is what keeps the loop above from adding onto stale
                // values.
                selectedCount = 0L
                selectedSize = 0L
            }

            override fun onNext(t: Int) {
                updateHeader(selectedSize)
                if (!destroyed) (activity as SelmeVioHost).onScanFinished()
            }

            override fun onError(e: Throwable) {
                timber.log.Timber.e(e)
                if (!destroyed) (activity as SelmeVioHost).onScanFinished()
            }

            override fun onComplete() {}
        })
    }

    /**
     * Sets every entity to the same state and rewrites all totals. Example: 3 entities of 10, 20
     * and 30 bytes selected together give selectedSize 60, selectedCount 3 and tempSelect true,
     * while clearing sets both totals to 0.
     */
    private fun toggleSelectAll(newState: Boolean) {
        Observable.just(newState)
            .map(Function<Boolean, Boolean> { state ->
                group!!.list.forEach { 
                    it.selected = state 
                    // selectedSize starts at 0 from onSubscribe, so this sum is the total size of
                    // the list.
                    if (state) selectedSize += it.size
                }
                if (!state) {
                     selectedSize = 0
                     selectedCount = 0
                } else {
                     selectedCount = group!!.list.size.toLong()
                }
                group!!.tempSelectSize = selectedSize
                group!!.tempSelectCount = selectedCount
                group!!.tempSelect = state
                return@Function state
            })
            .compose(RxUtils.singleComputeToMain())
            .subscribe(object : Observer<Boolean> {
                override fun onSubscribe(disposable: io.reactivex.disposables.Disposable) {
                    disposables.add(disposable)
                    (activity as SelmeVioHost).onStartScan()
                    selectedCount = 0
                    selectedSize = 0
                }

                // The whole list is redrawn because every flag may have changed. The select-all
                // box is set directly from the new state, and then updateHeader applies its own
                // count rule.
                override fun onNext(t: Boolean) {
                    val isSelected = t
                    val target = if (category > 1) apkAdapter else picAdapter
                    target?.notifyDataSetChanged()
                    selectAllCheckbox!!.isSelected = isSelected
                    if (!destroyed) (activity as SelmeVioHost).onScanFinished()
                    updateHeader(selectedSize)
                }

                override fun onError(e: Throwable) {
                    timber.log.Timber.e(e)
                    if (!destroyed) (activity as SelmeVioHost).onScanFinished()
                }

                override fun onComplete() {}
            })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates selmevio_detail without attaching it, as onCreateView expects.
        return inflater.inflate(R.layout.selmevio_detail, container, false)
    }

    /**
     * Views must be bound before setupView, which writes to them and sets their listeners.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
        setupView()
    }

    override fun releaseResources() {
    }

    /**
     * Stores the group shown by this screen. The fragment changes the group's entities and temp
     * fields in place.
     */
    fun setGroup(group: SelmeVioEntityGroup) {
        this.group = group
    }

    /**
     * Shows the group's total size in sizeView and sets the select-all box from tempSelect. Both
     * need group and the checkbox to be present.
     */
    fun refreshSelectAll() {
        val currentSize = sizeView
        if (currentSize != null) {
            currentSize.text = FileSizeUtils.formatFileSize(group!!.tempSize)
        }
        selectAllCheckbox!!.isSelected = group!!.tempSelect
    }

    /**
     * Returns false without acting once the fragment is destroyed or detached, which lets the key
     * event go on.
     */
    override fun handleBackPressed(): Boolean {
        if (destroyed || activity == null) return false
        val activityHost = activity as SelmeVioHost
        // The host is told to reload the scan result and re-attach this fragment. Returning true marks the back
        // press as handled here.
        activityHost.reloadScanResult()
        // The host reloads the scan result and then attaches this fragment.
        activityHost.attachFragment(this)
        return true
    }

    /**
     * Only the back key is taken here. Other keys go to the base class.
     */
    override fun onKeyIntercept(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return handleBackPressed()
        }
        return super.onKeyIntercept(keyCode, event)
    }

    /**
     * Lets AppCleanClickListener reach this fragment when the clean button is used.
     */
    inner class CleanButtonBinder { val fragment = this@AppCleanDetailFragment }

    /**
     * Lets AppCleanNotifyRunnable reach this fragment when a list refresh is posted.
     */
    inner class ListUpdater { val fragment = this@AppCleanDetailFragment }

    /**
     * Static accessors for the fragment's state.
     */
    companion object {
        @JvmStatic fun isReleased(fragment: AppCleanDetailFragment) = fragment.destroyed
        @JvmStatic fun getSelectedSize(fragment: AppCleanDetailFragment) = fragment.selectedSize
        /**
         * Throws if called before setGroup.
         */
        @JvmStatic fun getGroup(fragment: AppCleanDetailFragment) = fragment.group!!
    }
}
