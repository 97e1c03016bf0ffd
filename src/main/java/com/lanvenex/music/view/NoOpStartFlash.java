/*
 * StartFlash subclass whose startFlash() does nothing; the constructor only passes the activity
 * and layout id on to StartFlash.
 */
package com.lanvenex.music.view;

import android.app.Activity;

import com.lanvenex.utils.ui.StartFlash;

public class NoOpStartFlash extends StartFlash {

    public NoOpStartFlash(Activity ui, int layout) {
        super(ui, layout);
    }
    
    @Override
    public void startFlash() {
    }

}
