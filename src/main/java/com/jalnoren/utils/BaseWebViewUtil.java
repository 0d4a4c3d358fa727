/*
 * Builds a javascript: URL that calls a function with a single-quoted argument.
 */
package com.jalnoren.utils;

public final class BaseWebViewUtil {
    private BaseWebViewUtil() {
    }

    /**
     * For example, name "f" and json {} give javascript:f('{}').
     */
    public static String getJavascriptMethodStr(String name, String json) {
        return "javascript:" + name + "('" + json + "')";
    }
}
