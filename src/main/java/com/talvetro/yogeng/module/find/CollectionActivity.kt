/*
 * Shows a detail page for one CollectionInfo: a header with its image, name and play count, and
 * two tabs of VideoListFragment. start() serialises the info to JSON under "extra_data", and
 * setupViews parses it back. The header and tabs are filled only when parsing yields an object. An
 * app-bar listener swaps the expanded header for a compact title bar as the bar collapses, and
 * back again.
 */
package com.talvetro.yogeng.module.find

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.view.View

import com.google.gson.Gson
import com.gsd.talvetro.weplay.base.BaseActivity
import com.gsd.talvetro.weplay.util.ImageLoader
import com.talvetro.yogeng.R
import com.talvetro.yogeng.module.find.bean.CollectionInfo
import com.sydanex.weplay.store.listener.AppBarStateListener
import kotlinx.android.synthetic.main.activity_collection.*

class CollectionActivity: BaseActivity() {

  // The extra key here must match the one read in setupViews.
  companion object launcher {
    fun start(context: Context, data: CollectionInfo) {
      val intent = Intent(context, CollectionActivity::class.java)
      intent.putExtra("extra_data", Gson().toJson(data))
      context.startActivity(intent)
    }
  }

  private var collectionInfo: CollectionInfo? = null

  // These visibilities match the expanded app bar that the listener later toggles.
  override fun handleChildLogic(savedInstanceState: Bundle?) {
    setupViews();
    layout_title.visibility = View.GONE
    layout_header.visibility = View.VISIBLE

  }

  override fun getContentLayoutId(): Int {
    return R.layout.activity_collection
  }


  private fun setupViews() {
    //数据传递
    val intent = intent
    if (null != intent) {
      val jsonStr = intent.getStringExtra("extra_data")
      // A missing extra gives a null string, and Gson returns null for it, so the header and tabs
      // below are skipped.
      collectionInfo = Gson().fromJson(jsonStr, CollectionInfo::class.java)
      collectionInfo?.let { collectionInfo->
        ImageLoader.getInstance().loadBackground(collectionInfo.icon, iv_game_bg)
        ImageLoader.getInstance().loadIcon(collectionInfo.icon, iv_icon)
        tv_title2.text = collectionInfo.name
        tv_title1.text = collectionInfo.name
        tv_praise.text = collectionInfo.playNum
        setupTabs()
      }

    }
    iv_title_back.setOnClickListener { onBackPressed() }

    layout_appbar.addOnOffsetChangedListener(object : AppBarStateListener() {
      override fun onStateChanged(appBarLayout: AppBarLayout, state: State?) {
        state?.let {
          when (it) {
            // IDLE is treated like EXPANDED, so a partly scrolled bar still shows the full header.
            State.IDLE,
            State.EXPANDED -> {
              layout_header.visibility = View.VISIBLE
              layout_title.visibility = View.GONE

            }
            State.COLLAPSED -> {
              layout_header.visibility = View.GONE
              layout_title.visibility = View.VISIBLE
            }
            else -> {
            }
          }
        }
      }
    })

  }

  // This relies on collectionInfo being non-null, which holds because it is only called from
  // inside the let in setupViews.
  private fun setupTabs() {
    val titles = arrayOf("热门", "全部")
    // The fragment order must match titles, so index 0 pairs with the first title.
    val fragments = arrayListOf<Fragment>(
        VideoListFragment.newInstance(3, collectionInfo!!),
        VideoListFragment.newInstance(4, collectionInfo!!))
    sliding_tabs.setViewPager(view_pager, titles, this, fragments)
    // Only the first tab is bolded initially; the tab widget handles later selection styling.
    sliding_tabs.getTitleView(0).paint.setFakeBoldText(true)
  }

}
