package com.ralbetec.jalnoren.core.image.listener;

/** Result of a BBImageLoader load, called on the main thread. */
public interface ImageLoaderListener {

    void onSuccess();

    void onFail();
}
