/*
 * Checks how ImageListActivity reads its launch intent. A host activity calls the static starters,
 * the intent they start is captured from the host's shadow, and the viewer is built from that
 * intent. The list launch checks the item count, the counter and the orientation; the single-image
 * launch checks that the counter is hidden.
 */
package com.talvetro.yogeng.module.other;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talvetro.yogeng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Job 9: the image viewer shows the list from the given position with an "n/m" counter. */
@RunWith(RobolectricTestRunner.class)
public class ImageListActivityTest {

    @Test
    public void showsTheListAtItsPositionWithTheCounter() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Position 1 is zero-based, so with three URLs the counter reads position + 1 over size,
        // that is "2/3".
        ImageListActivity.startWithList(host, Arrays.asList("http://img/1.png", "http://img/2.png", "http://img/3.png"), 1, true);

        // getNextStartedActivity pops the intent the starter fired, so each capture must follow
        // its own start call.
        ImageListActivity activity = Robolectric.buildActivity(ImageListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        RecyclerView list = activity.findViewById(R.id.recyclerview);
        TextView counter = activity.findViewById(R.id.tv_pos);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("2/3", counter.getText().toString());
        // This launch passed true as the last argument, and the test expects it to lock the screen
        // to landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        ImageListActivity.start(host, "http://img/one.png");
        ImageListActivity single = Robolectric.buildActivity(ImageListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // A viewer started with one URL has no counter to show, so tv_pos must be GONE rather than
        // showing "1/1".
        assertEquals(View.GONE, single.findViewById(R.id.tv_pos).getVisibility());
    }
}
