/*
 * Creates six videos, records the first one twice and then each of the six once. It waits until
 * the sixth video's play count on the server reaches 1, which shows that recording the sixth
 * distinct video sent the counts. The first video must then show 2, because both of its plays were
 * counted.
 */
package com.talvetro.yogeng.videotest;

import static org.junit.Assert.assertEquals;

import com.talvetro.yogeng.AppServerSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.AppServer;

/** Job 20: plays are reported once more than five different videos were played. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayManagerTest {

    @Test
    public void theSixthVideoSendsThePlayCounts() throws Exception {
        AppServer server = AppServerSetup.server();
        String uid = server.addUser("ids-plays", "作者");
        List<String> videos = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            videos.add(server.addVideo(uid, "视频" + i, null));
        }
        VideoPlayManager.INSTANCE.recordVideo(videos.get(0));
        for (String id : videos) {
            VideoPlayManager.INSTANCE.recordVideo(id);
        }

        AppServerSetup.await(() -> server.getVideo(videos.get(5)).plays == 1);
        assertEquals(2, server.getVideo(videos.get(0)).plays);
    }
}
