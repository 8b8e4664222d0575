/*
 * Checks GameInfoUtils' video cache and DbWorkerThread. The first test registers an EventBus
 * subscriber and inserts the same video for list 9 three times, changing praise only on the third
 * insert, and expects exactly one announcement. It then feeds that notification back through
 * onUpdateVideoFromDb with a list whose video is nested in a CollectionInfo. The second test
 * checks that a task posted straight after the worker starts still runs. The subscriber is
 * unregistered after each test so later posts don't reach it.
 */
package com.talvetro.yogeng.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.gsd.talvetro.weplay.event.MessageEvent;
import com.talvetro.yogeng.module.find.bean.CollectionInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GameInfoUtilsTest {
    private final Events events = new Events();

    /**
     * Collects every MessageEvent posted on the default bus. A CopyOnWriteArrayList lets the test
     * thread read it while the posting thread appends.
     */
    public static class Events {
        final List<MessageEvent> got = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(MessageEvent event) {
            got.add(event);
        }
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
    }

    /**
     * Builds a GameVideo from JSON in which only the video id and the praise count vary, so two
     * calls with the same arguments give equal but separate objects.
     */
    private static GameVideo video(String id, String praise) {
        return new Gson().fromJson("{\"userInfo\":{},\"videoInfo\":{\"videoId\":\"" + id + "\",\"title\":\"t\",\"subTitle\":\"\","
                + "\"cover\":\"\",\"url\":\"u\",\"author\":\"a\",\"praise\":\"" + praise + "\",\"praiseStatus\":\"0\","
                + "\"comments\":0,\"forwards\":\"0\",\"videoGameId\":\"g\"}}", GameVideo.class);
    }

    @Test
    public void aChangedVideoIsCachedAndAnnouncedAndOtherListsTakeTheCachedCopy() throws Exception {
        EventBus.getDefault().register(events);
        // The first two inserts are identical; the third changes praise from "1" to "5".
        GameInfoUtils.INSTANCE.insertDB(Collections.singletonList(video("v1", "1")), 9);
        GameInfoUtils.INSTANCE.insertDB(Collections.singletonList(video("v1", "1")), 9);
        GameInfoUtils.INSTANCE.insertDB(Collections.singletonList(video("v1", "5")), 9);
        // Events arrive off the test thread, so it polls up to 30 s for the first one, then waits
        // 200 ms more so a second event would also be counted.
        long end = System.currentTimeMillis() + 30000;
        while (events.got.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        Thread.sleep(200);
        assertEquals(1, events.got.size());
        MessageEvent event = events.got.get(0);
        // These asserts fix the event's type 3, code 10 and payload, a VideoNotify for list 9 and
        // video v1.
        assertEquals(3, event.type);
        assertEquals(10, event.code);
        VideoNotify notify = (VideoNotify) event.data;
        assertEquals(new VideoNotify(9, "v1", null), notify);

        GameVideo shown = video("v1", "1");
        CollectionInfo collection = new Gson().fromJson("{\"collectionId\":\"c1\",\"praise\":[]}", CollectionInfo.class);
        collection.getPraise().add(shown);
        List<Object> list = Arrays.asList("header", collection);
        // The notification carrying 9 changes nothing in list 9. The one carrying 4 does: it
        // returns [1], the index of the collection holding v1, and the nested video takes the
        // cached praise "5".
        assertEquals(Collections.emptyList(), GameInfoUtils.INSTANCE.onUpdateVideoFromDb(notify, 9, list));
        assertEquals(Collections.singletonList(1), GameInfoUtils.INSTANCE.onUpdateVideoFromDb(new VideoNotify(4, "v1", null), 9, list));
        assertEquals("5", shown.getVideoInfo().getPraise());
        assertNull(notify.isPraise());
    }

    @Test
    public void aTaskPostedRightAfterTheWorkerStartsIsRun() throws Exception {
        // The task is posted with no wait after start, so it may arrive before the worker is
        // ready; it must still run within 10 s.
        DbWorkerThread worker = new DbWorkerThread("dbWorkerThread");
        worker.start();
        CountDownLatch ran = new CountDownLatch(1);
        worker.postTask(ran::countDown);
        assertTrue(ran.await(10, TimeUnit.SECONDS));
        // Ends the worker thread so it does not outlive the test.
        worker.quit();
    }
}
