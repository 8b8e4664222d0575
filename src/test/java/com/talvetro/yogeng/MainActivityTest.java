/*
 * Starts MainActivity against the shared AppServer and checks the main pager, the tab host, the
 * home feeds and a stats report. start builds the activity, lays the pager out at phone size and
 * idles the looper so posted work such as the network dialog has run. home then adds a
 * HomeFragment into the tab content container. Two tests swap in empty shadows for TabHost and
 * TabSpec, so the framework's TabHost code runs and touches on the tab indicators reach the app.
 * The StatRule collects what arrives at the stats server, and only the last test reads it.
 */
package com.talvetro.yogeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.calbedex.track.StatRule;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gsd.talvetro.weplay.event.MessageEvent;
import com.sydanex.weplay.store.im.IMObservable;
import com.sydanex.weplay.store.manager.DlogManager;
import com.talvetro.yogeng.model.GameVideo;
import com.talvetro.yogeng.module.game.GameVideoFragment;
import com.talvetro.yogeng.module.home.HomeFragment;
import com.talvetro.yogeng.module.video.NetworkDialog;
import com.talvetro.yogeng.videotest.UserManager;
import com.talvetro.yogeng.videotest.VideoPlayManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import stubs.AppServer;

/**
 * Jobs 2, 3, 4 and sydanex 22: the main pager, the tab fragment's IM hookup, the home feeds, a
 * home tap reaching the stats server. Robolectric's TabHost shadow keeps the tab indicators out
 * of the TabWidget, so the tab taps are reached only where a test puts the real TabHost back.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Supplies the context for DlogManager.init and lets the stats test wait for the hardware info
     * and for reports at stat/report.
     */
    @Rule
    public final StatRule stat = new StatRule();

    private static MainActivity start() throws Exception {
        // Called only for its side effect of pointing EnvManager at the shared server before the
        // activity sends any request.
        AppServerSetup.server();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = pager(activity);
        // Measures and lays out the pager at 1080 by 1920, so its pages are laid out before the
        // tests look up views inside them.
        AppServerSetup.layOut(pager);
        // Runs the tasks the setup posted, such as showing the NetworkDialog the first test looks
        // up by tag.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static ViewPager pager(MainActivity activity) {
        return activity.findViewById(R.id.view_page);
    }

    /** The home page as the tab host shows it, inside the main activity. */
    private static MainActivity home() throws Exception {
        MainActivity activity = start();
        // commitNow runs this transaction at once. The following executePendingTransactions also
        // flushes transactions it queued, so the HomeFragment's child feeds exist when the test
        // looks them up.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.realtabcontent, new HomeFragment()).commitNow();
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity;
    }

    @Test
    public void thePagerOpensOnTheTabsWarnsOffWifiAndBackReturnsToTheTabs() throws Exception {
        MainActivity activity = start();
        // Item 1 is the tabs page and item 0 the search page, as the showSearchPage and
        // onBackPressed checks below confirm.
        assertEquals(1, pager(activity).getCurrentItem());
        // Video play stays off until the user accepts the NetworkDialog shown off wifi; tapping
        // tv_continue is what enables it.
        assertFalse(VideoPlayManager.INSTANCE.isEnabled());
        NetworkDialog dialog = (NetworkDialog) activity.getSupportFragmentManager().findFragmentByTag("NetworkDialog");
        dialog.getView().findViewById(R.id.tv_continue).performClick();
        assertTrue(VideoPlayManager.INSTANCE.isEnabled());

        activity.showSearchPage();
        assertEquals(0, pager(activity).getCurrentItem());
        // On the search page, back returns the pager to the tabs instead of finishing the
        // activity.
        activity.onBackPressed();
        assertEquals(1, pager(activity).getCurrentItem());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theImLoginEventHooksTheTabsUpToNewMessages() throws Exception {
        start();
        // Counted before the event, so the check below only needs the count to grow, whatever
        // earlier tests left registered.
        int observers = IMObservable.getInstance().countObservers();

        // This posts the event the test treats as the IM login; after it, the tab fragment must be
        // an IMObservable observer.
        EventBus.getDefault().post(new MessageEvent(1, 10086));

        // Tab fragments of earlier tests may still listen too.
        assertTrue(IMObservable.getInstance().countObservers() > observers);
    }

    @Test
    public void homeHoldsTheRecommendAndFollowFeedsAndOpensSearch() throws Exception {
        AppServer server = AppServerSetup.server();
        // The video is added just before the home page loads, and the feed's first entry is
        // expected to be this video.
        String videoId = server.addVideo(server.addUser("ids-ann", "ann"), "newest", "");
        MainActivity activity = home();
        // The two feeds are child fragments of the HomeFragment tagged "0" and "1". The parent
        // checks in homeComesBackWithItsFeedsAfterOtherTabs place them in the recommend and follow
        // containers.
        FragmentManager fragments = activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getChildFragmentManager();
        assertTrue(fragments.findFragmentByTag("0") instanceof GameVideoFragment);
        assertTrue(fragments.findFragmentByTag("1") instanceof GameVideoFragment);
        RecyclerView feed = fragments.findFragmentByTag("0").getView().findViewById(R.id.recyclerview);
        // The feed loads over HTTP, so await idles the main looper until the adapter holds data,
        // failing after 10 s.
        AppServerSetup.await(() -> !((BaseQuickAdapter<?, ?>) feed.getAdapter()).getData().isEmpty());
        assertEquals(videoId, ((GameVideo) ((BaseQuickAdapter<?, ?>) feed.getAdapter()).getData().get(0)).getVideoInfo().getVideoId());
        View recommend = activity.findViewById(R.id.layout_sub_fragment_recommend);
        View follow = activity.findViewById(R.id.layout_sub_fragment_follow);
        assertEquals(View.GONE, follow.getVisibility());

        // tv_follow hides the recommend container and shows the follow one; before the tap only
        // follow is hidden.
        activity.findViewById(R.id.tv_follow).performClick();
        assertEquals(View.GONE, recommend.getVisibility());
        assertEquals(View.VISIBLE, follow.getVisibility());

        // The search icon on the home page moves the main pager to the search page at item 0.
        activity.findViewById(R.id.iv_search).performClick();
        assertEquals(0, pager(activity).getCurrentItem());
    }

    /** Robolectric's ShadowTabHost keeps the indicators out of the TabWidget: these let the real TabHost run. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Test
    @Config(shadows = {RealTabHost.class, RealTabSpec.class})
    public void homeComesBackWithItsFeedsAfterOtherTabs() throws Exception {
        MainActivity activity = start();
        TabWidget tabs = activity.findViewById(android.R.id.tabs);
        // A tap on an indicator reaches the app's TabTouchListener, which sets TabHost.currentTab;
        // FragmentTabHost then detaches the old tab and attaches the new one.
        for (int tab : new int[] {1, 0, 2, 1, 0}) {
            // The tab order 1, 0, 2, 1, 0 ends on tab 0, the home tab, after home has been left
            // and shown again twice; a bare ACTION_UP at 0,0 is enough to reach the touch
            // listener.
            tabs.getChildAt(tab).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            // Lets FragmentTabHost's detach and attach transactions run before the next tap.
            ShadowLooper.idleMainLooper();
        }
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        assertTrue(home instanceof HomeFragment);
        View feeds = home.getView();
        // After the tab switches, each feed's view must sit again inside its own container in the
        // recreated home view.
        assertEquals(feeds.findViewById(R.id.layout_sub_fragment_recommend), home.getChildFragmentManager().findFragmentByTag("0").getView().getParent());
        assertEquals(feeds.findViewById(R.id.layout_sub_fragment_follow), home.getChildFragmentManager().findFragmentByTag("1").getView().getParent());
    }

    @Test
    @Config(shadows = {RealTabHost.class, RealTabSpec.class})
    public void tappingTheCurrentTabAgainAfterTheSessionEndedPromptsNoLogin() throws Exception {
        AppServerSetup.server();
        // Logs in a user of this test's own, so the first tap on the mine tab opens it without any
        // sign-in.
        AppServerSetup.login("ids-tab-again");
        MainActivity activity = start();
        // Indicator 3 is the mine tab, 我的.
        View mine = ((TabWidget) activity.findViewById(android.R.id.tabs)).getChildAt(3);
        mine.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0)); // logged in: 我的 opens
        ShadowLooper.idleMainLooper();
        UserManager.getInstance().logout();
        // Drops what the first tap started, so the null check below sees only what the second tap
        // starts.
        shadowOf(activity).clearNextStartedActivities();
        mine.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // With the session ended, a second tap on the already current tab starts no activity, so
        // no login screen appears.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aHomeTapReachesTheStatsServer() throws Exception {
        // Reporting is initialised with the rule's context, and the test waits for the hardware
        // info before the home page is built and tapped.
        DlogManager.init(stat.context);
        stat.awaitHardware();
        MainActivity activity = home();

        activity.findViewById(R.id.tv_follow).performClick();

        // Waits for one report at stat/report and reads its parameters; the follow tap must report
        // the module code home_follow.
        Map<String, String> sent = stat.await("stat/report", 1).get(0).params;
        assertEquals("home_follow", sent.get("module_code"));
    }
}
