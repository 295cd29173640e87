// Stand-in for the span builder library under the package com.text.span.
package com.text.span;

public class SpanBuilder extends com.span.text.SpanBuilder {
    public SpanBuilder(String text, Object span, int flags) {
        super(text, span, flags);
    }
}
