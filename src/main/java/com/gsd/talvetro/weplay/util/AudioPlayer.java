/*
 * A single shared player. Each play releases the previous MediaPlayer before building a new one
 * from the file's descriptor, so only one sound plays at a time. At the end of the sound the
 * player is released and the one listener is told.
 */
package com.gsd.talvetro.weplay.util;

import android.media.MediaPlayer;

import java.io.FileInputStream;
import java.io.IOException;

/** Plays one sound file at a time; the listener is told when it has played to its end. */
public class AudioPlayer {
    private static final AudioPlayer INSTANCE = new AudioPlayer();
    private MediaPlayer player;
    private PlayCompleteListener listener;

    public interface PlayCompleteListener {
        void onComplete();
    }

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    /**
     * Prepares synchronously, on the calling thread, before starting.
     */
    public void play(FileInputStream input) throws IOException {
        stop();
        player = new MediaPlayer();
        player.setDataSource(input.getFD());
        // Releases the player before telling the listener, so the listener may start another play.
        player.setOnCompletionListener(mp -> {
            stop();
            if (listener != null) {
                listener.onComplete();
            }
        });
        player.prepare();
        player.start();
    }

    public void stop() {
        if (player != null) {
            // Nulling the field makes later stop calls do nothing.
            player.release();
            player = null;
        }
    }

    public void setOnCompleteListener(PlayCompleteListener listener) {
        this.listener = listener;
    }
}
