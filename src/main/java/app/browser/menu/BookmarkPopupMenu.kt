/*
 * Shows a popup of browser actions from an inflated view: back, forward and reload rows whose
 * enabled state, icon and text color switch together, a badge icon, and several text items. The
 * init block makes this popup the click listener of each clickable item, and onClick relays every
 * click to the single listener given to setClickListener. The host then tells items apart by view
 * id. A static slot in the companion object keeps one shared instance for reuse.
 */
package app.browser.menu

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.PaintDrawable
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.elrerix.cleaner.R
import com.elrerix.cleaner.widget.TransableLinearLayout
import com.elrerix.cleaner.widget.TransableTextView

class BookmarkPopupMenu(
    view: View,
    width: Int,
    height: Int,
    focusable: Boolean
) : PopupWindow(view, width, height, focusable), View.OnClickListener {

    private var clickListener: View.OnClickListener? = null
    private var context: Context = contentView!!.context
    /**
     * Views are looked up on first access. The init block forces this for every clickable item.
     * The clickable items carry the ids the host's click handler (TracelessBrowserHomeFragment)
     * tells apart: back, add bookmark, clear, add shortcut, exit, bookmarks, feedback.
     */
    private val backIcon: ImageView by lazy { contentView.findViewById<ImageView>(R.id.backIcon) }
    private val backLayout: TransableLinearLayout by lazy { contentView.findViewById<TransableLinearLayout>(R.id.adBtn) }
    private val backText: TextView by lazy { contentView.findViewById<TextView>(R.id.backText) }
    private val badgeIcon: ImageView by lazy { contentView.findViewById<ImageView>(R.id.badgeIcon) }
    private val badgeLabel: TransableTextView by lazy { contentView.findViewById<TransableTextView>(R.id.badgeLabel) }
    private val badgeLayout: TransableLinearLayout by lazy { contentView.findViewById<TransableLinearLayout>(R.id.shortcutBtn) }
    private val closeItem: TransableTextView by lazy { contentView.findViewById<TransableTextView>(R.id.current_id) }
    private val copyItem: TransableTextView by lazy { contentView.findViewById<TransableTextView>(R.id.next_id) }
    /**
     * The grey used for a disabled row's text; enabledColor below is used when the row is on.
     */
    private val disabledColor: Int = Color.parseColor("#A6A6A6")
    private val enabledColor: Int = Color.parseColor("#656675")
    private val forwardIcon: ImageView by lazy { contentView.findViewById<ImageView>(R.id.forwardIcon) }
    private val forwardLayout: TransableLinearLayout by lazy { contentView.findViewById<TransableLinearLayout>(R.id.close_id) }
    private val forwardText: TextView by lazy { contentView.findViewById<TextView>(R.id.forwardText) }
    private val reloadIcon: ImageView by lazy { contentView.findViewById<ImageView>(R.id.reloadIcon) }
    private val reloadLayout: TransableLinearLayout by lazy { contentView.findViewById<TransableLinearLayout>(R.id.backBtn) }
    private val reloadText: TextView by lazy { contentView.findViewById<TextView>(R.id.reloadText) }
    private val shareItem: TransableTextView by lazy { contentView.findViewById<TransableTextView>(R.id.record_id) }

    // Shared popup instance, created on demand by PopupMenuFactory.
    companion object {
        /**
         * Static, so the popup and its inflated views stay reachable until another instance
         * replaces it or null is set.
         */
        private var instance: BookmarkPopupMenu? = null
        public fun getInstance(): BookmarkPopupMenu? = instance
        public fun setInstance(value: BookmarkPopupMenu?) {
            instance = value
        }
    }

    /**
     * A disabled layout does not fire its click listener, so no back click reaches the host while
     * disabled. The icon and text color change in the same call so the row's look matches its
     * state.
     */
    fun setBackEnabled(enabled: Boolean) {
        backLayout.isEnabled = enabled
        backIcon.setImageResource(if (enabled) R.drawable.ic_not_back_white else R.drawable.ic_not_back_grey)
        backText.setTextColor(if (enabled) enabledColor else disabledColor)
    }

    /**
     * GONE removes the badge from layout, so the row reflows instead of leaving a blank gap.
     */
    fun setBadgeVisible(visible: Boolean) {
        badgeIcon.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and null stops clicks from
     * being relayed.
     */
    fun setClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }

    fun setForwardEnabled(enabled: Boolean) {
        forwardLayout.isEnabled = enabled
        forwardIcon.setImageResource(if (enabled) R.drawable.ic_forword_white else R.drawable.ic_forword_grey)
        forwardText.setTextColor(if (enabled) enabledColor else disabledColor)
    }

    fun setReloadEnabled(enabled: Boolean) {
        reloadLayout.isEnabled = enabled
        reloadIcon.setImageResource(if (enabled) R.drawable.ic_reload_white else R.drawable.ic_reload_grey)
        reloadText.setTextColor(if (enabled) enabledColor else disabledColor)
    }

    /**
     * Runs after the lazy views are declared and after PopupWindow has its content view, so each
     * findViewById here resolves against the inflated layout.
     */
    init {
        reloadLayout.setOnClickListener(this)
        forwardLayout.setOnClickListener(this)
        backLayout.setOnClickListener(this)
        badgeLabel.setOnClickListener(this)
        badgeLayout.setOnClickListener(this)
        closeItem.setOnClickListener(this)
        copyItem.setOnClickListener(this)
        shareItem.setOnClickListener(this)
        // A background drawable is needed alongside outside touch so touches outside dismiss the
        // popup on older platform versions; color 0 keeps it transparent.
        isOutsideTouchable = true
        setBackgroundDrawable(PaintDrawable(0))
        // From API 26 the shortcut row is shown; on older versions it keeps the visibility the
        // layout gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            badgeLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Relays every item's click unchanged; with no listener set, the click is dropped.
     */
    override fun onClick(view: View) {
        clickListener?.onClick(view)
    }
}
