/*
 * Downloads a URL as a conditional HTTP request and returns the raw response, or null on any
 * exception from executing it. Both methods follow the same steps. First, they read validators
 * from httpClient's headers for the URL, but only when a cache path resolves. Next, they copy the
 * caller's headers except User-Agent and add If-Modified-Since, If-None-Match and Cache-Control.
 * The status code is not checked, so callers must handle 304 Not Modified.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Map;

public class OfflineFetcher {

    /**
     * Supplies the header map for each URL from which the validators are read. Nothing is written
     * back to it here.
     */
    private final HttpClient httpClient;

    public OfflineFetcher(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public HttpResponse fetchResource(Context context, String url, Map<String, String> headers,
                                      long timeout) {
        // The path only acts as a gate: when it is null, no validators are read and the request is
        // sent unconditionally.
        String filePath = CacheFileUtils.resolveCachePath(context, url, false);
        Map<String, List<String>> respHeaders = httpClient.getHeaders(url);
        String lastModified = null;
        String eTag = null;
        if (filePath != null && respHeaders != null) {
            // Matches names ignoring case and uses only the first value in each list. Empty or
            // null lists are skipped, and if a name appears twice in different case, the last one
            // seen wins.
            for (Map.Entry<String, List<String>> e : respHeaders.entrySet()) {
                String key = e.getKey();
                List<String> values = e.getValue();
                if (values == null || values.size() == 0) {
                    continue;
                }
                if (key.equalsIgnoreCase("Last-Modified")) {
                    lastModified = values.get(0);
                } else if (key.equalsIgnoreCase("ETag")) {
                    eTag = values.get(0);
                }
            }
        }
        HttpRequest.RequestBuilder requestBuilder = new HttpRequest.RequestBuilder(url);
        // The long timeout is cast to int, so a value above Integer.MAX_VALUE wraps to a different
        // number.
        requestBuilder.setTimeout((int) timeout);
        // Skips null header names and drops User-Agent in any letter case. Values are passed on
        // unchanged, including null.
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String header = entry.getKey();
                if (header == null) {
                    continue;
                }
                /* ignore the user-agent header */
                if (header.equalsIgnoreCase("User-Agent")) {
                    continue;
                }
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // Validators are added after the caller's headers. Whether a caller header with the same
        // name is replaced or duplicated depends on addHeader.
        if (lastModified != null) {
            requestBuilder.addHeader("If-Modified-Since", lastModified);
        }
        if (eTag != null) {
            requestBuilder.addHeader("If-None-Match", eTag);
        }
        // Under HTTP rules, max-age=0 asks intermediate caches to revalidate instead of serving a
        // stored copy.
        requestBuilder.addHeader("Cache-Control", "max-age=0");

        long start = System.currentTimeMillis();
        HttpRequest request = requestBuilder.build();
        try {
            HttpResponse response = request.execute();
            String log = "download resource: " + UrlUtils.getShortUrl(url) +
                    ", response code: " +
                    response.getStatusCode() +
                    ", used: " + ((System.currentTimeMillis() - start) / 1000f) + "s";
            return response;
        } catch (Exception e) {
            String log = "download resource: " + UrlUtils.getShortUrl(url) +
                    " error , used: " + ((System.currentTimeMillis() - start) / 1000f) + "s" +
                    "\n" + e.getLocalizedMessage();
            Log.e("OfflineFetcher", log);
            return null;
        }
    }

    /**
     * Same as fetchResource except that it passes true to resolveCachePath and logs "download
     * html". Any change to the header logic must be made in both.
     */
    public HttpResponse fetchHtml(Context context, String url, Map<String, String> headers,
                                  long timeout) {
        String filePath = CacheFileUtils.resolveCachePath(context, url, true);
        Map<String, List<String>> respHeaders = httpClient.getHeaders(url);
        String lastModified = null;
        String eTag = null;
        if (filePath != null && respHeaders != null) {
            for (Map.Entry<String, List<String>> e : respHeaders.entrySet()) {
                String key = e.getKey();
                List<String> values = e.getValue();
                if (values == null || values.size() == 0) {
                    continue;
                }
                if (key.equalsIgnoreCase("Last-Modified")) {
                    lastModified = values.get(0);
                } else if (key.equalsIgnoreCase("ETag")) {
                    eTag = values.get(0);
                }
            }
        }
        HttpRequest.RequestBuilder requestBuilder = new HttpRequest.RequestBuilder(url);
        requestBuilder.setTimeout((int) timeout);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String header = entry.getKey();
                if (header == null) {
                    continue;
                }
                /* ignore the user-agent header */
                if (header.equalsIgnoreCase("User-Agent")) {
                    continue;
                }
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        if (lastModified != null) {
            requestBuilder.addHeader("If-Modified-Since", lastModified);
        }
        if (eTag != null) {
            requestBuilder.addHeader("If-None-Match", eTag);
        }
        requestBuilder.addHeader("Cache-Control", "max-age=0");

        long start = System.currentTimeMillis();
        HttpRequest request = requestBuilder.build();
        try {
            HttpResponse response = request.execute();
            String log = "download html: " + UrlUtils.getShortUrl(url) +
                    ", response code: " +
                    response.getStatusCode() +
                    ", used: " + ((System.currentTimeMillis() - start) / 1000f) + "s";
            return response;
        } catch (Exception e) {
            String log = "download html: " + UrlUtils.getShortUrl(url) +
                    " error , used: " + ((System.currentTimeMillis() - start) / 1000f) + "s" +
                    "\n" + e.getLocalizedMessage();
            Log.e("OfflineFetcher", log);
            return null;
        }
    }
}
