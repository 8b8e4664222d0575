package com.talvetro.yogeng.module.find;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talvetro.yogeng.AppServerSetup;
import com.talvetro.yogeng.R;
import com.talvetro.yogeng.module.find.bean.CollectionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {
    @Test
    public void theFeedShowsBannersAndCollectionsAndACollectionOpensItsPage() throws Exception {
        AppServer server = AppServerSetup.server();
        String author = server.addUser("ids-find", "Finder");
        String v1 = server.addVideo(author, "first", null);
        String v2 = server.addVideo(author, "second", null);
        server.addBanner("iwpg://nativepage/game/detail?id=7");
        String collectionId = server.addCollection("Best of", v1, v2);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FindFragment fragment = new FindFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        AppServerSetup.await(() -> !fragment.getItems().isEmpty());

        int at = 0; // the run's other tests may have added collections of their own
        while (!(fragment.getItems().get(at) instanceof CollectionInfo) || !collectionId.equals(((CollectionInfo) fragment.getItems().get(at)).getCollectionId())) {
            at++;
        }
        CollectionInfo collection = (CollectionInfo) fragment.getItems().get(at);
        assertEquals(2, collection.getPraise().size());
        assertEquals(v1, collection.getPraise().get(0).getVideoInfo().getVideoId());
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, ((android.support.v4.view.ViewPager) list.findViewById(R.id.vp_banner)).getAdapter().getCount());

        list.findViewHolderForAdapterPosition(at + 1).itemView.performClick(); // after the banner header
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollectionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(collectionId, new com.google.gson.Gson().fromJson(next.getStringExtra("extra_data"), CollectionInfo.class).getCollectionId());
    }
}
