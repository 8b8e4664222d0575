package com.gsd.talvetro.weplay.http.request.callback;

import com.gsd.talvetro.weplay.net.http.callback.ResponseCallback;

/** The callback of requests and uploads alike (see {@link ResponseCallback}). */
public abstract class UploadCallback extends ResponseCallback {
}
