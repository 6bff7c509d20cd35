/*
 * Forwards the tag and message to the platform debug log.
 */
package org.cocos2dx.javascript.box.utils;

import android.util.Log;

/**
 * The game's debug log.
 */
public class Logger2 {

    public static void logWithTag(String tag, String message) {
        Log.d(tag, message);
    }
}
