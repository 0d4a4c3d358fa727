// Stand-in for Glide 4's Target (Glide is not served here); it only marks the load's destination.
package com.bumptech.glide.request.target;

public interface Target<R> {
}
