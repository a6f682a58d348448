package com.zaldaro.dzienszkolnypl.function;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

public class AudioManagerSystem {
    private Context activity;

    /**
     * Must be called before muting or unmuting, or the context is null.
     */
    public void init(Context context) {
        this.activity = context;
    }

    public void muteAudio() {
        AudioManager audioManager = (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);
        // ADJUST_MUTE/ADJUST_UNMUTE exist from API 23; older releases use setStreamMute instead.
        // Streams 1–5 are SYSTEM, RING, MUSIC, ALARM and NOTIFICATION. VOICE_CALL (0) is left
        // unchanged. Flag 0 shows no volume UI.
        if (Build.VERSION.SDK_INT >= 23) {
            audioManager.adjustStreamVolume(5, AudioManager.ADJUST_MUTE, 0);
            audioManager.adjustStreamVolume(4, AudioManager.ADJUST_MUTE, 0);
            audioManager.adjustStreamVolume(3, AudioManager.ADJUST_MUTE, 0);
            audioManager.adjustStreamVolume(2, AudioManager.ADJUST_MUTE, 0);
            audioManager.adjustStreamVolume(1, AudioManager.ADJUST_MUTE, 0);
            return;
        }
        audioManager.setStreamMute(5, true);
        audioManager.setStreamMute(4, true);
        audioManager.setStreamMute(3, true);
        audioManager.setStreamMute(2, true);
        audioManager.setStreamMute(1, true);
    }

    public void unMuteAudio() {
        AudioManager audioManager = (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= 23) {
            audioManager.adjustStreamVolume(5, AudioManager.ADJUST_UNMUTE, 0);
            audioManager.adjustStreamVolume(4, AudioManager.ADJUST_UNMUTE, 0);
            audioManager.adjustStreamVolume(3, AudioManager.ADJUST_UNMUTE, 0);
            audioManager.adjustStreamVolume(2, AudioManager.ADJUST_UNMUTE, 0);
            audioManager.adjustStreamVolume(1, AudioManager.ADJUST_UNMUTE, 0);
            return;
        }
        audioManager.setStreamMute(5, false);
        audioManager.setStreamMute(4, false);
        audioManager.setStreamMute(3, false);
        audioManager.setStreamMute(2, false);
        audioManager.setStreamMute(1, false);
    }
}
