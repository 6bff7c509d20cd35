/*
 * Declares the Retrofit endpoints the SDK calls. Three POST methods send the same request body and
 * query parameters to a production, test or local server. Two more POST only query parameters to
 * fixed configuration and event addresses.
 */
package com.ixnovio.adx.sdk.base;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface AdApi {


    /**
     * Each path is an absolute URL, so Retrofit ignores the client's base URL for this call and
     * for the four below.
     */
    @POST("http://ads.adplatform.example/")
    Call<ResponseBody> production(@Body RequestBody body, @QueryMap Map<String, String> params);

    @POST("http://xad.adplatform.example/")
    Call<ResponseBody> test(@Body RequestBody body, @QueryMap Map<String, String> params);

    @POST("http://localhost:8080/")
    Call<ResponseBody> dev(@Body RequestBody body, @QueryMap Map<String, String> params);

    @POST("http://am.boostcontrol.example/appclient/adcontrol")
    Call<ResponseBody> config(@QueryMap Map<String, String> params);

    @POST("https://tf.eventtrack.example/sdk/event")
    Call<ResponseBody> keyBehaviorConfig(@QueryMap Map<String, String> params);

}
