/*
 * Shows one special: a banner, an intro, a title and a paged list of games for the id passed in
 * the intent. onBeforeLoadData reads the id and banner url, loads the banner, and sets the app bar
 * listener that swaps the large header and the compact title bar. loadData sends the stored id
 * with each page number to DiscoveryApi.loadThemeList and parses the reply with Gson into
 * SpecialInfo. It then applies the special's color, intro, title and game list. The id must be
 * read before loadData sends it.
 */
package com.talvetro.yogeng.module.find

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.gsd.talvetro.weplay.base.BaseListActivity
import com.gsd.talvetro.weplay.util.ImageLoader
import com.talvetro.yogeng.R
import com.talvetro.yogeng.module.find.bean.GameInfo
import com.talvetro.yogeng.module.find.bean.SpecialInfo
import com.talvetro.yogeng.module.find.adapter.SpecialAdapter
import com.talvetro.yogeng.module.game.GameDetailActivity
import com.sydanex.weplay.store.http.api.JsonResponseListener
import com.sydanex.weplay.store.listener.AppBarStateListener
import com.sydanex.weplay.store.listener.AppBarStateListener.State
import com.talvetro.yogeng.module.find.api.DiscoveryApi
import com.shuyu.gsyvideoplayer.d_2

class SpecialDetailActivity : BaseListActivity<GameInfo>() {
    companion object {

        /**
         * The extra keys here must match the ones onBeforeLoadData reads; both values are passed
         * as given, with no check for empty strings.
         */
        fun start(context: Context, specialId: String, bannerUrl: String) {
            val intent = Intent(context, SpecialDetailActivity::class.java)
            intent.putExtra("special_id", specialId)
            intent.putExtra("banner_url", bannerUrl)
            context.startActivity(intent)
        }
    }

    /**
     * Stays empty until onBeforeLoadData reads the extra, and a missing extra leaves it empty;
     * loadData sends whatever it holds.
     */
    private var specialId = ""

    override fun onBeforeLoadData() {
        super.onBeforeLoadData()
        intent?.apply {
            specialId = getStringExtra("special_id") ?: ""
            val bannerUrl = getStringExtra("banner_url")
            ImageLoader.getInstance().loadImage(bannerUrl, findViewById<ImageView>(R.id.iv_background))
            // The compact title bar starts hidden; only the listener below shows it, once the app
            // bar reports COLLAPSED.
            findViewById<RelativeLayout>(R.id.layout_title)!!.visibility = View.GONE
        }

        // IDLE and EXPANDED show the header and hide the title bar, COLLAPSED does the reverse,
        // and a null state changes nothing.
        findViewById<AppBarLayout>(R.id.layout_appbar)!!.addOnOffsetChangedListener(object : AppBarStateListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?) {
                when (state) {
                    State.IDLE, State.EXPANDED ->{
                        findViewById<LinearLayout>(R.id.layout_header)!!.visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.layout_title)!!.visibility = View.GONE
                    }
                    State.COLLAPSED -> {
                        findViewById<LinearLayout>(R.id.layout_header)!!.visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.layout_title)!!.visibility = View.VISIBLE
                    }
                    else -> {
                    }
                }
            }
        })

        findViewById<ImageView>(R.id.iv_title_back)!!.setOnClickListener { finish() }
        refreshLayout.l(false)
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        val mAdapter = SpecialAdapter()
        // Only GameInfo items open a detail page; a null gameId is sent as an empty string.
        mAdapter.setOnItemClickListener { baseQuickAdapter, _, i ->
            val itemData = baseQuickAdapter.getItem(i)
            if (itemData is GameInfo) {
                //游戏详情页
                GameDetailActivity.start(this@SpecialDetailActivity, itemData.gameId ?: "")
            }
        }

        // The footer is inflated with the list's parent only for its layout params and is not
        // attached, because addFooterView places it in the adapter.
        val headerView = LayoutInflater.from(recyclerview.context).inflate(R.layout.item_special_footer, recyclerview.parent as ViewGroup, false)
        mAdapter.addFooterView(headerView)
        return mAdapter
    }

    /**
     * No title bar comes from the base class; this page uses its own header and title views from
     * the layout.
     */
    override fun addTitleBar(): Boolean {
        return false
    }

    override fun loadData(curPage: Int) {
        DiscoveryApi.loadThemeList("SpecialDetailActivity", specialId, curPage, object : JsonResponseListener() {
            override fun onSuccess(jsonResult: String?) {
                // Gson returns null for a null or empty reply, so such a page changes nothing;
                // every other page reapplies the color, intro and title along with its games.
                val specialInfo = Gson().fromJson(jsonResult, SpecialInfo::class.java)
                if (specialInfo != null) {
                    //设置背景颜色
                    // The toolbar, root and list all get the same color so the page shows one
                    // continuous background; a missing or unparsable color leaves them as they are.
                    val color = specialInfo.background?.let { runCatching { Color.parseColor(it) }.getOrNull() }
                    if (color != null) {
                        findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)!!.setBackgroundColor(color)
                        findViewById<FrameLayout>(R.id.layout_root)!!.setBackgroundColor(color)
                        recyclerview.setBackgroundColor(color)
                    }

                    //设置介绍
                    findViewById<TextView>(R.id.tv_intro)!!.text = specialInfo.intro
                    //设置data
                    setData(specialInfo.gameList, true)
                    //设置标题
                    findViewById<TextView>(R.id.tv_title)!!.text = specialInfo.title
                }
            }

            // A failed page shows no message to the user, unlike the video grid, which also toasts
            // the error.
            override fun onError(errorCode: Int, errorMsg: String?) {
                setNoMoreData()
            }
        })
    }

    /**
     * Every findViewById with !! in this class expects its id in this layout; a missing one throws
     * NullPointerException when that line runs.
     */
    override fun getContentLayoutId(): Int {
        return R.layout.activity_special
    }

    override fun onPause() {
        super.onPause()
        d_2.c()
    }
}
