/*
 * Robolectric tests of the game detail page seed games, downloads, videos and images in the stub
 * AppServer. They open GameDetailActivity by its game_id extra, then check the rows in its
 * RecyclerView adapter and what tapping them does. open builds and lays out the page, and row
 * turns a data index into that row's view by skipping header rows. Server-side effects such as
 * requests, comments and praises are awaited through AppServerSetup before assertions run.
 * tearDown drains the main looper after each test.
 */
package com.talvetro.yogeng.module.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talvetro.yogeng.AppServerSetup;
import com.talvetro.yogeng.R;
import com.talvetro.yogeng.module.game.data.Evaluation;
import com.talvetro.yogeng.module.game.data.ListTag;
import com.talvetro.yogeng.module.other.ImageListActivity;
import com.talvetro.yogeng.module.video.VideoListWithoutGameActivity;
import com.talvetro.yogeng.module.video.comment.VideoComment;
import com.talvetro.yogeng.module.video.comment.VideoCommentEmpty;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class GameDetailActivityTest {
    /** The pages' last layout passes run, so no window is left half drawn for the next test. */
    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theGamePageShowsTheGameItsTagsAndItsEmptyComments() throws Exception {
        AppServer server = AppServerSetup.server();
        server.addGame("77", "Star Racer", "racing", "online");
        server.addGameDownload("77", "http://downloads/star.apk", "com.star.racer");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class).putExtra("game_id", "77");
        GameDetailActivity activity = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
        RecyclerView rows = activity.findViewById(R.id.recyclerview);
        BaseQuickAdapter adapter = (BaseQuickAdapter) rows.getAdapter();
        // Loading is asynchronous, so the rows are awaited before anything is read.
        AppServerSetup.await(() -> !adapter.getData().isEmpty());

        assertEquals("Star Racer", ((TextView) activity.findViewById(R.id.tv_game_name)).getText().toString());
        // The download button is bound to the URL seeded by addGameDownload.
        assertEquals("http://downloads/star.apk", ((com.talvetro.yogeng.module.game.view.DownloadView) activity.findViewById(R.id.download_view)).getMUrl());
        List<?> items = adapter.getData();
        // Data order: index 1 holds the details section title, index 2 the tags, index 4 the
        // Evaluation, index 5 the comments heading, and the last row a placeholder, since no
        // comments are seeded.
        assertEquals("游戏详情", items.get(1));
        // Two tags, matching the two tag arguments given to addGame.
        assertEquals(2, ((ListTag) items.get(2)).getTags().size());
        assertTrue(items.get(4) instanceof Evaluation);
        assertEquals("评论", items.get(5));
        assertTrue(items.get(items.size() - 1) instanceof VideoCommentEmpty);
    }

    /** The game's page, loaded and laid out; returns its rows. */
    private static RecyclerView open(String gameId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class).putExtra("game_id", gameId);
        RecyclerView rows = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get().findViewById(R.id.recyclerview);
        // More than five items means every row up to and including the comments heading has
        // loaded.
        AppServerSetup.await(() -> ((BaseQuickAdapter) rows.getAdapter()).getData().size() > 5);
        // An exact 1080 by 8000 measure and layout gives the rows their view holders. A test can
        // then look up any row by position, including index 6.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 8000);
        return rows;
    }

    private static View row(RecyclerView rows, int index) {
        // Adapter positions count header views first; for example, with one header, data index 4
        // is adapter position 5.
        return rows.findViewHolderForAdapterPosition(index + ((BaseQuickAdapter) rows.getAdapter()).getHeaderLayoutCount()).itemView;
    }

    @Test
    public void aLoggedInUsersLikeVoteIsCountedForTheGame() throws Exception {
        AppServer server = AppServerSetup.server();
        server.addGame("78", "Vote Me");
        AppServerSetup.login("ids-voter");
        // Data index 4 is the Evaluation row, which holds the like button.
        row(open("78"), 4).findViewById(R.id.btn_like).performClick();
        // Waits until the stub has received the like request path.
        AppServerSetup.await(() -> server.getRequests().contains("/v1.0.1/game/like"));

        // A fresh page shows what the server now reports: liked, one like and no unlikes.
        Evaluation shown = (Evaluation) ((BaseQuickAdapter) open("78").getAdapter()).getData().get(4);
        assertEquals(1, shown.isLiked());
        assertEquals(1, shown.getLike());
        assertEquals(0, shown.getUnlike());
    }

    @Test
    public void aGameCommentIsPostedListedAndPraised() throws Exception {
        AppServer server = AppServerSetup.server();
        server.addGame("79", "Talk About Me");
        String me = AppServerSetup.login("ids-game-commenter");
        RecyclerView rows = open("79");
        EditText input = rows.getRootView().findViewById(R.id.et_comment);
        input.setText("great levels");
        // The send editor action posts the typed comment.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppServerSetup.await(() -> server.getComments("79").size() == 1);
        BaseQuickAdapter adapter = (BaseQuickAdapter) rows.getAdapter();
        // Once the last item is a VideoComment, the empty placeholder has been replaced.
        AppServerSetup.await(() -> adapter.getData().get(adapter.getData().size() - 1) instanceof VideoComment);
        // Index 6 is the first row after the comments heading at index 5.
        assertEquals("great levels", ((VideoComment) adapter.getData().get(6)).getContent());
        // A second layout pass gives the new comment row a view holder before it is tapped.
        rows.layout(0, 0, 1080, 8000);
        row(rows, 6).findViewById(R.id.tv_praise).performClick();
        // The praise is recorded under the signed-in uid returned by login.
        AppServerSetup.await(() -> server.getComments("79").get(0).praisedBy.contains(me));
    }

    @Test
    public void theMediaStripOpensATappedVideoInTheListWithoutGameAndAnImageInTheViewer() throws Exception {
        AppServer server = AppServerSetup.server();
        server.addGame("80", "Show Me");
        String author = server.addUser("ids-game-clips", "Clipper");
        server.addVideo(author, "first clip", "80");
        String second = server.addVideo(author, "second clip", "80");
        server.addGameImage("80", "http://img/shot.png");
        // Data index 0 is the media strip, which has its own RecyclerView.
        RecyclerView strip = row(open("80"), 0).findViewById(R.id.recyclerview);

        // Strip position 1 is the second clip; the image comes after both clips, at position 2.
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoListWithoutGameActivity.class.getName(), video.getComponent().getClassName());
        VideoListWithoutGameActivity player = Robolectric.buildActivity(VideoListWithoutGameActivity.class, video).setup().get();
        Fragment list = player.getSupportFragmentManager().getFragments().get(0);
        AppServerSetup.await(() -> list.getChildFragmentManager().findFragmentByTag("GameVideoFragment") != null);
        GameVideoFragment feed = (GameVideoFragment) list.getChildFragmentManager().findFragmentByTag("GameVideoFragment");
        RecyclerView pages = feed.getView().findViewById(R.id.recyclerview);
        AppServerSetup.layOut(pages);
        // The player lists both of the game's videos but opens on the tapped one.
        assertEquals(2, pages.getAdapter().getItemCount());
        assertEquals(second, feed.getCurrentVideoId()); // the tapped video, not the first

        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent image = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImageListActivity.class.getName(), image.getComponent().getClassName());
        // Image URLs travel as a JSON array, with extra_pos marking the tapped image, here index
        // 0.
        assertEquals("[\"http://img/shot.png\"]", image.getStringExtra("extra_list"));
        assertEquals(0, image.getIntExtra("extra_pos", -1));
    }
}
