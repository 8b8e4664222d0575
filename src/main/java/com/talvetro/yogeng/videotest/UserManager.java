/*
 * Keeps the signed-in user in a singleton: an in-memory cache backed by a private file named
 * "user" in the app's files directory. Reads go through getUserWrapper, which returns the cache or
 * else loads the file and caches a non-null result. Writes go through setUser, which updates the
 * cache first and then rewrites the file as a Gson JSON string inside a Java object stream. logout
 * clears both. The static helpers derive the uid from the current wrapper and return "" or 0 when
 * no user is stored, which requireLogin treats as logged out.
 */
package com.talvetro.yogeng.videotest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.gsd.talvetro.weplay.util.AppContext;
import com.gsd.talvetro.weplay.util.IoUtils;
import com.gsd.talvetro.weplay.util.LogUtils;
import com.talvetro.yogeng.model.UserInfo;
import com.talvetro.yogeng.model.UserInfoWrapper;
import com.talvetro.yogeng.module.login.PhoneLoginActivity;
import com.talvetro.yogeng.videotest.login.LoginManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class UserManager {

    private static final String TAG = "a";

    private UserManager() {
    }

    public static boolean isCurrentUser(String uid) {
        UserInfo userInfo = getCurrentUserInfo();
        // The empty check means no stored user and an empty uid both give false, even when uid is
        // also empty.
        return userInfo != null && !TextUtils.isEmpty(userInfo.getUid()) && userInfo.getUid().equals(uid);
    }

    public static UserInfo getCurrentUserInfo() {
        UserInfoWrapper wrapper = UserManager.getInstance().getUserWrapper();
        return wrapper != null ? wrapper.userInfo : null;
    }

    public static String getUid() {
        UserInfo info = getCurrentUserInfo();
        if (info != null) {
            return info.getUid();
        } else {
            return "";
        }
    }

    public static int getUidInt() {
        String uid = getUid();
        if (!TextUtils.isEmpty(uid)) {
            // Parses as a long and keeps only the low 32 bits, so "4294967297" (2^32 + 1) becomes
            // 1.
            return (int) Long.valueOf(uid).longValue();
        }
        return 0;
    }

    public static UserManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private UserInfoWrapper cachedUser;

    public UserInfoWrapper getUserWrapper() {
        // A null read is not cached, so every call retries the file until a user has been stored.
        if (cachedUser != null) {
            return cachedUser;
        }
        UserInfoWrapper user = readUserFromFile();
        if (user != null) {
            cachedUser = user;
        }

        return user;
    }

    @Nullable
    public UserInfoWrapper readUserFromFile() {
        UserInfoWrapper user = null;
        FileInputStream fis = null;
        ObjectInputStream objectInputStream = null;
        Context context = AppContext.getContext();
        if (context != null) {
            try {
                File file = new File(context.getFilesDir(), "user");
                // Checking existence first keeps a never-logged-in state from going through the
                // exception path.
                if (file.exists()) {
                    fis = context.openFileInput("user");
                    objectInputStream = new ObjectInputStream(fis);
                    Object object = objectInputStream.readObject();
                    // Only a String is accepted, matching the JSON string that writeUserToFile
                    // stores.
                    if (object instanceof String) {
                        user = new Gson().fromJson(object.toString(), UserInfoWrapper.class);
                        LogUtils.debug(TAG, " read user object from internal storage success");
                    }
                }
            } catch (Exception e) {
                LogUtils.error(TAG, "getUserFromInternalFile", e);
            } finally {
                // The object stream wraps fis, so it is closed first.
                IoUtils.closeQuietly(objectInputStream);
                IoUtils.closeQuietly(fis);
            }
        }
        return user;
    }

    public void save(UserInfoWrapper user, boolean loginSuccess, boolean updateInfo) {
        if (user != null) {
            // Merging reads the file, not the cache, replaces only userInfo and keeps the stored
            // wrapper's other fields; with no file present nothing is saved.
            if (updateInfo) {
                UserInfoWrapper userInfo = readUserFromFile();
                if (userInfo != null) {
                    userInfo.userInfo = user.userInfo;
                    LogUtils.debug(TAG, " saveInternal :" + userInfo.toString());
                    setUser(userInfo);
                }
            } else {
                setUser(user);
            }
        } else {
            LogUtils.debug(TAG, " save user info failed cause by NullPointer plz check get user info interface !");

        }
    }

    private void setUser(UserInfoWrapper user) {
        // The cache is set before the write, so if the write fails the in-memory user stays in
        // effect until logout or process death.
        this.cachedUser = user;
        writeUserToFile(user);
    }

    private boolean writeUserToFile(@NonNull UserInfoWrapper user) {
        FileOutputStream fos = null;
        ObjectOutputStream objectOutputStream = null;
        Context context = AppContext.getContext();
        boolean success = false;
        try {
            if (context != null) {
                // MODE_PRIVATE truncates and replaces any existing file.
                fos = context.openFileOutput("user", Context.MODE_PRIVATE);
                objectOutputStream = new ObjectOutputStream(fos);
                // the user is stored as a JSON string inside a serialized object stream
                String jsonString = new Gson().toJson(user);
                objectOutputStream.writeObject(jsonString);
                LogUtils.debug(TAG, user.toString());
                LogUtils.debug(TAG, " save user object to internal storage success");
                success = true;
            } else {
                LogUtils.debug(TAG, " application context is null! can not write user object");
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "saveUserToInternalFile", e);
        } finally {
            IoUtils.closeQuietly(objectOutputStream);
            IoUtils.closeQuietly(fos);
        }
        return success;
    }

    public void logout() {
        cachedUser = null;
        deleteUserFile();
    }


    private boolean deleteUserFile() {
        Context context = AppContext.getContext();
        boolean success = false;
        if (context != null) {
            // deleteFile returns false when no file existed.
            success = context.deleteFile("user");
        }
        LogUtils.debug(TAG, " delete user file result : " + success);
        return success;
    }

    /**
     * The holder is initialized on the first getInstance call, and the JVM's class initialization
     * makes that creation happen only once.
     */
    private static class InstanceHolder {
        private static UserManager INSTANCE = new UserManager();
    }

    public void loadFromJson(String json) {
        // Replaces the whole wrapper with the parsed JSON, unlike the field merge done by save
        // with updateInfo.
        cachedUser = new Gson().fromJson(json, UserInfoWrapper.class);
        writeUserToFile(cachedUser);
        LoginManager.INSTANCE.isImLoggedIn();
    }

    /**
     * A uid of 0, whether absent or parsed, opens PhoneLoginActivity and returns false so the
     * caller can stop.
     */
    public static boolean requireLogin(Fragment fragment) {
        int uid = getUidInt();
        if (uid == 0) {
            fragment.startActivity(new Intent(fragment.getActivity(), PhoneLoginActivity.class));
            return false;
        }
        return true;
    }

    public static boolean requireLogin(Activity activity) {
        int uid = getUidInt();
        if (uid == 0) {
            activity.startActivity(new Intent(activity, PhoneLoginActivity.class));
            return false;
        }
        return true;
    }
}
