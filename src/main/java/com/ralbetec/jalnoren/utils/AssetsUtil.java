/*
 * Reads a whole asset into a UTF-8 string through an in-memory buffer; try-with-resources closes
 * the asset stream on every exit.
 */
package com.ralbetec.jalnoren.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class AssetsUtil {
    private AssetsUtil() {
    }

    /** The asset's text, or null when it can't be read. */
    public static String getAssetsString(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which stops the loop; chunks of up to 4096
            // bytes are appended in order.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            return null;
        }
    }
}
