/*
 * Drives the profile's area and birthday picker dialogs under Robolectric: each test turns the
 * wheels by index, clicks confirm and checks what reached the listener. Both listeners append to
 * the shared picked list. One activity's fragment manager hosts each dialog, and the main looper
 * is idled after show so the dialog's views exist before the wheels are touched. The birthday test
 * first moves the process-wide default time zone to one where December 31 of the current year is
 * still ahead, and it restores the old zone however the checks end.
 */
package com.sydanex.weplay.store.ui.user_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.gsd.talvetro.weplay.util.DateUtils;
import com.talvetro.yogeng.model.WpkBirthday;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** The profile's area and birthday wheels. */
@RunWith(RobolectricTestRunner.class)
public class ProfileDialogsTest {
    /**
     * JUnit makes a fresh instance per test, so this list starts empty each time; the birthday
     * test's isEmpty check relies on that.
     */
    private final List<String> picked = new ArrayList<>();
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @Test
    public void theAreaWheelsPickAProvinceAndItsCity() {
        SetArearDialogFragment dialog = new SetArearDialogFragment();
        dialog.setOnAreaSelectedListener((province, city, district, zipcode) -> picked.add(province + "/" + city));
        dialog.show(activity.getSupportFragmentManager(), "area");
        shadowOf(Looper.getMainLooper()).idle();

        // Wheel positions are zero-based. The assert below fixes index 19 of the province wheel
        // and index 1 of that province's city wheel as 广东省 and 深圳市.
        dialog.mViewProvince.setCurrentItem(19);
        dialog.mViewCity.setCurrentItem(1);
        dialog.mBtnConfirm.performClick();
        assertEquals("[广东省/深圳市]", picked.toString());
    }

    @Test
    public void theBirthdayWheelsRefuseAFutureDay() {
        // Kept so the finally block can restore it, since TimeZone.setDefault changes the zone for
        // every later test in the process.
        TimeZone zone = TimeZone.getDefault();
        // a zone where today is not the 31st of December, so that day of this year is ahead
        for (String id : new String[] {"Etc/GMT+12", "Pacific/Kiritimati"}) {
            TimeZone.setDefault(TimeZone.getTimeZone(id));
            // The two zones are 26 hours apart, so at any instant at most one of them is on
            // December 31. If the first one is, the loop moves on to the second, which then surely
            // is not.
            if (DateUtils.getCurrentMonth() != 12 || DateUtils.getCurrentDay() != 31) {
                break;
            }
        }
        try {
            pickBirthdays();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private void pickBirthdays() {
        SetBirthdayDialogFragment dialog = new SetBirthdayDialogFragment();
        dialog.setOnBirthdaySelectedListener(birthday -> picked.add(birthday.toString()));
        dialog.show(activity.getSupportFragmentManager(), "birthday");
        shadowOf(Looper.getMainLooper()).idle();

        // Month index 11 and day index 30 select December 31 of the year the wheel starts on.
        // After the zone change, that date is still in the future, so confirm must refuse it.
        dialog.mViewMonth.setCurrentItem(11);
        dialog.mViewDay.setCurrentItem(30);
        dialog.mBtnConfirm.performClick();
        assertEquals("生日不能是未来的日期", ShadowToast.getTextOfLatestToast());
        assertTrue(picked.isEmpty());

        // The assert below expects 2001 at year index 101, so the year wheel starts at 1900; month
        // index 1 is February.
        dialog.mViewYear.setCurrentItem(101);
        dialog.mViewMonth.setCurrentItem(1);
        // 2001 is not a leap year, so the day wheel must shrink to 28 entries once February is
        // chosen; getMaxValue is zero-based, hence the +1.
        assertEquals(28, dialog.mViewDay.getMaxValue() + 1);
        dialog.mViewDay.setCurrentItem(27);
        dialog.mBtnConfirm.performClick();
        assertEquals("[2001-02-28]", picked.toString());
        // These two asserts pin the constellation boundary somewhere between February 18 and
        // February 28.
        assertEquals("双鱼座", BirthdayUtils.getConstellation(2, 28));
        assertEquals("水瓶座", BirthdayUtils.getConstellation(2, 18));
        // A birthday on January 1 twenty years back has always passed by any day of the current
        // year, so the age is 20 whatever today's date.
        WpkBirthday birthday = new WpkBirthday(String.valueOf(DateUtils.getCurrentYear() - 20), "1", "1");
        assertEquals(20, BirthdayUtils.getAge(birthday.toDate()));
    }
}
