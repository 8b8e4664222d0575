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

import stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class VideoListFragmentTest {
    private volatile boolean unpraiseHeard;

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        VideoPlayManager.INSTANCE.reportAndClear();
    }

    /** Heard after the lists registered before it (same thread, registration order). */
    @Subscribe
    public void onVideoChanged(MessageEvent event) {
        unpraiseHeard |= event.data instanceof VideoNotify && Boolean.FALSE.equals(((VideoNotify) event.data).isPraise());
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
        AppServerSetup.login("ids-liker");

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, PersonalFragment.Factory.newInstance("")).commitNow();
        SlidingTabLayout tabs = activity.findViewById(R.id.sliding_tabs);
        AppServerSetup.await(() -> tabs.getChildCount() == 2);
        tabs.getTitleView(1).performClick();
        VideoListFragment[] likes = new VideoListFragment[1];
        AppServerSetup.await(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof VideoListFragment && fragment.getView() != null) {
                    likes[0] = (VideoListFragment) fragment;
                }
            }
            return likes[0] != null && likes[0].getView().<RecyclerView>findViewById(R.id.recyclerview).getAdapter().getItemCount() == 2;
        });
        RecyclerView grid = likes[0].getView().findViewById(R.id.recyclerview);
        AppServerSetup.layOut(grid);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        OtherVideoInfo opened = new Gson().fromJson(next.getStringExtra("extra_list"), OtherVideoInfo.class);
        assertEquals(7, opened.getType());
        assertEquals(1, opened.getPos());

        EventBus.getDefault().register(this);
        VideoListActivity player = Robolectric.buildActivity(VideoListActivity.class, next).setup().get();
        AppServerSetup.await(() -> player.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentByTag("GameVideoFragment") != null);
        GameVideoFragment feed = (GameVideoFragment) player.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentByTag("GameVideoFragment");
        RecyclerView pages = feed.getView().findViewById(R.id.recyclerview);
        AppServerSetup.layOut(pages);
        assertEquals(dropped, feed.getCurrentVideoId());
        pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_praise).performClick();
        AppServerSetup.await(() -> unpraiseHeard && server.getVideo(dropped).praisedBy.isEmpty());

        tabs.getTitleView(0).performClick(); // back on my page, the likes tab shows again
        tabs.getTitleView(1).performClick();
        AppServerSetup.await(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals(kept, ((GameVideo) ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().get(0)).getVideoInfo().getVideoId());
        assertEquals("喜欢 1", tabs.getTitleView(1).getText().toString());
    }
}
