/*
 * Clears a folder with java.io.File. deleteAllInDir passes each top-level entry to delete, which
 * empties subfolders depth first before removing each one.
 */
package com.ralbetec.android.util;

import java.io.File;

public class FileUtils {

    /** Deletes everything inside the folder, keeping the folder; false if something stayed. */
    public static boolean deleteAllInDir(String dirPath) {
        if (dirPath == null) {
            return false;
        }
        // listFiles is null when the path is not a folder or cannot be read, so a missing folder
        // returns true.
        File[] files = new File(dirPath).listFiles();
        boolean ok = true;
        if (files != null) {
            for (File f : files) {
                // The &= keeps the loop going after a failure, so every entry is still tried.
                ok &= delete(f);
            }
        }
        return ok;
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File c : children) {
                // A child that stays makes its parent's delete below fail, and that false reaches
                // ok.
                delete(c);
            }
        }
        return file.delete();
    }
}
