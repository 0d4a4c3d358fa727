/*
 * Immutable options made only through Builder. build copies the builder's three values into final
 * fields, so changing the builder afterwards does not alter a config already built.
 */
package com.ralbetec.jalnoren.core.image.strategy;

/** Options of one BBImageLoader load: placeholder, error image and target size (0 = none). */
public class ImageLoadConfig {

    private final int placeHolderResId;
    private final int errorResId;
    private final OverrideSize size;

    private ImageLoadConfig(Builder builder) {
        placeHolderResId = builder.placeHolderResId;
        errorResId = builder.errorResId;
        size = builder.size;
    }

    public int getPlaceHolderResId() {
        return placeHolderResId;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public OverrideSize getSize() {
        return size;
    }

    /**
     * A width and height pair fixed at construction. The constructor does not check the values.
     */
    public static class OverrideSize {
        private final int width;
        private final int height;

        public OverrideSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static class Builder {
        private int placeHolderResId;
        private int errorResId;
        /**
         * Stays null when setSize is never called, so getSize can return null.
         */
        private OverrideSize size;

        public Builder setPlaceHolderResId(int placeHolderResId) {
            this.placeHolderResId = placeHolderResId;
            return this;
        }

        public Builder setErrorResId(int errorResId) {
            this.errorResId = errorResId;
            return this;
        }

        public Builder setSize(OverrideSize size) {
            this.size = size;
            return this;
        }

        /**
         * Each call makes a new config, so one builder can produce several.
         */
        public ImageLoadConfig build() {
            return new ImageLoadConfig(this);
        }
    }
}
