/*
 * Adapts Retrofit's callback to two abstract hooks. A transport failure goes to OnFailed with -2.
 * A null body, an empty body on an unsuccessful status, or an exception before delivery goes to
 * OnFailed with -1. Every other body goes to OnSucceed, after XOR decoding when it carries the
 * "LSEC" prefix.
 */
package com.ixnovio.adx.sdk.base;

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
        // Passes the throwable's message, which may be null.
        OnFailed(-2, t.getMessage());
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        Log.e("HttpCallback","HttpCallback =====response===>"+response.code());
        // Set once OnSucceed has been called, so an exception thrown inside it is not also
        // reported as a failure.
        boolean delivered = false;
        try {
            if (response.body() == null) {
                OnFailed(-1, "请求失败，请稍后再试code=-1");
                return;
            }
            // string() consumes the whole body, so it is read exactly once, here.
            String result = response.body().string();
            // An empty body with a successful status is not a failure; it reaches OnSucceed as "".
            if(TextUtils.isEmpty(result)&&!response.isSuccessful()){
                OnFailed(-1, "请求失败，请稍后再试code=-2");
                return;
            }else{
                if(!TextUtils.isEmpty(result)){
                    // "LSEC" payloads are XOR-encoded with the two key characters at index 8 and 9
                    if (result.startsWith("LSEC") && result.length() > 42) {
                        char key0 = result.charAt(8);
                        char key1 = result.charAt(9);
                        StringBuilder sb = new StringBuilder();
                        // Decodes from index 10 up to, but not including, the last 32 characters.
                        // Even offsets use key0 and odd offsets use key1. For example, a
                        // 50-character payload decodes indices 10 to 17 into 8 characters. The
                        // length check above guarantees at least one character.
                        for (int i = 10; i < result.length() - 32; ++i) {
                            char chat = result.charAt(i);
                            if ((i - 10) % 2 == 0) {
                                sb.append((char) (chat ^ key0));
                            } else {
                                sb.append((char) (chat ^ key1));
                            }
                        }
                        result = sb.toString();
                    }
                    delivered = true;
                    OnSucceed(result);
                }else{
                    delivered = true;
                    OnSucceed(result);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions thrown by OnSucceed itself are only printed, never reported as a second
            // outcome.
            if (!delivered) {
                OnFailed(-1, "请求失败，请稍后再试code=-1");
            }
        }

    }
    public abstract void OnSucceed(String result);

    public abstract void OnFailed(int errorCode, String errorMsg);

}
