/*
 * A search screen that switches between three panels: a default list, keyword suggestions fetched
 * while the user types, and a paged grid of videos with a header of matching games. Each edit to
 * the box calls searchKeywords, and its reply reaches the suggestion list through showKeywords.
 * Three actions call search, which stores the keyword and asks for page 1 through requestVideos:
 * the keyboard search action, the search icon, and picking a suggestion. Later pages come from
 * pageLoader, which calls requestVideos again. applyViewState does all panel switching, using
 * viewState to know which panel to hide.
 */
package com.talvetro.yogeng.module.search

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo

import com.google.gson.Gson
import com.gsd.talvetro.weplay.base.BaseFragment
import com.gsd.talvetro.weplay.util.DensityUtil
import com.gsd.talvetro.weplay.util.JsonUtils
import com.gsd.talvetro.weplay.util.RefreshHelper
import com.gsd.talvetro.weplay.util.ToastUtil
import com.talvetro.yogeng.MainActivity
import com.talvetro.yogeng.R
import com.talvetro.yogeng.model.GameVideo
import com.talvetro.yogeng.module.game.data.GameDetail
import com.talvetro.yogeng.module.game.data.OtherVideoInfo
import com.talvetro.yogeng.module.search.api.SearchApi
import com.talvetro.yogeng.module.search.adapter.GameResultHeader
import com.talvetro.yogeng.module.search.adapter.KeywordAdapter
import com.talvetro.yogeng.module.search.adapter.VideoAdapter
import com.talvetro.yogeng.module.video.VideoListActivity
import com.sydanex.weplay.store.http.api.JsonResponseListener
import com.library.flowlayout.SpaceItemDecoration

import kotlinx.android.synthetic.main.fragment_search.*

import org.json.JSONObject

class SearchFragment : BaseFragment() {

    /**
     * Holds the panel now shown so applyViewState can hide just that one: 0 is the default list, 1
     * the suggestions and 2 the results.
     */
    private var viewState: Int = 0//0, 1-搜索建议，2-搜索结果

    private var pageLoader: RefreshHelper<GameVideo>? = null

    private val keywordAdapter = KeywordAdapter()
    private val gameAdapter = GameResultHeader()
    private val videoAdapter = VideoAdapter()

    /**
     * The last keyword given to search. Every page request, including later pages asked for by
     * pageLoader, uses it rather than the current text in the box.
     */
    private var keyword = ""

    /**
     * True only while a picked suggestion is written into the box, so afterTextChanged does not
     * start a suggestion query for that text.
     */
    private var fillingFromSuggestion = false

    override fun doInit() {
        list_keyword.adapter = keywordAdapter
        keywordAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as String
            // The flag has to wrap setText because the watcher runs inside that call. Resetting it
            // afterwards lets typing trigger suggestions again.
            fillingFromSuggestion = true
            et_search.setText(item)
            fillingFromSuggestion = false
            search(item)
        }

