package com.ixnovio.adx.sdk.base;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.POST;

public interface AdApi {


    @POST("http://ads.adplatform.example/")
    Call<ResponseBody> postAds();

    @POST("http://xad.adplatform.example/")
    Call<ResponseBody> postXad();

    @POST("http://localhost:8080/")
    Call<ResponseBody> postLocalhost();

    @POST("http://am.boostcontrol.example/appclient/adcontrol")
    Call<ResponseBody> postAdControl();

    @POST("https://tf.eventtrack.example/sdk/event")
    Call<ResponseBody> postSdkEvent();

}
