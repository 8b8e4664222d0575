package com.talvetro.yogeng.module.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talvetro.yogeng.AppServerSetup;
import com.talvetro.yogeng.R;
import com.talvetro.yogeng.module.game.data.Evaluation;
import com.talvetro.yogeng.module.game.data.ListTag;
import com.talvetro.yogeng.module.video.comment.VideoCommentEmpty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class GameDetailActivityTest {
    @Test
    public void theGamePageShowsTheGameItsTagsAndItsEmptyComments() throws Exception {
        AppServer server = AppServerSetup.server();
        server.addGame("77", "Star Racer", "racing", "online");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class).putExtra("game_id", "77");
        GameDetailActivity activity = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
        RecyclerView rows = activity.findViewById(R.id.recyclerview);
        BaseQuickAdapter adapter = (BaseQuickAdapter) rows.getAdapter();
        AppServerSetup.await(() -> !adapter.getData().isEmpty());

        assertEquals("Star Racer", ((TextView) activity.findViewById(R.id.tv_game_name)).getText().toString());
        List<?> items = adapter.getData();
        assertEquals("游戏详情", items.get(1));
        assertEquals(2, ((ListTag) items.get(2)).getTags().size());
        assertTrue(items.get(4) instanceof Evaluation);
        assertEquals("评论", items.get(5));
        assertTrue(items.get(items.size() - 1) instanceof VideoCommentEmpty);
    }
}
