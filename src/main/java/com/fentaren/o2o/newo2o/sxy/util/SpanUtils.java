package com.fentaren.o2o.newo2o.sxy.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public class SpanUtils {

    /**
     * 给text中[start, end)的文字加上样式，text原有的样式保留
     */
    public static SpannableString spanTextWithEnd(CharSequence text, int start, int end, SpanStyle style) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(style.getTextColor()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (style.getTextSize() > 0) {
            spannable.setSpan(new AbsoluteSizeSpan(style.getTextSize()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
