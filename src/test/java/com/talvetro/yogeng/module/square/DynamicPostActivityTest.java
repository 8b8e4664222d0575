/*
 * Checks publishing a dynamic from DynamicPostActivity opened with a topic. The start intent is
 * captured from a host activity. The test waits until the page's private topics list has been
 * filled by the server's reply, then types content and taps the title bar's publish child. Once
 * the page finishes, the server's newest dynamic must carry the user, the text and that one topic
 * id.
 */
package com.talvetro.yogeng.module.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.talvetro.yogeng.AppServerSetup;
import com.talvetro.yogeng.R;
import com.talvetro.yogeng.module.square.model.Topic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class DynamicPostActivityTest {
    @Test
    public void aLoggedInUserPublishesADynamicUnderTheTopicThePageOpenedWith() throws Exception {
        AppServer server = AppServerSetup.server();
        String topicId = server.addTopic("speedruns");
        String me = AppServerSetup.login("ids-poster");
        AppCompatActivity from = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The starter is reached through Companion because it lives on the class's companion
        // object.
        DynamicPostActivity.Companion.start(from, new Topic(topicId, "speedruns", false));
        Intent intent = shadowOf(from).getNextStartedActivity();
        DynamicPostActivity activity = Robolectric.buildActivity(DynamicPostActivity.class, intent).setup().get();
        // topics is private, so reflection is used to read it and to know when the topic reply has
        // arrived.
        Field topics = DynamicPostActivity.class.getDeclaredField("topics");
        topics.setAccessible(true);
        AppServerSetup.await(() -> { // the topic list's reply reaches the page
            try {
                return !((List<?>) topics.get(activity)).isEmpty();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });

        ((EditText) activity.findViewById(R.id.et_content)).setText("first clear");
        // The publish control is the title bar's child at index 2; this relies on the title bar's
        // child order.
        activity.getTitleBar().getChildAt(2).performClick();
        // Finishing is taken as the sign that the post request has succeeded.
        AppServerSetup.await(activity::isFinishing);
        AppServer.Dynamic posted = server.getNewestDynamic();
        assertEquals(me, posted.uid);
        assertEquals("first clear", posted.content);
        // Exactly the topic the page was opened with is attached, with no extra topics.
        assertEquals(Collections.singletonList(topicId), posted.topicIds);
    }
}
