/*
 * Converts dp to px using the display density, rounded to nearest. At density 2.75, 10 dp gives
 * 27.5 + 0.5, cast to 28 px.
 */
package com.gsd.talvetro.weplay.util;

/** dp to pixels on the app's display. */
public class DensityUtil {
    /**
     * The dpToPx and dip2px aliases give the same result as this method.
     */
    public static int dp2px(float dp) {
        return (int) (dp * AppContext.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int getScreenWidth() {
        return AppContext.getContext().getResources().getDisplayMetrics().widthPixels;
    }
}
