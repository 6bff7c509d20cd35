/*
 * Handles the HTTP reply of a key-behaviour config request and forwards the result to a
 * KeyBehaviorCallback. Failures are logged and passed to onException. A success is parsed as JSON
 * with code 0 meaning success, after which isActive receives data.is_active and
 * onNewCallbackEvents receives data.new_callback_events as a list of strings. In debug mode each
 * outcome also shows a long Toast.
 */
package com.ixnovio.adx.sdk.a;

import android.widget.Toast;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.KeyBehaviorCallback;
import com.ixnovio.adx.sdk.base.HttpCallback;
import com.ixnovio.adx.sdk.tracker.util.log.TrackerLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class KeyBehaviorHttpCallback extends HttpCallback {

    final KeyBehaviorCallback callback;

    public KeyBehaviorHttpCallback(final KeyBehaviorCallback keyBehaviorCallback) {
        this.callback = keyBehaviorCallback;
    }

    @Override
    public final void OnFailed(int errCode, String msg) {
        TrackerLog.error("KeyBehaviorReport", "loadKeyBehaviorConfig failed,code = " + errCode + " , result = " + msg);
        if (AdTool.getAdTool().isDebug()) {
            Toast.makeText(AdTool.getAdTool().getContext(), "KeyBehavior 接口请求失败", Toast.LENGTH_LONG).show();
        }
        if (this.callback != null) {
            this.callback.onException(errCode, msg);
        }
    }

    @Override
    public final void OnSucceed(String result) {
        TrackerLog.info("KeyBehaviorReport", "loadKeyBehaviorConfig success, result = " + result);
        if (AdTool.getAdTool().isDebug()) {
            Toast.makeText(AdTool.getAdTool().getContext(), "KeyBehavior 接口请求成功", Toast.LENGTH_LONG).show();
        }
        try {
            final JSONObject json = new JSONObject(result);
            // A missing "code" reads as 0 through optInt and counts as success; any other value is
            // passed to onException with that code.
            if (json.optInt("code") != 0) {
                this.callback.onException(json.optInt("code"), "api exception");
                return;
            }
            final JSONObject data = json.optJSONObject("data");
            // With no "data" object the method returns without calling any callback.
            if (data == null) {
                return;
            }
            if (this.callback != null) {
                this.callback.isActive(data.optBoolean("is_active"));
            }
            final JSONArray events = data.optJSONArray("new_callback_events");
            // A missing array skips onNewCallbackEvents entirely, while an empty array produces an
            // empty list.
            if (events != null && this.callback != null) {
                final List<String> list = new ArrayList<>();
                for (int i = 0; i < events.length(); i++) {
                    list.add(events.optString(i));
                }
                this.callback.onNewCallbackEvents(list);
            }
        } catch (Exception ex) {
            if (this.callback != null) {
                this.callback.onException(-1, ex.getMessage());
            }
        }
    }
}
