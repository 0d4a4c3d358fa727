/*
 * Answers app-wide facts: the build is always international. It also reads the app name from
 * resources and opens a URL in a viewer through the application.
 */
package com.jalnoren.utils;

import android.content.Intent;
import android.net.Uri;

import com.jalnoren.app.App;
import com.ralbetec.jalnoren.marketV.R;

public final class ApkUtil {
    /** This is the Google Play build. */
    private static final boolean INTERNATIONAL = true;

    private ApkUtil() {
    }

    public static boolean isInternationalApp() {
        return INTERNATIONAL;
    }

    public static String getAppName() {
        return App.get().getString(R.string.app_name);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is always added, because the activity starts from the application
     * context. The caller's flags are OR-ed in.
     */
    public static void openBrowser(String url, int flags) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | flags);
        App.get().startActivity(intent);
    }
}
