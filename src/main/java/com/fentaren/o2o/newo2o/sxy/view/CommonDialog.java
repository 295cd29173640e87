package com.fentaren.o2o.newo2o.sxy.view;

import android.content.Context;

/** BaseDialog under the name some callers use. */
public class CommonDialog extends BaseDialog {

    public CommonDialog(Context context, boolean cancelableOnTouchOutside) {
        super(context, cancelableOnTouchOutside);
    }
}
