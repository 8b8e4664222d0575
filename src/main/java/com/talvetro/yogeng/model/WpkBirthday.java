package com.talvetro.yogeng.model;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** A birthday picked on the wheels (year, month 1-12, day); sent as "yyyy-MM-dd". */
public class WpkBirthday {
    private final int year;
    private final int month;
    private final int day;

    public WpkBirthday(String year, String month, String day) {
        this.year = Integer.parseInt(year);
        this.month = Integer.parseInt(month);
        this.day = Integer.parseInt(day);
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /** The start of the day. */
    public Date toDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTime();
    }

    /** Whether the day is after today. */
    public boolean isFuture() {
        return toDate().after(new Date());
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }
}
