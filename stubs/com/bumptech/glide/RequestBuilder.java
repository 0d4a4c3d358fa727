// Stand-in for Glide 4's RequestBuilder (Glide is not served here): into() downloads and decodes
// the URL off the main thread (through the app's BBImageLoader), then on the main thread calls the
// listener and, unless the listener returned true, sets the image on the view.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jalnoren.managers.BBImageLoader;
import com.jalnoren.utils.UIUtil;
import com.ralbetec.jalnoren.base.proxy.ThreadManager;

public class RequestBuilder<TranscodeType> {

    private final String url;
    private RequestListener<Drawable> listener;

    RequestBuilder(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public RequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> listener) {
        this.listener = (RequestListener<Drawable>) listener;
        return this;
    }

    public void into(ImageView view) {
        Target<Drawable> target = new Target<Drawable>() { };
        ThreadManager.run(() -> {
            Bitmap result = BBImageLoader.download(url, null);
            GlideException failure = new GlideException("Failed to load " + url, null);
            UIUtil.postTaskSafely(() -> {
                if (result == null) {
                    if (listener != null) {
                        listener.onLoadFailed(failure, url, target, true);
                    }
                    return;
                }
                Drawable drawable = new BitmapDrawable(view.getResources(), result);
                if (listener == null || !listener.onResourceReady(drawable, url, target, DataSource.REMOTE, true)) {
                    view.setImageDrawable(drawable);
                }
            });
        });
    }
}
