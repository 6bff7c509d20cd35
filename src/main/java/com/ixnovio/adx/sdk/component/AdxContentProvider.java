/*
 * Passes method calls and Bundles between processes through a content provider, and only call does
 * real work. callProvider is the sending side: it calls the provider behind a URI and always hands
 * back a non-null Bundle. call is the receiving side: for the cache-reward-video-ad method it
 * reads the serialized RewardAd stored under "ad" and caches it through
 * AdxHelper.cacheRewardVideoAd. The query, insert, update, delete and type methods return only
 * null or 0.
 */
package com.ixnovio.adx.sdk.component;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.ixnovio.adx.sdk.AdxHelper;
import com.ixnovio.adx.sdk.model.RewardAd;

public class AdxContentProvider extends ContentProvider {

    public static Bundle callProvider(ContentResolver cr, Uri uri, String method,
                                      Bundle extras) {
        Bundle bundle = null;
        ContentProviderClient client = null;
        try {
            // An unstable client lets a dead provider process show up as an exception, caught
            // below, rather than ending the caller; when no client is obtained, the resolver's own
            // call is used.
            client = cr.acquireUnstableContentProviderClient(uri);
            if (client != null) {
                bundle = client.call(method, null, extras);
            } else {
                bundle = cr.call(uri, method, null, extras);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        } finally {
            try {
                if (client != null) {
                    // ContentProviderClient.close exists from API 24 onward; older releases need
                    // release.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        client.close();
                    } else {
                        client.release();
                    }
                }
            } catch (Exception ignored) {
            }
        }
        // A failed call, or a provider that returns null as call below does, yields an empty
        // Bundle.
        return bundle == null ? new Bundle() : bundle;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle bundle) {
        // The method name is matched ignoring case, and the ad must be stored under key "ad" as a
        // Serializable RewardAd.
        if ("method_cache_reward_video_ad".equalsIgnoreCase(method)) {
            Log.d("AdxContentProvider", "cache reward video ad across multi process");
            AdxHelper.cacheRewardVideoAd((RewardAd) bundle.getSerializable("ad"));
        }
        return null;
    }
}
