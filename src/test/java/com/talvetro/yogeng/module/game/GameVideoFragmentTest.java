/*
 * Robolectric tests of the vertical video feed cover praise, unpraise and double-tap praise,
 * following the author, the comment dialog, the share targets, and loading the next page of a
 * collection. Most tests host GameVideoFragment in a bare AppCompatActivity through open, which
 * passes a one-video JSON list, and then drive the first row's buttons. shareTo opens the share
 * dialog and clicks one target. Results are checked on the stub AppServer and in
 * ShareSdk.shares(), a record that persists across tests. For that reason the empty-forwards test
 * counts its share relative to the size before it.
 */
package com.talvetro.yogeng.module.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sydanex.weplay.store.ui.gamelist.EmptyControlVideo;
import com.talvetro.sharesdk.ShareSdk;
import com.talvetro.yogeng.AppServerSetup;
import com.talvetro.yogeng.R;
import com.talvetro.yogeng.model.GameVideo;
import com.talvetro.yogeng.module.find.CollectionActivity;
import com.talvetro.yogeng.module.video.VideoListActivity;
import com.talvetro.yogeng.videotest.VideoPlayManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class GameVideoFragmentTest {
    /** The played video's count goes out now, so the play counter starts empty for the next test. */
    @After
    public void tearDown() {
        VideoPlayManager.INSTANCE.reportAndClear();
    }

    /** Shows the feed of one preset video (type 5) in activity, laid out. */
    private static RecyclerView open(AppCompatActivity activity, String author, String videoId) {
        // The JSON fixes pos 0 and a single entry with praise, praiseStatus and forwards all "0",
        // so the row starts unpraised and unshared. The userInfo uid ties the follow button to the
        // seeded author.
        String list = "{\"type\":5,\"page\":1,\"pos\":0,\"uid\":\"\",\"excludeVideoId\":\"\",\"collectionId\":\"\",\"videoList\":[{\"userInfo\":{\"uid\":\""
                + author + "\",\"isAttention\":\"0\"},\"videoInfo\":{\"videoId\":\"" + videoId + "\",\"title\":\"clip\",\"subTitle\":\"\",\"cover\":\"\","
                + "\"url\":\"\",\"author\":\"\",\"praise\":\"0\",\"praiseStatus\":\"0\",\"comments\":0,\"forwards\":\"0\",\"videoGameId\":\"\"}}]}";
        GameVideoFragment fragment = GameVideoFragment.Companion.newInstance(list);
        // commitNow makes the fragment's view available on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView rows = fragment.getView().findViewById(R.id.recyclerview);
        // Layout creates the holder for position 0, the only row.
        AppServerSetup.layOut(rows);
        return rows;
    }

    /** Taps the first row's share and picks the target in the share dialog. */
    private static void shareTo(AppCompatActivity activity, RecyclerView rows, int target) throws Exception {
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_share).performClick();
        DialogFragment[] dialog = new DialogFragment[1];
        // The assignment inside the condition keeps the found dialog. The check waits for both the
        // tag and the created view, because showing the dialog is asynchronous.
        AppServerSetup.await(() -> (dialog[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("VideoShareDialog")) != null
                && dialog[0].getView() != null);
        // target is a view id inside the dialog's layout.
        dialog[0].getView().findViewById(target).performClick();
    }

    @Test
    public void aLoggedInUserPraisesAndUnpraisesTheVideoAndFollowsItsAuthor() throws Exception {
        AppServer server = AppServerSetup.server();
        String author = server.addUser("ids-praised", "Author");
        String videoId = server.addVideo(author, "clip", null);
        String me = AppServerSetup.login("ids-praiser");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View item = open(activity, author, videoId).findViewHolderForAdapterPosition(0).itemView;
        TextView praise = item.findViewById(R.id.tv_praise);

        praise.performClick();
        AppServerSetup.await(() -> server.getVideo(videoId).praisedBy.containsKey(me));
        // The count text goes from "0" to "1", and the button is selected.
        assertEquals("1", praise.getText().toString());
        assertTrue(praise.isSelected());
        // A second tap unpraises: the server record empties and the button is deselected.
        praise.performClick();
        AppServerSetup.await(() -> server.getVideo(videoId).praisedBy.isEmpty());
        assertFalse(praise.isSelected());
        for (int tap = 0; tap < 2; tap++) { // a double tap on the video praises it
            // Two ACTION_DOWN events at the same point and the same event time count as the double
            // tap.
            item.findViewById(R.id.layout_love).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        }
        AppServerSetup.await(() -> server.getVideo(videoId).praisedBy.containsKey(me));
        assertTrue(praise.isSelected());

        // Follows the author whose uid the JSON gave this row.
        item.findViewById(R.id.iv_add_friend).performClick();
        AppServerSetup.await(() -> server.getUser(me).follows.contains(author));
    }

    @Test
    public void aCommentPostedInTheVideosCommentDialogIsListedCountedAndPraised() throws Exception {
        AppServer server = AppServerSetup.server();
        String author = server.addUser("ids-commented", "Author");
        String videoId = server.addVideo(author, "clip", null);
        String me = AppServerSetup.login("ids-commenter");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        open(activity, author, videoId).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_comment).performClick();
        // Runs the pending transaction, so the comment dialog can be found by its tag.
        activity.getSupportFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("VideoCommentDialog");
        EditText input = dialog.getView().findViewById(R.id.et_comment);
        input.setText("nice run");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppServerSetup.await(() -> server.getComments(videoId).size() == 1);
        // The comment is stored under the signed-in uid.
        assertEquals(me, server.getComments(videoId).get(0).uid);

        // The comment list is a child fragment inside the dialog.
        RecyclerView list = dialog.getChildFragmentManager().findFragmentByTag("VideoCommentListFragment").getView().findViewById(R.id.recyclerview);
        // Waits until the list has a row and the dialog header shows the count "1条评论".
        AppServerSetup.await(() -> list.getAdapter().getItemCount() > 0 && ((TextView) dialog.getView().findViewById(R.id.tv_comments)).getText().toString().equals("1条评论"));
        AppServerSetup.layOut(list);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("nice run", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        row.findViewById(R.id.tv_praise).performClick();
        AppServerSetup.await(() -> server.getComments(videoId).get(0).praisedBy.contains(me));
    }

    @Test
    public void eachShareTargetSharesToItsOwnChannelAndTheForwardIsCounted() throws Exception {
        AppServer server = AppServerSetup.server();
        String author = server.addUser("ids-share", "Sharer");
        String videoId = server.addVideo(author, "clip", null);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView rows = open(activity, author, videoId);

        // The target order matches the channels array below, so share i should land on
        // channels[i].
        int[] targets = {R.id.tv_share_wechat, R.id.tv_share_wechat_moment, R.id.tv_share_qq, R.id.tv_share_qq_space};
        for (int i = 0; i < targets.length; i++) {
            shareTo(activity, rows, targets[i]);
            activity.getSupportFragmentManager().executePendingTransactions();
            // The expected forward count after this share; for example, the third share expects 3.
            final int forwards = i + 1;
            AppServerSetup.await(() -> server.getVideo(videoId).forwards == forwards);
        }
        List<ShareSdk.Share> shares = ShareSdk.shares();
        // Exactly four, which holds only if no other test has shared before this one, as the next
        // test's comment notes.
        assertEquals(4, shares.size());
        String[] channels = {ShareSdk.WECHAT, ShareSdk.WECHAT_CIRCLE, ShareSdk.QQ, ShareSdk.QZONE};
        for (int i = 0; i < 4; i++) {
            assertEquals(channels[i], shares.get(i).channel);
            assertEquals("clip", shares.get(i).params.title);
            // Each share links to the server's share path followed by the video id.
            assertEquals(server.url() + "share/" + videoId, shares.get(i).params.url);
        }
    }

    /** Its share stays in ShareSdk.shares(); by JUnit's name-hash order it runs after the test that counts them all. */
    @Test
    public void aVideoWithAnEmptyForwardsCountIsStillShared() throws Exception {
        AppServer server = AppServerSetup.server();
        String author = server.addUser("ids-share-empty", "Sharer");
        String videoId = server.addVideo(author, "clip", null);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView rows = open(activity, author, videoId);
        ((GameVideo) ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().get(0)).getVideoInfo().setForwards(""); // as a feed may send it
        // Counts earlier shares, so the check works whatever ran before it.
        int before = ShareSdk.shares().size();
        shareTo(activity, rows, R.id.tv_share_qq);
        assertEquals(before + 1, ShareSdk.shares().size());
        // The new share sits right after the earlier ones, at index before.
        assertEquals(ShareSdk.QQ, ShareSdk.shares().get(before).channel);
    }


    @Test
    public void aCollectionsFeedOpenedFromItsGridLoadsTheCollectionsNextPage() throws Exception {
        AppServer server = AppServerSetup.server();
        String author = server.addUser("ids-long-collection", "Prolific");
        String[] ids = new String[21]; // one more than a page
        for (int i = 0; i < ids.length; i++) {
            // Each video gets its own URL, so the played clip can be told apart by number.
            ids[i] = server.addVideo(author, "clip " + i, null, "http://videos/" + i + ".mp4", "");
        }
        String collectionId = server.addCollection("Long one", ids);
        String info = "{\"collectionId\":\"" + collectionId + "\",\"name\":\"Long one\",\"icon\":\"\",\"playNum\":\"0\",\"praise\":[]}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectionActivity.class).putExtra("extra_data", info);
        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class, intent).setup().get();
        Fragment allTab = null;
        // The loop keeps the last VideoListFragment, which is the 全部 tab.
        for (Fragment tab : collection.getSupportFragmentManager().getFragments()) {
            allTab = tab instanceof com.talvetro.yogeng.module.find.VideoListFragment ? tab : allTab; // 热门, then 全部
        }
        RecyclerView all = allTab.getView().findViewById(R.id.recyclerview);
        // The first page holds 20 of the 21 videos.
        AppServerSetup.await(() -> all.getAdapter().getItemCount() == 20);
        AppServerSetup.layOut(all);
        all.findViewHolderForAdapterPosition(0).itemView.performClick();

        // The player is built from the intent the grid tap started.
        VideoListActivity player = Robolectric.buildActivity(VideoListActivity.class, shadowOf(collection).getNextStartedActivity()).setup().get();
        Fragment list = player.getSupportFragmentManager().getFragments().get(0);
        AppServerSetup.await(() -> list.getChildFragmentManager().findFragmentByTag("GameVideoFragment") != null);
        View feed = list.getChildFragmentManager().findFragmentByTag("GameVideoFragment").getView();
        RecyclerView pages = feed.findViewById(R.id.recyclerview);
        AppServerSetup.layOut(pages);
        // Page 0 plays video 0's URL, confirming the tapped cell opened first.
        assertEquals("http://videos/0.mp4", ((EmptyControlVideo) pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.id_item_player)).getUrl());
        ((SmartRefreshLayout) feed.findViewById(R.id.refreshLayout)).autoLoadMore(); // pulled up at the end
        // Loading more brings in the 21st video, so it sits at data index 20.
        AppServerSetup.await(() -> pages.getAdapter().getItemCount() == 21);
        assertEquals(ids[20], ((GameVideo) ((BaseQuickAdapter<?, ?>) pages.getAdapter()).getData().get(20)).getVideoInfo().getVideoId());
    }
}
