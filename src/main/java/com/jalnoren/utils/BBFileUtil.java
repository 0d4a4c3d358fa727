package com.jalnoren.utils;

import android.text.TextUtils;

import java.io.File;

public class BBFileUtil {

    /** True when path names an existing file. */
    public static boolean checkFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }
}
