/*
 * Reports a click as too fast when it comes within 5000 ms of the last accepted click; only
 * accepted clicks reset the timer.
 */
package com.pridanex.chat;

public class ClickUtils {

    private static long lastClickTime;
    
    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 5000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

}
