/*
 * Checks that the about screen shows version name and code together and sets its title.
 */
package com.talvetro.yogeng.module.personal;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.talvetro.yogeng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 13: the about screen shows the version name and code under its title. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {

    @Test
    public void showsTheVersion() {
        AboutUs activity = Robolectric.buildActivity(AboutUs.class).setup().get();

        // The expected text joins the version name and the code with an underscore: name 1.0.0 and
        // code 1 give "1.0.0_1".
        assertEquals("1.0.0_1", ((TextView) activity.findViewById(R.id.version_code)).getText().toString());
        assertEquals("关于我们", activity.getTitleBar().getTitle());
    }
}
