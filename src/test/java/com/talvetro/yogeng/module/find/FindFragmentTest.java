/*
 * Hosts FindFragment in a bare AppCompatActivity against the shared AppServer and follows its
 * taps. The first test adds two banners and a two-video collection, finds that collection among
 * the loaded items, then taps the second banner and the collection's row. The second test has
 * three users praise one video, taps the first row and expects VideoListActivity with the
 * recommendation's videos. Row positions are item index plus one because the banner header holds
 * adapter position 0. The server lives for the whole run, so items from other tests may show up
 * too. That is why the collection is searched for and the video is matched by id.
 */
package com.talvetro.yogeng.module.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.talvetro.yogeng.AppServerSetup;
import com.talvetro.yogeng.R;
import com.talvetro.yogeng.module.find.bean.CollectionInfo;
import com.talvetro.yogeng.module.find.bean.RecommendInfo;
import com.talvetro.yogeng.module.game.data.OtherVideoInfo;
import com.talvetro.yogeng.module.video.VideoListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {
    @Test
    public void theFeedShowsBannersAndCollectionsAndACollectionOpensItsPage() throws Exception {
        AppServer server = AppServerSetup.server();
        String author = server.addUser("ids-find", "Finder");
        String v1 = server.addVideo(author, "first", null);
        String v2 = server.addVideo(author, "second", null);
        // The first banner links to a game page; the second to the theme page of the theme made
        // inline, which the later tap expects to open SpecialDetailActivity.
        server.addBanner("iwpg://nativepage/game/detail?id=7");
        server.addBanner("iwpg://nativepage/theme/detail?id=" + server.addTheme("Week", "", "#000000"));
        String collectionId = server.addCollection("Best of", v1, v2);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FindFragment fragment = new FindFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Items arrive over HTTP; await idles the main looper until at least one is in.
        AppServerSetup.await(() -> !fragment.getItems().isEmpty());

        int at = 0; // the run's other tests may have added collections of their own
        // Moves on until the item is the CollectionInfo with this id. If it is missing, the scan
        // runs past the end and the test fails with an exception.
        while (!(fragment.getItems().get(at) instanceof CollectionInfo) || !collectionId.equals(((CollectionInfo) fragment.getItems().get(at)).getCollectionId())) {
            at++;
        }
        CollectionInfo collection = (CollectionInfo) fragment.getItems().get(at);
        assertEquals(2, collection.getPraise().size());
        // The collection keeps the order given to addCollection, v1 first.
        assertEquals(v1, collection.getPraise().get(0).getVideoInfo().getVideoId());
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerview);
        AppServerSetup.layOut(list);
        // The banner pager is inside the header row, so it can be found only after the list is
        // laid out.
        android.support.v4.view.ViewPager banners = list.findViewById(R.id.vp_banner);
        assertEquals(2, banners.getAdapter().getCount());
        // The second banner page, the theme link, must open SpecialDetailActivity.
        banners.getChildAt(1).findViewById(R.id.iv_cover).performClick();
        assertEquals(SpecialDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Adapter position at + 1 is the collection's row, since the header takes position 0.
        list.findViewHolderForAdapterPosition(at + 1).itemView.performClick(); // after the banner header
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollectionActivity.class.getName(), next.getComponent().getClassName());
        // CollectionActivity receives the collection as JSON in extra_data, as
        // CollectionActivityTest also builds it.
        assertEquals(collectionId, new com.google.gson.Gson().fromJson(next.getStringExtra("extra_data"), CollectionInfo.class).getCollectionId());
    }

    @Test
    public void todaysRecommendationOpensItsVideosInThePlayerList() throws Exception {
        AppServer server = AppServerSetup.server();
        String author = server.addUser("ids-recommended", "Picked");
        String videoId = server.addVideo(author, "liked today", null);
        for (String fan : new String[]{"ids-fan-a", "ids-fan-b", "ids-fan-c"}) {
            // Three different users praise the video; the test then expects it among the
            // recommendation's videos.
            server.praise(server.addUser(fan, fan), videoId);
        }

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FindFragment fragment = new FindFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        AppServerSetup.await(() -> !fragment.getItems().isEmpty());
        // The recommendation is expected to be the first item.
        RecommendInfo recommend = (RecommendInfo) fragment.getItems().get(0);
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerview);
        AppServerSetup.layOut(list);

        // Row 1 shows item 0, the recommendation.
        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // after the banner header
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), next.getComponent().getClassName());
        OtherVideoInfo opened = new com.google.gson.Gson().fromJson(next.getStringExtra("extra_list"), OtherVideoInfo.class);
        // A recommendation goes to the player as type 5, with as many videos as the RecommendInfo
        // holds.
        assertEquals(5, opened.getType());
        assertEquals(recommend.getVideoList().size(), opened.getVideoList().size());
        // Other tests' videos may be in the recommendation too, so the list is searched for this
        // video's id rather than checked by position.
        boolean found = false;
        for (com.talvetro.yogeng.model.GameVideo video : opened.getVideoList()) {
            found |= videoId.equals(video.getVideoInfo().getVideoId());
        }
        assertTrue(found);
    }
}
