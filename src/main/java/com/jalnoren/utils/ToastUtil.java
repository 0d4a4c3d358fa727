/*
 * Forwarders: each method passes its text unchanged to the method of the same name on the
 * ToastUtil in com.ralbetec.jalnoren.utils.
 */
package com.jalnoren.utils;

public final class ToastUtil {
    private ToastUtil() {
    }

    public static void showToastShort(String text) {
        com.ralbetec.jalnoren.utils.ToastUtil.showToastShort(text);
    }

    public static void showToastLong(String text) {
        com.ralbetec.jalnoren.utils.ToastUtil.showToastLong(text);
    }

    public static void toastShort(String text) {
        com.ralbetec.jalnoren.utils.ToastUtil.toastShort(text);
    }
}
