/*
 * Reacts to content changes on the music stream volume: while voice is off it forces that volume
 * to zero, and while voice is on it records the new level, which getPreviousVolume reports.
 */
package com.fenlelia.android.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

public class SettingsContent extends ContentObserver {
    private AudioManager audio;
    private int previousVolume;
    private Context context;
    private boolean voiceOn;

    public SettingsContent(Context c, Handler handler) {
        super(handler);
        context = c;
        audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        previousVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void setVoice(boolean b) { voiceOn = b; }

    public int getPreviousVolume() { return previousVolume; }

    @Override
    public boolean deliverSelfNotifications() {
        return super.deliverSelfNotifications();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

        int delta = previousVolume - currentVolume;

        // Muting leaves previousVolume as it was, so it keeps the last level seen while voice was
        // on.
        if(!voiceOn) audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        else if(delta>0) {
            previousVolume = currentVolume;
        } else if(delta<0) {
            previousVolume = currentVolume;
        }
    }
}
