/* Stand-in for LayoutManagerGroup's pager listener (JitPack only): first layout, page left, page shown. */
package com.dingmouren.layoutmanagergroup.viewpager;

public interface OnViewPagerListener {
    void onInitComplete();

    void onPageRelease(boolean isNext, int position);

    void onPageSelected(int position, boolean isBottom);
}
