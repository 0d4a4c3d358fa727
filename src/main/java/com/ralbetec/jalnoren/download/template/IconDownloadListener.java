package com.ralbetec.jalnoren.download.template;

/** Result of DownloadManager.downloadImage, called on the download thread. */
public interface IconDownloadListener {

    void onCompleted(boolean success);
}
