/*
 * A numeric EditText limited to pinLength digits; onTextChanged reports each change to the
 * listener set with setOnPinEnteredListener, and before one is set nothing is reported.
 */
package com.fentaren.o2o.newo2o.customview;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A digit code input of a fixed length (android:maxLength, 6 if not given). Each edit is reported
 * as input, and reaching the full length as finished.
 */
public class PinEntryEditText extends EditText {

    public interface OnPinEnteredListener {
        void onPinInput(CharSequence str);

        void onPinFinished(CharSequence str);
    }

    private final int pinLength;
    private OnPinEnteredListener listener;

    public PinEntryEditText(Context context) {
        this(context, null);
    }

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads android:maxLength from the XML attributes directly, with 6 when it is absent or
        // the view is built in code.
        pinLength = attrs == null ? 6
                : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", 6);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // Replaces every other filter, so this length limit is the only one and the text cannot
        // exceed pinLength.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(pinLength)});
    }

    public void setOnPinEnteredListener(OnPinEnteredListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (listener == null) {
            return;
        }
        // Each change makes exactly one call: with pinLength 6, "12345" gives onPinInput, "123456"
        // onPinFinished, and deleting back to five digits onPinInput again; text set in code
        // counts too.
        if (text.length() == pinLength) {
            listener.onPinFinished(text);
        } else {
            listener.onPinInput(text);
        }
    }
}
