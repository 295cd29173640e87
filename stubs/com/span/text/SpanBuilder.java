// Stand-in for the span builder library: a SpannableStringBuilder that starts with a text under a span and Spanned flags.
package com.span.text;

import android.text.SpannableStringBuilder;

public class SpanBuilder extends SpannableStringBuilder {
    public SpanBuilder(String text, Object span, int flags) {
        append(text, span, flags);
    }

    @Override
    public SpanBuilder append(CharSequence text) {
        super.append(text);
        return this;
    }
}
