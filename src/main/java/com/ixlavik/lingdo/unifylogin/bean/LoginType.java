package com.ixlavik.lingdo.unifylogin.bean;

/**
 * The login_type the account server takes; the value is the number the login events carry.
 */
public enum LoginType {
    Hdevice(0), Hcode(2), Hphone(1), Huser(3), Hqq(4), Hwx(5);

    private final int value;

    LoginType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
