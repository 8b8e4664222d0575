/*
 * Robolectric tests check that the likes tab on my personal page drops videos once they are
 * unpraised, either in the player the grid opens or through GameInfoUtils while the tab is hidden.
 * Each test seeds the stub AppServer with users, videos and praises, then signs in and reaches the
 * likes grid through openLikes. Only after that does it register on the default EventBus, so
 * onVideoChanged counts unpraise notices. The counter and the tab strip are fields shared by the
 * helper, the subscriber and the test bodies. Each test leaves the likes tab and selects it again
 * before rechecking the grid.
 */
package com.talvetro.yogeng.module.find;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.gsd.talvetro.weplay.event.MessageEvent;
import com.talvetro.yogeng.AppServerSetup;
import com.talvetro.yogeng.R;
import com.talvetro.yogeng.model.GameInfoUtils;
import com.talvetro.yogeng.model.GameVideo;
import com.talvetro.yogeng.model.VideoNotify;
import com.talvetro.yogeng.module.game.GameVideoFragment;
import com.talvetro.yogeng.module.game.data.OtherVideoInfo;
import com.talvetro.yogeng.module.personal.PersonalFragment;
import com.talvetro.yogeng.module.video.VideoListActivity;
import com.talvetro.yogeng.videotest.VideoPlayManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class VideoListFragmentTest {
    /**
     * Counts only unpraise notices, and is read inside await lambdas. A test waits for it to reach
     * the expected number, which shows the likes list has already seen each notice.
     */
    private final AtomicInteger unpraisesHeard = new AtomicInteger();
    private AppCompatActivity activity;
    /**
     * Personal page tab strip kept from openLikes, so tests can switch between tab 0 and the likes
     * tab at index 1.
     */
    private SlidingTabLayout tabs;

    @After
    public void tearDown() {
        // Undoes the register each test makes partway through, so later tests' events are not
        // counted here.
        EventBus.getDefault().unregister(this);
        // Empties the shared play manager singleton, so plays from a player built in this test do
        // not carry into the next one.
        VideoPlayManager.INSTANCE.reportAndClear();
    }

    /** Heard after the lists registered before it (same thread, registration order). */
    @Subscribe
    public void onVideoChanged(MessageEvent event) {
        // Counts only VideoNotify data whose isPraise is exactly Boolean.FALSE. A null, TRUE or
        // other payload is ignored, and equals avoids unboxing a null.
        if (event.data instanceof VideoNotify && Boolean.FALSE.equals(((VideoNotify) event.data).isPraise())) {
            unpraisesHeard.incrementAndGet();
        }
    }

    /** Signs in and opens my page's likes tab once it shows n videos: its grid. */
    private RecyclerView openLikes(String me, int n) throws Exception {
        // Signing in first makes the page load the signed-in user's own tabs and likes.
        AppServerSetup.login(me);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow makes the fragment's view exist before the tab strip is looked up on the next
        // line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, PersonalFragment.Factory.newInstance("")).commitNow();
        tabs = activity.findViewById(R.id.sliding_tabs);
        // Two tab titles mean the tab list has loaded, so index 1 can be clicked.
        AppServerSetup.await(() -> tabs.getChildCount() == 2);
        tabs.getTitleView(1).performClick();
        // A one-slot array lets the polling lambda hand back the grid it finds.
        RecyclerView[] grid = new RecyclerView[1];
        AppServerSetup.await(() -> {
            // All fragments are rescanned on every poll, because the list fragment appears only
            // after the click. The last match that has a view wins.
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof VideoListFragment && fragment.getView() != null) {
                    grid[0] = fragment.getView().findViewById(R.id.recyclerview);
                }
            }
            // Done only when the adapter holds exactly n items; for example n = 2 when two videos
            // are praised.
            return grid[0] != null && grid[0].getAdapter().getItemCount() == n;
        });
        return grid[0];
    }


    @Test
    public void myLikesTabListsMyPraisedVideosAndDropsOneIUnpraiseInThePlayer() throws Exception {
        AppServer server = AppServerSetup.server();
        String author = server.addUser("ids-liked", "Author");
        String kept = server.addVideo(author, "kept", null);
        String dropped = server.addVideo(author, "dropped", null);
        String me = server.addUser("ids-liker", "Liker");
        server.praise(me, kept);
        server.praise(me, dropped);
        RecyclerView grid = openLikes("ids-liker", 2);
        // Layout creates the view holders, without which findViewHolderForAdapterPosition would
        // find nothing.
        AppServerSetup.layOut(grid);
        // Taps the second cell, so the started intent should carry pos 1.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The list extra is JSON, parsed back into OtherVideoInfo to check what the player is told
        // to show.
        OtherVideoInfo opened = new Gson().fromJson(next.getStringExtra("extra_list"), OtherVideoInfo.class);
        assertEquals(7, opened.getType());
        assertEquals(1, opened.getPos());

        // Registering here puts this subscriber after the lists that registered earlier. So when
        // the count rises, the likes list has already handled the notice.
        EventBus.getDefault().register(this);
        VideoListActivity player = Robolectric.buildActivity(VideoListActivity.class, next).setup().get();
        // The feed is a tagged child of the player's first fragment and is added asynchronously,
        // hence the wait.
        AppServerSetup.await(() -> player.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentByTag("GameVideoFragment") != null);
        GameVideoFragment feed = (GameVideoFragment) player.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentByTag("GameVideoFragment");
        RecyclerView pages = feed.getView().findViewById(R.id.recyclerview);
        AppServerSetup.layOut(pages);
        // The player starts on the tapped video, not on the first liked one.
        assertEquals(dropped, feed.getCurrentVideoId());
        // The video is praised by me, so this tap on page 1's praise button unpraises it.
        pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_praise).performClick();
        // Waits for both the broadcast and the server record, so the grid is checked only after
        // both changes.
        AppServerSetup.await(() -> unpraisesHeard.get() == 1 && server.getVideo(dropped).praisedBy.isEmpty());

        tabs.getTitleView(0).performClick(); // back on my page, the likes tab shows again
        tabs.getTitleView(1).performClick();
        // The same grid object is reused, so its adapter must refresh in place to drop to one
        // item.
        AppServerSetup.await(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals(kept, ((GameVideo) ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().get(0)).getVideoInfo().getVideoId());
        // The likes tab title now shows a count of 1.
        assertEquals("喜欢 1", tabs.getTitleView(1).getText().toString());
    }

    @Test
    public void twoVideosUnpraisedElsewhereBothLeaveTheHiddenLikesTab() throws Exception {
        AppServer server = AppServerSetup.server();
        String author = server.addUser("ids-liked", "Author");
        String me = server.addUser("ids-liker", "Liker");
        for (String title : new String[] {"a", "b", "c"}) {
            server.praise(me, server.addVideo(author, title, null));
        }
        RecyclerView grid = openLikes("ids-liker", 3);
        // A snapshot copy, because the adapter's own list changes once the videos leave.
        List<?> shown = new ArrayList<>(((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData());
        EventBus.getDefault().register(this);
        // Leaves the likes tab, so the unpraises arrive while it is hidden.
        tabs.getTitleView(0).performClick();
        Gson gson = new Gson();
        for (int i = 0; i < 2; i++) {   // unpraised in the player: the first two
            // A Gson round trip gives a separate copy, so editing it leaves the snapshot's items
            // unchanged for the final check.
            GameVideo unpraised = gson.fromJson(gson.toJson(shown.get(i)), GameVideo.class);
            unpraised.getVideoInfo().setPraise("0");
            unpraised.getVideoInfo().setPraiseStatus("0");
            // Stores the copy with its praise cleared. The wait below expects one unpraise notice
            // from each of the two calls.
            GameInfoUtils.INSTANCE.insertDBWithPraise(unpraised, 1, false);
        }
        AppServerSetup.await(() -> unpraisesHeard.get() == 2);

        tabs.getTitleView(1).performClick();
        AppServerSetup.await(() -> grid.getAdapter().getItemCount() == 1);
        // Of the three shown, only the third, untouched video is left.
        assertEquals(shown.get(2), ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().get(0));
    }
}
