/*
 * Collects a free-text comment in a centered bottom-style dialog and hands it to a host that
 * implements CommentListener. initViews first resolves that host, then wires the cancel button, a
 * live character counter and the confirm button. Confirm refuses empty text with a toast;
 * otherwise it delivers the comment and dismisses.
 */
package com.talvetro.yogeng.module.game

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.gsd.talvetro.weplay.util.ToastUtil
import com.talvetro.yogeng.R
import com.talvetro.yogeng.module.video.BottomDialogFragment

class GameEvaluationDialog : BottomDialogFragment() {
    interface CommentListener {
        fun onCommentSubmitted(comment: String)
    }

    private var listener: CommentListener? = null



    override fun initViews() {
        if (listener == null) {
            // The parent fragment is checked before the activity. If neither implements the
            // interface, listener stays null and confirm closes the dialog without delivering
            // anything.
            listener = parentFragment as? CommentListener ?: activity as? CommentListener
        }
        view!!.findViewById<TextView>(R.id.tv_cancel)!!.setOnClickListener {
            dismiss()
        }
        view!!.findViewById<EditText>(R.id.et_comment)!!.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                val s = editable.toString()
                // Shows the current length against 400, so 12 typed characters read "12/400". This
                // only displays the count and does not limit input.
                view!!.findViewById<TextView>(R.id.tv_length)!!.text =
                    String.format("%s/400", s.length)
            }
        })
        view!!.findViewById<TextView>(R.id.tv_confirm)!!.setOnClickListener {
            // Reads the field at click time so the latest text is what gets sent.
            val et = view!!.findViewById<EditText>(R.id.et_comment)!!
            val comment = et.text.toString()
            // isEmpty rejects only zero-length text, so a whitespace-only comment still passes.
            if (TextUtils.isEmpty(comment)) {
                ToastUtil.show("请输入评论")
                return@setOnClickListener
            }
            listener?.onCommentSubmitted(comment)
            dismiss()
        }
    } 

    override fun getLayoutResId() = R.layout.dialog_game_evaluation

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun configureLayoutParams(layoutParams: WindowManager.LayoutParams) {
        super.configureLayoutParams(layoutParams)
        // This runs after super, so centering overrides any gravity the base class sets.
        layoutParams.gravity = Gravity.CENTER
    }
}
