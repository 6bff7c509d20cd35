/*
 * Retrofit service with a single GET of /config that returns the raw response body.
 */
package org.cocos2dx.javascript.box.net;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ConfigApi {
    @GET("/config")
    Call<ResponseBody> getConfig();
}
