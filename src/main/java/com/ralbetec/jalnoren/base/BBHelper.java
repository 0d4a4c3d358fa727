/*
 * Static accessors: the application object from App.get(), given under two return types, plus the
 * debug flag and version name that BuildConfig of the marketV package holds at build time.
 */
package com.ralbetec.jalnoren.base;

import android.app.Application;
import android.content.Context;

import com.jalnoren.app.App;
import com.ralbetec.jalnoren.marketV.BuildConfig;

public final class BBHelper {
    private BBHelper() {
    }

    public static Application getApplication() {
        return App.get();
    }

    public static Context getAppContext() {
        return App.get();
    }

    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }
}
