/*
 * Checks how RelationButton turns a server relation code into text or hides itself. Codes 1, 2 and
 * 5 give mutual follow, following and follow. Code 4, which the button does not know, hides it.
 */
package com.talvetro.yogeng.module.personal;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 21: the relation button shows the relation the server sends, and hides unknown ones. */
@RunWith(RobolectricTestRunner.class)
public class RelationButtonTest {

    @Test
    public void showsTheRelation() {
        RelationButton button = new RelationButton(RuntimeEnvironment.getApplication());

        button.setType(1);
        assertEquals("相互关注", button.getText().toString());
        button.setType(2);
        assertEquals("已关注", button.getText().toString());
        button.setType(5);
        assertEquals("关注", button.getText().toString());
        button.setType(4);
        // An unknown code must hide the button instead of showing stale text from the previous
        // type.
        assertEquals(View.GONE, button.getVisibility());
    }
}
