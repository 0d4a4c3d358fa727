package com.jalnoren.bbmodule.system.jni;

import com.jalnoren.activity.CommonVideoWebViewActivity;
import com.jalnoren.app.App;

/**
 * Platform calls that plug-ins reach by reflection.
 */
public final class PlatformSystem {
    private PlatformSystem() {
    }

    /** Opens a protocol page in the app's web page screen. */
    public static void openProtocol(String url, String type) {
        CommonVideoWebViewActivity.toActivity(App.get().getCurAct(), false, url);
    }
}
