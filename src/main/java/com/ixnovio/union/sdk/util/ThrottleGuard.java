/*
 * Reports whether a call falls within 2000 ms of the last accepted one. Throttled calls don't move
 * the window: after an acceptance at 1000, a call at 2500 is throttled and one at 3000 passes.
 */
package com.ixnovio.union.sdk.util;

public final class ThrottleGuard {

    private static long lastTime;
    private static int pendingFlag=-1;
    private static long intervalMs = 2000L;

    public static boolean shouldThrottle() {
        long nowTime=System.currentTimeMillis();
        long target=lastTime;
        if(pendingFlag==-1&& target >0&&(nowTime-target)<intervalMs){
            return true;
        }else{
            lastTime=nowTime;
            pendingFlag=-1;
            return false;
        }
    }
}
