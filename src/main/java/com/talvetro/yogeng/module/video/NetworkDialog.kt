/*
 * Centered dialog with three buttons that report the user's choice to an optional listener and
 * then dismiss. Continue calls onContinue, while pause and close both call onCancel.
 */
package com.talvetro.yogeng.module.video

import android.view.Gravity
import android.view.WindowManager
import com.talvetro.yogeng.R
import kotlinx.android.synthetic.main.dialog_network.*

class NetworkDialog : BottomDialogFragment() {
    private var listener: NetworkDialogListener? = null
    override fun configureLayoutParams(layoutParams: WindowManager.LayoutParams) {
        super.configureLayoutParams(layoutParams)
        layoutParams.gravity=Gravity.CENTER
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_network
    }

    override fun initViews() {

        // With no listener set, the ?. calls do nothing and the button only dismisses the dialog.
        tv_pause.setOnClickListener {
            listener?.onCancel()
            dismiss()
        }
        tv_continue.setOnClickListener {
            listener?.onContinue()
            dismiss()
        }
        iv_close.setOnClickListener {
            listener?.onCancel()
            dismiss()
        }
    }

    // Must be called before the user clicks, or that click reaches no callback.
    fun setListener(listener: NetworkDialogListener) {
        this.listener = listener
    }

    interface NetworkDialogListener {
        fun onContinue()

        fun onCancel()

    }

}
