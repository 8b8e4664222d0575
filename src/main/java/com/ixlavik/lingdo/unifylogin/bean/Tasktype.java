package com.ixlavik.lingdo.unifylogin.bean;

/** The tasks the host's UserTaskManger callback does for the SDK. */
public class Tasktype {
    public enum TaskTransferType {
        getPlayerInfo
    }
}
