/*
 * Follows the square feed end to end against the stub server. The recommend feed lists dynamics
 * newest first, a row opens DynamicDetailActivity with the dynamic passed as JSON, and a comment
 * sent from there is stored for the logged-in user and shown under the post. A second test likes a
 * dynamic from the feed. In the feed's RecyclerView, adapter position 0 holds a header, so data
 * item i sits at position i + 1.
 */
package com.talvetro.yogeng.module.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.talvetro.yogeng.AppServerSetup;
import com.talvetro.yogeng.R;
import com.talvetro.yogeng.module.square.model.DynamicInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class DynamicListFragmentTest {
    @Test
    public void theRecommendFeedListsTheNewestDynamicsFirstAndARowOpensItsDetailWhereAUserComments() throws Exception {
        AppServer server = AppServerSetup.server();
        String me = AppServerSetup.login("ids-commenter");
        String author = server.addUser("ids-square", "Poster");
        server.addDynamic(author, "older");
        String newest = server.addDynamic(author, "newest");

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The list type 1 builds the recommend feed.
        DynamicListFragment fragment = DynamicListFragment.Factory.newListInstance(1);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView rows = fragment.getView().findViewById(R.id.recyclerview);
        BaseQuickAdapter adapter = (BaseQuickAdapter) rows.getAdapter();
        // At least two, not exactly two: the shared server may already hold dynamics from other
        // tests.
        AppServerSetup.await(() -> adapter.getData().size() >= 2);
        // Data index 0 holds the dynamic added last, which shows newest-first order.
        assertEquals(newest, ((DynamicInfo) adapter.getData().get(0)).getDynamic().getDynamicId());

        // Lays the list out so that view holders exist for findViewHolderForAdapterPosition.
        AppServerSetup.layOut(rows);
        // Position 1 is data item 0, because position 0 is the header row.
        View row = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("newest", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DynamicDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen receives the whole dynamic as Gson JSON in the "data" extra, not just
        // its id.
        assertEquals(newest, new Gson().fromJson(next.getStringExtra("data"), DynamicInfo.class).getDynamic().getDynamicId());

        DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class, next).setup().get();
        EditText input = detail.findViewById(R.id.et_comment);
        input.setText("nice run");
        // The comment is sent through the keyboard's send action rather than a button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppServerSetup.await(() -> server.getComments(newest).size() == 1);
        // The stored comment belongs to the logged-in user.
        assertEquals(me, server.getComments(newest).get(0).uid);
        assertEquals("nice run", server.getComments(newest).get(0).content);
        RecyclerView comments = detail.findViewById(R.id.recyclerview);
        // The detail list fills from the server after the send, so its data is awaited before
        // reading rows.
        AppServerSetup.await(() -> ((BaseQuickAdapter) comments.getAdapter()).getData().size() == 1); // under the post
        AppServerSetup.layOut(comments);
        // Position 0 of the detail list is the post itself, whose comment counter now reads "1";
        // position 1 is the first comment.
        assertEquals("1", ((TextView) comments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_comment)).getText().toString());
        assertEquals("nice run", ((TextView) comments.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void aLoggedInUserLikesADynamicFromTheFeed() throws Exception {
        AppServer server = AppServerSetup.server();
        String dynamicId = server.addDynamic(server.addUser("ids-liked", "Poster"), "like me");
        String me = AppServerSetup.login("ids-liker");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DynamicListFragment fragment = DynamicListFragment.Factory.newListInstance(1);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView rows = fragment.getView().findViewById(R.id.recyclerview);
        // More than one item, because the header takes one position even with no dynamics.
        AppServerSetup.await(() -> rows.getAdapter().getItemCount() > 1);
        AppServerSetup.layOut(rows);
        // Position 1 is the first dynamic, which is the only one seeded here unless other tests
        // have added newer ones.
        TextView praise = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_praise);
        praise.performClick();
        // The like must reach the server, keyed by the liker's uid.
        AppServerSetup.await(() -> server.getDynamic(dynamicId).praisedBy.containsKey(me));
        // After the like, the praise count shows "1" and the praise view is in its selected state.
        assertEquals("1", praise.getText().toString());
        assertTrue(praise.isSelected());
    }
}
