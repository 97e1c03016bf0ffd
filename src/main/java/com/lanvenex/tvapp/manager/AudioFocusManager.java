/*
 * Keeps one process-wide record of music-stream audio focus. init must run with a Context before
 * start, because start calls the AudioManager that init looks up. The hasFocus flag makes repeated
 * start calls request focus only once. abandonFocus is called directly or by AudioFocusListener on
 * permanent loss. It clears the flag and releases focus, so the next start asks again.
 */
package com.lanvenex.tvapp.manager;

import android.content.Context;
import android.media.AudioManager;

import com.lanvenex.utils.log.TVCommonLog;

public class AudioFocusManager {
    private static AudioFocusManager instance  = null;
    /**
     * An empty array used only as the monitor for creating the singleton.
     */
    private static byte[] lock = new byte[0];
    private Context context;
    String tag = "AudioFocusManager";
    /**
     * Set only when a request is granted; cleared only by abandonFocus.
     */
    private boolean hasFocus = false;
    private AudioManager audioManager;

    /**
     * The same listener object is used for the request and the abandon, because AudioManager
     * matches an abandon to its request by listener.
     */
    AudioManager.OnAudioFocusChangeListener focusListener = new AudioFocusListener(this);
    private AudioFocusManager() {

    }

    public static AudioFocusManager getInstance() {
        if (AudioFocusManager.instance == null) {
            synchronized (AudioFocusManager.lock) {
                if (AudioFocusManager.instance == null) {
                    AudioFocusManager.instance = new AudioFocusManager();
                }
            }
        }
        return AudioFocusManager.instance;
    }

    public void start() {

        if (this.hasFocus) {
            TVCommonLog.i(this.tag, "hasfocus and return ");
        } else {
            int result = this.audioManager.requestAudioFocus(this.focusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            TVCommonLog.i(this.tag, "requestAudioFocus result :" + result);
            // Any result but AUDIOFOCUS_REQUEST_GRANTED leaves hasFocus false, so the next call asks again.
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                this.hasFocus = true;
                TVCommonLog.i(this.tag, "AUDIOFOCUS_REQUEST_GRANTED");
            }
        }
    }

    public void init(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void abandonFocus() {
        this.hasFocus = false;
        TVCommonLog.i(this.tag, "abandonFocus ");
        // Null until init runs, so abandoning before init only resets the flag.
        if (this.audioManager != null) {
            this.audioManager.abandonAudioFocus(this.focusListener);
        }

    }
}
