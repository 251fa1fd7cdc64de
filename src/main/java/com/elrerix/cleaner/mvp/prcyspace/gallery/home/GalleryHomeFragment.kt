/*
 * Shows the current user's galleries in a list, lets the user create, rename and delete them, and
 * refreshes each gallery's photo count and cover. galleryList is the single list shared with
 * GalleryHomeAdapter, so each operation changes it in place and then sends the matching notify
 * call. Database and file work runs inside an Observable passed through
 * RxUtils.singleComputeToMain. Each observer adds its subscription to disposables, calls
 * showLoading on a GalleryView activity in onSubscribe, and calls refreshList on completion or
 * error. Clicks travel from onClick through clickEmitter into onResult, so onViewCreated
 * subscribes that stream before setupViews attaches listeners and starts loadGalleries.
 */
package com.elrerix.cleaner.mvp.prcyspace.gallery.home

import android.app.Dialog
import android.os.Bundle
import android.text.TextPaint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseRecyclerAdapter
import app.gallery.list.GalleryView
import app.gallery.list.home.GalleryHomeAdapter
import app.gallery.list.home.GalleryHomeListener
import analytics.AnalyticsLogger
import app.database.DatabaseHolder
import app.util.DialogBuilder
import app.util.FileUtils2
import app.util.RxUtils
import app.util.UiUtils
import com.elrerix.cleaner.MyApplication
import com.elrerix.cleaner.R
import com.elrerix.cleaner.base.BaseFragment
import com.elrerix.cleaner.entity.dao.GalleryEntity
import com.elrerix.cleaner.gen.GalleryEntityDao
import com.elrerix.cleaner.gen.GalleryFileEntityDao
import com.elrerix.cleaner.support.ad.natives.CustomNativeTemplateView
import com.elrerix.cleaner.widget.TransableImageView
import com.elrerix.cleaner.widget.TransableTextView
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import java.io.File

/**
 * 相册总列表界面
 */
class GalleryHomeFragment : BaseFragment(), RxUtils.ResultCallback<View>, View.OnClickListener {

    /**
     * Hint banner; onResult hides it when the underlined link text is clicked.
     */
    private var tipView: View? = null
    private var linkTextView: TransableTextView? = null
    private var addButton: TransableImageView? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Built in setupViews over galleryList itself, so it reads whatever the notify calls below
     * announce.
     */
    private var adapter: GalleryHomeAdapter? = null
    /**
     * Backing list for the adapter; positions from adapter callbacks and dialogs index straight
     * into it, and it is only ever mutated in place.
     */
    private val galleryList = ArrayList<GalleryEntity>()

    //单击事件通过Emitter转交
    private var clickEmitter: ObservableEmitter<View>? = null
    /**
     * The dialogs are kept in fields so their own button listeners and releaseResources can
     * dismiss them later.
     */
    private var createDialog: Dialog? = null
    private var renameDialog: Dialog? = null
    private var deleteDialog: Dialog? = null

    //广告
    private val nativeAdViewLazy:CustomNativeTemplateView<*>? by lazy {
        // Resolved from requireView() on first access, which happens in onResume, and cached from
        // then on.
        requireView().findViewById(R.id.card_native_ad)
    }

    /**
     * 在当前页创建相册到数据库
     */
    internal class GalleryCreator(private val galleryName: String?) : ObservableOnSubscribe<GalleryEntity> {

        /**
         * Builds a gallery for the logged-in user whose folder is the private-space path plus the
         * name, e.g. "Trip" gives getPricySpacePath() + "/Trip". It creates the folder, then saves
         * the row, then emits the entity once and completes.
         */
        override fun subscribe(e: ObservableEmitter<GalleryEntity>) {
            try {
                val galleryEntity = GalleryEntity()
                galleryEntity.userId = MyApplication.getUserEntity().tableId
                galleryEntity.path =
                    FileUtils2.getPricySpacePath() + File.separator + galleryName
                File(galleryEntity.path).mkdirs()
                galleryEntity.name = galleryName
                DatabaseHolder.getDaoSession().getGalleryEntityDao().save(galleryEntity)
                e.onNext(galleryEntity)
                e.onComplete()
            } catch (exception: Exception) {
                timber.log.Timber.e(exception)
                // Only a live emitter gets onError; RxJava 2 would send an error raised after
                // disposal to its global error handler instead.
                if (!e.isDisposed()) {
                    e.onError(exception)
                }
            }
        }
    }

