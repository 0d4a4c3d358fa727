// Stand-in for Glide 4's RequestManager (Glide is not served here).
package com.bumptech.glide;

import android.graphics.drawable.Drawable;

public class RequestManager {

    public RequestBuilder<Drawable> load(String url) {
        return new RequestBuilder<>(url);
    }
}
