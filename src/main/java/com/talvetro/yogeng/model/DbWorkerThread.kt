package com.talvetro.yogeng.model

import android.os.Handler
import android.os.HandlerThread

class DbWorkerThread(threadName:String): HandlerThread(threadName) {
    /**
     * Assigned on the worker thread once its looper is ready, or by a postTask that comes first.
     */
    private lateinit var mWorkerHandler:Handler

    override fun onLooperPrepared() {
        super.onLooperPrepared()
        mWorkerHandler = Handler(looper)
    }

    fun postTask(task:Runnable) {
        // getLooper() waits until the started thread has prepared its looper
        if (!::mWorkerHandler.isInitialized) mWorkerHandler = Handler(looper)
        mWorkerHandler.post(task)
    }
}
