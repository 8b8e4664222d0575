/*
 * Shows one game's details as a single list: a collapsing header with icon, name and download
 * button above rows of banner, tags, description, like/unlike evaluation and paged video comments.
 * loadData drives it: page 1 requests the game detail and the first comment page in parallel, and
 * later pages only fetch comments. Either answer may arrive first, so comments are buffered in
 * videoList and merged either by buildGameItems or by swapping out the empty-comment placeholder.
 * setGameId lets host activities switch games in place, clearing rows and header before reloading.
 * dataLoaded lets onHiddenChanged start a load the first time the fragment is shown.
 */
package com.talvetro.yogeng.module.game

import android.support.design.widget.AppBarLayout
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.gsd.talvetro.weplay.base.BaseListFragment
import com.gsd.talvetro.weplay.util.DensityUtil
import com.gsd.talvetro.weplay.util.ImageLoader
import com.gsd.talvetro.weplay.util.JsonUtils
import com.gsd.talvetro.weplay.util.LogUtils
import com.gsd.talvetro.weplay.util.ToastUtil
import com.talvetro.yogeng.MainActivity
import com.talvetro.yogeng.R
import com.talvetro.yogeng.model.GameVideo
import com.talvetro.yogeng.module.game.adapter.GameDetailAdapter
import com.talvetro.yogeng.module.game.adapter.GameTagAdapter2
import com.talvetro.yogeng.module.game.api.GameApi
import com.talvetro.yogeng.module.game.data.BannerList
import com.talvetro.yogeng.module.game.data.DetailHtml
import com.talvetro.yogeng.module.game.data.Evaluation
import com.talvetro.yogeng.module.game.data.GameDetail
import com.talvetro.yogeng.module.game.data.ListTag
import com.talvetro.yogeng.module.personal.OtherCenterActivity
import com.talvetro.yogeng.module.video.VideoListActivity
import com.talvetro.yogeng.module.video.comment.VideoComment
import com.talvetro.yogeng.module.video.comment.VideoCommentEmpty
import com.talvetro.yogeng.videotest.UserManager
import com.sydanex.weplay.store.listener.AppBarStateListener
import com.sydanex.weplay.store.http.api.JsonResponseListener
import com.sydanex.weplay.store.widget.HorizontalViewPager
import com.library.flowlayout.FlowLayoutManager
import com.library.flowlayout.SpaceItemDecoration
import kotlinx.android.synthetic.main.fragment_game_detail.*
import org.json.JSONObject

class GameDetailFragment : BaseListFragment<Any>() {

    /**
     * Rows of mixed types (BannerList, String headers, ListTag, DetailHtml, Evaluation,
     * VideoComment or VideoCommentEmpty) given to GameDetailAdapter.
     */
    private val items = ArrayList<Any>()
    private val tagAdapter = GameTagAdapter2()
    /**
     * Comment pages collected so far for the current game, cleared when page 1 is requested.
     */
    private val videoList = ArrayList<VideoComment>()
    private var gameAdapter: GameDetailAdapter? = null
    private val listHelper = GameEvaluationDialog()

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        gameAdapter = GameDetailAdapter(items)
        gameAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                val item = adapter?.getItem(position)

