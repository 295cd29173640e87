/*
 * Appends one input filter after any already present, and that filter drops each character that is
 * a surrogate half or in the other-symbol category from typed or pasted text.
 */
package com.fentaren.o2o.newo2o.customview;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/** An EditText that drops emoji (surrogate pairs and other symbols) from what is typed or pasted. */
public class NoEmojiEditText extends EditText {

    public NoEmojiEditText(Context context) {
        this(context, null);
    }

    public NoEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Appended rather than set alone, so filters declared in XML, such as a length limit,
        // still apply.
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    // Checked char by char: both halves of a character outside the basic plane are
                    // surrogates, so "a", an emoji pair, "b" (4 chars) keeps "ab".
                    int type = Character.getType(source.charAt(i));
                    if (type != Character.SURROGATE && type != Character.OTHER_SYMBOL) {
                        kept.append(source.charAt(i));
                    }
                }
                // Null tells the framework to accept the source unchanged; a shorter result
                // replaces the inserted text.
                return kept.length() == end - start ? null : kept;
            }
        };
        setFilters(filters);
    }
}
