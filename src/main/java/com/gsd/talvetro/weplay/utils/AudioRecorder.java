/*
 * Each recording uses its own MediaRecorder, held in the recorder field. start() opens a new file
 * from FileUtil, records the microphone as AMR narrow-band and notes the elapsed-realtime clock.
 * stop() releases the recorder and stores the elapsed time. A null recorder means nothing is
 * recording, so stop() after a failed or skipped start() gives a duration of 0.
 */
package com.gsd.talvetro.weplay.utils;

import android.media.MediaRecorder;
import android.os.SystemClock;

import com.gsd.talvetro.weplay.util.FileUtil;
import com.gsd.talvetro.weplay.util.LogUtils;

import java.io.File;

/** Records the microphone to a new audio file; the duration (s) is the last recording's. */
public class AudioRecorder {
    private MediaRecorder recorder;
    private String filePath;
    private long startTime;
    private long duration;

    public void start() {
        try {
            File file = FileUtil.getFile(FileUtil.FileType.AUDIO);
            filePath = file.getAbsolutePath();
            recorder = new MediaRecorder();
            // MediaRecorder needs this order (source, format, encoder, output file) before
            // prepare(); another order throws and lands in the catch.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            // The clock is read after start(), so setup time is not counted in the duration.
            startTime = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            LogUtils.e("AudioRecorder", "start failed", e);
            if (recorder != null) {
                recorder.release();
            }
            recorder = null;
        }
    }

    public void stop() {
        if (recorder == null) {
            duration = 0;
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            LogUtils.e("AudioRecorder", "stop failed", e);
            recorder.release();
            recorder = null;
            duration = 0;
            return;
        }
        recorder.release();
        recorder = null;
        // Integer division truncates: 2999 ms gives 2.
        duration = (SystemClock.elapsedRealtime() - startTime) / 1000;
    }

    public long getDuration() {
        return duration;
    }

    public String getFilePath() {
        return filePath;
    }
}
