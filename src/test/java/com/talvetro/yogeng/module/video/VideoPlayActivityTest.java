/*
 * Starts the full-screen player with a video_info JSON and is_horizontal set. It checks that the
 * activity asks for landscape orientation once setup finishes. Its player must hold the url taken
 * from that JSON and already be playing.
 */
package com.talvetro.yogeng.module.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    @Test
    public void playsTheGivenVideoInTheGivenOrientation() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("video_info", "{\"bigImg\":\"\",\"url\":\"http://videos/clip.mp4\",\"downloadUrl\":\"\"}")
                .putExtra("is_horizontal", true);
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();

        // is_horizontal true must map to SCREEN_ORIENTATION_LANDSCAPE.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals("http://videos/clip.mp4", activity.getPlayer().getUrl());
        assertTrue(activity.getPlayer().isPlaying());
    }
}
