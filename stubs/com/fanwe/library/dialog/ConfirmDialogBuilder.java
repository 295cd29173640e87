// Stand-in for the maker's library confirm dialog builder: the confirm dialog itself, set up through its setters.
package com.fanwe.library.dialog;

import android.app.Activity;

public class ConfirmDialogBuilder extends ConfirmDialog {
    public ConfirmDialogBuilder(Activity activity) {
        super(activity);
    }

    public ConfirmDialogBuilder() {
        super();
    }
}
