package com.lanvenex.statusbarbase.view;

import com.lanvenex.statusbarbase.server.log.StatusBarLog;

class TimesHandler implements MarqueeCallback {
    final StatusBarView owner;

    TimesHandler(StatusBarView owner) {
        this.owner = owner;
    }

    @Override
    public void onTimes(int number) {
        StatusBarLog.i(StatusBarView.TAG, "timesCallback.number=" + number
                + ",scrooltime=" + owner.msgData.showTimes);
        // Hides once the count reaches showTimes. With showTimes 3 it hides on the call with
        // number 3.
        if (number >= owner.msgData.showTimes) {
            owner.hideMsg();
        }
    }
}
