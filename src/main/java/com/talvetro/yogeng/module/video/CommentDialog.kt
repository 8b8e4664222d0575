/*
 * A bottom sheet that shows one video's comment count above an embedded list of its comments, and
 * lets a logged-in user post a new comment. The companion show() puts the video id and starting
 * count into the arguments and sets the listener on the instance. initViews reads the arguments
 * back, formats the count label and attaches or reuses the child CommentListFragment. The
 * keyboard's send action runs sendComment, which posts the text. On success it refreshes the child
 * list, raises the local count by one, redraws the label and notifies the listener.
 */
package com.talvetro.yogeng.module.video

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.text.TextUtils
import android.view.inputmethod.EditorInfo
import com.gsd.talvetro.weplay.util.DensityUtil
import com.gsd.talvetro.weplay.util.KeyboardUtils
import com.gsd.talvetro.weplay.util.ToastUtil
import com.talvetro.yogeng.R
import com.talvetro.yogeng.videotest.UserManager
import com.talvetro.yogeng.module.video.api.VideoCommentApi
import com.talvetro.yogeng.loadmonitor.NumberFormatter
import com.sydanex.weplay.store.http.api.JsonResponseListener
import kotlinx.android.synthetic.main.fragment_video_comment.*

class CommentDialog : BottomDialogFragment() {

    // Only this class can assign it, through setListener, which show() calls.
    var commentListener: CommentListener? = null
        private set

    // Empty until initViews reads it from the arguments.
    private var videoId: String = ""
    // Starts from the arguments and then only grows by one per successful post here; it is never
    // re-read from the server.
    var commentCount = 0
    var commentListFragment: CommentListFragment? = null
        private set

    interface CommentListener {
        fun onCommentAdded()
    }

    override fun initViews() {
        val bundle = arguments
        if (bundle != null) {
            // Falls back to an empty id when the key is absent; getInt below gives 0 in that case.
            videoId = bundle.getString(EXTRA_VIDEO_ID, "")
            commentCount = bundle.getInt(EXTRA_COMMENT_COUNT)


            // The formatted count gets a fixed suffix, so a count of 0 shows "0" followed by that
            // suffix.
            tv_comments?.let {
                //comment count
                it.text = NumberFormatter.formatCount(commentCount) + "条评论"
            }

            // Stretches the child container to the full screen width.
            layout_sub_fragment?.let {
                it.layoutParams?.let { params ->
                    params.width = DensityUtil.getScreenWidth()
                }
            }

            // Looking up by tag first reuses a child that the fragment manager restored, for
            // example after a configuration change, so a second list is not stacked on top.
            commentListFragment = childFragmentManager.findFragmentByTag("VideoCommentListFragment") as? CommentListFragment
            if (commentListFragment == null) {
                commentListFragment = CommentListFragment.newInstance(videoId)
                // This tag must match the lookup tag above, or restored children would not be
                // found.
                childFragmentManager.beginTransaction()?.add(R.id.layout_sub_fragment,
                        commentListFragment!!, "VideoCommentListFragment")?.commit()
            }
        }

        iv_close.setOnClickListener {
            dismiss()
        }

        // Only the send action is consumed (true); other actions return false and keep their
        // default handling.
        et_comment.setOnEditorActionListener { _, i, _ ->
            if (i == EditorInfo.IME_ACTION_SEND) {
                sendComment()
                true
            } else
                false
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_video_comment
    }

    private fun sendComment() {
        // The keyboard is hidden before the login check, so even a rejected attempt closes it.
        KeyboardUtils.hideSoftInput(et_comment)
        if (!UserManager.requireLogin(this))
            return
        val comment = et_comment.text.toString()
        if (TextUtils.isEmpty(comment))
            return
        // The input is cleared before the request, so the typed text is not restored when posting
        // fails.
        et_comment.setText("")
        VideoCommentApi.postComment(TAG, videoId, comment, object : JsonResponseListener() {
            override fun onSuccess(data: String?) {
                // The child reloads from the server, but the count label here is only bumped
                // locally.
                commentListFragment?.refresh()
                commentCount++
                tv_comments?.text = NumberFormatter.formatCount(commentCount) + "条评论"
                commentListener?.onCommentAdded()
            }

            // A failed post only shows the message; count and list stay unchanged.
            override fun onError(code: Int, desc: String?) {
                ToastUtil.show(desc)
            }
        })
    }

    fun setListener(listener: CommentListener) {
        commentListener = listener
    }

    companion object {
        val TAG = "VideoCommentDialog"
        val EXTRA_VIDEO_ID = "video_id"
        val EXTRA_COMMENT_COUNT = "comment"

        /**
         * TAG is both the dialog's fragment tag and the request tag passed to postComment.
         */
        fun show(fragmentManager: FragmentManager, videoId:String, commentCount: Int, commentListener: CommentListener) {
            val commentDialog = CommentDialog()
            commentDialog.setListener(commentListener)
            val bundle = Bundle()
            bundle.putString(EXTRA_VIDEO_ID, videoId)
            bundle.putInt(EXTRA_COMMENT_COUNT, commentCount)
            commentDialog.arguments = bundle
            commentDialog.show(fragmentManager, TAG)
        }

    }
}
