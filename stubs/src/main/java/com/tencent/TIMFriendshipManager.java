/* Stand-in for the Tencent IM SDK: the logged-in user's own profile (nick name and face). */
package com.tencent;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();
    private String nickName = "";
    private String faceUrl = "";

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    public void setNickName(String nickName, TIMCallBack callback) {
        if (answer(callback)) {
            this.nickName = nickName;
        }
    }

    public void setFaceUrl(String faceUrl, TIMCallBack callback) {
        if (answer(callback)) {
            this.faceUrl = faceUrl;
        }
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    /** 6014 (not logged in) or success. */
    static boolean answer(TIMCallBack callback) {
        boolean in = !TIMManager.getInstance().getLoginUser().isEmpty();
        if (callback != null) {
            if (in) {
                callback.onSuccess();
            } else {
                callback.onError(6014, "not logged in");
            }
        }
        return in;
    }
}
