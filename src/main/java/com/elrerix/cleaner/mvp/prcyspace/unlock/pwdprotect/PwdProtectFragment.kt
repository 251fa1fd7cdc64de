/*
 * Lets the user pick one of eight fixed security questions, type an answer and, after a
 * confirmation dialog, store both on the application's user entity, which is then written to the
 * database through an Rx chain. Typing in the answer field sets canSave and the host activity's
 * checkable state. The host's action button opens the dialog, and its save choice subscribes to
 * PwdSaver. The question list holds every question except the selected one and is rebuilt by
 * filterQuestions whenever selectedIndex changes. The host activity must implement IUnlock,
 * because every callback casts activity to it, and modifyMode decides what success and back
 * presses do.
 */
package com.elrerix.cleaner.mvp.prcyspace.unlock.pwdprotect

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseRecyclerAdapter
import app.database.DatabaseHolder
import unlock.IUnlock
import app.cleaner.core.mvp.privacy.unlock.adapter.QuestionAdapter
import app.util.DialogBuilder
import app.util.RxUtils
import app.util.ToastUtils
import app.util.UiUtils
import com.elrerix.cleaner.MyApplication
import com.elrerix.cleaner.R
import com.elrerix.cleaner.base.BaseFragment
import com.elrerix.cleaner.widget.TransableLinearLayout
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer

/**
 * 密码保护Fragment
 *
 *
 */
class PwdProtectFragment : BaseFragment() {
    private var toggleLayout: TransableLinearLayout? = null
    private var questionInput: EditText? = null
    private var arrowIcon: ImageView? = null
    private var answerInput: EditText? = null
    private var questionList: RecyclerView? = null
    private var questionAdapter: QuestionAdapter? = null

    /**
     * Full ordered question list, filled once in setupViews, so index 0 is pwd_protect_question_1
     * and index 7 is pwd_protect_question_8.
     */
    private val questions: ArrayList<String> = ArrayList()
    /**
     * Backing list handed to QuestionAdapter; filterQuestions refills it in place, so the adapter
     * shows the new contents after notifyDataSetChanged.
     */
    private val visibleQuestions: ArrayList<String> = ArrayList()
    /**
     * Gates the action button click: true only while the answer field holds non-blank text.
     */
    private var canSave: Boolean = false
    private var listExpanded: Boolean = false
    private var modifyMode: Boolean = false

