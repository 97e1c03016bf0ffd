package com.lanvenex.tvapp.manager;

import android.media.AudioManager;

import com.lanvenex.utils.log.TVCommonLog;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final AudioFocusManager manager;

    AudioFocusListener(AudioFocusManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        TVCommonLog.i(this.manager.tag, "onAudioFocusChange focusChange :" + focusChange);
        // Transient loss keeps hasFocus set. Only permanent loss abandons focus, so a later
        // start asks the system again. Other values are only logged.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                TVCommonLog.i(this.manager.tag, "unregisterMediaButtonEventReceiver");
                this.manager.abandonFocus();
                break;
        }
    }
}
