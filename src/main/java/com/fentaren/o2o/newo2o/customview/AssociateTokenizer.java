package com.fentaren.o2o.newo2o.customview;

import android.widget.MultiAutoCompleteTextView;

/**
 * The token of a mail address is its part from the '@' on, so that the suggestions (mail box
 * domains such as "@qq.com") complete it. Without an '@' there is nothing to complete.
 */
public class AssociateTokenizer implements MultiAutoCompleteTextView.Tokenizer {

    @Override
    public int findTokenStart(CharSequence text, int cursor) {
        int at = text.toString().lastIndexOf('@', cursor - 1);
        return at < 0 ? cursor : at;
    }

    @Override
    public int findTokenEnd(CharSequence text, int cursor) {
        return text.length();
    }

    @Override
    public CharSequence terminateToken(CharSequence text) {
        return text;
    }
}
