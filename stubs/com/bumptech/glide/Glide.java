// Stand-in for Glide 4 (com.bumptech.glide), which needs androidx.fragment and is not served here.
// Only what GoogleCustomIconEnterManager calls: Glide.with(activity).load(url).listener(l).into(view).
package com.bumptech.glide;

import android.app.Activity;

public class Glide {

    public static RequestManager with(Activity activity) {
        return new RequestManager();
    }
}
