/*
 * Feeds a sequence of offsets directly to AppBarStateListener.onOffsetChanged against a laid-out
 * 300-pixel app bar and records each reported state. Offset 0 is the expanded end and -300 the
 * fully collapsed end. Anything in between counts as IDLE, and repeating an offset within the same
 * state must not repeat a callback.
 */
package com.sydanex.weplay.store.listener;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The app bar's state: told once each time it becomes expanded, collapsed or in between. */
@RunWith(RobolectricTestRunner.class)
public class AppBarStateListenerTest {
    @Test
    public void eachStateChangeIsToldOnce() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppBarLayout bar = new AppBarLayout(activity);
        View child = new View(activity);
        // A 300-high child with the scroll flag gives a total scroll range of 300, so an offset of
        // -300 counts as collapsed.
        AppBarLayout.LayoutParams params = new AppBarLayout.LayoutParams(AppBarLayout.LayoutParams.MATCH_PARENT, 300);
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        bar.addView(child, params);
        // Measuring and laying out the bar first gives it the height and scroll range that the
        // listener compares offsets against.
        bar.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, 720, 300);

        final List<AppBarStateListener.State> states = new ArrayList<>();
        AppBarStateListener listener = new AppBarStateListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                states.add(state);
            }
        };
        // Trace: -100 reports nothing, which shows the starting state is IDLE. Then 0 gives
        // EXPANDED, the second 0 nothing, -150 IDLE, -300 COLLAPSED, the second -300 nothing, and
        // the final 0 EXPANDED.
        for (int offset : new int[]{-100, 0, 0, -150, -300, -300, 0}) {
            listener.onOffsetChanged(bar, offset);
        }
        assertEquals("[EXPANDED, IDLE, COLLAPSED, EXPANDED]", states.toString());
    }
}
