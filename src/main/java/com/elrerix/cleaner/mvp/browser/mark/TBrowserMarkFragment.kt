/*
 * Shows the bookmarks of the hosting TracelessBrowserActivity in a RecyclerView and lets the user
 * check and delete them. loadBookmarks fills the bookmarks list that ManageBookmarkAdapter also
 * holds, and every later change (checking a row, select all, deletion) edits that same list and
 * then notifies the adapter. Clicks on the back icon and the edit, cancel and delete buttons pass
 * through onClick into an Rx stream and are handled in onResult, where mode drives the editing
 * states. Loading and deletion run as Rx chains whose disposables go to disposables; each calls
 * the activity's onBackClicked on subscribe and onForwardClicked when it ends. The activity is
 * cast to BookmarkMenuListener in many places and to TracelessBrowserActivity for loading, so it
 * must be both.
 */
package com.elrerix.cleaner.mvp.browser.mark

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseRecyclerAdapter
import app.browser.menu.BookmarkMenuListener
import cleaner.bookmark.manage.ManageBookmarkAdapter
import app.util.RxUtils
import app.util.StatusBarUtil
import app.util.UiUtils
import com.elrerix.cleaner.MyApplication
import com.elrerix.cleaner.R
import com.elrerix.cleaner.TitleView
import com.elrerix.cleaner.base.BaseFragment
import com.elrerix.cleaner.entity.BookmarkEntity
import com.elrerix.cleaner.mvp.browser.TracelessBrowserActivity
import com.elrerix.cleaner.support.ad.natives.CustomNativeTemplateView
import com.elrerix.cleaner.widget.TransableTextView
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Implements View.OnClickListener to receive raw clicks and RxUtils.ResultCallback<View> to handle
 * the same clicks again in onResult after they pass through the click stream.
 */
class TBrowserMarkFragment : BaseFragment(), View.OnClickListener, RxUtils.ResultCallback<View> {
    /**
     * Views are looked up lazily through requireView, so none of them may be touched before
     * onCreateView has returned its layout; they are first used by setupViews from onViewCreated.
     */
    private val titleView by lazy { requireView().findViewById<TitleView>(R.id.title_view) }
    private val editButton by lazy { requireView().findViewById<TransableTextView>(R.id.edit_btn) }
    private val bottomBar by lazy { requireView().findViewById<LinearLayout>(R.id.bottom_bar) }
    private val cancelButton by lazy { requireView().findViewById<TransableTextView>(R.id.cancel_btn) }
    private val deleteButton by lazy { requireView().findViewById<TransableTextView>(R.id.delete_btn) }
    private val emptyView by lazy { requireView().findViewById<ImageView>(R.id.empty_view) }
    private val recyclerView by lazy { requireView().findViewById<RecyclerView>(R.id.recycler_view) }
    private val adView by lazy { requireView().findViewById<CustomNativeTemplateView<*>>(R.id.adView) }

    /**
     * Labels for editButton: it shows editLabel in mode 0, selectAllLabel in mode 1 and
     * deselectAllLabel in mode 2.
     */
    private val editLabel by lazy { getString(R.string.str_edit) }
    private val selectAllLabel by lazy { getString(R.string.str_select_all) }
    private val deselectAllLabel by lazy { getString(R.string.str_delect_all) }

    /**
     * The adapter gets this same list instance in setupViews, so items are added and removed here
     * and the adapter only needs to be told to refresh.
     */
    private val bookmarks = ArrayList<BookmarkEntity>()

    private var adapter: ManageBookmarkAdapter? = null
    /**
     * Set when the click Observable is subscribed in onViewCreated; onClick ignores clicks while
     * it is null or disposed.
     */
    private var clickEmitter: ObservableEmitter<View>? = null

    /**
     * 0 默认编辑模式
     * 1 全选模式
     * 2 取消全选模式
     */
    private var mode = 0


    /**
     * Delete stays disabled in mode 0; in mode 1 or 2 it is enabled as soon as one checked
     * bookmark is found. Because forEach is inline, the return leaves the whole function, so the
     * scan stops at the first hit.
     */
    fun updateDeleteEnabled() {
        deleteButton.isEnabled = false
        if (mode == 0) {
            return
        }
        bookmarks.forEach {
            if (it.checked) {
                deleteButton.isEnabled = true
                return
            }
        }
    }

