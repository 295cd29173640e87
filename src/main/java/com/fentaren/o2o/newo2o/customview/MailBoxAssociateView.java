package com.fentaren.o2o.newo2o.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

/** A mail address input that suggests mail box domains once an '@' is typed after a name. */
public class MailBoxAssociateView extends MultiAutoCompleteTextView {

    public MailBoxAssociateView(Context context) {
        super(context);
    }

    public MailBoxAssociateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean enoughToFilter() {
        return getText().toString().indexOf('@') > 0;
    }
}
