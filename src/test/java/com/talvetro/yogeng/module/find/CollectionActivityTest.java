/*
 * Opens CollectionActivity for a two-video collection made on the shared AppServer and follows a
 * tap on a video into VideoListActivity. The collection's JSON goes in the "extra_data" extra and
 * gives the page its title. The list fragments load the videos from the server. The tapped row's
 * intent carries an OtherVideoInfo in "extra_list" with the list, the tapped position and the
 * collection id.
 */
package com.talvetro.yogeng.module.find;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talvetro.yogeng.AppServerSetup;
import com.talvetro.yogeng.R;
import com.talvetro.yogeng.module.game.data.OtherVideoInfo;
import com.talvetro.yogeng.module.video.VideoListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {
    @Test
    public void theCollectionPageListsAllItsVideosAndATapOpensThemInThePlayerList() throws Exception {
        AppServer server = AppServerSetup.server();
        String author = server.addUser("ids-collection", "Collector");
        String v1 = server.addVideo(author, "one", null);
        String v2 = server.addVideo(author, "two", null);
        // The collection holds v1 then v2, so position 1 of the list is v2.
        String collectionId = server.addCollection("Best of", v1, v2);
        // praise is left empty, so the two videos the list shows must come from the server, not
        // from the extra.
        String info = "{\"collectionId\":\"" + collectionId + "\",\"name\":\"Best of\",\"icon\":\"\",\"playNum\":\"0\",\"praise\":[]}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectionActivity.class).putExtra("extra_data", info);
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class, intent).setup().get();
        assertEquals("Best of", ((TextView) activity.findViewById(R.id.tv_title1)).getText().toString());

        // Gathers the VideoListFragments in fragment manager order; the one at index 1 is expected
        // to list the whole collection.
        List<VideoListFragment> tabs = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VideoListFragment) {
                tabs.add((VideoListFragment) fragment);
            }
        }
        RecyclerView all = tabs.get(1).getView().findViewById(R.id.recyclerview);
        // Waits until both videos are loaded and only then lays the list out, so the view holders
        // below exist.
        AppServerSetup.await(() -> all.getAdapter().getItemCount() == 2);
        AppServerSetup.layOut(all);
        // Taps the second row, the one showing v2.
        all.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), next.getComponent().getClassName());
        OtherVideoInfo opened = new Gson().fromJson(next.getStringExtra("extra_list"), OtherVideoInfo.class);
        // A collection list goes to the player as type 4, with pos equal to the tapped row.
        assertEquals(4, opened.getType());
        assertEquals(1, opened.getPos());
        assertEquals(collectionId, opened.getCollectionId());
        assertEquals(v2, opened.getVideoList().get(1).getVideoInfo().getVideoId());
    }
}
