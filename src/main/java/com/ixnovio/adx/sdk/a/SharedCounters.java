/*
 * Two public int counters on one shared instance obtained through InstanceHolder.getInstance();
 * callers read and write the fields directly, with no synchronization.
 */
package com.ixnovio.adx.sdk.a;

public final class SharedCounters {
    public int first;
    public int second;

    // 静态持有类，首次调用 InstanceHolder.getInstance() 时才加载并创建实例
    public static final class InstanceHolder {
        private static SharedCounters instance = new SharedCounters();

        public static SharedCounters getInstance() {
            return instance;
        }
    }
}
