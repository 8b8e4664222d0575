package com.ixlavik.lingdo.unifylogin.tools.manger;

import com.ixlavik.lingdo.unifylogin.bean.Tasktype;
import com.ixlavik.lingdo.unifylogin.callback.UnifyListener;

import org.json.JSONArray;

/**
 * Holds the host's task callback (userTaskCallback, set by the host; null when it has none).
 */
public class UserTaskManger {
    private static final UserTaskManger instance = new UserTaskManger();

    public interface UserTaskCallback {
        /** getPlayerInfo: the game info of the player ids in data, reported as a JSONArray of objects. */
        void taskTransfer(Tasktype.TaskTransferType type, JSONArray data, UnifyListener listener);
    }

    public UserTaskCallback userTaskCallback;

    public static UserTaskManger getInstance() {
        return instance;
    }
}
