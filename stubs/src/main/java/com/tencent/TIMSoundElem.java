/* Stand-in for the Tencent IM SDK: a voice part; getSound reads the recorded file back. */
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Here getSound only reads the file at path on this device, where the IM SDK fetches the voice
 * data from its server.
 */
public class TIMSoundElem extends TIMElem {
    private String path;
    private long duration;

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void getSound(final TIMValueCallBack<byte[]> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            final byte[] data = Files.readAllBytes(new File(path).toPath());
            main.post(() -> callback.onSuccess(data));
        } catch (IOException | RuntimeException e) {
            main.post(() -> callback.onError(6004, "sound not found: " + path));
        }
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Sound;
    }
}
