/*
 * Turns Retrofit's two callbacks into onSuccess, which gets the body text, and onError, which gets
 * a numeric code and a message. Subclasses then never touch Call or Response.
 */
package org.cocos2dx.javascript.box.net;

import android.text.TextUtils;
import android.util.Log;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class HttpCallback implements Callback<ResponseBody> {
    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        t.printStackTrace();
        // Transport failures are reported with code -2 and the throwable's message, which may be
        // null.
        onError(-2, t.getMessage());
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        Log.e("HttpCallback","HttpCallback =====response===>"+response.code());
        try {
            ResponseBody body = response.body();
            if (body == null) {
                onError(-1, "请求失败，请稍后再试code=-1");
                return;
            }
            // The body is read once here. If reading fails, the catch below reports code -1.
            String s = body.string();
            // A non-empty body counts as success even when the HTTP status is an error. A
            // successful status counts even when the body is empty. Only an empty body with an
            // error status reaches onError.
            if (!TextUtils.isEmpty(s) || response.isSuccessful()) {
                onSuccess(s);
            } else {
                onError(-1, "请求失败，请稍后再试code=-2");
            }
        } catch (Exception e) {
            e.printStackTrace();
            onError(-1, "请求失败，请稍后再试code=-1");
        }

    }

    public abstract void onError(int errorCode, String message);

    public abstract void onSuccess(String s);
}
