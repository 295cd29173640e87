// Stand-in for the span builder library under the name com.spans.text.ComplexTextBuildr.
package com.spans.text;

import com.span.text.SpanBuilder;

public class ComplexTextBuildr extends SpanBuilder {
    public ComplexTextBuildr(String text, Object span, int flags) {
        super(text, span, flags);
    }

    @Override
    public ComplexTextBuildr append(CharSequence text) {
        super.append(text);
        return this;
    }
}
