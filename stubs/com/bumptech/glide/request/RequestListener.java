// Stand-in for Glide 4's RequestListener (Glide is not served here).
package com.bumptech.glide.request;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

public interface RequestListener<R> {

    /** Return true to stop the default handling. */
    boolean onLoadFailed(GlideException e, Object model, Target<R> target, boolean isFirstResource);

    /** Return true to stop the image being set on the view. */
    boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource, boolean isFirstResource);
}
