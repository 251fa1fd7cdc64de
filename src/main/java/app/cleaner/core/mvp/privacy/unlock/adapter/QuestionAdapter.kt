package app.cleaner.core.mvp.privacy.unlock.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseRecyclerAdapter

/**
 * The password protection questions left to choose from; a tapped row is reported through the base
 * adapter's OnItemClickListener.
 */
class QuestionAdapter(context: Context, questions: ArrayList<String>) :
    BaseRecyclerAdapter<ArrayList<String>, String, QuestionAdapter.QuestionHolder>(context, questions) {

    class QuestionHolder(val questionView: TextView) : RecyclerView.ViewHolder(questionView)

    // Rows are plain text views built in onCreateViewHolder, so no item layout is inflated.
    override fun getLayoutId(): Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val questionView = TextView(context)
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        questionView.setPadding(padding, padding, padding, padding)
        questionView.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return createViewHolder(questionView)
    }

    override fun createViewHolder(itemView: View?): RecyclerView.ViewHolder {
        return QuestionHolder(itemView as TextView)
    }

    override fun bindViewHolder(holder: QuestionHolder?, position: Int, question: String?, payloads: List<Any>?) {
        if (holder == null) return
        holder.questionView.text = question
        holder.questionView.setOnClickListener { listener?.onItemClick(holder.adapterPosition) }
    }
}
