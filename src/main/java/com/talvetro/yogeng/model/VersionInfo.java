package com.talvetro.yogeng.model;

import com.google.gson.annotations.SerializedName;

/** The version check's reply: the device's ygid and whether (and how) to update. */
public class VersionInfo {
    @SerializedName("ygid")
    public String ygid;
    @SerializedName("state")
    public boolean mState;
    @SerializedName("isEnforce")
    public int mIsEnforce;
    @SerializedName("descript")
    public String mDescript;
    @SerializedName("redirectUrl")
    public String mRedirectUrl;
}
