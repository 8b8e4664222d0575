package com.talvetro.yogeng.model;

/** The app server's access token, from the login reply. */
public class AccessToken {
    public String accessToken;
}
