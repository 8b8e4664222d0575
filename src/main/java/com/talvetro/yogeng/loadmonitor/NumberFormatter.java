/*
 * Shortens counts for display: values under 10000 stay as plain digits, larger ones become
 * ten-thousands with one truncated decimal and a "w" suffix.
 */
package com.talvetro.yogeng.loadmonitor;

import android.text.TextUtils;

public class NumberFormatter {

    public static String formatNumericString(String num) {
        if (!TextUtils.isEmpty(num) && TextUtils.isDigitsOnly(num)) {
            int i = Integer.valueOf(num);
            if (i < 10000) {
                return num;
            } else {
                // For 123456: 123456 / 10000 = 12 and 3456 / 1000 = 3, giving "12.3w"; 129999 also
                // gives "12.9w" because the decimal is truncated, not rounded.
                return String.format("%d.%dw", i / 10000, (i % 10000) / 1000);
            }
        } else {
            return "";
        }
    }

    public static String formatCount(String count) {
        return formatNumericString(count);
    }

    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        } else {
            return String.format("%d.%dw", count / 10000, (count % 10000) / 1000);
        }
    }
}
