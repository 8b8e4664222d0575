package com.talvetro.yogeng.loadmonitor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 21: counts from ten thousand on show in units of ten thousand, one decimal cut off. */
@RunWith(RobolectricTestRunner.class)
public class NumberFormatterTest {

    @Test
    public void countsAreShortenedFromTenThousand() {
        assertEquals("9999", NumberFormatter.formatCount(9999));
        assertEquals("12.3w", NumberFormatter.formatCount(123456));
        assertEquals("1.0w", NumberFormatter.formatCount("10050"));
        assertEquals("", NumberFormatter.formatCount("12a"));
    }
}
