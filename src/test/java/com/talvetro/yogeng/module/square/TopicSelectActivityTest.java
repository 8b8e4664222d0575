/*
 * Drives the topic picker with three topics and position 1 preselected, then taps the topic at
 * position 2. It checks that the confirm button turns on only after that change. Confirming must
 * finish the activity with RESULT_OK and the chosen positions as a JSON array. Positions, not
 * topic ids, travel in both the select_list extra and the result.
 */
package com.talvetro.yogeng.module.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talvetro.yogeng.AppServerSetup;
import com.talvetro.yogeng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TopicSelectActivityTest {
    @Test
    public void tappedTopicsAreAddedToThePresetOnesAndConfirmReturnsTheirPositions() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicSelectActivity.class)
                .putExtra("all_list", "[{\"id\":\"t1\",\"name\":\"A\"},{\"id\":\"t2\",\"name\":\"B\"},{\"id\":\"t3\",\"name\":\"C\"}]")
                .putExtra("select_list", "[1]");
        TopicSelectActivity activity = Robolectric.buildActivity(TopicSelectActivity.class, intent).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Lays out the list so view holders exist; without it findViewHolderForAdapterPosition
        // finds nothing for position 2.
        AppServerSetup.layOut(list);

        // The title bar's child at index 2 is taken as the confirm button; while only the preset
        // choice is held it starts disabled.
        View confirm = activity.getTitleBar().getChildAt(2);
        assertFalse(confirm.isEnabled());
        View topicC = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_topic);
        topicC.performClick();
        assertTrue(topicC.isSelected());
        assertTrue(confirm.isEnabled());
        confirm.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The preset position 1 comes ahead of the tapped position 2 in the result.
        assertEquals("[1,2]", shadowOf(activity).getResultIntent().getStringExtra("select_list"));
    }
}
