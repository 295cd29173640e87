// Stand-in for the span builder library: a SpannableStringBuilder that starts with a text carrying a span (for
// example an ImageSpan drawn over a placeholder text) under the given Spanned flags; append chains.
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
