/*
 * Checks that SearchFragment sends the typed keyword to the stub server and shows only the
 * matching video in its result list. The fragment is hosted in a plain FragmentActivity. Two
 * videos are seeded so that a non-matching one must be filtered out.
 */
package com.talvetro.yogeng.module.search;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.talvetro.yogeng.AppServerSetup;
import com.talvetro.yogeng.R;
import com.talvetro.yogeng.module.search.adapter.VideoAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AppServer;

/** Job 5: a search shows the matching videos under the games header. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    @Test
    public void searchShowsTheMatchingVideos() throws Exception {
        AppServer server = AppServerSetup.server();
        String uid = server.addUser("ids-search", "搜索作者");
        server.addVideo(uid, "跳一跳高分技巧", null);
        // The second title lacks the keyword, so an unfiltered list would fail the size check.
        server.addVideo(uid, "别的视频", null);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SearchFragment fragment = new SearchFragment();
        // commitNow attaches the fragment at once, so its views can be found on the host straight
        // away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        ((EditText) host.findViewById(R.id.et_search)).setText("跳一跳");
        host.findViewById(R.id.iv_search).performClick();

        RecyclerView results = host.findViewById(R.id.list_result);
        // The result list fills asynchronously; exactly one match is awaited before its title is
        // read.
        AppServerSetup.await(() -> ((VideoAdapter) results.getAdapter()).getData().size() == 1);
        assertEquals("跳一跳高分技巧", ((VideoAdapter) results.getAdapter()).getData().get(0).getVideoInfo().getTitle());
    }
}
