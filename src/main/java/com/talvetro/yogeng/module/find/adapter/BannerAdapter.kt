/*
 * Pages a fixed list of banners in a ViewPager, inflating one cover image per page and making the
 * image clickable. A click reports the tap, then reads the banner's schema string and opens a web
 * page, game detail or theme detail screen depending on which known prefix it starts with. Pages
 * are created in instantiateItem and removed in destroyItem, and the page view itself serves as
 * the key object the ViewPager tracks.
 */
package com.talvetro.yogeng.module.find.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.gsd.talvetro.weplay.util.ContextProvider
import com.gsd.talvetro.weplay.util.ImageLoader
import com.talvetro.yogeng.R
import com.talvetro.yogeng.module.find.SpecialDetailActivity
import com.talvetro.yogeng.module.find.bean.Banner
import com.talvetro.yogeng.module.game.GameDetailActivity
import com.talvetro.yogeng.module.other.WebViewActivity
import com.sydanex.weplay.store.manager.DlogManager

class BannerAdapter(private val list: List<Banner>) : PagerAdapter(){
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the inflated view as the key, so a page matches its key only by
        // identity.
        return view === obj
    }

    override fun getCount(): Int= list.size

    override fun instantiateItem(container: ViewGroup, i: Int): Any {
        val inflater = (container.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
        // Inflated without attaching so the view can be added explicitly at the end of
        // instantiateItem, after its click handler is set.
        val view = inflater.inflate(R.layout.item_banner, container, false)
        val banner= list[i]

        val imageView =view.findViewById<ImageView>(R.id.iv_cover)!!
        ImageLoader.getInstance().load(banner.cover,imageView)
        // Opens the target encoded in the banner's schema: a web page, a game or a theme
        imageView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                DlogManager.report("discover", "banner")
                // The tap is reported before this check, so a banner with no schema still counts
                // as a click but opens nothing.
                val schema = banner.schema ?: return
                if (schema.startsWith("iwpg://nativepage/http/")) {
                    val index = "iwpg://nativepage/http/".length
                    val url = "http://" + schema.substring(index)
                    WebViewActivity.start(ContextProvider.getInstance().getCurrentActivity(), url)
                } else if (schema.startsWith("iwpg://nativepage/game/detail?id=")) {
                    val index = "iwpg://nativepage/game/detail?id=".length
                    val id = schema.substring(index)
                    // Ids with any non-digit character are dropped silently, so no screen opens.
                    if (TextUtils.isDigitsOnly(id)) {
                        GameDetailActivity.start(ContextProvider.getInstance().getCurrentActivity(), id)
                    }
                }else if (schema.startsWith("iwpg://nativepage/theme/detail?id=")){
                    val index = "iwpg://nativepage/theme/detail?id=".length
                    val id = schema.substring(index)
                    if (TextUtils.isDigitsOnly(id)) {
                        // The cover is passed along as well, with an empty string when the banner
                        // has none.
                        SpecialDetailActivity.start(ContextProvider.getInstance().getCurrentActivity(), id, banner.cover ?: "")
                    }
                }
            }
        })

        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, i: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as View)
    }

    companion object {}
}
