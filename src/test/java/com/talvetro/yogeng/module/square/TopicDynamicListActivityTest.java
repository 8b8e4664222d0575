/*
 * Follows a topic from the feed to its own page and on to posting. Two dynamics are seeded, one
 * with the topic and one without. The recommend feed's header must list the topic, and the chip on
 * the tagged dynamic must open TopicDynamicListActivity. That page must show only the tagged
 * dynamic under the topic's title, and its post button must open DynamicPostActivity with the
 * topic in its JSON extra.
 */
package com.talvetro.yogeng.module.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.talvetro.yogeng.AppServerSetup;
import com.talvetro.yogeng.R;
import com.talvetro.yogeng.module.square.model.Topic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class TopicDynamicListActivityTest {
    @Test
    public void aTopicChipInTheFeedOpensTheTopicsDynamicsWhosePostButtonPostsUnderIt() throws Exception {
        AppServer server = AppServerSetup.server();
        String topicId = server.addTopic("boss fights");
        String author = server.addUser("ids-topic-poster", "Poster");
        server.addDynamic(author, "off topic");
        // The third argument tags this dynamic with the topic; the dynamic before it has no topic,
        // so the topic page must filter it out.
        server.addDynamic(author, "beat it", topicId);
        AppServerSetup.login("ids-topic-reader");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DynamicListFragment feed = DynamicListFragment.Factory.newListInstance(1);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        RecyclerView rows = feed.getView().findViewById(R.id.recyclerview);
        // At least two items: the shared server may hold dynamics from other tests.
        AppServerSetup.await(() -> ((BaseQuickAdapter) rows.getAdapter()).getData().size() >= 2);
        AppServerSetup.layOut(rows);
        // Position 0 is the header, which holds its own RecyclerView of recommended topics loaded
        // separately.
        RecyclerView recommended = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recyclerview);
        AppServerSetup.await(() -> recommended.getAdapter().getItemCount() > 0);
        assertTrue(((List<Topic>) ((BaseQuickAdapter) recommended.getAdapter()).getData()).stream()
                .anyMatch(topic -> topicId.equals(topic.getTopicId())));
        // Position 1 is the newest dynamic, the tagged one, and its list_topic row holds its topic
        // chips.
        RecyclerView chips = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.list_topic);
        // The first chip is the only topic on this dynamic, so tapping it opens that topic's page.
        chips.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_topic).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(TopicDynamicListActivity.class.getName(), next.getComponent().getClassName());

        TopicDynamicListActivity page = Robolectric.buildActivity(TopicDynamicListActivity.class, next).setup().get();
        // The topic page's title is the topic name taken from the opening intent.
        assertEquals("boss fights", page.getTitleBar().getTitle());
        RecyclerView list = page.findViewById(R.id.recyclerview);
        AppServerSetup.await(() -> list.getAdapter().getItemCount() > 0);
        AppServerSetup.layOut(list);
        // Only the tagged dynamic is listed, so the data size is exactly 1.
        assertEquals(1, ((BaseQuickAdapter) list.getAdapter()).getData().size());
        assertEquals("beat it", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_content)).getText().toString());

        // The post control is the title bar's child at index 3.
        page.getTitleBar().getChildAt(3).performClick();
        Intent post = shadowOf(page).getNextStartedActivity();
        assertEquals(DynamicPostActivity.class.getName(), post.getComponent().getClassName());
        // extra_topic holds the Topic as Gson JSON, and its id must match the page's topic.
        assertEquals(topicId, new Gson().fromJson(post.getStringExtra("extra_topic"), Topic.class).getTopicId());
    }

}
