/*
 * Hosts a child GameVideoFragment built from a JSON list string, with a back button and a comment
 * box that posts to the video the child is showing. newInstance stores the string. doLoadData
 * creates the child or reuses a restored one. sendComment asks the child for its current video id.
 * onHiddenChanged forwards visibility changes to the child. Results are reported only through
 * CommentSubmitCallback toasts.
 */
package com.talvetro.yogeng.module.video

import android.os.Bundle
import android.text.TextUtils
import android.view.inputmethod.EditorInfo
import com.gsd.talvetro.weplay.base.BaseFragment
import com.gsd.talvetro.weplay.util.KeyboardUtils
import com.gsd.talvetro.weplay.util.ToastUtil
import com.talvetro.yogeng.R
import com.talvetro.yogeng.videotest.UserManager
import com.talvetro.yogeng.module.game.GameVideoFragment
import com.talvetro.yogeng.module.video.api.VideoCommentApi
import com.sydanex.weplay.store.http.api.JsonResponseListener
import kotlinx.android.synthetic.main.fragment_video_list.*

class VideoListFragment : BaseFragment() {

    private var gameVideoFragment: GameVideoFragment? = null

    // The child video fragment is built from the JSON list string in the arguments. With no
    // arguments, gameVideoFragment stays null. A restored child is kept.
    override fun doLoadData() {
        gameVideoFragment = childFragmentManager.findFragmentByTag("GameVideoFragment") as? GameVideoFragment
        if (gameVideoFragment == null && arguments != null) {
            // Falls back to an empty list string when the key is absent.
            val jsonList = arguments!!.getString(KEY_LIST, "")
            gameVideoFragment = GameVideoFragment.newInstance(jsonList)
            // The tag must match the lookup above for a restored child to be reused.
            childFragmentManager.beginTransaction().add(R.id.layout_sub_fragment,
                    gameVideoFragment!!, "GameVideoFragment")?.commit()
        }
    }

    override fun doInit() {
        iv_back.setOnClickListener {
            activity?.finish()
        }
        // Only the send action is consumed, as in CommentDialog.
        et_comment.setOnEditorActionListener { _, i, _ ->
            if (i == EditorInfo.IME_ACTION_SEND) {
                sendComment()
                true
            } else
                false
        }
    }

    private fun sendComment() {
        // The keyboard closes before the login and empty-text checks, so it closes even when
        // nothing is sent.
        KeyboardUtils.hideSoftInput(et_comment)
        if (!UserManager.requireLogin(this))
            return
        val comment = et_comment.text.toString()
        if (TextUtils.isEmpty(comment))
            return
        et_comment.setText("")
        // Borrows CommentDialog's tag as the request tag, so posts from here and from the dialog
        // share one tag.
        val dialogTag = CommentDialog.TAG
        // Requires the child fragment to exist; if it is null, !! throws a NullPointerException
        // here.
        val videoId = gameVideoFragment?.getCurrentVideoId()!!
        VideoCommentApi.postComment(dialogTag, videoId, comment, CommentSubmitCallback())
    }

    override fun getLayoutName(): Int {
        return R.layout.fragment_video_list
    }

    // A fragment's onHiddenChanged is not passed on to its children, so the child is told here.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (gameVideoFragment != null) {
            gameVideoFragment!!.onHiddenChanged(hidden)
        }
    }

    override fun isNeedShowLoadingView(): Boolean {
        return false
    }

    // MARK: - default comment submit callback

    class CommentSubmitCallback : JsonResponseListener() {
        /**
         * Success only shows a toast; no list is refreshed and no count changes.
         */
        override fun onSuccess(data: String?) {
            ToastUtil.show("评论成功")
        }

        override fun onError(code: Int, desc: String) {
            ToastUtil.show(desc)
        }
    }

    companion object {

        private val KEY_LIST = "extra_list"

        fun newInstance(data: String): VideoListFragment {
            val videoPlayerFragment = VideoListFragment()
            val args = Bundle()
            args.putString(KEY_LIST, data)
            videoPlayerFragment.arguments = args
            return videoPlayerFragment
        }
    }
}
