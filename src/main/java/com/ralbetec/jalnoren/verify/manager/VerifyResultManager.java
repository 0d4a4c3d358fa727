package com.ralbetec.jalnoren.verify.manager;

import com.ralbetec.jalnoren.verify.VerifyLogger;
import com.ralbetec.jalnoren.verify.base.IVerifyForm;
import com.ralbetec.jalnoren.verify.base.analytics.Analytics;

/**
 * Hands the verify result to the pending builder once, then clears it so the next verify can start.
 */
public class VerifyResultManager {

    public static volatile IVerifyForm.Builder builder;

    public static void onVerifySuccess() {
        report("success", true);
    }

    public static void onVerifyFail() {
        report("fail", false);
    }

    /** Success without a screen (the avoid-verify window). */
    public static void onVerifyNoValidation() {
        report("no_validation", true);
    }

    private static void report(String event, boolean success) {
        IVerifyForm.Builder pending;
        synchronized (VerifyResultManager.class) {
            pending = builder;
            builder = null;
        }
        if (pending == null) {
            return;
        }
        VerifyLogger.logError("验证结果:" + event);
        Analytics.get().onEvent(event);
        Runnable callback = success ? pending.onSuccess : pending.onFail;
        if (callback != null) {
            callback.run();
        }
    }
}
