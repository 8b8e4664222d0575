/* Stand-in for the Tencent IM SDK: the users' profiles (nick name and face), kept in memory. */
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Here setNickName and setFaceUrl call their callback at once on the calling thread, before the
 * profile changes, while the IM SDK answers later, once its server replies; getUsersProfile finds
 * only profiles made through this manager.
 */
public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();
    private final Map<String, TIMUserProfile> profiles = new HashMap<>();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    public void setNickName(String nickName, TIMCallBack callback) {
        if (answer(callback)) {
            own().nickName = nickName;
        }
    }

    public void setFaceUrl(String faceUrl, TIMCallBack callback) {
        if (answer(callback)) {
            own().faceUrl = faceUrl;
        }
    }

    public String getNickName() {
        return own().nickName;
    }

    public String getFaceUrl() {
        return own().faceUrl;
    }

    /** The profiles of the given users that have one (6014 when not logged in). */
    public void getUsersProfile(List<String> identifiers, final TIMValueCallBack<List<TIMUserProfile>> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (TIMManager.getInstance().getLoginUser().isEmpty()) {
            main.post(() -> callback.onError(6014, "not logged in"));
            return;
        }
        final List<TIMUserProfile> found = new ArrayList<>();
        for (String id : identifiers) {
            if (profiles.containsKey(id)) {
                found.add(profiles.get(id));
            }
        }
        main.post(() -> callback.onSuccess(found));
    }

    private TIMUserProfile own() {
        String user = TIMManager.getInstance().getLoginUser();
        TIMUserProfile profile = profiles.get(user);
        if (profile == null) {
            profile = new TIMUserProfile(user);
            profiles.put(user, profile);
        }
        return profile;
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
