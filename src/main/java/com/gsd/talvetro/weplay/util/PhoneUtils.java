package com.gsd.talvetro.weplay.util;

/** Mainland mobile numbers: 11 digits starting with 1. */
public class PhoneUtils {
    public static boolean isValid(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }
}
