// Stand-in for the maker's library confirm dialog under its own name, with its listener type.
package com.fanwe.library.dialog;

import android.app.Activity;

public class ConfirmDialog extends ConfirmDialogBase {
    public interface ConfirmDialogListener extends OnDialogListener<ConfirmDialog> {
    }

    public ConfirmDialog(Activity activity) {
        super(activity);
    }

    public ConfirmDialog() {
        super();
    }
}
