/*
 * Creates a new ResourceCache for the given Context on each call.
 */
package com.fenreria.sdk;

import android.content.Context;

public class ResourceManagerFactory {

    public static ResourceCache create(Context context) {
        return new ResourceCache(context);
    }
}
