package com.jalnoren.utils;

public class StringUtil {

    /** The last path segment of a URL or path, without query or fragment ("" for null). */
    public static String getFileName(String url) {
        if (url == null) {
            return "";
        }
        int end = url.length();
        int queryStart = url.indexOf('?');
        if (queryStart >= 0) {
            end = queryStart;
        }
        int fragmentStart = url.indexOf('#');
        if (fragmentStart >= 0 && fragmentStart < end) {
            end = fragmentStart;
        }
        String path = url.substring(0, end);
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
