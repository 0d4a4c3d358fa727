/*
 * Collects text pieces in a SpannableStringBuilder, marks ranges of it with clickable spans, and
 * build puts the result on the TextView given to create. Span positions count characters appended
 * so far, so the text for a range must be appended before setClickSpan covers it. build comes
 * last.
 */
package com.ralbetec.jalnoren.autolayout.extensions.spannablestring;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Builds a TextView's text with clickable spans.
 */
public final class BBSpannableStringHelp {
    private final TextView textView;
    private final SpannableStringBuilder text = new SpannableStringBuilder();

    private BBSpannableStringHelp(TextView textView) {
        this.textView = textView;
    }

    public static BBSpannableStringHelp create(TextView textView) {
        return new BBSpannableStringHelp(textView);
    }

    public BBSpannableStringHelp append(CharSequence part) {
        text.append(part);
        return this;
    }

    /** Makes characters start..end clickable, in the given colour resource. */
    public BBSpannableStringHelp setClickSpan(View.OnClickListener listener, boolean underline,
                                              int colorRes, int start, int end) {
        // The colour is resolved once, when the span is made, and captured by the span.
        int color = textView.getContext().getColor(colorRes);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                listener.onClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Replaces the colour and underline that the paint would otherwise take from the
                // TextView's link style.
                ds.setColor(color);
                ds.setUnderlineText(underline);
            }
        }, start, Math.min(end, text.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /** Sets the text; clickable makes the spans react to taps. */
    public void build(boolean clickable) {
        textView.setText(text);
        if (clickable) {
            // Without LinkMovementMethod the spans are still drawn in their colour, but taps never
            // reach onClick.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
