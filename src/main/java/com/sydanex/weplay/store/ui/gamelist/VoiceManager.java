package com.sydanex.weplay.store.ui.gamelist;

/** Whether the app's videos play muted (the one switch all players follow). */
public class VoiceManager {
    private static final VoiceManager INSTANCE = new VoiceManager();
    private boolean mute;

    public static VoiceManager getInstance() {
        return INSTANCE;
    }

    public boolean isMute() {
        return mute;
    }
}
