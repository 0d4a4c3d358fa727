/*
 * Loads an image URL into an ImageView without blocking the UI thread. The public overloads all
 * lead to one loadImage. It posts to the main thread to show the placeholder, runs download on a
 * ThreadManager worker, then posts back to set the bitmap or the error image and notify the
 * listener. download fetches the bytes with the shared BBNetwork OkHttp client, decodes them and
 * can scale the result; any failure becomes null.
 */
package com.jalnoren.managers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.jalnoren.utils.UIUtil;
import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.ralbetec.jalnoren.base.proxy.ThreadManager;
import com.ralbetec.jalnoren.core.image.listener.ImageLoaderListener;
import com.ralbetec.jalnoren.core.image.strategy.ImageLoadConfig;
import com.ralbetec.jalnoren.network.BBNetwork;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads an image URL into an ImageView: placeholder first, the download and decode off the main
 * thread, then the bitmap (or the error image) set on the main thread.
 */
public class BBImageLoader {

    private static final String TAG = "BBImageLoader";

    public static void loadImage(ImageView imageView, String url, int placeholder) {
        loadImage(imageView, url, new ImageLoadConfig.Builder().setPlaceHolderResId(placeholder).build(), null);
    }

    public static void loadImage(ImageView imageView, String url, ImageLoadConfig config) {
        loadImage(imageView, url, config, null);
    }

    public static void loadImage(ImageView imageView, String url, ImageLoadConfig config, ImageLoaderListener listener) {
        // A null view ends the call silently, and the listener is never told.
        if (imageView == null) {
            return;
        }
        // A missing config becomes a default one. Its resource ids are then checked against 0, and
        // a 0 id skips that image.
        ImageLoadConfig cfg = config != null ? config : new ImageLoadConfig.Builder().build();
        UIUtil.postTaskSafely(() -> {
            if (cfg.getPlaceHolderResId() != 0) {
                imageView.setImageResource(cfg.getPlaceHolderResId());
            }
            ThreadManager.run(() -> {
                // An empty or null URL skips the network and goes straight to the error path.
                Bitmap bitmap = TextUtils.isEmpty(url) ? null : download(url, cfg.getSize());
                UIUtil.postTaskSafely(() -> {
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    } else {
                        if (cfg.getErrorResId() != 0) {
                            imageView.setImageResource(cfg.getErrorResId());
                        }
                        if (listener != null) {
                            listener.onFail();
                        }
                    }
                });
            });
        });
    }

    /** The decoded image at url (scaled to size when given), or null. */
    public static Bitmap download(String url, ImageLoadConfig.OverrideSize size) {
        // The call is synchronous, so it has to run off the main thread. Try-with-resources closes
        // the response on every path.
        try (Response response = BBNetwork.getClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            byte[] bytes = response.body().bytes();
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // Scaling needs both dimensions to be positive; for example, a size of 200 by 0 leaves
            // the decoded bitmap at its own size.
            if (bitmap != null && size != null && size.getWidth() > 0 && size.getHeight() > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, size.getWidth(), size.getHeight(), true);
            }
            return bitmap;
        } catch (Exception e) {
            LogUtil.w(TAG, "load failed " + url + ": " + e);
            return null;
        }
    }
}
