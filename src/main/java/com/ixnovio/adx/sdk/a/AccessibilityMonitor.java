/*
 * Lazily created singleton that reads the enabled accessibility services from the system
 * AccessibilityManager and records how many there are. register() attaches it as a state-change
 * listener, and on each change it waits one second on the main thread, then logs the service list
 * and count. If register() was never called, getEnabledServices() first registers itself through
 * the AdTool context, so it works without setup.
 */
package com.ixnovio.adx.sdk.a;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.accessibility.AccessibilityManager;

import com.ixnovio.adx.sdk.AdTool;

import java.util.List;

public class AccessibilityMonitor implements AccessibilityManager.AccessibilityStateChangeListener {
    private static AccessibilityMonitor instance                     = null;
    /**
     * Updated as a side effect of getEnabledServices(). It starts at 0 and keeps its old value
     * when the system returns a null list.
     */
    public         int                  enabledServiceCount;
    private        AccessibilityManager accessibilityManager;

    private AccessibilityMonitor() {
    }

    public static AccessibilityMonitor getInstance() {
        if (instance == null) {
            synchronized (AccessibilityMonitor.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (instance == null) {
                    instance = new AccessibilityMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * AOSP Native 更改辅助功能的状态时（例如启用或禁用时）要调用的回调
     */
    @Override
    public synchronized void onAccessibilityStateChanged(boolean enabled) {
        // 延迟 1 秒后再读取已启用的服务列表
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // getEnabledServices() is evaluated before enabledServiceCount in this
                // concatenation, so the count that gets logged is the one just refreshed.
                Log.d("asuu", getEnabledServices() + "  ：：：：：： " + enabledServiceCount + "     ");

            }
        }, 1000);
    }

    public final void register(Context context) {
        // context must be non-null here; a null context throws, and when this is reached from
        // getEnabledServices the catch there turns it into a null result.
        accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        accessibilityManager.addAccessibilityStateChangeListener(this);

    }

    /**
     * 返回已启用的辅助功能服务 ID（以“+”分隔），并记录服务数量
     */
    public final String getEnabledServices() {
        try {
            if (accessibilityManager == null) {
                register(AdTool.getAdTool().getContext());
            }
            if (accessibilityManager != null) {
                List<AccessibilityServiceInfo> accessibilityServices = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
                // Each id is followed by "+", including the last one: two services A and B give
                // "A+B+", and an empty list gives "".
                StringBuffer SelfAccessibility = new StringBuffer();
                if (accessibilityServices != null) {
                    for (AccessibilityServiceInfo accessibilityServiceInfo : accessibilityServices) {
                        SelfAccessibility.append(accessibilityServiceInfo.getId() + "+");
                    }
                    this.enabledServiceCount = accessibilityServices.size();
                }
                return SelfAccessibility.toString();
            }
            // Reached only when register left the manager null.
            this.enabledServiceCount = 0;
            return null;
        } catch (Exception ignored) {

        }
        return null;
    }
}
