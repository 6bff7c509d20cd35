/* Stand-in for Glide (served only as an AAR): the entry point this project calls; the work is in RequestBuilder. */
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    public static RequestManager with(Context context) {
        return new RequestManager();
    }
}