    /**
     * Back key presses are consumed by handleBackPressed, which always returns true; other keys go
     * to the base class.
     */
    override fun onKeyIntercept(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return handleBackPressed()
        }
        return super.onKeyIntercept(keyCode, event)
    }

    override fun releaseResources() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = inflater.inflate(R.layout.layout_tbrowser_mark, container, false)
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observable.create runs this lambda only on subscription, so clickEmitter stays null
        // until then. Every click listener set here goes through onClick into this stream and
        // reaches onResult.
        RxUtils.subscribeFragment(Observable.create<View> { emitter -> clickEmitter = emitter }, this, this)
        setupViews()
    }

    override fun onResume() {
        // An ad is requested only for non-VIP users and only while the ad view is still GONE.
        if (!MyApplication.getUserEntity().isVip && adView != null && adView!!.visibility == View.GONE)
            adView?.loadAd(requireActivity())
        super.onResume()
    }

    /**
     * 删除所有选中收藏
     */
    fun deleteSelected() {
        // The emitter walks a copy of bookmarks, so removals made in onNext never change the list
        // being iterated. Example: with three bookmarks of which the first and third are checked,
        // two items are emitted; each is passed to onBookmarkRemoved in map and then removed from
        // bookmarks, leaving one.
        Observable.create<BookmarkEntity> { emitter: ObservableEmitter<BookmarkEntity> ->
            for (bookmark in bookmarks.toList()) {
                if (bookmark.checked) {
                    emitter.onNext(bookmark)
                }
            }
            emitter.onComplete()
        }.map { bookmarkEntity: BookmarkEntity ->
            (activity as BookmarkMenuListener).onBookmarkRemoved(bookmarkEntity)
            bookmarkEntity
        }
            .compose(RxUtils.singleComputeToMain())
            .subscribe(object : Observer<BookmarkEntity> {
                override fun onSubscribe(d: Disposable) {
                    (activity as BookmarkMenuListener).onBackClicked()
                    disposables.add(d)
                }

                override fun onNext(bookmarkEntity: BookmarkEntity) {
                    timber.log.Timber.d("delete over--" + bookmarkEntity.url)
                    bookmarks.remove(bookmarkEntity)
                }

                // Error and completion run the same cleanup: refresh the adapter, disable delete
                // and, if no bookmark is left, hide the bottom bar and show the empty image.
                override fun onError(e: Throwable) {
                    (activity as BookmarkMenuListener).onForwardClicked()
                    adapter?.notifyDataSetChanged()
                    deleteButton.isEnabled = false
                    if (bookmarks.size == 0) {
                        bottomBar.visibility = View.GONE
                        emptyView.visibility = View.VISIBLE
                    }
                }

                override fun onComplete() {
                    (activity as BookmarkMenuListener).onForwardClicked()
                    adapter?.notifyDataSetChanged()
                    deleteButton.isEnabled = false
                    if (bookmarks.size == 0) {
                        bottomBar.visibility = View.GONE
                        emptyView.visibility = View.VISIBLE
                    }
                }
            })
    }

    /**
     * 全选或者取消全选所有选中收藏
     */
    fun setAllChecked(all: Boolean) {
        // Only flips the flags; callers refresh the adapter themselves. Delete is enabled exactly
        // when everything was checked.
        for (bookmark in bookmarks) {
            bookmark.checked = all
        }
        deleteButton.isEnabled = all
    }

    fun setupViews() {
        StatusBarUtil.setStatusBarPadding(requireActivity(), 0, titleView)
        titleView.titleText.text = getString(R.string.bookmark)
        titleView.backIcon.setOnClickListener(this)
        editButton.setOnClickListener(this)
        // The adapter receives bookmarks itself, which is why loadBookmarks and deleteSelected
        // only need notify calls to update the list.
        adapter = ManageBookmarkAdapter(requireContext(), bookmarks)
        UiUtils.setupRecyclerView(recyclerView, LinearLayoutManager(recyclerView.context))
        recyclerView.layoutAnimation = AnimationUtils.loadLayoutAnimation(recyclerView.context, R.anim.layout_alpha_animation_slow)
        recyclerView.adapter = adapter
        // In mode 1 or 2 a tap toggles that row's check; in mode 0 it hands the bookmark's url to
        // onTitleChanged and leaves through handleBackPressed.
        adapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val bookmark = bookmarks[position]
                if (mode != 0) {
                    bookmark.checked = !bookmark.checked
                    // Uses the same payload 1 as the range refreshes in onResult.
                    adapter?.notifyItemChanged(position, 1)
                    updateDeleteEnabled()
                } else {
                    (activity as BookmarkMenuListener).onTitleChanged(bookmark.url)
                    handleBackPressed()
                }
            }
        })
        cancelButton.setOnClickListener(this)
        deleteButton.setOnClickListener(this)
        // Loading starts only after the adapter is attached, so its notifyDataSetChanged reaches
        // the RecyclerView.
        loadBookmarks()
    }

    fun loadBookmarks() {
        // getBookmarks runs inside the emitter and a null result yields an empty list. Every
        // loaded bookmark is unchecked first, so earlier selections do not carry into this screen.
        Observable.create { emitter: ObservableEmitter<Any> ->
            val bookmarks = (activity as TracelessBrowserActivity).getBookmarks()
            val loaded = ArrayList<BookmarkEntity>()
            if (bookmarks != null) {
                loaded.addAll(bookmarks)
            }
            for (bookmarkVisitBean in loaded) {
                bookmarkVisitBean.checked = false
            }
            // The loaded list is added to the adapter's list in onNext, which then refreshes.
            emitter.onNext(loaded)
            emitter.onComplete()
        }
            .compose(RxUtils.singleComputeToMain())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                    (activity as BookmarkMenuListener).onBackClicked()
                    disposables.add(d)
                }

                // The item is typed Any, so filterIsInstance keeps only BookmarkEntity values. The
                // empty image is hidden only when something is in the list; an empty result leaves
                // it as it was.
                override fun onNext(o: Any) {
                    bookmarks.addAll((o as List<*>).filterIsInstance<BookmarkEntity>())
                    adapter?.notifyDataSetChanged()
                    if (bookmarks.size > 0) {
                        emptyView.visibility = View.GONE
                    }
                    (activity as BookmarkMenuListener).onForwardClicked()
                }

                // On failure the list stays unchanged, and onForwardClicked is still called to
                // match the onBackClicked made in onSubscribe.
                override fun onError(e: Throwable) {
                    timber.log.Timber.e(e)
                    (activity as BookmarkMenuListener).onForwardClicked()
                }

                override fun onComplete() {}
            })
    }

    /**
     * Handles clicks that came through the click stream; a null view or an id matching none of
     * these branches is ignored.
     */
    override fun onResult(view: View?) {
        when (view?.id) {
            R.id.back_icon -> {
                handleBackPressed()
            }

            R.id.delete_btn -> {
                deleteSelected()
            }

            // Cancel returns to mode 0: it clears every check, takes the adapter out of edit mode,
            // refreshes all rows with payload 1 and hides the bottom bar.
            R.id.cancel_btn -> {
                editButton.text = editLabel
                mode = 0
                setAllChecked(false)
                adapter?.editMode = false
                adapter?.notifyItemRangeChanged(0, bookmarks.size, 1)
                bottomBar.visibility = View.GONE
            }

            // Edit does nothing on an empty list. Otherwise each press moves mode from 0 to 1, 1
            // to 2 and 2 to 1: three presses show the bottom bar, then check all rows with the
            // deselect label, then uncheck all with the select label.
            R.id.edit_btn -> {
                if (bookmarks.isEmpty()) {
                    return
                }
                when (mode) {
                    0 -> {
                        editButton.text = selectAllLabel
                        mode = 1
                        if (bookmarks.size > 0) {
                            bottomBar.visibility = View.VISIBLE
                        }
                    }

                    1 -> {
                        editButton.text = deselectAllLabel
                        mode = 2
                        setAllChecked(true)
                    }

                    else -> {
                        editButton.text = selectAllLabel
                        mode = 1
                        setAllChecked(false)
                    }
                }
                // All three branches end with the adapter in edit mode and every row refreshed, so
                // the shown checks match the flags set above.
                adapter?.editMode = true
                adapter?.notifyItemRangeChanged(0, bookmarks.size, 1)
            }
        }
    }

    override fun onClick(v: View?) {
        // Forwards the click into the stream so onResult handles it; clicks before subscription or
        // after disposal are dropped.
        if (clickEmitter != null && !clickEmitter!!.isDisposed) {
            clickEmitter?.onNext(v!!)
        }
    }

    /**
     * Reports this fragment to the activity through attachTo and always claims the event as
     * handled.
     */
    override fun handleBackPressed(): Boolean {
        (activity as BookmarkMenuListener).attachTo(this)
        return true
    }

}
