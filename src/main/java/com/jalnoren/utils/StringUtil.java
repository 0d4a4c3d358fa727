package com.jalnoren.utils;

public class StringUtil {

    /** The last path segment of a URL or path, without query or fragment ("" for null). */
    public static String getFileName(String url) {
        if (url == null) {
            return "";
        }
        int end = url.length();
        int q = url.indexOf('?');
        if (q >= 0) {
            end = q;
        }
        int h = url.indexOf('#');
        if (h >= 0 && h < end) {
            end = h;
        }
        String path = url.substring(0, end);
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
