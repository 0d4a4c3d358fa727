/*
 * Writes verification messages at error level under one fixed tag.
 */
package com.ralbetec.jalnoren.verify;

import android.util.Log;

public class VerifyLogger {
    public static void logError(String log) {
        Log.e("VerifyLog", log);
    }
}
