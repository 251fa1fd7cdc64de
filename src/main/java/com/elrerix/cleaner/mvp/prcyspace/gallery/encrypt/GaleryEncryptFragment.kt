/*
 * Copies media chosen in the picker into a gallery's folder on a background thread, saves a
 * database record for each copy, and shows a running count until a finish button appears.
 * onViewCreated binds the views, then setupViews turns off editing in the host GalleryView and
 * starts the copy, and the observer updates the progress text for each item. The encryptDone flag
 * is set on completion or error, and handleBackPressed checks it, so the back key, back icon and
 * finish button do nothing until the work ends. galleryEntity, singleEntity and mediaList must be
 * set before the view is created, because startEncryption reads them once.
 */
package com.elrerix.cleaner.mvp.prcyspace.gallery.encrypt

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.FileUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.elrerix.cleaner.MyApplication
import com.elrerix.cleaner.R
import com.elrerix.cleaner.TitleView
import com.elrerix.cleaner.base.BaseFragment
import analytics.AnalyticsLogger
import app.database.DatabaseHolder
import com.elrerix.cleaner.entity.GallerySingleEntity
import com.elrerix.cleaner.entity.dao.GalleryEntity
import com.elrerix.cleaner.entity.dao.GalleryFileEntity
import app.gallery.list.GalleryView
import com.elrerix.cleaner.support.ad.natives.CustomNativeTemplateView
import app.util.FileUtils2
import app.util.RxUtils
import app.util.StatusBarUtil
import app.util.TimeFormatUtils
import app.util.UriSchemeUtils
import com.elrerix.cleaner.widget.TransableTextView
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class GaleryEncryptFragment : BaseFragment() {

	/**
	 * The lookup is lazy so it runs only after the view exists; requireView throws if this is
	 * first read before onCreateView returns.
	 */
	private val nativeViewLazy by lazy {
		requireView().findViewById<CustomNativeTemplateView<*>>(R.id.ad_container_small)
	}
	private var titleView: TitleView? = null
	private var finishCountText: TextView? = null
	private var progressText: TextView? = null
	private var loadingImage: ImageView? = null
	private var loadingText: TextView? = null
	private var finishButton: TransableTextView? = null

	/**
	 * This is the target gallery. When it is null, startEncryption returns at once and encryptDone
	 * stays false, so back handling stays blocked.
	 */
	var galleryEntity: GalleryEntity? = null
	/**
	 * This group is reused only when its createTime equals today's yyyy-MM-dd string.
	 */
	var singleEntity: GallerySingleEntity? = null

	var mediaList: ArrayList<LocalMedia>? = null

	/**
	 * handleBackPressed reads this flag; it becomes true only in onComplete or onError.
	 */
	var encryptDone = false

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_encrypting, container, false)
	}

	override fun onResume() {
		// Ads load only for non-VIP users and only while the container is GONE, so an ad that is
		// already shown is not reloaded on each resume.
		if (!MyApplication.getUserEntity().isVip) {
			val nativeView = getNativeView()
			if (nativeView != null && nativeView.visibility == View.GONE) {
				getNativeView()?.loadAd(requireActivity())
			}
		}

		super.onResume()
	}


	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		bindViews()
		setupViews()
	}

	private fun bindViews() {
		val root = view ?: return
		titleView = root.findViewById(R.id.private_video_cleaned_banner)
		finishCountText = root.findViewById(R.id.capacity)
		progressText = root.findViewById(R.id.progress)

		loadingImage = root.findViewById(R.id.loading_image)
		loadingText = root.findViewById(R.id.loading_text)

		finishButton = root.findViewById(R.id.finished_btn)
	}

	private fun setupViews() {
		(activity as? GalleryView)?.setEditable(false)
		StatusBarUtil.setupStatusBar(requireActivity(), 0, titleView)
		titleView?.titleText?.text = getString(R.string.private_encrypting)

		titleView?.backIcon?.setOnClickListener {
			handleBackPressed()
		}

		// handleBackPressed runs first, and the analytics event is logged either way.
		finishButton?.setOnClickListener {
			handleBackPressed()
			val bundle = Bundle()
			bundle.putString("item_name", "gallery_encrept_finish_click")
			AnalyticsLogger.getInstance().logEventWithBundle(bundle, "pricy_space_gallery")
		}

		startEncryption()
	}

	override fun onKeyIntercept(keyCode: Int, event: KeyEvent): Boolean {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBackPressed()
			return true
		}
		return super.onKeyIntercept(keyCode, event)
	}

	/**
	 * This always returns true, so the key is consumed. Before encryptDone it only swallows the
	 * press; after that it resets the host's list state and passes this fragment to showFragment.
	 */
	override fun handleBackPressed(): Boolean {
		if (!encryptDone) return true

		(activity as? GalleryView)?.apply {
			hideLoading()
			clearSelection()
			setEditable(true)
			showEmptyView()
			showFragment(this@GaleryEncryptFragment)
		}
		return true
	}

	// Copies the selected media into the gallery folder and stores the records, reporting progress per item
	private fun startEncryption() {
		if (destroyed) return
		val galleryEntity = galleryEntity ?: return
		Observable.create(ObservableOnSubscribe<Int> { emitter ->
			try {
				val title = TimeFormatUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd")
				// When today matches the date of singleEntity, new files go to the front of that
				// group. Otherwise they go into a fresh group with an empty list and a count of 0.
				val item =
					if (title == singleEntity?.createTime) singleEntity!!
					else GallerySingleEntity(title, ArrayList<GalleryFileEntity>(), 0)
				mediaList?.forEachIndexed { index, localMedia ->
					timber.log.Timber.d("localMedia..path=" + localMedia.path + "---"
							+ localMedia.realPath + "--" + localMedia.fileName)
					val fileEntity = GalleryFileEntity()
					// The timestamp becomes the file name. For example, a GIF with createTime
					// 12345 is named "12345.fig".
					fileEntity.createTime = System.currentTimeMillis()
					fileEntity.galleryId = galleryEntity!!.tableId
					fileEntity.userId = galleryEntity.userId
					fileEntity.originName = localMedia.fileName
					fileEntity.mimeType = localMedia.mimeType
					// The video check comes first, so the GIF test runs only for items that are
					// not video. Anything else counts as a picture.
					fileEntity.type = when {
						PictureMimeType.getMimeType(localMedia.mimeType) == 2 -> {
							"gallery_type_video"
						}
						PictureMimeType.isHasGif(localMedia.mimeType) -> {
							"gallery_type_gif"
						}
						else -> {
							"gallery_type_pic"
						}
					}

					fileEntity.name = when (fileEntity.type) {
						"gallery_type_gif" -> "${fileEntity.createTime}.fig" //gif
						"gallery_type_video" -> "${fileEntity.createTime}.oid" //video
						else -> "${fileEntity.createTime}.atc" //pic
					}

					fileEntity.path = galleryEntity.path + File.separator + fileEntity.name
					// On Android 11 and later, the picker path (a file or content URI) is used;
					// older versions use realPath as a plain file path.
					fileEntity.originPath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) localMedia.path else localMedia.realPath

					try {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
							val original = Uri.parse(localMedia.path)
							// A file URI is copied directly, and a content URI is streamed through
							// the ContentResolver. Other schemes skip the copy, but the record
							// steps below still run.
							if (UriSchemeUtils.isFileUri(original)) {
								val originalFile = File(original.path)
								FileUtils2.copyFile(originalFile, fileEntity.path, false)
							} else if (UriSchemeUtils.isContentUri(original)) {
								val resolver = MyApplication.getAppContext().contentResolver
								val originalIn = resolver.openInputStream(original)
								val encryptedFile = File(fileEntity.path)
								try {
									// The parent folder is created before the output stream opens.
									// A failure here is only logged; the FileOutputStream then
									// throws, and the catch below handles it.
									FileUtils2.createParentDirs(fileEntity.path)
								} catch (e: IOException) {
									e.printStackTrace()
								}
								// use closes both streams even when the copy throws.
								// android.os.FileUtils.copy needs API 29, which the R check
								// covers.
								originalIn.use { input ->
									FileOutputStream(encryptedFile).use { fos ->
										FileUtils.copy(input!!, fos)
									}
								}
							}
						} else {
							val file = File(localMedia.realPath)
							FileUtils2.copyFile(file, fileEntity.path, false)
						}

						// The record is added and the count raised only after the copy returns
						// without throwing. galleryEntity is saved after each item, so the count
						// is stored one item at a time.
						item.mFileList.add(0, fileEntity)
						galleryEntity.count = galleryEntity.count + 1

						DatabaseHolder.getDaoSession().galleryFileEntityDao.save(fileEntity)
						DatabaseHolder.getDaoSession().galleryEntityDao.save(galleryEntity)

					} catch (e: Exception) {
						// A failed item is logged and skipped. Progress still advances, so the
						// counter reaches the list size.
						timber.log.Timber.e(e)
					}
					// The emitted count is 1-based: for three items the values are 1, 2 and 3.
					emitter.onNext(index + 1)
				}

				emitter.onComplete()
			} catch (e: Exception) {
				// The outer catch covers failures outside the per-item try, such as formatting the
				// date. The isDisposed check stops an error from being sent after disposal.
				timber.log.Timber.e(e)
				if (!emitter.isDisposed())
					emitter.onError(e)
			}
		})
			.compose(RxUtils.singleComputeToMain())
			.subscribe(object : Observer<Int> {
				override fun onSubscribe(d: Disposable) {
					// The subscription is kept in disposables so the fragment's teardown can
					// cancel it.
					disposables.add(d)
					progressText?.text = "0/" + mediaList?.size
					finishButton?.visibility = View.GONE
				}

				override fun onNext(value: Int) {
					updateProgress(value)
				}

				override fun onError(e: Throwable) {
					// Only the flag changes here. The loading views stay on and the finish button
					// stays hidden, so the user leaves with back.
					encryptDone = true
				}

				override fun onComplete() {
					loadingImage?.visibility = View.GONE
					loadingText?.visibility = View.GONE
					finishButton?.visibility = View.VISIBLE
					progressText?.visibility = View.GONE

					// The number shown is the size of the whole list, including items whose copy
					// failed.
					finishCountText?.text = getString(R.string.hide_done, mediaList?.size ?: 0)
					encryptDone = true
				}

			})
	}

	private fun getNativeView(): CustomNativeTemplateView<*>? {
		return nativeViewLazy
	}

	private fun updateProgress(value: Int) {
		progressText?.text = "$value/" + mediaList?.size
	}

	override fun releaseResources() {
		// Detaching clears these entities from the DAO session cache, so later queries build new
		// objects from the stored rows.
		DatabaseHolder.getDaoSession().galleryFileEntityDao.detachAll()
		galleryEntity?.apply { DatabaseHolder.getDaoSession().galleryEntityDao.detach(this) }
	}

}
