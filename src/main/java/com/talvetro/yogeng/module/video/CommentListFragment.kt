/*
 * Shows a paged list of one video's comments on top of BaseListFragment, which calls loadData with
 * a page number and takes results through setData or setNoMoreData. The video id comes from the
 * arguments written by newInstance. Tapping an avatar or name opens that user's page. Tapping
 * praise flips the like state and count on the item at once and sends the request without waiting
 * for a reply. refresh is called by CommentDialog after a successful post.
 */
package com.talvetro.yogeng.module.video

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gsd.talvetro.weplay.base.BaseListFragment
import com.gsd.talvetro.weplay.util.JsonUtils
import com.gsd.talvetro.weplay.util.ToastUtil
import com.talvetro.yogeng.R
import com.talvetro.yogeng.videotest.UserManager
import com.talvetro.yogeng.module.personal.OtherCenterActivity
import com.talvetro.yogeng.module.video.adapter.VideoCommentAdapter
import com.talvetro.yogeng.module.video.api.VideoCommentApi
import com.talvetro.yogeng.module.video.comment.VideoComment
import com.sydanex.weplay.store.http.api.JsonResponseListener
import org.json.JSONObject

class CommentListFragment:BaseListFragment<VideoComment>(){

    /**
     * Replaced in getArgumentsData, which sets it to "" when there are no arguments or no id.
     */
    private var videoId = "1"

    override fun useDefaultLayoutManager(view: RecyclerView?): Boolean {
        val layoutManager = LinearLayoutManager(mContext)
        view?.layoutManager = layoutManager
        // Fixed size lets RecyclerView skip re-measuring itself when only item contents change.
        view?.setHasFixedSize(true)
        return false
    }

    override fun getArgumentsData() {
        videoId = arguments?.getString(EXTRA_ID, "") ?: ""
    }

    override fun initEvent() {
        super.initEvent()
        mAdapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            val comment = adapter.getItem(position) as VideoComment
            when(view.id){
                R.id.iv_head, R.id.tv_name->{
                    OtherCenterActivity.start(context!!, comment.uid)
                }
                R.id.tv_praise -> {
                    if (!UserManager.requireLogin(this@CommentListFragment))
                        return@OnItemChildClickListener
                    // Status "1" means praised and "2" means not praised. For example, status "1"
                    // with praise "12" sends false, then sets status "2" and praise "11".
                    val hasPraised = comment.praiseStatus == "1"
                    // With no callback, the local change below is kept whatever the request
                    // returns.
                    VideoCommentApi.praiseComment(TAG, comment.commentId, !hasPraised, null)
                    if (hasPraised) {
                        comment.praiseStatus = "2"
                        // A non-numeric praise string keeps its text; only the status flips.
                        if (TextUtils.isDigitsOnly(comment.praise)) {
                            comment.praise = (comment.praise.toInt() - 1).toString()
                        }
                    } else {
                        comment.praiseStatus = "1"
                        if (TextUtils.isDigitsOnly(comment.praise)) {
                            comment.praise = (comment.praise.toInt() + 1).toString()
                        }
                    }
                    // Redraws just this row so the new status and count show.
                    adapter.notifyItemChanged(position)
                }
            }
        }
        recyclerView.setBackgroundColor(resources.getColor(R.color.list_background))
    }
    override fun loadData(page: Int) {
        VideoCommentApi.loadComments(TAG, page, videoId, object : JsonResponseListener() {
            override fun onSuccess(data: String?) {
                try {
                    // The response is read as a JSON object whose "list" field holds the array
                    // text.
                    val list = JSONObject(data).optString("list")
                    val comments = JsonUtils.parseList(VideoComment::class.java, list)
                    setData(comments, true)
                } catch (e: Exception) {
                    // Any parse failure ends paging instead of showing partial data.
                    setNoMoreData()
                }

            }

            override fun onError(code: Int, desc: String?) {
                ToastUtil.show(desc)
                // A network error also ends paging after showing the message.
                setNoMoreData()
            }
        })
    }

    override fun getAdapter(): BaseQuickAdapter<out Any, out BaseViewHolder> {
        return VideoCommentAdapter()
    }

    fun refresh() {
        refreshLayout.i()
    }

    companion object {
        /**
         * Matches the tag CommentDialog uses to find this fragment, and also serves as the request
         * tag.
         */
        val TAG = "VideoCommentListFragment"

        val EXTRA_ID = "extra_id"

        fun newInstance(videoId: String): CommentListFragment {
            val commentListFragment = CommentListFragment()
            val bundle = Bundle()
            bundle.putString(EXTRA_ID, videoId)
            commentListFragment.arguments = bundle
            return commentListFragment
        }
    }
}
