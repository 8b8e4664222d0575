/*
 * Holds the five IM login values as public strings that Gson fills by key; sdkAppId stays a string
 * here and is parsed to an int at login, and Serializable allows Java serialization.
 */
package com.sydanex.weplay.store.im;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Field keys match the params ImLoginHelper.login reads when logging in.
 */
public class ImSdkBean implements Serializable {

    @SerializedName(value = "accountType")
    public String accountType;
    @SerializedName(value = "appidAt3rd")
    public String appidAt3rd;
    @SerializedName(value = "identifier")
    public String identifier;
    @SerializedName(value = "sdkAppId")
    public String sdkAppId;
    @SerializedName(value = "userSig")
    public String userSig;
}