    /**
     * 创建相册
     *
     * @param galleryName
     */
    private fun createGallery(galleryName: String?) {
        //创建相册到数据库，然后添加条目
        Observable.create(
            GalleryCreator(galleryName)
        )
            .compose(RxUtils.singleComputeToMain())
            .subscribe(object : Observer<GalleryEntity> {
                override fun onError(e: Throwable) {
                    timber.log.Timber.e(e)
                    // Error and completion both call refreshList, pairing with the showLoading
                    // call made in onSubscribe.
                    if (activity is GalleryView) {
                        (activity as GalleryView).refreshList()
                    }
                }

                override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                    // Registers the subscription in the fragment's shared disposables collection.
                    disposables.add(d)
                    if (activity is GalleryView) {
                        (activity as GalleryView).showLoading()
                    }
                }

                override fun onNext(t: GalleryEntity) {
                    // The new gallery is appended, so its adapter index is size - 1 after the add;
                    // with three galleries it lands at index 3.
                    galleryList.add(t)
                    adapter?.notifyItemInserted(galleryList.size - 1)
                }

                override fun onComplete() {
                    if (activity is GalleryView) {
                        (activity as GalleryView).refreshList()
                    }
                }
            })
    }

    /**
     * 删除相册
     *
     * @param position
     */
    private fun deleteGallery(position: Int) {
        Observable.create(object : ObservableOnSubscribe<GalleryEntity> {
            override fun subscribe(e: ObservableEmitter<GalleryEntity>) {
                try {
                    // The position was captured when the delete dialog opened, and it is read
                    // again here when the work runs.
                    val galleryEntity = galleryList[position]

                    //删除相册文件夹
                    FileUtils2.deleteRecursively(galleryEntity.path)
                    //删除数据库相册条目
                    DatabaseHolder.getDaoSession().getGalleryEntityDao()
                        .delete(galleryEntity)
                    //删除数据库中该相册下的所有相册文件
                    val builder = DatabaseHolder.getDaoSession().getGalleryFileEntityDao()
                        .queryBuilder()
                    builder.where(
                        GalleryFileEntityDao.Properties.GalleryId
                            .eq(galleryEntity.tableId)
                    )
                    // A bulk query delete of the file rows that leaves any cached file entities
                    // attached to the session.
                    builder.buildDelete().executeDeleteWithoutDetachingEntities()
                    e.onNext(galleryEntity)
                    e.onComplete()
                } catch (exception: Exception) {
                    timber.log.Timber.e(exception)
                    if (!e.isDisposed()) {
                        e.onError(exception)
                    }
                }
            }
        })
            .compose(RxUtils.singleComputeToMain())
            .subscribe(object : Observer<GalleryEntity> {
                override fun onError(e: Throwable) {
                    timber.log.Timber.e(e)
                    if (activity is GalleryView) {
                        (activity as GalleryView).refreshList()
                    }
                }

                override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                    disposables.add(d)
                    if (activity is GalleryView) {
                        (activity as GalleryView).showLoading()
                    }
                }

                override fun onNext(t: GalleryEntity) {
                    // The entity is removed by equality, but the notification uses the captured
                    // position, so the two must still refer to the same item.
                    galleryList.remove(t)
                    adapter?.notifyItemRemoved(position)
                }

                override fun onComplete() {
                    if (activity is GalleryView) {
                        (activity as GalleryView).refreshList()
                    }
                }
            })
    }

    private fun initViews() {
        // Returns early when the view is gone; the fields stay null and the later calls guard
        // against that with ?. or null checks.
        val contentView = view ?: return
        tipView = contentView.findViewById(R.id.tip_view)
        linkTextView = contentView.findViewById(R.id.link_textView)
        addButton = contentView.findViewById(R.id.item_add)
        recyclerView = contentView.findViewById(R.id.recyclerView)
    }

    private fun setupViews() {
        if (linkTextView != null) {
            // Assigning flags replaces all of the paint's existing flags, which is why
            // anti-aliasing is switched back on right after.
            linkTextView!!.paint.flags = TextPaint.UNDERLINE_TEXT_FLAG
            linkTextView!!.paint.isAntiAlias = true
            linkTextView!!.setOnClickListener(this)
        }
        addButton?.setOnClickListener(this)
        // The adapter receives the galleryList instance itself, not a copy made here.
        adapter = GalleryHomeAdapter(
            requireContext(),
            galleryList
        )
        UiUtils.setupRecyclerView(recyclerView, LinearLayoutManager(requireActivity()))
        recyclerView?.adapter = adapter
        adapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            // A row tap passes that gallery's tableId to the activity's setTotalSize.
            override fun onItemClick(position: Int) {
                if (activity is GalleryView) {
                    (activity as GalleryView).setTotalSize(
                        galleryList[position].tableId
                    )
                }
            }
        })
        // Rename and delete buttons open a confirmation dialog, and the row position is carried
        // through to the actual operation.
        adapter?.listener = (object : GalleryHomeListener {
            override fun onRenameClick(position: Int) {
                showRenameDialog(position)
            }

            override fun onDeleteClick(position: Int) {
                showDeleteDialog(position)
            }
        })
        // Loading starts only after the adapter is attached, so the later notifyDataSetChanged
        // reaches it.
        loadGalleries()
    }

    /**
     * 加载相册
     */
    private fun loadGalleries() {
        Observable.create(object : ObservableOnSubscribe<ArrayList<GalleryEntity>> {
            override fun subscribe(e: ObservableEmitter<ArrayList<GalleryEntity>>) {
                try {
                    val datas = ArrayList<GalleryEntity>()
                    // Clears the session's cached gallery entities so the query below returns
                    // fresh objects rather than earlier instances.
                    DatabaseHolder.getDaoSession().getGalleryEntityDao().detachAll()
                    // Fetches the user's non-deleted galleries in ascending tableId order, so
                    // index 0 is the oldest one and is treated as the default gallery.
                    var galleryEntities = DatabaseHolder.getDaoSession().getGalleryEntityDao()
                        .queryBuilder()
                        .where(
                            GalleryEntityDao.Properties.UserId.eq(
                                MyApplication.getUserEntity().tableId
                            ),
                            GalleryEntityDao.Properties.Deleted.eq(false)
                        )
                        .orderAsc(GalleryEntityDao.Properties.TableId)
                        .list()
                    var myGallery: GalleryEntity?
                    if (galleryEntities == null || galleryEntities.isEmpty()) {
                        // With no galleries at all, a default gallery is created in a "my" folder;
                        // it is saved further down.
                        myGallery = GalleryEntity()
                        myGallery.userId = MyApplication.getUserEntity().tableId
                        myGallery.path =
                            FileUtils2.getPricySpacePath() + File.separator + "my"
                        File(myGallery.path).mkdirs()
                    } else {
                        myGallery = galleryEntities[0]
                    }
                    // Every load marks the default gallery as not deletable or renamable and gives
                    // it the localized name; for an existing gallery this happens only in memory.
                    myGallery.canDelete = false
                    myGallery.canRename = false
                    myGallery.name = getString(R.string.default_gallery_my)
                    // Only a newly made default is saved; otherwise the queried list is shown as
                    // it is.
                    if (galleryEntities == null || galleryEntities.isEmpty()) {
                        datas.add(myGallery)
                        //默认相册保存到数据库
                        DatabaseHolder.getDaoSession().getGalleryEntityDao()
                            .save(myGallery)
                    } else {
                        datas.addAll(galleryEntities)
                    }

                    //更新相册大小和第一张封面
                    for (i in datas) {
                        //无照片则跳过
                        if (i.count == 0) {
                            // Galleries whose stored count is 0 skip the file query, so their
                            // count and cover stay as loaded.
                            continue
                        }

                        //有照片，更新数量和封面
                        val builder =
                            DatabaseHolder.getDaoSession().getGalleryFileEntityDao()
                                .queryBuilder()
                        // The gallery's files, newest first by CreateTime, so element 0 supplies
                        // the cover.
                        val galleryFiles = builder.where(
                            GalleryFileEntityDao.Properties.GalleryId.eq(
                                i.tableId
                            )
                        )
                            .orderDesc(GalleryFileEntityDao.Properties.CreateTime)
                            .list()
                        // With no files the count and cover are reset and saved; with 5 files the
                        // count becomes 5 and the cover becomes the newest path, set in memory
                        // only.
                        if (galleryFiles.isEmpty()) {
                            //没有封面
                            i.count = 0
                            i.setGalleryIconPath("")
                            DatabaseHolder.getDaoSession().getGalleryEntityDao()
                                .save(i)
                        } else {
                            val galleryFile = galleryFiles[0]
                            i.count = galleryFiles.size
                            i.setGalleryIconPath(galleryFile.path)
                        }
                    }
                    // The whole list is emitted once and is copied into galleryList in onNext.
                    e.onNext(datas)
                    e.onComplete()
                } catch (exception: Exception) {
                    timber.log.Timber.e(exception)
                    if (!e.isDisposed()) {
                        e.onError(exception)
                    }
                }
            }
        })
            .compose(RxUtils.singleComputeToMain())
            .subscribe(object : Observer<ArrayList<GalleryEntity>> {
                override fun onError(e: Throwable) {
                    timber.log.Timber.e(e)
                    if (activity is GalleryView) {
                        (activity as GalleryView).refreshList()
                    }
                }

                override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                    disposables.add(d)
                    if (activity is GalleryView) {
                        (activity as GalleryView).showLoading()
                    }
                }

                override fun onNext(t: ArrayList<GalleryEntity>) {
                    // The list is cleared and refilled rather than replaced, keeping the reference
                    // the adapter holds valid.
                    galleryList.clear()
                    galleryList.addAll(t)
                    adapter?.notifyDataSetChanged()
                }

                override fun onComplete() {
                    if (activity is GalleryView) {
                        (activity as GalleryView).refreshList()
                    }
                }
            })
    }

    /**
     * 重命名指定相册
     *
     * @param galleryName
     * @param position
     */
    private fun renameGallery(galleryName: String, position: Int) {
        Observable.create(object : ObservableOnSubscribe<GalleryEntity> {
            override fun subscribe(e: ObservableEmitter<GalleryEntity>) {
                try {
                    // The entity in galleryList is renamed in place before saving, so the adapter
                    // sees the new name even before onNext.
                    val galleryEntity = galleryList[position]
                    galleryEntity.name = galleryName
                    //更新数据库
                    DatabaseHolder.getDaoSession().getGalleryEntityDao()
                        .save(galleryEntity)
                    e.onNext(galleryEntity)
                    e.onComplete()
                } catch (exception: Exception) {
                    timber.log.Timber.e(exception)
                    if (!e.isDisposed()) {
                        e.onError(exception)
                    }
                }
            }
        })
            .compose(RxUtils.singleComputeToMain())
            .subscribe(object : Observer<GalleryEntity> {
                override fun onError(e: Throwable) {
                    timber.log.Timber.e(e)
                    if (activity is GalleryView) {
                        (activity as GalleryView).refreshList()
                    }
                }

                override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                    disposables.add(d)
                    if (activity is GalleryView) {
                        (activity as GalleryView).showLoading()
                    }
                }

                override fun onNext(t: GalleryEntity) {
                    // Payload 2 is passed to the adapter's partial rebind; updateGalleryCover uses
                    // payload 1.
                    adapter?.notifyItemChanged(position, 2)
                }

                override fun onComplete() {
                    if (activity is GalleryView) {
                        (activity as GalleryView).refreshList()
                    }
                }
            })
    }

    /**
     * 更新指定相册封面
     *
     * @param tableId
     * @param count
     * @param firstPath
     */
    fun updateGalleryCover(tableId: Long, count: Int, firstPath: String) {
        Observable.create(object : ObservableOnSubscribe<Int> {
            override fun subscribe(e: ObservableEmitter<Int>) {
                try {
                    // -1 means no entry with this tableId was found.
                    var position = -1
                    //在本地列表中遍历找tableId
                    for ((index, entity) in galleryList.withIndex()) {
                        if (entity.tableId != null && entity.tableId == tableId) {
                            entity.count = count
                            entity.setGalleryIconPath(firstPath)
                            position = index
                        } else {
                            timber.log.Timber.d("----index==$index")
                        }
                    }
                    e.onNext(position)
                    e.onComplete()
                } catch (exception: Exception) {
                    timber.log.Timber.e(exception)
                    if (!e.isDisposed()) {
                        e.onError(exception)
                    }
                }
            }
        })
            .compose(RxUtils.singleComputeToMain())
            .subscribe(object : Observer<Int> {
                override fun onError(e: Throwable) {
                    timber.log.Timber.e(e)
                    if (activity is GalleryView) {
                        (activity as GalleryView).refreshList()
                    }
                }

                override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                    disposables.add(d)
                    if (activity is GalleryView) {
                        (activity as GalleryView).showLoading()
                    }
                }

                override fun onNext(t: Int) {
                    // No row matched, so nothing is notified; refreshList still runs in
                    // onComplete.
                    if (t == -1) {
                        return
                    }
                    // Payload 1 is passed to the adapter's partial rebind for the matched row.
                    adapter?.notifyItemChanged(t, 1)
                }

                override fun onComplete() {
                    if (activity is GalleryView) {
                        (activity as GalleryView).refreshList()
                    }
                }
            })
    }

    /**
     * Receives clicks relayed through clickEmitter. The add button opens the create dialog and
     * logs "gallery_add_click" under "pricy_space_gallery"; the link text hides the hint banner.
     */
    override fun onResult(view: View) {
        if (view.id == R.id.item_add) {
            showCreateDialog()

            //event:用户点击添加相册按钮
            val customBundle = Bundle()
            // Analytics item name for a tap on the add-gallery button.
            customBundle.putString("item_name", "gallery_add_click")
            AnalyticsLogger.getInstance()
                .logEventWithBundle(customBundle, "pricy_space_gallery")
        } else if (view.id == R.id.link_textView) {
            // The hint banner stays hidden until the view is created again.
            tipView?.visibility = View.GONE
        }
    }

    private fun showCreateDialog() {
        // The name the user entered arrives as the confirm button's tag; the cast throws if that
        // tag is not a String.
        createDialog = DialogBuilder.createInputDialog(
            requireActivity(),
            getString(R.string.gallery_create_title),
            getString(R.string.album_name_hint),
            30,
            "",
            getString(R.string.cancel),
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    DialogBuilder.dismissSafely(createDialog)
                }
            },
            getString(R.string.create),
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    //关闭弹框
                    DialogBuilder.dismissSafely(createDialog)
                    // The tag is read after the dialog has been dismissed, and the name goes
                    // unchanged to createGallery.
                    val name = v.tag as String
                    createGallery(name)
                }
            }
        )
        // The dialog was just built, so this dismiss runs before the first show.
        DialogBuilder.dismissSafely(createDialog)
        createDialog?.show()
    }

    private fun showDeleteDialog(position: Int) {
        // The message is formatted with the gallery's current name, looked up by position when the
        // dialog opens.
        deleteDialog = DialogBuilder.createHtmlTwoButtonDialog(
            requireActivity(),
            getString(R.string.gallery_delete_notice, galleryList[position].name),
            getString(R.string.cancel),
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    DialogBuilder.dismissSafely(deleteDialog)
                }
            },
            getString(R.string.create),
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    DialogBuilder.dismissSafely(deleteDialog)
                    // Uses the position captured when the dialog opened, not the current state of
                    // the list.
                    deleteGallery(position)
                }
            }
        )
        DialogBuilder.dismissSafely(deleteDialog)
        deleteDialog?.show()
    }

    private fun showRenameDialog(position: Int) {
        // The input is prefilled with the gallery's current name.
        renameDialog = DialogBuilder.createInputDialog(
            requireActivity(),
            getString(R.string.rename_dialog_title),
            getString(R.string.album_name_hint),
            30,
            galleryList[position].name,
            getString(R.string.cancel),
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    DialogBuilder.dismissSafely(renameDialog)
                }
            },
            getString(R.string.create),
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    DialogBuilder.dismissSafely(renameDialog)
                    val name = v.tag as String
                    // The new name and the position captured when the dialog opened go to
                    // renameGallery.
                    renameGallery(name, position)
                }
            }
        )
        DialogBuilder.dismissSafely(renameDialog)
        renameDialog?.show()
    }

    /**
     * 点击事件会来这
     *
     * @param v
     */
    override fun onClick(v: View?) {
        // Clicks are forwarded only once the stream has stored its emitter and while it is not
        // disposed; earlier clicks are dropped. A null view throws at the !!.
        val emitter = clickEmitter
        if (emitter != null && !emitter.isDisposed()) {
            emitter.onNext(v!!)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_gallery_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        //监听所有点击事件
        RxUtils.subscribeFragment(Observable.create(object : ObservableOnSubscribe<View> {
            override fun subscribe(e: ObservableEmitter<View>) {
                clickEmitter = e
            }
        }), this, this)
        // Runs after initViews has filled the view fields and after the click stream exists,
        // because it attaches click listeners and starts loading.
        setupViews()
        //event:相册列表对用户展示
        val customBundle = Bundle()
        // Analytics item name for the list being shown.
        customBundle.putString("item_name", "show")
        AnalyticsLogger.getInstance().logEventWithBundle(customBundle, "pricy_space_gallery")
    }

    override fun onResume() {
        //广告需要请求
        if (!MyApplication.getUserEntity().isVip){
            // For non-VIP users, a load is requested only while the ad view is GONE, so a visible
            // ad is not reloaded on every resume.
            if (getNativeAdView()?.visibility == View.GONE){
                getNativeAdView()?.loadAd(requireActivity())
            }
        }
        super.onResume()
    }

    override fun releaseResources() {
        // Detaches cached gallery entities and dismisses any dialog that may still be open.
        DatabaseHolder.getDaoSession().getGalleryEntityDao().detachAll()
        DialogBuilder.dismissSafely(createDialog)
        DialogBuilder.dismissSafely(renameDialog)
        DialogBuilder.dismissSafely(deleteDialog)
    }

    /**
     * Reads through the lazy property, so the first call looks up the ad view inside the current
     * fragment view.
     */
    private fun getNativeAdView():CustomNativeTemplateView<*>?{
        return nativeAdViewLazy
    }
}
