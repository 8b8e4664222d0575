package com.talvetro.yogeng.model

import android.os.Handler
import android.os.HandlerThread

class DbWorkerThread(threadName:String): HandlerThread(threadName) {
    /**
     * Assigned on the worker thread once its looper is ready; postTask before that throws.
     */
    private lateinit var mWorkerHandler:Handler

    override fun onLooperPrepared() {
        super.onLooperPrepared()
        mWorkerHandler = Handler(looper)
    }

    fun postTask(task:Runnable) {
        mWorkerHandler.post(task)
    }
}
