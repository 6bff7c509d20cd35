package org.cocos2dx.javascript.box.utils;

import android.os.Process;

/**
 * Named background threads for the game's side work; the caller starts them.
 */
public class PriorityThreadFactory {

    public static Thread create(String name, final Runnable runnable) {
        return new Thread(() -> {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            runnable.run();
        }, name);
    }
}
