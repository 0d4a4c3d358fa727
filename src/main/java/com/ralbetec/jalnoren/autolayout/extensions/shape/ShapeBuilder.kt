/*
 * Fluent builder: each setter stores a value and returns the same builder. build(view) turns the
 * stored values into one new GradientDrawable and sets it as the view's background. A colour
 * resource id of 0 means that colour is not applied.
 */
package com.ralbetec.jalnoren.autolayout.extensions.shape

import android.graphics.drawable.GradientDrawable
import android.view.View

/**
 * Builds a GradientDrawable (fill, stroke, corners or gradient) and sets it as a view's
 * background. Colours are colour resources.
 */
class ShapeBuilder private constructor() {
    private var solidRes = 0
    private var strokeWidth = 0f
    private var strokeRes = 0
    private var radius = 0f
    private var orientation: GradientDrawable.Orientation? = null
    private var colors: IntArray? = null

    fun solid(colorRes: Int) = apply { solidRes = colorRes }

    fun stroke(width: Float, colorRes: Int) = apply {
        strokeWidth = width
        strokeRes = colorRes
    }

    fun radius(radius: Float) = apply { this.radius = radius }

    fun gradient(orientation: GradientDrawable.Orientation, colors: IntArray, positions: FloatArray?) = apply {
        this.orientation = orientation
        this.colors = colors
    }

    fun build(view: View) {
        val context = view.context
        val drawable = GradientDrawable()
        // The gradient colours are set first, and a solid colour set afterwards through setColor
        // replaces them with a single fill.
        orientation?.let { drawable.orientation = it }
        colors?.let { drawable.colors = it }
        if (solidRes != 0) drawable.setColor(context.getColor(solidRes))
        // The width is truncated to whole pixels, so 2.7f becomes 2. The stroke is only drawn when
        // a colour resource was given.
        if (strokeRes != 0) drawable.setStroke(strokeWidth.toInt(), context.getColor(strokeRes))
        // Always applied, so a builder with no radius call gives square corners.
        drawable.cornerRadius = radius
        view.background = drawable
    }

    /**
     * Runs build and returns this builder cast to T. The cast is unchecked, so a T other than
     * ShapeBuilder fails only where the caller uses the result. Java callers see this overload as
     * buildAs.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmName("buildAs")
    fun <T> build(view: View): T {
        build(view)
        return this as T
    }

    companion object {
        /**
         * JvmStatic lets Java call ShapeBuilder.create() without going through Companion.
         */
        @JvmStatic
        fun create() = ShapeBuilder()
    }
}