    /**
     * Position in questions of the question shown in questionInput; it starts at 0 to match
     * questions[0].
     */
    private var selectedIndex: Int = 0
    private var confirmDialog: Dialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pwd_protect, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindViews()
        setupViews()
    }

    private fun bindViews() {
        // view is null before onCreateView returns a view; the fields then stay null and later
        // safe calls on them do nothing.
        var rootView = view
        if (rootView == null)
            return
        toggleLayout = rootView.findViewById(R.id.tl_pwd_protect)
        questionInput = rootView.findViewById(R.id.et_pwd_protect_question)
        arrowIcon = rootView.findViewById(R.id.iv_arrow)
        answerInput = rootView.findViewById(R.id.et_pwd_protect_answer)
        questionList = rootView.findViewById(R.id.rv_pwd_protect_questions)
    }

    private fun setupViews() {
        (activity as IUnlock).showErrorMessage(getString(R.string.setup_private_space_password_tips))
        (activity as IUnlock).setActionListener(View.OnClickListener {
            if (!canSave)
                return@OnClickListener
            showConfirmDialog()
        })
        toggleLayout?.setOnClickListener {
            setListExpanded(!listExpanded)
        }
        answerInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                // isBlank treats whitespace as empty, so an answer of "   " keeps saving disabled.
                canSave = answerInput?.text?.isBlank() != true
                (activity as IUnlock).setCheckable(canSave)
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
        questions.add(getString(R.string.pwd_protect_question_1))
        questions.add(getString(R.string.pwd_protect_question_2))
        questions.add(getString(R.string.pwd_protect_question_3))
        questions.add(getString(R.string.pwd_protect_question_4))
        questions.add(getString(R.string.pwd_protect_question_5))
        questions.add(getString(R.string.pwd_protect_question_6))
        questions.add(getString(R.string.pwd_protect_question_7))
        questions.add(getString(R.string.pwd_protect_question_8))

        // Initial state: the first question is shown and, after filterQuestions(0), the list holds
        // the other seven.
        questionInput?.setText(questions[0])
        filterQuestions(selectedIndex)
        questionAdapter = QuestionAdapter(requireContext(), visibleQuestions)
        UiUtils.setupRecyclerView(questionList, LinearLayoutManager(requireActivity()))
        questionList?.setAdapter(questionAdapter)

        questionAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // position indexes visibleQuestions, not questions, so the full index is recovered
                // with indexOf; for example, tapping position 0 while selectedIndex is 0 picks
                // questions[1] and sets selectedIndex to 1.
                var selectedQuestion = visibleQuestions[position]
                questionInput?.setText(selectedQuestion)
                questionInput?.setSelection(selectedQuestion.length)
                selectedIndex = questions.indexOf(selectedQuestion)
                filterQuestions(selectedIndex)
                questionAdapter?.notifyDataSetChanged()
                setListExpanded(false)
            }
        })
    }

    /**
     * Skips only the entry at selectedIndex; for example, 2 yields questions 0, 1 and 3 through 7,
     * which is seven entries.
     */
    private fun filterQuestions(selectedIndex: Int) {
        visibleQuestions.clear()
        questions.forEachIndexed { index, question ->
            if (selectedIndex != index) {
                visibleQuestions.add(question)
            }
        }
    }

    override fun handleBackPressed(): Boolean {
        // In modify mode the back press is left unhandled; otherwise the tip and action state are
        // cleared and the activity is asked to show this fragment.
        if (modifyMode)
            return false
        (activity as IUnlock).showErrorMessage(null)
        (activity as IUnlock).setCheckable(false)
        (activity as IUnlock).showFragment(this)
        return true
    }

    fun setModifyMode(modifyMode: Boolean) {
        this.modifyMode = modifyMode
    }

    private fun savePasswordInBackground(question: String, pwd: String) {
        // The subscription is added to disposables, and showLoading in onSubscribe is paired with
        // hideLoading in both onError and onComplete.
        Observable.create(PwdSaver(question, pwd)).compose(RxUtils.singleComputeToMain()).subscribe(object : Observer<Any> {
            override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                disposables.add(d)
                (activity as IUnlock).showLoading()
            }

            override fun onNext(result: Any) {
                // When modifying, the code reports success and finishes the activity; in
                // first-time setup the activity's showRedrawPrompt runs instead.
                if (modifyMode) {
                    ToastUtils.postLongResource(R.string.success_to_modify_password)
                    (activity as IUnlock).showResultMessage("modify_pwd_ok")
                    activity?.finish()
                } else {
                    (activity as IUnlock).showRedrawPrompt()
                }
            }

            override fun onError(e: Throwable) {
                (activity as IUnlock).hideLoading()
            }

            override fun onComplete() {
                (activity as IUnlock).hideLoading()
            }
        })
    }

    override fun releaseResources() {
        DialogBuilder.dismissSafely(confirmDialog)
    }

    override fun onKeyIntercept(keyCode: Int, event: KeyEvent): Boolean {
        // Only the back key is intercepted; outside modify mode it runs handleBackPressed and
        // always consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (modifyMode)
                return false
            handleBackPressed()
            return true
        }
        return super.onKeyIntercept(keyCode, event)
    }

    private fun showConfirmDialog() {
        // Dismissing any earlier dialog first keeps repeated action clicks from stacking dialogs.
        DialogBuilder.dismissSafely(confirmDialog)
        // Question and answer are trimmed and captured here, so the save button stores these
        // values even if the fields change while the dialog is open.
        var question = questionInput?.text?.toString()?.trim() ?: ""
        var answer = answerInput?.text?.toString()?.trim() ?: ""
        confirmDialog = DialogBuilder.createTwoChoiceDialog(requireActivity(), question, answer,
                getString(R.string.modify_pwd), View.OnClickListener { DialogBuilder.dismissSafely(confirmDialog) }, getString(R.string.save),
                View.OnClickListener {
                    DialogBuilder.dismissSafely(confirmDialog)
                    (activity as IUnlock).setCheckable(false)
                    savePasswordInBackground(question, answer)
                })
        confirmDialog?.show()
    }

    private fun setListExpanded(expanded: Boolean) {
        this.listExpanded = expanded
        // The arrow turns 180 degrees while the list is open. The answer field becomes INVISIBLE,
        // so it keeps its space, and the list becomes GONE when closed.
        arrowIcon?.rotation = if (listExpanded) 180.0f else 0.0f
        answerInput?.visibility = if (listExpanded) View.INVISIBLE else View.VISIBLE
        questionList?.visibility = if (listExpanded) View.VISIBLE else View.GONE
    }

    private class PwdSaver(private val question: String, private val password: String) : ObservableOnSubscribe<Any> {
        override fun subscribe(emitter: ObservableEmitter<Any>) {
            try {
                // The shared user entity is changed before the write, so these fields keep the new
                // values even if insertOrReplace throws.
                MyApplication.getUserEntity().pwdProtectQuestion = question
                MyApplication.getUserEntity().pwdProtect = password
                val daoSession = DatabaseHolder.getDaoSession()
                daoSession.userEntityDao.insertOrReplace(MyApplication.getUserEntity())
                emitter.onNext(1)
                emitter.onComplete()
            } catch (e: Exception) {
                timber.log.Timber.e(e)
                // Once the subscriber is disposed, the error is only logged and not emitted.
                if (emitter.isDisposed())
                    return
                emitter.onError(e)
            }

        }
    }
}
