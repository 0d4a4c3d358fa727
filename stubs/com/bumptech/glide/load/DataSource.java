// Stand-in for Glide 4's DataSource (Glide is not served here).
package com.bumptech.glide.load;

public enum DataSource {
    REMOTE
}
