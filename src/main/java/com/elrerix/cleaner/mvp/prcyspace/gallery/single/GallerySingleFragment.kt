/*
 * Shows the files of one private gallery as date groups loaded from the greenDAO session, and runs
 * import, export, delete-from-gallery and delete-originals on them. Every click is pushed into an
 * Rx emitter that feeds onResult, which only records a pending action code and registers the
 * fragment as the host's RefreshCallback. The host later calls onRefresh, which runs the recorded
 * action and resets the code. Database and file work runs inside Observables, and each one adds
 * its Disposable, calls showLoading on subscribe and refreshList when it ends. Selection lives in
 * each file's isSelected, each group's selectCount and the fragment-wide selectedCount, and these
 * three must be kept in step.
 */
package com.elrerix.cleaner.mvp.prcyspace.gallery.single

import android.app.Activity
import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.elrerix.cleaner.MyApplication
import com.elrerix.cleaner.R
import com.elrerix.cleaner.base.BaseFragment
import com.elrerix.cleaner.entity.GallerySingleEntity
import com.elrerix.cleaner.entity.dao.GalleryEntity
import com.elrerix.cleaner.entity.dao.GalleryFileEntity
import com.elrerix.cleaner.entity.eventbus.UnLockEvent
import com.elrerix.cleaner.gen.GalleryEntityDao
import com.elrerix.cleaner.gen.GalleryFileEntityDao
import com.elrerix.cleaner.mvp.prcyspace.gallery.GalleryActivity
import com.elrerix.cleaner.support.ad.natives.CustomNativeTemplateView
import com.elrerix.cleaner.widget.CleanCheckbox
import com.elrerix.cleaner.widget.TransableTextView
import app.database.DatabaseHolder
import analytics.AnalyticsLogger
import logging.core.AppLogger
import app.util.DialogBuilder
import app.util.FileUtils2
import app.util.PictureSelectUtil
import app.util.RxUtils
import app.util.TimeFormatUtils
import app.util.UiUtils
import app.gallery.list.GalleryView
import app.gallery.list.RefreshCallback
import app.gallery.list.single.GallerySingleAdapter
import app.gallery.list.single.GallerySingleListener
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import org.greenrobot.greendao.query.QueryBuilder
import java.io.File
import java.util.ArrayList