                // Clicks are routed by the row's type: comment rows open the author's page or like
                // the comment, and the evaluation row records a like or an unlike.
                if (item is VideoComment) {
                    when (view.id) {
                        R.id.iv_head, R.id.tv_nick_name -> OtherCenterActivity.start(mContext, item.uid)
                        R.id.tv_praise -> likeVideo(item, position)
                    }
                } else if (item is Evaluation) {
                    when (view.id) {
                        R.id.btn_like -> updateLikeState(true, item, position, adapter as GameDetailAdapter)
                        R.id.btn_unlike -> updateLikeState(false, item, position, adapter as GameDetailAdapter)
                    }
                }
            }
        })

        return gameAdapter!!
    }

    private fun updateLikeState(isLike: Boolean, evaluation: Evaluation, position: Int, adapter: GameDetailAdapter) {
        if (!UserManager.requireLogin(this)) {
            return
        }
        // Both buttons set isLiked to 1. The count is raised and redrawn locally before the
        // request, which is sent with no callback.
        evaluation.isLiked = 1
        if (isLike) {
            evaluation.like++
        } else {
            evaluation.unlike++
        }
        adapter.notifyItemChanged(position)
        GameApi.likeGame(AGENT, gameId, isLike, null)
    }

    private fun likeVideo(comment: VideoComment, position: Int) {
        if (!UserManager.requireLogin(this)) {
            return
        }
        // An already praised comment ("1") is ignored, so each comment is praised at most once
        // from here.
        if ("1" != comment.praiseStatus) {
            showProcee()
            GameApi.praiseComment(AGENT, comment.commentId, true, object : JsonResponseListener() {
                override fun onSuccess(result: String?) {
                    dismissProcess()
                    comment.praiseStatus = "1"
                    // The praise count is held as text, so it is parsed, incremented and written
                    // back, e.g. "4" becomes "5".
                    comment.praise = (comment.praise.toInt() + 1).toString()
                    mAdapter.notifyItemChanged(position)
                }

                override fun onError(code: Int, description: String?) {
                    dismissProcess()
                    ToastUtil.show(description)
                }
            })
        }
    }

    fun loadGameVideo(gameVideo: GameVideo) {
        setGameId(gameVideo.videoInfo.videoGameId)
    }

    private var gameId = ""

    fun setGameId(videoGameId: String) {

        LogUtils.d(AGENT, "videoGameId:" + videoGameId)
        // Selecting the game already shown returns early, so the list is not reloaded.
        if (videoGameId == gameId) {
            return
        }

        gameId = videoGameId
        resetState()
        // Posted to the refresh layout so the reload and app bar expansion run once the view is
        // laid out.
        refreshLayout.post {
            refreshLayout?.i()
            layout_appbar.setExpanded(true,true)
        }
    }



    private fun resetState() {
        // Clearing dataLoaded lets onHiddenChanged trigger a load again if the fragment is hidden
        // when the game changes.
        dataLoaded = false
        clearHeader()
        tagAdapter.data.clear()
        tagAdapter.notifyDataSetChanged()
        items.clear()
        setData(items, true)
    }

    private fun clearHeader() {
        // The synthetic view is null before the fragment's view exists, so nothing is cleared
        // then.
        if (iv_game_icon == null) {
            return
        }
        iv_game_icon.setImageBitmap(null)
        iv_title_game.setImageBitmap(null)
        tv_game_name.text = ""
        tv_game_factory.text = ""
        download_view.bind("", "", "")
    }

    private fun bindGameHeader(d: GameDetail) {
        ImageLoader.getInstance().load(d.icon, iv_game_icon)
        tv_game_name.text = d.name
        tv_game_factory.text = d.developer


        ImageLoader.getInstance().load(d.icon, iv_title_game)
        // Missing download URL, package name or id are passed as empty strings, the same values
        // clearHeader uses.
        download_view.bind(d.gameAndroidDownload ?: "", d.packageName ?: "", d.gameId ?: "")
    }


    /**
     * The row order is banner, title, tags, detail HTML, evaluation, comment header, then videos
     * or a placeholder. loadCommentList's answer assumes the placeholder is the last row.
     */
    private fun buildGameItems(d: GameDetail) {
        bindGameHeader(d)
        items.clear()

        val micList = BannerList(d.imageList ?: emptyList(), d.gameVideoList ?: arrayListOf())
        items.add(micList)

        items.add("游戏详情")

        val tags = ListTag(d.tags ?: emptyList())

        items.add(tags)

        val html = DetailHtml(d.detail ?: "")
        items.add(html)

        val evaluation = Evaluation(d.isLiked, d.like, d.unlike)
        items.add(evaluation)

        // With 12 comments the header reads "评论 12"; with none it has no count.
        if (d.comments != 0) {
            items.add("评论 " + d.comments)

        } else {
            items.add("评论")
        }

        // If the first comment page answered before the detail, its videos are placed directly;
        // otherwise the placeholder waits for loadCommentList to swap it.
        if (videoList.isNotEmpty()) {
            items.addAll(videoList)
        } else {
            items.add(VideoCommentEmpty(""))
        }


        setData(items, true)
        // Platform tags go to the separate flow-layout list in the header, not into the main rows.
        tagAdapter.setNewData(d.platformTags)
    }

    override fun useDefaultLayoutManager(mRecyclerView: RecyclerView): Boolean {
        // A vertical linear list with fixed size and the default animator is installed here, and
        // false is returned to BaseListFragment.
        mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context)
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.itemAnimator = DefaultItemAnimator()
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        private const val AGENT = "GameDetailFragment"
    }

    override fun onBeforeLoadData() {
        super.onBeforeLoadData()
        // IDLE is treated like EXPANDED, so the compact title bar appears only when the app bar is
        // fully collapsed.
        layout_appbar.addOnOffsetChangedListener(object : AppBarStateListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: AppBarStateListener.State?) {
                if (state != null) {
                    when (state) {
                        AppBarStateListener.State.IDLE,
                        AppBarStateListener.State.EXPANDED -> {
                            layout_header.visibility = View.VISIBLE
                            layout_title.visibility = View.GONE
                        }
                        AppBarStateListener.State.COLLAPSED -> {
                            layout_header.visibility = View.GONE
                            layout_title.visibility = View.VISIBLE

                        }
                    }
                }
            }
        })
        iv_title_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                handleBack()
            }
        })

        list_tags.layoutManager = FlowLayoutManager()
        list_tags.addItemDecoration(SpaceItemDecoration(DensityUtil.dp2px(2f)))
        list_tags.adapter = tagAdapter

        et_comment.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the send action is handled. Empty text posts nothing but the action is
                // still consumed.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    val editText = et_comment
                    val content = editText.text.toString()
                    if (!TextUtils.isEmpty(content)) {
                        postComment(content)
                    }
                    return true
                }
                return false
            }
        })

        et_comment.setOnClickListener(CommentClickListener)

        arguments?.let {
            // Without a game_id argument the id stays empty, and loadData then stops right away.
            gameId = it.getString("game_id", "")
        }
    }



    private fun postComment(content: String) {
        if (!UserManager.requireLogin(this)) {
            return
        }
        showProcee()
        GameApi.postComment(AGENT, gameId, content, object : JsonResponseListener() {
            override fun onSuccess(result: String?) {
                dismissProcess()
                ToastUtil.show("评论成功")
                et_comment.setText("")
                et_comment.clearFocus()
                // After a successful post the input is cleared and refreshLayout.i() is called.
                refreshLayout.i()
            }

            override fun onError(code: Int, description: String?) {
                dismissProcess()
                ToastUtil.show(description)
            }
        })
    }

    private fun handleBack() {
        // What back does depends on the host: MainActivity returns to its main page,
        // VideoListActivity scrolls its pager to page 0, GameDetailActivity finishes, and any
        // other host does nothing.
        if (activity is MainActivity) {
            (activity as MainActivity).showMainPage()
        } else if (activity is VideoListActivity) {
            (activity as VideoListActivity).findViewById<HorizontalViewPager>(R.id.view_page)!!.setCurrentItem(0, true)
        } else if (activity is GameDetailActivity) {
            activity?.finish()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Starts a load only the first time the fragment is shown for the current game, by calling
        // refreshLayout.e(1000).
        if (!dataLoaded && !hidden) {
            refreshLayout?.e(1000);
        }
    }
    /**
     * Set by loadData and cleared by resetState; read by onHiddenChanged.
     */
    private var dataLoaded = false

    override fun loadData(page: Int) {
        LogUtils.d(AGENT, "loadData:" + gameId)

        // Marked before the empty-id check, so a fragment without a game still counts as loaded.
        dataLoaded = true
        if (TextUtils.isEmpty(gameId)) {
            setNoMoreData()
            return
        }

        if (page == 1) {
            // The detail is read from the gameInfo field of the response with Gson. A parse
            // failure or request error only logs or toasts and stops paging.
            GameApi.loadGameDetail(AGENT, gameId, object : JsonResponseListener() {
                override fun onSuccess(result: String?) {
                    try {
                        val object1 = JSONObject(result)
                        val gameInfoString = object1.optString("gameInfo")
                        val gameDetail = Gson().fromJson(gameInfoString, GameDetail::class.java)
                        buildGameItems(gameDetail)
                    } catch (e: Exception) {
                        LogUtils.d(AGENT, "loadGameDetail parse failed: " + e)
                        setNoMoreData()
                    }
                }

                override fun onError(code: Int, description: String?) {
                    ToastUtil.show(description)
                    setNoMoreData()
                }
            })

            // Cleared right after the detail request is sent and before the comment request, so a
            // page 1 reload starts with a fresh buffer.
            videoList.clear()
        }

        GameApi.loadCommentList(AGENT, gameId, page, object : JsonResponseListener() {
            override fun onSuccess(result: String?) {
                val list = JsonUtils.parseList(VideoComment::class.java, result)
                // An empty page ends paging; on page 1 the placeholder row stays.
                if (list.isEmpty()) {
                    setNoMoreData()
                } else {
                    videoList.addAll(list)
                    if (page == 1) {
                        // Swap the empty-comment placeholder for the first page of videos
                        if (!items.isEmpty() && items[items.size - 1] is VideoCommentEmpty) {
                            items.removeAt(items.size - 1)
                            items.addAll(videoList)
                            mAdapter.notifyDataSetChanged()
                        }
                    } else {
                        // Later pages pass only the newly fetched comments to setData.
                        setData(list, true)
                    }
                }
            }

            override fun onError(code: Int, description: String?) {
                setNoMoreData()
            }
        })
    }

    override fun getLayoutName(): Int {
        return R.layout.fragment_game_detail
    }


    override fun isNeedShowLoadingView(): Boolean {
        // Returning false tells BaseListFragment not to show its loading view; posting a comment
        // or praising one shows its own progress.
        return false
    }
}
