/*
 * Shows game videos as a vertical, one-per-page list and handles playback, praise, follow, comment
 * and share for each page. getArgumentsData sets listType either from an int argument or from a
 * JSON OtherVideoInfo, which also supplies a ready list, page and start position. onBeforeLoadData
 * then wires the pager listener, the item click handlers and EventBus. loadData sends each page
 * request to an API chosen by listType, and dataCallback parses the reply, stores it through
 * GameInfoUtils and appends it to the adapter. Selecting a page plays or pauses its player, passes
 * the video to a GameDetailFragment and records playingPosition, which hide/show and
 * getCurrentVideoId read later.
 */
package com.talvetro.yogeng.module.game

import android.animation.AnimatorSet
import android.os.Bundle
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dingmouren.layoutmanagergroup.viewpager.OnViewPagerListener
import com.dingmouren.layoutmanagergroup.viewpager.ViewPagerLayoutManager
import com.google.gson.Gson
import com.gsd.talvetro.weplay.base.BaseListFragment
import com.gsd.talvetro.weplay.event.MessageEvent
import com.gsd.talvetro.weplay.util.JsonUtils
import com.gsd.talvetro.weplay.util.LogUtils
import com.gsd.talvetro.weplay.util.ToastUtil
import com.talvetro.sharesdk.ShareParams
import com.talvetro.sharesdk.ShareSdk
import com.talvetro.yogeng.R
import com.talvetro.yogeng.loadmonitor.LoaderMonitor
import com.talvetro.yogeng.loadmonitor.NumberFormatter
import com.talvetro.yogeng.model.GameInfoUtils
import com.talvetro.yogeng.model.GameVideo
import com.talvetro.yogeng.model.VideoNotify
import com.talvetro.yogeng.module.find.api.DiscoveryApi
import com.talvetro.yogeng.module.game.adapter.GameVideoAdapter
import com.talvetro.yogeng.module.game.api.GameApi
import com.talvetro.yogeng.module.game.data.OtherVideoInfo
import com.talvetro.yogeng.module.game.data.VideoShare
import com.talvetro.yogeng.module.game.view.AnimatorLove
import com.talvetro.yogeng.module.personal.OtherCenterActivity
import com.talvetro.yogeng.module.personal.api.PersonalRepository
import com.talvetro.yogeng.module.video.CommentDialog
import com.talvetro.yogeng.module.video.ShareDialog
import com.talvetro.yogeng.module.video.api.VideoCommentApi
import com.talvetro.yogeng.videotest.UserManager
import com.talvetro.yogeng.videotest.VideoPlayManager
import com.talvetro.yogeng.videotest.VideoTestCache
import com.talvetro.yogeng.view.NumberTextView
import com.sydanex.weplay.store.manager.DlogManager
import com.sydanex.weplay.store.http.api.JsonResponseListener
import com.sydanex.weplay.store.ui.gamelist.EmptyControlVideo
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class GameVideoFragment : BaseListFragment<GameVideo>() {
    /**
     * Filled in getArgumentsData with the first GameDetailFragment in the activity's fragment
     * manager. It stays null if there is none, and page selection then only updates playback and
     * position.
     */
    private var gameDetailFragment: GameDetailFragment? = null
    private var praiseAnim: LottieAnimationView? = null
    /**
     * Held weakly so reportForward can refresh the share count after the dialog closes without
     * keeping a recycled item view alive.
     */
    private var shareViewRef: WeakReference<TextView>? = null

    /**
     * Used only by nextPage for the home list (type 0). pageIndex is the last page number actually
     * requested, and pageOffset shifts later requests after a refresh.
     */
    private var pageOffset = 0
    private var pageIndex = 0

    private var currentVideo: GameVideo? = null

    /**
     * Index into mAdapter.data of the selected page. onHiddenChanged, pauseVideo, resumeVideo and
     * getCurrentVideoId all read it.
     */
    private var playingPosition = 0

    companion object {
        /**
         * The type is stored under "extra_type". getArgumentsData reads it only when no
         * "extra_data" string is present.
         */
        fun newInstance(type: Int): GameVideoFragment {
            val fragment = GameVideoFragment()
            val bundle = Bundle()
            bundle.putInt("extra_type", type)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * data must be JSON for OtherVideoInfo. Its type field becomes listType, and its list,
         * page and pos seed the pager.
         */
        fun newInstance(data: String): GameVideoFragment {
            val fragment = GameVideoFragment()
            val bundle = Bundle()
            bundle.putString("extra_data", data)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Shared by every loadData branch that makes a request. An empty list field, an error reply or
     * any parse exception all end in setNoMoreData.
     */
    private val dataCallback = object : JsonResponseListener() {
        override fun onSuccess(response: String) {
            LoaderMonitor.logTime("GetData")
            try {
                val obj = JSONObject(response)
                // Collection lists (types 3 and 4) return their items under "videoList", and the
                // other lists use "list".
                val videoListData = if (listType == 3 || listType == 4) {
                    obj.optString("videoList")
                }else {
                    obj.optString("list")
                }
                if (videoListData.isNullOrEmpty()) {
                    setNoMoreData()
                    return
                }
                val list = JsonUtils.parseList(GameVideo::class.java, videoListData)
                GameInfoUtils.insertDB(list, listType)
                // Only the home feed is checked against VideoTestCache, and it passes the refresh
                // helper's current page.
                if (listType == 0) {
                    cacheVideos(list)
                }
                setData(list, true)
                recyclerView.postDelayed(object : Runnable{
                    override fun run() {
                        // Two seconds after appending, it scrolls to the last item before the new
                        // batch. For example, 10 old items plus 5 new gives 15 - 5 - 1 = 9. A
                        // result of 0 or less skips the scroll.
                        val totalItemCount = recyclerView.adapter!!.itemCount - list.size - 1
                        if (totalItemCount > 0) {
                            recyclerView.scrollToPosition(totalItemCount)
                        }
                    }

                }, 2000)
            } catch (e: Exception) {
                setNoMoreData()
            }
        }

        override fun onError(errNo: Int, data: String) {
            LogUtils.error(logTag, "onFailure $listType")
            setNoMoreData()
        }
    }

    /**
     * For the home feed, running out of data also resets the nextPage counters, so the next
     * request starts again from page 1. It also reports and clears VideoPlayManager's records.
     */
    override fun setNoMoreData() {
        super.setNoMoreData()
        if (listType == 0) {
            pageOffset = 0
            pageIndex = 0
            VideoPlayManager.reportAndClear()
        }
    }

    private fun cacheVideos(videoList: List<GameVideo>) {
        VideoTestCache.checkDuplicateVideos(videoList, refreshHelper.curPage)
    }

    /**
     * Returns null when the fragment was created from a plain type instead of JSON data.
     */
    fun getOtherVideoInfo(): OtherVideoInfo? {
        return listArgs
    }

    fun setPlayingPosition(position: Int) {
        playingPosition = position
    }

    override fun getArgumentsData() {
        super.getArgumentsData()
        val bundle = arguments
        if (bundle != null) {
            val data = bundle.getString("extra_data")
            // A non-empty "extra_data" takes priority over "extra_type". Without any arguments,
            // listType stays -1, loadData matches no branch and nothing is requested.
            if (!TextUtils.isEmpty(data)) {
                listArgs = Gson().fromJson(data, OtherVideoInfo::class.java)
                listType = listArgs!!.type
            } else {
                listType = bundle.getInt("extra_type", 0)
            }
        }

        val fragmentList = activity?.supportFragmentManager?.fragments
        if (fragmentList != null) {
            for (fragment in fragmentList) {
                if (fragment is GameDetailFragment) {
                    gameDetailFragment = fragment
                    break
                }
            }
        }

        // Types 8 and 10 have no branch in loadData, so their items come only from
        // listArgs.videoList. The refresh layout is configured here for those two types.
        if (listType == 10 || listType == 8) {
            refreshLayout.b(false)
            refreshLayout.a(false)
        }
    }

    private val logTag = "GameVideoFragment"
    private var listArgs: OtherVideoInfo? = null
    private var listType = -1

    private var layoutManager: ViewPagerLayoutManager ?= null
    override fun onBeforeLoadData() {
        super.onBeforeLoadData()

        // If layoutManager has not been created yet by useDefaultLayoutManager, no pager listener
        // is attached.
        layoutManager?.setOnViewPagerListener(object : OnViewPagerListener {
            private var isLoaded = false
            override fun onPageRelease(isNext: Boolean, position: Int) {
            }

            // onInitComplete can fire more than once, and isLoaded makes the initial selection run
            // only once. A list passed in listArgs (types 2, 3, 5, 6, 7, 8, 10) gives the start
            // position and page.
            override fun onInitComplete() {
                if (isLoaded) {
                    return
                }
                isLoaded = true
                val index: Int
                if (listArgs != null) {
                    index = listArgs!!.pos
                    refreshHelper.setCurPage(listArgs!!.page)
                }else{
                    index = 0
                }
                onPageSelected(index, false)
            }

            // position indexes mAdapter.data directly. If the item view is not laid out,
            // getViewByPosition gives a non-player and playback is left alone, but the detail
            // fragment and playingPosition still update.
            override fun onPageSelected(position: Int, isBottom: Boolean) {
                if (mAdapter.data.isEmpty()) {
                    return
                }
                val gameVideo = mAdapter.data[position] as GameVideo
                val itemPlayer = mAdapter.getViewByPosition(
                    recyclerView,
                    position,
                    R.id.id_item_player)
                if (itemPlayer is EmptyControlVideo) {
                    // When VideoPlayManager is enabled, the new page starts and its video id is
                    // recorded. Otherwise the page's player is paused.
                    if (VideoPlayManager.isEnabled()) {
                        itemPlayer.startPlayLogic()
                        VideoPlayManager.recordVideo(gameVideo.videoInfo.videoId)
                    } else {
                        itemPlayer.onVideoPause()
                    }
                }
                gameDetailFragment?.loadGameVideo(gameVideo)
                setPlayingPosition(position)
            }

        })

        // Handles taps on the child views of each item, matched by view id.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val gameVideo = mAdapter.getItem(position) as GameVideo
            when (view?.id) {
                // Tapping the love area only ever adds a praise, never removes one, and it does
                // nothing without a login instead of asking for one.
                R.id.layout_love -> {
                    autoPraise(position, view)
                }
                R.id.tv_praise -> {
                    // 登录状态下切换点赞状态
                    if (UserManager.requireLogin(this)) {
                        togglePraise(position, view)
                    }
                }
                R.id.tv_comment -> {
                    DlogManager.report("video", "comment")
                    CommentDialog.show(fragmentManager!!,
                        gameVideo.videoInfo.videoId,
                        gameVideo.videoInfo.comments, object : CommentDialog.CommentListener {
                            override fun onCommentAdded() {
                                // The comment count goes up only when the dialog reports a new
                                // comment. Both the item view and the database copy are updated.
                                gameVideo.videoInfo.comments += 1
                                if (view is NumberTextView) {
                                    view.text = NumberFormatter.formatCount(gameVideo.videoInfo.comments)
                                }
                                GameInfoUtils.insertDBWithPraise(gameVideo, listType, null)
                            }
                        })
                }

                R.id.tv_share -> {
                    DlogManager.report("video", "share")
                    if (view is TextView) {
                        // The tapped view is kept so reportForward can update its count once a
                        // share target is chosen.
                        shareViewRef = WeakReference(view)
                    }
                    loadShareData(gameVideo)
                }

                R.id.iv_add_friend -> {
                    if (UserManager.requireLogin(this)) {
                        toggleFollow(
                            view as ImageView,
                            gameVideo,
                            position
                        )
                    }
                    // The follow event is reported even when requireLogin blocks the toggle.
                    DlogManager.report("video", "follow")
                }
                R.id.iv_head -> {
                    OtherCenterActivity.start(mContext, gameVideo.userInfo.uid)
                    DlogManager.report("video", "other")
                }
            }
        }

        // Prefilling with listArgs and jumping to its page and position lets a list opened from
        // elsewhere continue at the same video. onInitComplete then selects that position.
        if (listArgs != null) {
            // 需要定位到具体的视频
            mAdapter.setNewData(listArgs!!.videoList)
            refreshHelper.setCurPage(listArgs!!.page)
            recyclerView.scrollToPosition(listArgs!!.pos)
        }
        praiseAnim = findViewById(R.id.anim_praise) as LottieAnimationView?
        praiseAnim?.imageAssetsFolder = "praise/images"
        praiseAnim?.setAnimation("praise/praise.json")

        // The guard avoids registering twice when onBeforeLoadData runs again, because EventBus
        // throws on a duplicate register.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    /**
     * This runs on the main thread, where the adapter list is changed. The DB merge happens here,
     * and the adapter notification is posted to run afterwards.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageEvent) {
        // Only type 3 with code 10 is handled, and its data must be a VideoNotify. Other events
        // are ignored.
        if (event.type == 3) {
            if (event.code == 10) {
                val data = event.data as VideoNotify
                var videoList = mAdapter.data
                val result = GameInfoUtils.onUpdateVideoFromDb(data, listType, videoList)
                recyclerView.post(object : Runnable {
                    override fun run() {
                        LogUtils.debug(logTag, "不一样才需要刷新")
                        (mAdapter as GameVideoAdapter).notifyRangeChangeWithoutVideo(
                            recyclerView,
                            result
                        )
                    }
                })
            }
        }
    }

    /**
     * Share payloads are cached by video id. Entries are only ever added here, so a second share
     * of the same video skips the request.
     */
    private val shareDataMap = HashMap<String, VideoShare>(5)

    private fun loadShareData(gameVideo: GameVideo) {
        // currentVideo is set before any dialog appears, so reportForward credits the video that
        // was tapped.
        currentVideo = gameVideo
        val cachedShare = shareDataMap[gameVideo.videoInfo.videoId]
        if (cachedShare != null) {
            showShareDialog(cachedShare)
        } else {
            showProcee()
            GameApi.shareVideo(logTag, gameVideo.videoInfo.videoId, object : JsonResponseListener() {
                override fun onSuccess(response: String?) {
                    // If Gson yields null for an empty reply, no dialog is shown, but the progress
                    // indicator is still dismissed.
                    val share = Gson().fromJson(response, VideoShare::class.java)
                    if (share != null) {
                        shareDataMap[gameVideo.videoInfo.videoId] = share
                        showShareDialog(share)
                    }
                    dismissProcess()
                }

                override fun onError(errNo: Int, msg: String?) {
                    ToastUtil.show(msg)
                    dismissProcess()
                }
            })
        }
    }

    /**
     * Target codes 1 to 4 each pick one ShareSdk call. Any other code still dismisses the dialog
     * and reports a forward.
     */
    private fun showShareDialog(share: VideoShare) {
        val shareDialog = ShareDialog()
        shareDialog.setShareListener(object : ShareDialog.ShareListener {
            override fun onShareTargetSelected(target: Int) {

                shareDialog.dismiss()
                // 初始化分享数据信息
                val params = ShareParams()

                params.title = share.title
                params.content = share.content
                params.url = share.url
                params.icon = share.icon

                // The forward is counted as soon as a target is picked, before and regardless of
                // what the share call does.
                reportForward()
                when (target) {
                    1 -> ShareSdk.shareToWechat(mContext, params, null)
                    2 -> ShareSdk.shareToWechatCircle(
                        mContext,
                        params,
                        null
                    )
                    3 -> ShareSdk.shareToQQ(mContext, params, null)
                    4 -> ShareSdk.shareToQZone(mContext, params, null)
                }
            }
        })
        shareDialog.show(fragmentManager, "VideoShareDialog")
    }

    /**
     * Sends the forward report and raises the local count by one when it parses as an int, so "12"
     * becomes "13". Non-numeric text is left as is and shown again unchanged.
     */
    private fun reportForward() {
        currentVideo?.let { _gameVideo ->
            VideoCommentApi.forwardVideo(logTag, _gameVideo.videoInfo.videoId, null)
            _gameVideo.videoInfo.forwards.toIntOrNull()?.let { _gameVideo.videoInfo.forwards = (it + 1).toString() }
            shareViewRef?.get()?.let { view ->
                view.text = NumberFormatter.formatNumericString(_gameVideo.videoInfo.forwards)
            }
        }
    }

    /**
     * Flips isAttention between "1" and "0". Unfollowing restores the add icon at once, and
     * following plays the animation. The profile follow count then moves by +1 or -1 to match the
     * new value, which is sent to the server without a callback.
     */
    private fun toggleFollow(view: ImageView, gameVideo: GameVideo, position: Int) {
        gameVideo.userInfo.isAttention = if (gameVideo.userInfo.isAttention == "1") {
            view.visibility = View.VISIBLE
            view.setImageResource(R.drawable.ic_home_page_head_add_normal)
            "0"
        } else {
            playFollowAnimation(view)
            "1"
        }
        PersonalRepository.addFollowCount(if (gameVideo.userInfo.isAttention == "1") 1 else -1)
        PersonalRepository.follow(logTag, gameVideo.userInfo.uid, gameVideo.userInfo.isAttention, null)
    }

    /**
     * Swaps to the selected icon, then runs a rotation together with scaleX and scaleY animators
     * that go from 1 to 0. FollowAnimatorListener is attached to the set.
     */
    private fun playFollowAnimation(view: ImageView) {
        view.setImageResource(R.drawable.ic_home_page_head_add_selected)
        val animatorSet = AnimatorSet()
        val roateAnimator = AnimatorLove.createRotationAnimator(view, 100L, 0L, -90.0f, 0.0f)
        val scaleXAnimator = AnimatorLove.createPropertyAnimator(view, "scaleX", 1.0f, 0.0f, 300L, 300L)
        val scaleYAnimator = AnimatorLove.createPropertyAnimator(view, "scaleY", 1.0f, 0.0f, 300L, 300L)
        animatorSet.play(roateAnimator).with(scaleXAnimator).with(scaleYAnimator)
        animatorSet.start()
        animatorSet.addListener(FollowAnimatorListener(view))
    }

    /**
     * The selected state mirrors praiseStatus "1", and that flag is also written to the database.
     * A view that is not a TextView gets neither the update nor the database write.
     */
    private fun updatePraiseView(view: View, gameVideo: GameVideo) {
        if (view is TextView) {
            view.isSelected = gameVideo.videoInfo.praiseStatus == "1"
            view.text = NumberFormatter.formatNumericString(gameVideo.videoInfo.praise)
            GameInfoUtils.insertDBWithPraise(gameVideo, listType, view.isSelected)
        }
    }

    private fun autoPraise(position: Int, view: View?) {
        val gameVideo = mAdapter.getItem(position) as GameVideo
        // UserManager.getUidInt() of 0 is treated as logged out.
        if (gameVideo.videoInfo.praiseStatus != "1" && UserManager.getUidInt() != 0) {
            // 只有用户登录状态下才能够点赞
            togglePraise(position, view!!.findViewById(R.id.tv_praise))
        }
    }

    /**
     * Updates local state and the view first, then tells the server with a null callback, so a
     * failed request is not rolled back. A count of "99" becomes "100" on praise and "98" on
     * unpraise, while text that is not all digits is left unchanged.
     */
    private fun togglePraise(position: Int, view: View?) {
        val gameVideo = mAdapter.getItem(position) as GameVideo
        if (gameVideo.videoInfo.praiseStatus == "1") {
            gameVideo.videoInfo.praiseStatus = "0"
            if (TextUtils.isDigitsOnly(gameVideo.videoInfo.praise)) {
                gameVideo.videoInfo.praise = (gameVideo.videoInfo.praise.toInt() - 1).toString()
            }
            updatePraiseView(view!!, gameVideo)
            GameApi.praiseVideo(logTag, gameVideo.videoInfo.videoId, false, null)
        } else {
            gameVideo.videoInfo.praiseStatus = "1"
            if (TextUtils.isDigitsOnly(gameVideo.videoInfo.praise)) {
                gameVideo.videoInfo.praise = (gameVideo.videoInfo.praise.toInt() + 1).toString()
            }
            updatePraiseView(view!!, gameVideo)
            GameApi.praiseVideo(logTag, gameVideo.videoInfo.videoId, true, null)
        }
    }

    /**
     * onEvent casts mAdapter to GameVideoAdapter, so this must keep returning that type.
     */
    override fun getAdapter(): BaseQuickAdapter<*, *> {
        return GameVideoAdapter()
    }

    /**
     * Types 2, 3, 5, 6 and 7 return false, and the rest return true.
     */
    override fun loadRightNow(): Boolean {
        return when (listType) {
            2, 3, 5, 6, 7 -> false
            else -> true
        }
    }

    /**
     * Maps the requested page onto a continuing sequence for the home feed. Pages 1, 2 and 3
     * request 1, 2 and 3; a refresh (page 1) then sets the offset to 3 and requests 4, and the
     * following page 2 requests 5.
     */
    private fun nextPage(page: Int): Int {
        if (page == 1) {
            pageOffset = pageIndex
        }
        pageIndex = page + pageOffset
        return pageIndex
    }

    /**
     * Types 2, 3, 4, 6 and 7 need listArgs and its ids to be non-null, or the !! operators throw.
     * Type 4 sends true to loadCollectionDetails and type 6 sends true to fetchVideos.
     */
    override fun loadData(page: Int) {
        LoaderMonitor.logTime("loadData")
        when (listType) {
            0 -> GameApi.loadHome(
                logTag,
                nextPage(page),
                dataCallback
            )
            1 -> GameApi.loadInterest(logTag, page, dataCallback)
            2 -> GameApi.loadOtherVideos(
                logTag,
                listArgs!!.uid!!,
                listArgs!!.excludeVideoId!!,
                page,
                dataCallback
            )
            3, 4 -> {
                DiscoveryApi.loadCollectionDetails(
                    logTag,
                    listArgs!!.collectionId!!,
                    listType == 4,
                    page,
                    dataCallback
                )
            }
            // Type 5 makes no request and only ends the running refresh or load-more, so its list
            // stays as passed in.
            5 -> {
                if (page == 1) {
                    refreshHelper.finishRefresh()
                } else {
                    refreshHelper.finishLoadmore()
                }
            }
            6, 7 -> {
                PersonalRepository.fetchVideos(logTag,
                    listArgs!!.uid!!,
                    listType == 6,
                    page,
                    dataCallback)
            }
        }
    }

    override fun getLayoutName(): Int {
        return R.layout.fragment_game_video
    }

    /**
     * Installs a vertical ViewPagerLayoutManager and keeps it in layoutManager for
     * onBeforeLoadData.
     */
    override fun useDefaultLayoutManager(recyclerView: RecyclerView?): Boolean {
        layoutManager = ViewPagerLayoutManager(mContext, OrientationHelper.VERTICAL)
        recyclerView?.layoutManager = layoutManager
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        com.shuyu.gsyvideoplayer.d.b()
    }

    /**
     * Hiding pauses the current page's player and reports playback. Showing resumes it only when
     * VideoPlayManager is enabled, and re-sends the current video to the detail fragment when
     * playingPosition is still within the list.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            pauseVideo()
            VideoPlayManager.reportAndClear()
        } else {
            if (VideoPlayManager.isEnabled()) {
                resumeVideo()
            }
            if (mAdapter != null) {
                if (mAdapter.data.size > playingPosition) {
                    val gameVideo = mAdapter.data[playingPosition] as GameVideo
                    gameDetailFragment?.loadGameVideo(gameVideo)
                }
            }
        }
    }

    /**
     * Unlike onHiddenChanged, there is no bounds check here, so calling it with an empty list
     * throws.
     */
    fun getCurrentVideoId() : String? {
        val gameVideo = mAdapter.data[playingPosition] as GameVideo
        return gameVideo.videoInfo.videoId
    }

    /**
     * getViewByPosition finds only items that are currently bound, so an off-screen position
     * leaves every player untouched.
     */
    private fun pauseVideo() {
        val itemPlayer =
            (mAdapter?.getViewByPosition(recyclerView, playingPosition, R.id.id_item_player))
        if (itemPlayer is EmptyControlVideo) {
            itemPlayer.onVideoPause()
        }
    }

    private fun resumeVideo() {
        val itemPlayer =
            (mAdapter?.getViewByPosition(recyclerView, playingPosition, R.id.id_item_player))
        if (itemPlayer is EmptyControlVideo) {
            itemPlayer.onVideoResume()
        }
    }

    /**
     * Logs the load time after the base class has built the view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        LoaderMonitor.logTime(logTag)
        return view
    }
}
