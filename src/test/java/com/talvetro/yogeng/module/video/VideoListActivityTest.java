/*
 * Opens the video list with a single video passed as JSON in extra_list and types into the comment
 * box of the VideoListFragment it hosts. It sends the text with the IME send action. It then waits
 * until the AppServer holds one comment on that video from the logged-in user. The author and
 * video are created on the server first, so the ids written into the JSON point at real records.
 */
package com.talvetro.yogeng.module.video;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.talvetro.yogeng.AppServerSetup;
import com.talvetro.yogeng.R;
import com.talvetro.yogeng.videotest.VideoPlayManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {
    @After
    public void tearDown() {
        // Clears what the shared VideoPlayManager instance recorded during the test, so no play
        // records carry into the next one.
        VideoPlayManager.INSTANCE.reportAndClear();
    }

    @Test
    public void theQuickCommentUnderTheVideoListGoesToTheShownVideo() throws Exception {
        AppServer server = AppServerSetup.server();
        String author = server.addUser("ids-quick", "Author");
        String videoId = server.addVideo(author, "clip", null);
        String me = AppServerSetup.login("ids-quick-commenter");
        // The only entry ties the created video id to its author; the remaining text fields are
        // mostly empty strings and the counts zero.
        String list = "{\"type\":5,\"page\":1,\"pos\":0,\"uid\":\"\",\"excludeVideoId\":\"\",\"collectionId\":\"\",\"videoList\":[{\"userInfo\":{\"uid\":\""
                + author + "\",\"isAttention\":\"0\"},\"videoInfo\":{\"videoId\":\"" + videoId + "\",\"title\":\"clip\",\"subTitle\":\"\",\"cover\":\"\","
                + "\"url\":\"\",\"author\":\"\",\"praise\":\"0\",\"praiseStatus\":\"0\",\"comments\":0,\"forwards\":\"0\",\"videoGameId\":\"\"}}]}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class).putExtra("extra_list", list);
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
        AppServerSetup.await(() -> true);
        EditText input = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VideoListFragment) {
                input = fragment.getView().findViewById(R.id.et_comment);
            }
        }
        input.setText("quick one");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Posting is not finished when onEditorAction returns, so the test polls the server until
        // the comment appears.
        AppServerSetup.await(() -> server.getComments(videoId).size() == 1);
        assertEquals(me, server.getComments(videoId).get(0).uid);
        assertEquals("quick one", server.getComments(videoId).get(0).content);
    }
}
