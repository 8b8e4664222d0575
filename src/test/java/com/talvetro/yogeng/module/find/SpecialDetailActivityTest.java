/*
 * Opens SpecialDetailActivity for a theme built on the shared AppServer around game "81" and
 * checks its header and the game's row. The server gets the game, its download, a video of it and
 * the theme, and the theme id goes in "special_id". Once the title has arrived, the test checks
 * the intro and the list's background colour. It then lays the list out to read the first row's
 * name, download URL and player URL, and taps the row to open GameDetailActivity with "game_id".
 */
package com.talvetro.yogeng.module.find;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talvetro.yogeng.AppServerSetup;
import com.talvetro.yogeng.R;
import com.talvetro.yogeng.module.game.GameDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SpecialDetailActivityTest {
    @Test
    public void theThemePageShowsItsColourIntroAndGamesAndAGameOpensItsPage() throws Exception {
        AppServer server = AppServerSetup.server();
        server.addGame("81", "Theme Racer");
        server.addGameDownload("81", "http://downloads/racer.apk", "com.theme.racer");
        // The video is tied to game 81 and carries the URL that the row's player is expected to
        // show.
        server.addVideo(server.addUser("ids-theme", "Racer"), "lap", "81", "http://videos/lap.mp4", "");
        String themeId = server.addTheme("Racing week", "the fast ones", "#336699", "81");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialDetailActivity.class).putExtra("special_id", themeId);
        SpecialDetailActivity activity = Robolectric.buildActivity(SpecialDetailActivity.class, intent).setup().get();
        RecyclerView rows = activity.findViewById(R.id.recyclerview);
        // The theme loads over HTTP, so the test waits for the title before it checks the other
        // views.
        AppServerSetup.await(() -> "Racing week".equals(((TextView) activity.findViewById(R.id.tv_title)).getText().toString()));
        assertEquals("the fast ones", ((TextView) activity.findViewById(R.id.tv_intro)).getText().toString());
        // The six-digit colour "#336699" given to addTheme must come back as the opaque ARGB value
        // 0xff336699.
        assertEquals(0xff336699, ((ColorDrawable) rows.getBackground()).getColor());

        // The list is laid out only after the data is in, so the holder at position 0 exists.
        AppServerSetup.layOut(rows);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Theme Racer", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("http://downloads/racer.apk", ((com.talvetro.yogeng.module.game.view.DownloadView) row.findViewById(R.id.download_view)).getMUrl());
        assertEquals("http://videos/lap.mp4", ((com.sydanex.weplay.store.ui.gamelist.EmptyControlVideo) row.findViewById(R.id.id_item_player)).getUrl());
        // A tap on the game row must open GameDetailActivity with the game's id, "81".
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("81", next.getStringExtra("game_id"));
    }
}
