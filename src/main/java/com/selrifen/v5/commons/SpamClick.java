package com.selrifen.v5.commons;

import android.os.SystemClock;

/**
 * Tells repeated taps apart: a tap within 1000 ms of the last accepted one is spam.
 */
public class SpamClick {
    private long lastClickTime = 0;

    public boolean isSpam() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
