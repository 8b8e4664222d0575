/*
 * A bottom sheet of share buttons that reports the chosen target to a listener as a number.
 * Tapping cancel dismisses the sheet. The four share buttons report 1 to 4 in layout order, and
 * any other tapped view, including save and copy, reports 5. Choosing a target does not dismiss
 * the sheet, and with no listener set those taps do nothing.
 */
package com.talvetro.yogeng.module.video

import android.view.View
import com.gsd.talvetro.weplay.util.DensityUtil
import com.talvetro.yogeng.R
import kotlinx.android.synthetic.main.dialog_video_share.*

class ShareDialog : BottomDialogFragment(), View.OnClickListener {

    private var videoId = ""

    private var listener: ShareListener? = null


    interface ShareListener {
        fun onShareTargetSelected(target: Int)
    }

    fun setShareListener(listener: ShareListener) {
        this.listener = listener
    }

    override fun initViews() {
        // Stretches the cancel button to the full screen width.
        tv_cancel.layoutParams.width = DensityUtil.getScreenWidth()

        tv_share_wechat.setOnClickListener(this)
        tv_share_wechat_moment.setOnClickListener(this)
        tv_share_qq.setOnClickListener(this)
        tv_share_qq_space.setOnClickListener(this)
        tv_save.setOnClickListener(this)
        tv_copy.setOnClickListener(this)
        tv_cancel.setOnClickListener(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_video_share
    }

    override fun onClick(v: View?) {
        when {
            v == null -> return
            // Cancel is checked before the listener, so it works even when no listener was set.
            v.id == R.id.tv_cancel -> {
                dismiss()
                return
            }
            // The else branch catches tv_save, tv_copy and any other view, so all of them report
            // 5.
            listener != null -> when (v.id) {
                R.id.tv_share_wechat -> listener!!.onShareTargetSelected(1)
                R.id.tv_share_wechat_moment -> listener!!.onShareTargetSelected(2)
                R.id.tv_share_qq -> listener!!.onShareTargetSelected(3)
                R.id.tv_share_qq_space -> listener!!.onShareTargetSelected(4)
                else -> listener!!.onShareTargetSelected(5)
            }
        }
    }

    companion object {}
}