class GallerySingleFragment : BaseFragment(), View.OnClickListener, RxUtils.ResultCallback<View>,
    GallerySingleListener, RefreshCallback {
    /**
     * Date groups in display order, newest first. The adapter holds this same list, so loads and
     * deletes replace its contents and then notify the adapter. Selection changes edit the
     * entities in place.
     */
    private val groupList: ArrayList<GallerySingleEntity> = ArrayList()
    /**
     * Flat list of the files across all groups, in the same order as the groups and their
     * children. onItemClick turns a group and child position into an index of this list for the
     * preview.
     */
    private val mediaList: ArrayList<LocalMedia> = ArrayList()
    /**
     * Toggled by the toolbar edit action. It controls whether checkboxes and the edit bar are
     * shown.
     */
    private var selectMode = false
    /**
     * Counts the date groups that are treated as fully selected. Whenever it equals
     * groupList.size, the select-all checkbox is ticked.
     */
    private var selectedCount = 0
    /**
     * Set when the list is reloaded after init or when entries are removed. handleBackPressed then
     * pushes the new count and cover path to the host.
     */
    private var dataChanged = false

    /**
     * Filled in by the Observable.create in onViewCreated. It stays null until subscription, and
     * onClick drops clicks while it is null.
     */
    private var clickEmitter: ObservableEmitter<View>? = null
    private var contentContainer: View? = null
    private var titleView: TextView? = null
    private var deleteOriginButton: TransableTextView? = null
    private var emptyView: View? = null
    private var hintView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: GallerySingleAdapter? = null
    private var importButton: TransableTextView? = null
    private var editBar: ConstraintLayout? = null
    private var selectAllCheckbox: CleanCheckbox? = null
    private var selectAllLayout: LinearLayout? = null
    private var exportButton: TransableTextView? = null
    private var deleteButton: TransableTextView? = null

    /**
     * Action code stored by onResult and consumed by onRefresh. Zero means nothing is pending.
     */
    private var pendingAction = 0
    /**
     * Stays -1 until setGalleryId is called. loadGalleryFiles ignores ids below 1, so the id must
     * be set before onViewCreated runs.
     */
    private var galleryId:Long = -1
    /**
     * The gallery row loaded in loadGalleryFiles. removeSelectedEntries decrements its count, and
     * handleBackPressed reports that count.
     */
    private var galleryEntity: GalleryEntity? = null
    /**
     * Media picked in the last import. The delete-originals action only works on these, and it
     * does nothing while this is null or empty.
     */
    private var selectedMedia: ArrayList<LocalMedia>? = null
    /**
     * Only the most recently shown dialog is referenced. Showing a new one overwrites the
     * reference, and releaseResources dismisses whichever dialog it points to.
     */
    private var dialog: Dialog? = null

    /**
     * Receives the outcome of the system delete confirmation that deleteSelectedFiles launches on
     * API 30 and above. On those versions only this callback reports success or failure, because
     * the observer in deleteSelectedFiles skips the message there.
     */
    private val deleteLauncher = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult(),
        ActivityResultCallback { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                //移除文件成功
                if(activity is GalleryView){
                    (activity as GalleryView).showTitle(getString(R.string.delete_success))
                }
            } else {
                if(activity is GalleryView){
                    (activity as GalleryView).showTitle(getString(R.string.delete_faild))
                }
            }
        })

    /**
     * Used by startPreview in onItemClick. On return it sends an UnLockEvent to GalleryActivity
     * and calls setSelectAllChecked(true), undoing the false that onItemClick set before opening
     * the preview.
     */
    private val previewLauncher = registerForActivityResult<Intent, ActivityResult>(
        ActivityResultContracts.StartActivityForResult(),
        ActivityResultCallback { result -> //从预览界面退回
            AppLogger.info("mPreviewLauncher...back--" + result.data)
            if (activity is GalleryActivity) {
                (activity as GalleryActivity).recerviLockEvent(UnLockEvent())
            }
            if(activity is GalleryView){
                (activity as GalleryView).setSelectAllChecked(true)
            }
        })


    /**
     * Caches the child views of the inflated layout. If there is no view, every field stays null,
     * and all later uses go through null-safe calls.
     */
    private fun bindViews() {
        if (view == null) return
        contentContainer = view!!.findViewById(R.id.content_container_ll)
        titleView = view!!.findViewById(R.id.title_tv)
        deleteOriginButton = view!!.findViewById(R.id.delete_origin_tv)
        emptyView = view!!.findViewById(R.id.empty_view)
        hintView = view!!.findViewById(R.id.empty_hint_tv)
        recyclerView = view!!.findViewById(R.id.recycler_view)
        importButton = view!!.findViewById(R.id.import_tv)
        editBar = view!!.findViewById(R.id.edit_bar_cl)
        selectAllCheckbox = view!!.findViewById(R.id.select_all_checkbox)
        selectAllLayout = view!!.findViewById(R.id.select_all_layout)
        exportButton = view!!.findViewById(R.id.export_tv)
        deleteButton = view!!.findViewById(R.id.delete_tv)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates without attaching. Views are bound later in onViewCreated.
        return inflater.inflate(R.layout.fragment_gallery_single, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
        // Clicks go through this emitter into onResult. The emitter is created before setupViews
        // attaches the click listeners.
        RxUtils.subscribeFragment(Observable.create<View> { emitter -> clickEmitter = emitter }, this,
            this)
        setupViews()
        // Initial load with init set to true. This detaches the cached file entities first, so the
        // query reads rows from the database.
        loadGalleryFiles(true)
    }

    override fun onResume() {
        // Loads a native ad only for non-VIP users, and only while the ad view is hidden.
        // nativeAdView is resolved through requireView, so this needs the view to exist at resume.
        if(!MyApplication.getUserEntity().isVip && nativeAdView?.visibility == View.GONE){
            nativeAdView?.loadAd(requireActivity())
        }
        super.onResume()
    }

    private fun setupViews() {

        // Hides the host's toolbar operations until data arrives. It also registers this fragment
        // as the host's action click listener, which is how tool_bar_edit_layout clicks reach
        // onResult.
        if(activity is GalleryView){
            (activity as GalleryView).setOperationsVisible(false, false)
            (activity as GalleryView).setActionClickListener(this)
        }

        titleView?.text = getString(R.string.gallery_single)
        deleteOriginButton?.let {
            it.text = getString(R.string.delete_original)
            // The assignment replaces any existing paint flags with the underline flag alone.
            // Anti-aliasing is then switched on by the next statement.
            it.paint.flags = Paint.UNDERLINE_TEXT_FLAG
            //抗锯齿
            it.paint.isAntiAlias = true
            it.setOnClickListener(this)
        }
        hintView?.text = getString(R.string.gallery_single_hint)
        // The adapter gets groupList itself, not a copy. This is why clear, addAll and notify are
        // enough to refresh it.
        adapter = GallerySingleAdapter(requireContext(), groupList)
        UiUtils.setupRecyclerView(recyclerView, LinearLayoutManager(requireActivity()))
        recyclerView?.adapter = adapter
        adapter?.listener = this

        importButton?.setOnClickListener(this)
        exportButton?.setOnClickListener(this)
        deleteButton?.setOnClickListener(this)
        selectAllLayout?.setOnClickListener(this)

    }

    fun setGalleryId(id: Long) {
        galleryId = id
    }

    /**
     * Groups the gallery's files by calendar day. Because rows come sorted newest first, a new
     * group starts each time the formatted day changes. For example, files on days A, A, B give
     * the groups [A: 2 files] and [B: 1 file]. The same pass rebuilds mediaList in that order.
     */
    private fun loadGalleryFiles(init: Boolean) {
        // Returns before subscribing for an unset or invalid id. No loading indicator is shown and
        // nothing is refreshed.
        if (galleryId < 1) return

        Observable.create<ArrayList<GallerySingleEntity>> { emitter ->
            try {
                val tempGroupList: ArrayList<GallerySingleEntity> =
                    ArrayList<GallerySingleEntity>()

                // A first load drops greenDAO's cached file entities. A later reload instead marks
                // the data as changed for handleBackPressed.
                if (init) {
                    DatabaseHolder.getDaoSession().galleryFileEntityDao.detachAll()
                } else {
                    //刷新列表
                    dataChanged = true
                }

                val listQb: QueryBuilder<GalleryEntity> =
                    DatabaseHolder.getDaoSession().galleryEntityDao.queryBuilder()
                listQb.where(GalleryEntityDao.Properties.TableId.eq(galleryId))
                // unique() gives null when no row matches. In that case galleryEntity is null, and
                // showMessage receives null in onNext.
                galleryEntity = listQb.unique()

                val fileqb: QueryBuilder<GalleryFileEntity> =
                    DatabaseHolder.getDaoSession().galleryFileEntityDao.queryBuilder()
                fileqb.where(GalleryFileEntityDao.Properties.GalleryId.eq(galleryId))
                // Sorting newest first keeps group index 0 as the newest day. The select-all check
                // in onNext, the import target and the cover path in handleBackPressed all read
                // index 0.
                fileqb.orderDesc(GalleryFileEntityDao.Properties.CreateTime)
                val fileList: List<GalleryFileEntity>? = fileqb.list()
                mediaList.clear()
                // The first group starts with no day. The first file's day is adopted by this
                // group rather than opening a new one.
                var childrenEntity = GallerySingleEntity("", ArrayList(), 0)
                if (fileList != null) {
                    for (entity in fileList) {
                        val createTimeStr: String? =
                            TimeFormatUtils.formatTime(entity.createTime, "yyyy-MM-dd")
                        if ("" == childrenEntity.createTime) {
                            childrenEntity.createTime = createTimeStr!!
                        } else if (childrenEntity.createTime != createTimeStr) {
                            // A change of day closes the current group and opens a new one for the
                            // new day. Equal consecutive days keep appending to the same group.
                            tempGroupList.add(childrenEntity)
                            childrenEntity = GallerySingleEntity(createTimeStr!!, ArrayList(), 0)
                        }
                        childrenEntity.mFileList.add(entity)
                        val media: LocalMedia = LocalMedia()
                        // Each preview entry carries the row's tableId as its id and the stored
                        // private path as both path and realPath.
                        media.id = entity.tableId.toLong()
                        media.path = entity.path
                        media.realPath = entity.path
                        media.fileName = entity.originName
                        media.mimeType = entity.mimeType
                        mediaList.add(media)
                    }
                }
                // The last open group is added only if it holds files. With no rows, the emitted
                // list is empty and onNext takes the empty branch.
                if (childrenEntity.mFileList.isNotEmpty()) {
                    tempGroupList.add(childrenEntity)
                }
                emitter.onNext(tempGroupList)
                emitter.onComplete()

            } catch (e: Exception) {
                AppLogger.error(e)
                // Errors reach the observer's onError only if the subscriber is still attached.
                if (!emitter.isDisposed) emitter.onError(e)
            }
        }.compose(RxUtils.singleComputeToMain<ArrayList<GallerySingleEntity>>())
            .subscribe(object : Observer<ArrayList<GallerySingleEntity>> {
                override fun onError(e: Throwable) {
                    if(activity is GalleryView){
                        (activity as GalleryView).refreshList()
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    // Every Observable in this class adds its Disposable to the fragment's
                    // disposables. showLoading here is paired with refreshList in onComplete or
                    // onError.
                    disposables.add(d)
                    if(activity is GalleryView){
                        (activity as GalleryView).showLoading()
                    }
                }

                override fun onComplete() {
                    if(activity is GalleryView){
                        (activity as GalleryView).refreshList()
                    }
                }

                override fun onNext(t: ArrayList<GallerySingleEntity>) {
                    if(activity is GalleryView){
                        (activity as GalleryView).showMessage(galleryEntity?.name)
                    }

                    // With nothing to show, the empty view replaces the list, select-all is
                    // cleared and the host operations are hidden.
                    if (t.isEmpty()) {
                        emptyView?.visibility = View.VISIBLE
                        recyclerView?.visibility = View.GONE
                        selectAllCheckbox?.isSelected = false

                        if(activity is GalleryView){
                            (activity as GalleryView).setOperationsVisible(false, false)
                        }
                    } else {
                        if(activity is GalleryView){
                            (activity as GalleryView).setOperationsVisible(
                                needBack = false,
                                needSetting = true
                            )
                            (activity as GalleryView).setLoadingEnabled(false)
                        }
                        emptyView?.visibility = View.GONE

                        // Decides whether select-all still holds after a reload. More groups than
                        // before means new, unselected files, so select-all is cleared.
                        val oldSize = groupList.size
                        val newSize: Int = t.size
                        if (oldSize < newSize) {
                            selectAllCheckbox?.isSelected = false
                        } else if (oldSize == newSize) {
                            if (groupList[0].mFileList.size < t[0].mFileList.size) {
                                selectAllCheckbox?.isSelected = false
                                if (groupList[0].selectCount == groupList[0].mFileList.size) {
                                    selectedCount -= 1
                                }
                            }
                        }
                        recyclerView?.visibility = View.VISIBLE
                        // The new groups replace the old ones in the shared list, followed by a
                        // full adapter refresh.
                        groupList.clear()
                        groupList.addAll(t)
                        adapter?.notifyDataSetChanged()

                        // After a non-init reload, the content container is shown again. The
                        // delete-originals branch of onRefresh hides it.
                        if (!init) {
                            contentContainer?.visibility = View.VISIBLE
                        }

                    }
                }
            })

    }

    /**
     * Buttons do not act here. Each one stores an action code and registers the fragment as
     * RefreshCallback, and the work happens when the host calls onRefresh. Edit and select-all are
     * handled right away. Nothing runs after the fragment is destroyed.
     */
    override fun onResult(view: View) {
        if (destroyed) return
        when (view.id) {
            R.id.import_tv -> {
                pendingAction = 1
                if(activity is GalleryView){
                    (activity as GalleryView).setRefreshCallback(this)
                }
            }
            R.id.delete_origin_tv -> {
                pendingAction = 2
                if(activity is GalleryView){
                    (activity as GalleryView).setRefreshCallback(this)
                }
            }
            R.id.export_tv -> {
                pendingAction = 3
                if(activity is GalleryView){
                    (activity as GalleryView).setRefreshCallback(this)
                }
            }
            R.id.delete_tv -> {
                pendingAction = 4
                if(activity is GalleryView){
                    (activity as GalleryView).setRefreshCallback(this)
                }
            }
            R.id.tool_bar_edit_layout -> {
                // Flips select mode and mirrors it into the host's setLoadingEnabled, the
                // adapter's checkboxes, the edit bar and the import button. removeSelectedEntries
                // repeats these steps when it leaves select mode.
                selectMode = !selectMode
                if(activity is GalleryView){
                    (activity as GalleryView).setLoadingEnabled(selectMode)
                }
                adapter?.checkboxVisible = selectMode
                // Payload 1 lets the adapter rebind only the checkbox state of every group instead
                // of redrawing the rows.
                adapter?.notifyItemRangeChanged(
                    0,
                    groupList.size, 1
                )
                editBar?.visibility = if (selectMode) View.VISIBLE else View.GONE
                importButton?.visibility = if (selectMode) View.GONE else View.VISIBLE
            }
            R.id.select_all_layout -> {
                // Inverts the checkbox, and falls back to false if it is missing. selectedCount is
                // then set to every group or to none to match, before updateAllSelection applies
                // the choice to each file.
                selectAllCheckbox?.isSelected = selectAllCheckbox?.isSelected?.not() ?: false
                selectedCount =
                    if (selectAllCheckbox?.isSelected == true) groupList.size else 0
                updateAllSelection()
            }
        }
    }

    override fun onRefresh() {
        // 1 is import, 2 is delete originals, 3 is export and 4 is delete from the gallery, as set
        // in onResult.
        when (pendingAction) {
            1 -> {
                if(activity is GalleryView){
                    (activity as GalleryView).setSelectAllChecked(false)
                }
                PictureSelectUtil.openGalleryForFragment(this, 2, Int.MAX_VALUE,
                    false,
                    object : OnResultCallbackListener<LocalMedia> {
                        // Sends the unlock event and restores setSelectAllChecked(true). The
                        // picked media are kept in selectedMedia for a later delete-originals
                        // action.
                        override fun onResult(result: ArrayList<LocalMedia>) {
                            AppLogger.info("PicSelectUtil-onResult....")
                            if (activity is GalleryActivity) {
                                (activity as GalleryActivity).recerviLockEvent(UnLockEvent())
                            }

                            if(activity is GalleryView){
                                (activity as GalleryView).setSelectAllChecked(true)
                            }

                            // Imported files go to the newest existing group. For an empty
                            // gallery, they go to a new group stamped with today's day and a
                            // select count of 0.
                            val importEntity: GallerySingleEntity = if (groupList.isEmpty()) {
                                GallerySingleEntity(
                                    TimeFormatUtils.formatTime(
                                        System.currentTimeMillis(),
                                        "yyyy-MM-dd"
                                    )!!,
                                    ArrayList(),
                                    0
                                )
                            } else {
                                groupList[0]
                            }
                            selectedMedia = result

                            if(activity is GalleryView){
                                (activity as GalleryView).showGalleryDetail(galleryEntity, importEntity, result)
                            }
                        }

                        override fun onCancel() {
                            AppLogger.info("PicSelectUtil-onCancel....")
                            if (activity is GalleryActivity) {
                                (activity as GalleryActivity).recerviLockEvent(UnLockEvent())
                            }
                            if(activity is GalleryView){
                                (activity as GalleryView).setSelectAllChecked(true)
                            }
                        }
                    })
                // The event is logged as soon as the picker is opened, whatever the picker
                // returns.
                val bundle = Bundle()
                bundle.putString("item_name", "gallery_import_click")
                AnalyticsLogger.getInstance().logEventWithBundle(bundle, "pricy_space_gallery")
            }
            2 -> {
                // The container stays hidden until the next non-init load in loadGalleryFiles
                // shows it again.
                contentContainer?.visibility = View.GONE
                showDeleteOriginDialog()
                val bundle = Bundle()
                bundle.putString("item_name", "gallery_delete_origin_click")
                AnalyticsLogger.getInstance().logEventWithBundle(bundle, "pricy_space_gallery")
            }
            3 -> {
                showExportDialog()

                val bundle = Bundle()
                bundle.putString("item_name", "gallery_export_click")
                AnalyticsLogger.getInstance().logEventWithBundle(bundle, "pricy_space_gallery")
            }
            // Deleting from the gallery logs no analytics event, unlike the other three actions.
            4 -> showDeleteDialog()
        }

        pendingAction = 0
    }

    /**
     * Applies the select-all checkbox to every file. Each group's selectCount becomes its file
     * count or 0, and each file's isSelected follows the checkbox. All groups are then rebound
     * with payload 1, and nothing is rebound if the fragment was destroyed in the meantime.
     */
    private fun updateAllSelection() {
        Observable.create<Any> { emitter ->
            try {
                for (g in groupList) {
                    g.selectCount = if (selectAllCheckbox?.isSelected == true) g.mFileList.size else 0
                    for (f in g.mFileList) {
                        f.isSelected = selectAllCheckbox?.isSelected ?: false
                    }
                }
                emitter.onNext(1)
                emitter.onComplete()
            } catch (e: Exception) {
                AppLogger.error(e)
                if (!emitter.isDisposed) emitter.onError(e)
            }
        }
            .compose(RxUtils.singleIoToMain<Any>())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    if(activity is GalleryView){
                        (activity as GalleryView).showLoading()
                    }
                }

                override fun onNext(o: Any) {
                    if (destroyed) return
                    adapter?.notifyItemRangeChanged(0, groupList.size, 1)
                }

                override fun onError(e: Throwable) {
                    if(activity is GalleryView){
                        (activity as GalleryView).refreshList()
                    }
                }

                override fun onComplete() {
                    if(activity is GalleryView){
                        (activity as GalleryView).refreshList()
                    }
                }
            })
    }

    override fun onClick(v: View?) {
        // Only forwards a click while the emitter exists and is not disposed. Clicks before
        // onViewCreated subscribes, or after disposal, are dropped.
        if (clickEmitter != null && !clickEmitter!!.isDisposed && v != null) clickEmitter!!.onNext(v)
    }

    /**
     * Updates one file's selection and keeps its group's selectCount between 0 and the group size.
     * selectedCount rises when a group becomes full and falls when a full group loses a file. For
     * example, in a 3-file group with 2 selected, checking the third makes selectCount 3 and adds
     * one to selectedCount, and select-all is ticked if that now equals groupList.size.
     */
    override fun onItemCheckChanged(groupPosition: Int, childPosition: Int, selected: Boolean) {
        val group = groupList[groupPosition]
        val item = group.mFileList[childPosition]
        item.isSelected = selected
        if (selected) {
            group.selectCount = group.selectCount + 1
            if (group.selectCount == group.mFileList.size) {
                selectedCount += 1
            } else if (group.selectCount > group.mFileList.size) {
                group.selectCount = group.mFileList.size
            }
        } else {
            // This check must come before the decrement. It catches a group that was full just
            // before this file was unchecked.
            if (group.selectCount == group.mFileList.size) {
                selectedCount -= 1
            }
            group.selectCount = group.selectCount - 1
            if (group.selectCount < 0) {
                group.selectCount = 0
            }
            // Any unchecked file means not everything is selected.
            selectAllCheckbox?.isSelected = false
        }

        if (selectedCount == groupList.size) {
            selectAllCheckbox?.isSelected = true
        }
        notifyItemSelectionChanged(groupPosition, childPosition)
    }

    /**
     * Selects or clears a whole date group at once. Its selectCount is set to the full size or 0,
     * and selectedCount is moved by one, clearing select-all on deselect.
     */
    override fun onDateCheckChanged(groupPosition: Int, selected: Boolean) {
        val group = groupList[groupPosition]
        for (c in group.mFileList) {
            c.isSelected = selected
        }
        group.selectCount = if (selected) group.mFileList.size else 0

        if (!selected) {
            selectAllCheckbox?.isSelected = false
            selectedCount -= 1
        } else {
            selectedCount += 1
        }
        if (selectedCount == groupList.size) {
            selectAllCheckbox?.isSelected = true
        }
        // With no child index given, the payload sent to the adapter carries -1, meaning the whole
        // group.
        notifyItemSelectionChanged(groupPosition)
    }

    /**
     * Converts a group and child position into a flat index by adding the sizes of all earlier
     * groups. For example, with groups of 3 and 2 files, group 1 child 1 gives 3 + 1 = 4 in
     * mediaList. Select-all is set to false before the preview, and previewLauncher sets it back.
     */
    override fun onItemClick(groupPosition: Int, childPosition: Int, selected: Boolean) {
        if(activity == null) return
        var position: Int = childPosition
        for (i in 0 until groupPosition) {
            position += groupList[i].mFileList.size
        }
        PictureSelectUtil.startPreview(requireActivity(), position, mediaList, previewLauncher)
        if(activity is GalleryView){
            (activity as GalleryView).setSelectAllChecked(false)
        }
    }


    /**
     * Rebinds one group with the payload [1, child index], where -1 stands for the whole group.
     * RecyclerView throws if notified while computing layout, so in that case the call is posted
     * and the group index and destroyed state are checked again when it runs.
     */
    private fun notifyItemSelectionChanged(group: Int, vararg childs: Int) {
        if (adapter == null) return
        if (recyclerView != null && recyclerView!!.isComputingLayout) {
            recyclerView!!.post(Runnable {
                if (!destroyed && group >= 0 && group < groupList.size && adapter != null) adapter!!.notifyItemChanged(
                    group,
                    listOf(1,if (childs.isEmpty()) -1 else childs[0])
                )
            })
        } else {
            adapter!!.notifyItemChanged(group, listOf(1,if (childs.isEmpty()) -1 else childs[0]))
        }
    }

    /**
     * Asks before deleting the selected files from the gallery. The count shown is the sum of
     * every group's selectCount, and no dialog appears when that sum is 0. Confirming runs
     * removeSelectedEntries.
     */
    private fun showDeleteDialog() {
        if (destroyed) return
        var selectCount = 0
        for (entity in groupList) {
            selectCount += entity.selectCount
        }
        if (selectCount == 0) return

        dialog = DialogBuilder.createHtmlTwoButtonDialog(
            requireActivity(),
            getString(R.string.gallery_delete_hint, selectCount),
            getString(R.string.cancel),
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    DialogBuilder.dismissSafely(dialog)
                }
            },
            getString(R.string.confirm),
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    DialogBuilder.dismissSafely(dialog)
                    removeSelectedEntries()
                }
            }
        )
        dialog?.show()
    }

    /**
     * Deletes the originals of the last imported media. From API 30 it goes straight to
     * deleteSelectedFiles, where the system asks for consent. Older versions show this preview
     * dialog first.
     */
    private fun showDeleteOriginDialog() {
        if (destroyed) return

        if (selectedMedia == null || selectedMedia!!.size == 0) return

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            deleteSelectedFiles()
        } else {
            // The dialog preview reads the first file of the first group, or the first picked file
            // when groupList is empty.
            dialog = DialogBuilder.createImageUrlDialog(
                requireActivity(),
                requireActivity().getString(R.string.delete_origin_file_hint, selectedMedia!!.size),
                groupList.firstOrNull()?.mFileList?.firstOrNull()?.path ?: selectedMedia!![0].path,
                getString(R.string.delete),
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        DialogBuilder.dismissSafely(dialog)
                        deleteSelectedFiles()
                    }
                },
                getString(R.string.not_now),
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        DialogBuilder.dismissSafely(dialog)
                    }
                })

            // The dialog can only be closed through its two buttons, not by touching outside it.
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.show()
        }
    }

    /**
     * Asks for confirmation before exportSelectedFiles copies the selected files out.
     */
    private fun showExportDialog() {
        if (destroyed) return
        dialog = DialogBuilder.createHtmlTwoButtonDialog(
            requireActivity(),
            getString(
                R.string.gallery_export_hint
            ),
            getString(R.string.cancel),
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    DialogBuilder.dismissSafely(dialog)
                }
            },
            getString(R.string.confirm),
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    DialogBuilder.dismissSafely(dialog)
                    exportSelectedFiles()
                }
            }
        )
        dialog?.show()
    }

    /**
     * Deletes every selected file's row and stored file, and decrements the gallery count for each
     * one. It rebuilds the groups from the files that remain and drops groups that end up empty.
     * The new groups and media list are only swapped in on the main thread in onNext.
     */
    private fun removeSelectedEntries() {
        // The work runs on copies of the groups, so the list the adapter shows is not changed
        // while the background loop runs.
        val remainingGroups: ArrayList<GallerySingleEntity> = ArrayList(groupList)
        val selectedList: MutableList<LocalMedia> = ArrayList()
        Observable.create<Any> { emitter ->
            try {
                dataChanged = true
                val iterator = remainingGroups.listIterator()

                while (iterator.hasNext()) {
                    val group = iterator.next()
                    // The files are copied too, so removing one does not change the group that is
                    // still displayed.
                    val remainingFiles = ArrayList(group.mFileList)
                    val fileIterator = remainingFiles.iterator()
                    while (fileIterator.hasNext()) {
                        val file = fileIterator.next()
                        if (file.isSelected) {
                            fileIterator.remove()
                            DatabaseHolder.getDaoSession().galleryFileEntityDao
                                .deleteByKey(file.tableId)
                            // If any step throws, the loop stops. Files already handled stay
                            // deleted, and the observer shows the failure message.
                            FileUtils2.deleteRecursively(file.path)
                            galleryEntity!!.count = galleryEntity!!.count - 1
                        } else {
                            // Kept files become preview entries in the same flat order as the
                            // remaining groups, so onItemClick indexes still match.
                            val media = LocalMedia()
                            media.path = file.path
                            media.realPath = file.path
                            media.fileName = file.originName
                            media.mimeType = file.mimeType
                            selectedList.add(media)
                        }
                    }
                    if (remainingFiles.isEmpty()) {
                        iterator.remove()
                    } else {
                        // Remaining files were not selected, so the rebuilt group starts with a
                        // select count of 0.
                        iterator.set(GallerySingleEntity(group.createTime, remainingFiles, 0))
                    }
                }
                emitter.onNext(1)
                emitter.onComplete()
            } catch (e: Exception) {
                AppLogger.error(e)
                if (!emitter.isDisposed) emitter.onError(e)
            }
        }.compose(RxUtils.singleComputeToMain<Any>())
            .subscribe(object : Observer<Any> {
                override fun onError(e: Throwable) {
                    if(activity is GalleryView){
                        (activity as GalleryView).refreshList()
                        (activity as GalleryView).showTitle(getString(R.string.delete_faild))
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    if(activity is GalleryView){
                        (activity as GalleryView).showLoading()
                    }
                }

                override fun onComplete() {
                    if(activity is GalleryView){
                        (activity as GalleryView).refreshList()
                        (activity as GalleryView).showTitle(getString(R.string.delete_success))
                    }
                }

                override fun onNext(o: Any) {
                    if (destroyed) return
                    groupList.clear()
                    groupList.addAll(remainingGroups)
                    mediaList.clear()
                    mediaList.addAll(selectedList)
                    adapter?.notifyDataSetChanged()
                    // When the last file is gone, the fragment shows the empty state and leaves
                    // select mode, using the same view steps as turning off the edit toggle.
                    if (groupList.isEmpty()) {
                        emptyView?.visibility = View.VISIBLE
                        recyclerView?.visibility = View.GONE
                        selectAllCheckbox?.isSelected = false
                        if(activity is GalleryView){
                            (activity as GalleryView).setOperationsVisible(false, false)
                        }
                        selectMode = false
                        adapter?.checkboxVisible = selectMode
                        if(activity is GalleryView){
                            (activity as GalleryView).setLoadingEnabled(selectMode)
                        }
                        editBar?.visibility = if (selectMode) View.VISIBLE else View.GONE
                        importButton?.visibility = if (selectMode) View.GONE else View.VISIBLE
                    }
                }
            })
    }

    /**
     * Removes the original copies of the imported media. On API 30 and above, file URIs are
     * deleted directly, and content URIs are collected into one MediaStore delete request that the
     * user must confirm through deleteLauncher. Below API 30, each realPath is deleted and the
     * media index is refreshed.
     */
    private fun deleteSelectedFiles() {
        if (destroyed) return
        if (selectedMedia == null) return
        if (selectedMedia!!.size == 0) return
        Observable.create<Any> { emitter ->
            try {
                val uris: MutableList<Uri> = ArrayList()
                for (selected in selectedMedia!!) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        val uri = Uri.parse(selected.path)
                        if (uri.scheme.startsWith("file")) {
                            FileUtils2.deleteRecursively(selected.realPath)
                        } else if (uri.scheme.startsWith("content")) {
                            uris.add(uri)
                        }
                    } else {
                        FileUtils2.deleteRecursively(selected.realPath)
                        FileUtils2.refreshMediaIndex(
                            selected.realPath,
                            selected.mimeType,
                            PictureMimeType.isHasVideo(selected.mimeType)
                        )
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // createDeleteRequest returns a PendingIntent. Its IntentSender is launched so
                    // the system can ask the user before removing the media items.
                    val deleteRequest =
                        MediaStore.createDeleteRequest(requireActivity().contentResolver, uris)
                    try {
                        val request: IntentSenderRequest =
                            IntentSenderRequest.Builder(deleteRequest.intentSender)
                                .setFillInIntent(null)
                                .setFlags(0, 0)
                                .build()
                        deleteLauncher.launch(request)
                    } catch (e: IntentSender.SendIntentException) {
                    }
                }
                emitter.onNext(1)
                emitter.onComplete()
            } catch (e: Exception) {
                AppLogger.error(e)
                if (!emitter.isDisposed) emitter.onError(e)
            }
        }.compose(RxUtils.singleComputeToMain<Any>())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    if(activity is GalleryView){
                        (activity as GalleryView).showLoading()
                    }
                }

                // Nothing needs handling per item. Results are shown in onComplete, onError or
                // deleteLauncher.
                override fun onNext(o: Any) {

                }

                override fun onError(e: Throwable) {
                    if(activity is GalleryView){
                        (activity as GalleryView).refreshList()
                    }

                    // Only pre-API-30 deletes are reported here. On newer versions deleteLauncher
                    // reports the result after the user answers.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        if(activity is GalleryView){
                            (activity as GalleryView).showTitle(getString(R.string.delete_faild))
                        }
                    }
                }

                override fun onComplete() {
                    if(activity is GalleryView){
                        (activity as GalleryView).refreshList()
                    }

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        if(activity is GalleryView){
                            (activity as GalleryView).showTitle(getString(R.string.delete_success))
                        }
                    }
                }
            })
    }

    /**
     * Emits each selected file in group order, and the map copies it back into public storage,
     * giving 1 for success and 0 for failure. A per-file failure is caught inside map, so the rest
     * still run and exportFailed is set instead. onComplete then shows failure if any file gave 0.
     */
    private fun exportSelectedFiles() {
        var exportFailed = false
        Observable.create<GalleryFileEntity> { emitter ->
            try {
                for (g in groupList) {
                    for (f in g.mFileList) {
                        if (f.isSelected) {
                            emitter.onNext(f)
                        }
                    }
                }
                emitter.onComplete()
            } catch (e: Exception) {
                AppLogger.error(e)
                if (!emitter.isDisposed) emitter.onError(e)
            }
        }
            .map<Int?>(Function<GalleryFileEntity?, Int?> { chilFileEntity ->
                try {
                    var exportUri: Uri? = null
                    // From API 30, each file gets a new MediaStore entry under Movies or Pictures
                    // in a folder named after the app, and its bytes are copied into that entry.
                    // IS_PENDING is then set to 0 so other apps can see the item.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if ("gallery_type_video" == chilFileEntity!!.type) {
                            exportUri = FileUtils2.insertVideoToMediaStore(
                                chilFileEntity.originName,
                                chilFileEntity.mimeType,
                                Environment.DIRECTORY_MOVIES + File.separator + getString(R.string.app_name)
                            )
                        } else {
                            exportUri = FileUtils2.insertImageToMediaStore(
                                chilFileEntity.originName,
                                chilFileEntity.mimeType,
                                Environment.DIRECTORY_PICTURES + File.separator + getString(
                                    R.string.app_name
                                )
                            )
                        }
                        FileUtils2.copyFileToUri(chilFileEntity.path, exportUri)
                        if (exportUri != null) {
                            val values = ContentValues()
                            values.put(MediaStore.Images.Media.IS_PENDING, 0)
                            val context: Context = MyApplication.getAppContext()
                            context.contentResolver.update(exportUri, values, null, null)
                        }
                    } else {
                        // Below API 30, the file is copied back to its recorded original path, and
                        // that path is then registered with MediaStore as a video or an image.
                        FileUtils2.copyFile(
                            File(chilFileEntity!!.path),
                            chilFileEntity.originPath, false
                        )
                        if ("gallery_type_video" == chilFileEntity.type) {
                            FileUtils2.insertVideoToMediaStore(
                                chilFileEntity.originName,
                                chilFileEntity.mimeType,
                                File(chilFileEntity.originPath).absolutePath
                            )
                        } else {
                            FileUtils2.insertImageToMediaStore(
                                chilFileEntity.originName,
                                chilFileEntity.mimeType,
                                File(chilFileEntity.originPath).absolutePath
                            )
                        }
                    }

                } catch (e: Exception) {
                    AppLogger.error(e)
                    // Returning 0 marks this one file as failed without ending the stream.
                    return@Function 0
                }
                1
            })
            .compose(RxUtils.singleComputeToMain<Int?>())
            .subscribe(object : Observer<Int?> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    if(activity is GalleryView){
                        (activity as GalleryView).showLoading()
                    }
                }

                override fun onNext(o: Int) {
                    if (o == 0) exportFailed = true
                }

                override fun onError(e: Throwable) {
                    if(activity is GalleryView){
                        (activity as GalleryView).refreshList()
                        (activity as GalleryView).showTitle(getString(R.string.export_faild))
                    }
                }

                override fun onComplete() {
                    if(activity is GalleryView){
                        (activity as GalleryView).refreshList()
                        (activity as GalleryView).showTitle(getString(if (exportFailed) R.string.export_faild else R.string.export_success))
                    }
                }
            })
    }

    /**
     * Restores the host toolbar for the gallery list. If data changed, it reports the gallery
     * count and a cover path, the first file of the newest group or an empty path when nothing is
     * left. It then calls showFragment(this) and always reports the back press as handled.
     */
    override fun handleBackPressed(): Boolean {
        if(activity is GalleryView){
            (activity as GalleryView).showMessage(null)
            (activity as GalleryView).setOperationsVisible(needBack = true, needSetting = false)

            if (dataChanged) {
                if (groupList.size > 0 && groupList[0].mFileList.size > 0) {
                    (activity as GalleryView).updateStorageInfo(
                        galleryId,
                        galleryEntity?.count ?: 0,
                        groupList[0].mFileList[0].path
                    )
                } else {
                    (activity as GalleryView).updateStorageInfo(galleryId, galleryEntity?.count ?: 0, "")
                }
            }
            (activity as GalleryView).showFragment(this)
        }

        return true
    }

    override fun onKeyIntercept(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is routed to handleBackPressed and consumed. Other keys go to the base
            // class.
            handleBackPressed()
            return true
        }
        return super.onKeyIntercept(keyCode, event)
    }

    /**
     * Drops cached file entities and the preview list, and dismisses whichever dialog is still
     * referenced.
     */
    override fun releaseResources() {
        DatabaseHolder.getDaoSession().galleryFileEntityDao.detachAll()
        mediaList.clear()
        DialogBuilder.dismissSafely(dialog)
    }

    /**
     * Resolved from the fragment's view the first time it is accessed, which is in onResume.
     */
    private val nativeAdView: CustomNativeTemplateView<*>? by lazy {
        requireView().findViewById<CustomNativeTemplateView<*>>(R.id.native_ad_view)
    }
}
