/*
 * Singleton that records the delete-account click and exposure analytics events, each under one
 * fixed event id; callers go through the shared instance because the constructor is private.
 */
package com.jalnoren.plugin.appsetting;

import com.ralbetec.jalnoren.base.proxy.AnalysisManager;

public final class AppSettingEvents {
    public static final AppSettingEvents instance = new AppSettingEvents();

    private AppSettingEvents() {
    }

    public void recordDeleteAccountClickEvent() {
        AnalysisManager.recordEvent("P3745ACBB_982C_D281_91BF_FB074282785D");
    }

    public void recordDeleteAccountExposureEvent() {
        AnalysisManager.recordEvent("G2329B50E_1A09_1A58_EEA7_B8D06F131E07");
    }


}
