/*
 * Builds the banner header for a RecyclerView list and fills it with banners. createView must run
 * first, since it inflates the layout and keeps the pager and indicator, and bindBanners does
 * nothing to views that were never found. bindBanners sets a new adapter, ties page selection to
 * the indicator and starts auto scrolling.
 */
package com.talvetro.yogeng.module.find

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.gsd.talvetro.weplay.widget.viewpager.AutoScrollViewPager
import com.talvetro.yogeng.R
import com.talvetro.yogeng.module.find.bean.Banner
import com.talvetro.yogeng.module.find.adapter.BannerAdapter

class FindBannerHeader {

    private var rootView: View? = null

    private var viewPager: AutoScrollViewPager? = null

    private var indicator: BannerIndicatorView? = null

    fun createView(mRecyclerView: RecyclerView): View? {

        val layoutInflater = LayoutInflater.from(mRecyclerView.context)
        // The layout is inflated against the RecyclerView's parent so layout params are built, but
        // it is not attached (false) because the adapter adds it as a header. The cast throws if
        // the RecyclerView has no parent yet.
        rootView = layoutInflater.inflate(R.layout.item_find_banner, (mRecyclerView.parent as ViewGroup), false)
        rootView?.let {
            viewPager = it.findViewById(R.id.vp_banner)
            indicator = it.findViewById(R.id.indicator_view)
        }

        return rootView
    }

    fun bindBanners(list: List<Banner>) {
        viewPager?.let {
            it.adapter = BannerAdapter(list)
            // Old listeners are cleared first, so repeated calls (one per page-1 load) leave only
            // one listener updating the indicator.
            it.clearOnPageChangeListeners()
            it.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    indicator?.setCurrentPage(position)
                }

            })
            it.startAutoScroll()
        }

        // The indicator is reset to the first page of the new list, and invalidate redraws it.
        indicator?.let {
            it.setTotalPage(list.size)
            it.setCurrentPage(0)
            it.invalidate()
        }

    }


}
