/*
 * downloadImage queues its work on ThreadManager's pool and returns at once. The worker fetches
 * the URL with BBNetwork's OkHttp client, writes the whole body to the path, and reports the
 * outcome to the listener from that worker thread.
 */
package com.ralbetec.jalnoren.download;

import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.ralbetec.jalnoren.base.proxy.ThreadManager;
import com.ralbetec.jalnoren.download.template.IconDownloadListener;
import com.ralbetec.jalnoren.network.BBNetwork;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.Request;
import okhttp3.Response;

/** Downloads files with OkHttp off the main thread. */
public class DownloadManager {

    private static final String TAG = "DownloadManager";

    /** Saves the image at url to path (parent folders made); a failed download leaves no file. */
    public static void downloadImage(String url, String path, IconDownloadListener listener) {
        ThreadManager.run(() -> {
            boolean success = false;
            File file = new File(path);
            try (Response response = BBNetwork.getClient().newCall(new Request.Builder().url(url).build()).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    // The full body is read into memory before the file is opened, so a failed
                    // read leaves no partial file, but the whole download must fit in memory.
                    byte[] bytes = response.body().bytes();
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        // The mkdirs result is not checked. If it fails, opening the stream throws
                        // and the catch below handles it.
                        parent.mkdirs();
                    }
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(bytes);
                    }
                    success = true;
                }
            } catch (Exception e) {
                LogUtil.w(TAG, "download failed " + url + ": " + e);
                // Removes whatever a failed write left behind. When the failure came before the
                // file existed, delete just returns false. An HTTP error status throws nothing, so
                // it skips this step and a file already at the path stays.
                file.delete();
            }
            // The listener is optional. success is false after an HTTP error status or any
            // exception.
            if (listener != null) {
                listener.onCompleted(success);
            }
        });
    }
}
