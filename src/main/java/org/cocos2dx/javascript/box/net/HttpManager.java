/*
 * Singleton that owns one OkHttpClient and one Retrofit and caches service proxies by key. The
 * constructor builds the client first and then Retrofit, because Retrofit reads the client field.
 * Retrofit's base URL comes from AppConfig.getDomain(), and ConfigApi is registered under
 * "confme". Every proxy built from the shared Retrofit sends its requests through the same three
 * interceptors. Those interceptors add common query parameters and fixed headers, and mark bodies
 * with a gzip encoding header.
 */
package org.cocos2dx.javascript.box.net;

import android.text.TextUtils;
import android.util.Log;

import com.appbox.baseutils.AesUtils;
import com.g.is.DeviceInfo;
import com.g.is.NetworkUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.cocos2dx.javascript.BaseApplication;
import org.cocos2dx.javascript.box.utils.AppConfig;

import retrofit2.Retrofit;

public class HttpManager {

    private Retrofit retrofit;
    private OkHttpClient client;
    /**
     * Maps a service key to its proxy. The first registration of a key is kept.
     */
    private Map<String, Object> services = new HashMap<>();

    private void initClient() {
        // Returns early if a client already exists, so a second call does not replace it.
        if (client != null) {
            return;
        }
        // Connect and read timeouts are 10 × 1000 ms, which is 10 s. Interceptors run in the order
        // they are added: gzip marking, then query parameters, then headers.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .addInterceptor(new GzipRequestInterceptor())
                .addInterceptor(new CommonParamsInterceptor())
                .addInterceptor(new HeaderInterceptor())
                .retryOnConnectionFailure(true);
        client = builder.build();
    }

    private void initRetrofit() {
        String baseUrl = "https://confme." + AppConfig.getDomain();
        retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .build();
        registerService("confme", baseUrl, ConfigApi.class);
    }

    /**
     * The class is initialized on the first call to getInstance, so the constructor runs once at
     * that point and not when the app starts.
     */
    private static class SingletonHolder {
        public static HttpManager INSTANCE = new HttpManager();
    }

    public static HttpManager getInstance() {
        return HttpManager.SingletonHolder.INSTANCE;
    }

    private HttpManager() {
        initClient();
        initRetrofit();
    }


    /**
     * An empty key is ignored, and so is a key already present, even if the URL or interface
     * differs. Each proxy comes from a copy of the shared Retrofit with only the base URL changed,
     * so it keeps the shared client.
     */
    public void registerService(String serviceKey, String baseUrl, Class<?> service) {
        if (TextUtils.isEmpty(serviceKey) || services.containsKey(serviceKey)) {
            return;
        }
        Object create = retrofit
                .newBuilder()
                .baseUrl(baseUrl)
                .build()
                .create(service);
        services.put(serviceKey, create);
    }

    /**
     * Returns null for a key that was never registered. Callers must cast the result to the
     * service interface.
     */
    public Object getService(String serviceKey) {
        return services.get(serviceKey);
    }

    /**
     * Rebuilds every outgoing URL with device, app and timing query parameters appended after the
     * existing ones.
     */
    private class CommonParamsInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String path = request.url().url().getPath();
            // The timestamp is current Unix seconds plus 300. For example, 1000000000000 ms
            // becomes 1000000000 + 300 = 1000000300.
            long time = (System.currentTimeMillis() / 1000) + 300;
            String et = time + "";
            HttpUrl url = request.url();
            String urlRealPath = url.url().toString();
            HttpUrl.Builder builder = url
                    .newBuilder()
                    .scheme(url.scheme())
                    .host(url.host());
            String nonceStr = UUID.randomUUID().toString();
            // The value is derived from the URL path, et and a fresh random UUID, and all three
            // inputs except the path are sent as parameters beside it.
            String ngister = AesUtils.ᣅ(path, et, nonceStr);
            builder.addQueryParameter("version_name", DeviceInfo.getVersionName())
                    .addQueryParameter("channel_name", "google")
                    .addQueryParameter("box_pkg_name", DeviceInfo.getPackageName())
                    .addQueryParameter("os_version", DeviceInfo.getSystemVersion())
                    .addQueryParameter("network_type", NetworkUtil.getNetworkType(BaseApplication.getContext()) + "")
                    .addQueryParameter("device_type", "4")
                    .addQueryParameter("et", et)
                    .addQueryParameter("nonce_str", nonceStr)
                    .addQueryParameter("ngister", ngister)
                    .addQueryParameter("android_id", DeviceInfo.getAndroidId())
                    .addQueryParameter("device_id", DeviceInfo.getDeviceId2())
                    .addQueryParameter("oaid", DeviceInfo.getOaid())
                    .addQueryParameter("imei", DeviceInfo.getImei());
            // Only the URL changes. The method and body are carried over from the original
            // request.
            Request build = request
                    .newBuilder()
                    .method(request.method(), request.body())
                    .url(builder.build())
                    .build();
            Log.d("HttpHelper", "request url = " + builder.build().url());
            return chain.proceed(build);
        }
    }

    /**
     * addHeader appends, so a header that is already set with the same name is sent twice rather
     * than replaced.
     */
    class HeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            request = request.newBuilder()
                    .addHeader("Accept-Charset", "UTF-8")
                    .addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8")
                    .addHeader("Connection", "keep-alive")
                    .addHeader("Accept", "*/*")
                    .build();
            return chain.proceed(request);
        }
    }

    final class GzipRequestInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // Requests without a body, or that already declare a Content-Encoding, pass through
            // unchanged.
            if (originalRequest.body() == null
                    || originalRequest.header("Content-Encoding") != null) {
                return chain.proceed(originalRequest);
            }

            // header() replaces any earlier value, and the method and body are copied from the
            // original request.
            Request compressedRequest = originalRequest.newBuilder()
                    .header("Content-Encoding", "gzip")
                    .method(originalRequest.method(), originalRequest.body())
                    .build();
            return chain.proceed(compressedRequest);

        }
    }

}