        list_keyword.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)

        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                val s = et_search.text.toString()
                if (s.isNotEmpty()) {
                    iv_delete.visibility = View.VISIBLE
                    if (!fillingFromSuggestion) searchKeywords(s)
                } else {
                    iv_delete.visibility = View.GONE
                    // Emptying the box, by typing or through iv_delete, returns to the default
                    // panel.
                    applyViewState(0)
                }
            }
        })

        et_search
                .setOnEditorActionListener({ view, actionId, keyEvent ->
                    if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                        // Returning false for other actions leaves them unhandled here.
                        return@setOnEditorActionListener false
                    }
                    val s = et_search.text.toString()
                    search(s)
                    true
                })

        iv_delete.visibility = View.GONE

        iv_delete.setOnClickListener({
            // Setting empty text runs afterTextChanged, which already hides the icon and goes back
            // to state 0.
            et_search.setText("")
            iv_delete.visibility = View.GONE
            applyViewState(0)
        })

        iv_back.setOnClickListener {
            // Back only acts when the host is MainActivity. Otherwise the tap does nothing.
            if (activity is MainActivity) {
                (activity as MainActivity).showMainPage()
            }
        }
        iv_search.setOnClickListener {
            search(et_search.text.toString())
        }

        initResultList()
        applyViewState(0)
    }

    private fun initResultList() {
        list_result?.let {
            val gridLayoutManager = GridLayoutManager(mContext, 2)
            it.layoutManager = gridLayoutManager
            it.addItemDecoration(SpaceItemDecoration(DensityUtil.dp2px(2.5f)))
            it.adapter = videoAdapter
            //游戏列表头部
            val gamesView = gameAdapter.createHeaderView(it)
            videoAdapter.addHeaderView(gamesView)
            videoAdapter.setHeaderAndEmpty(true)
            videoAdapter.setEmptyView(R.layout.item_search_empty, it)
        }
        val refreshLayout = refreshLayout
        // Pull-to-refresh is off, so new results come only from search and from pageLoader loading
        // more pages.
        refreshLayout.setEnableRefresh(false)
        pageLoader = object : RefreshHelper<GameVideo>(refreshLayout, videoAdapter, list_result) {
            override fun onRequest(page: Int) {
                requestVideos(page)
            }

            override fun useDefaultManager(recyclerView: RecyclerView): Boolean {
                return false
            }
        }
        videoAdapter.setOnItemClickListener { adapter, view, position ->
            val curPage = pageLoader?.curPage!!
            val searchVideoList = OtherVideoInfo(10, curPage, position, videoAdapter.data as ArrayList<GameVideo>, "", "", "")
            VideoListActivity.start(mContext, Gson().toJson(searchVideoList))
        }
    }


    /**
     * 切换显示效果
     * @param state 0, 1-搜索建议，2-搜索结果
     */
    private fun applyViewState(state: Int) {
        // Hide the old panel first, then show the new one, so only one panel is visible. For
        // example, going from 1 to 2 hides list_keyword and shows refreshLayout. Passing the
        // current state hides that panel and shows it again.
        when (viewState) {
            0 -> {
                list_default.visibility = View.GONE
            }
            1 -> {
                list_keyword.visibility = View.GONE
            }
            2 -> {
                refreshLayout.visibility = View.GONE
            }
        }

        viewState = state
        when (state) {
            0 -> {
                list_default.visibility = View.VISIBLE
            }
            1 -> {
                list_keyword.visibility = View.VISIBLE
            }
            2 -> {
                refreshLayout.visibility = View.VISIBLE
            }
        }
    }

    override fun getLayoutName(): Int {
        return R.layout.fragment_search
    }

    override fun isNeedShowLoadingView(): Boolean {
        return false
    }

    override fun doLoadData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 显示搜索建议
     * @param keywords 搜索建议词
     */
    private fun showKeywords(keywords: List<String>) {
        keywordAdapter.setKeyword(et_search.text.toString())
        keywordAdapter.setNewData(keywords)
        keywordAdapter.notifyDataSetChanged()
        // This also runs on a failed request, with an empty list, so the suggestion panel still
        // appears, just empty.
        applyViewState(1)
    }

    /**
     * 查询搜索建议
     */
    private fun searchKeywords(s: String) {
        // The watcher only passes non-empty text, but an empty call still resets to the default
        // panel.
        if (s.isEmpty()) {
            applyViewState(0)
            return
        }
        SearchApi.searchKeyword("SearchFragment", s, object : JsonResponseListener() {
            override fun onError(code: Int, error: String) {
                showKeywords(ArrayList())
            }

            override fun onSuccess(response: String) {
                // The reply body is read as a list of strings.
                val keyList = JsonUtils.parseList(String::class.java, response)
                showKeywords(keyList)
            }
        })
    }

    /**
     * 查询视频
     */
    private fun requestVideos(page: Int) {
        // The progress view appears before each page request, and both callbacks dismiss it first.
        showProcee()
        SearchApi.searchCommon("SearchFragment", this.keyword, page, object : JsonResponseListener() {
            override fun onError(code: Int, error: String) {
                dismissProcess()
                ToastUtil.show(error)
                // On failure pageLoader is told there is no more data. The panel stays as it was,
                // so a failed first page keeps the earlier view.
                pageLoader?.run {
                    setNoMoreData()
                }
            }

            override fun onSuccess(response: String) {
                dismissProcess()

                // Expects an object whose videoList and gameList fields hold lists. optString
                // gives an empty string when a field is missing.
                val json = JSONObject(response)

                val videos = JsonUtils.parseList(GameVideo::class.java, json.optString("videoList"))
                // The page stored here is what a video click later reads back as curPage.
                pageLoader?.setCurPage(page)
                pageLoader?.setData(videos, true)

                // Only page 1 replaces the game header and switches to the results panel. Later
                // pages only hand videos to pageLoader.
                if (page == 1) {
                    val gameList = JsonUtils.parseList(GameDetail::class.java, json.optString("gameList"))
                    gameAdapter.setGames(gameList)
                    applyViewState(2)
                    pageLoader?.run {
                        finishLoadmore()
                    }
                }
            }
        })
    }

    private fun search(keyword: String) {
        // An empty keyword is ignored, so searching with an empty box does nothing.
        if (keyword.isEmpty()) {
            return
        }
        this.keyword = keyword
        videoAdapter.setKeyword(this.keyword)
        gameAdapter.setKeyword(this.keyword)

        // Each new search starts again from page 1 with the new keyword.
        requestVideos(1)
    }

    companion object
}
