/*
 * Subclass of ConfirmDialog whose only addition is a listener adapter: OnDialogListener implements
 * the ConfirmDialog callbacks by casting the dialog and forwarding to abstract overloads typed
 * with CustomDialog.
 */
package com.fentaren.o2o.newo2o.customview;

import android.app.Activity;
import android.view.View;

/** ConfirmDialog under the name some callers use, with a listener that is handed a CustomDialog. */
public class CustomDialog extends ConfirmDialog {

    public CustomDialog(Activity activity) {
        super(activity);
    }

    public abstract static class OnDialogListener implements OnDialogActionListener {
        public abstract void onClickCancel(View v, CustomDialog dialog);

        public abstract void onClickConfirm(View v, CustomDialog dialog);

        public abstract void onDismiss(CustomDialog dialog);

        @Override
        public void onClickCancel(View v, ConfirmDialog dialog) {
            // The cast holds only while the listener is attached to a CustomDialog; given a plain
            // ConfirmDialog it throws ClassCastException.
            onClickCancel(v, (CustomDialog) dialog);
        }

        @Override
        public void onClickConfirm(View v, ConfirmDialog dialog) {
            onClickConfirm(v, (CustomDialog) dialog);
        }

        @Override
        public void onDismiss(ConfirmDialog dialog) {
            onDismiss((CustomDialog) dialog);
        }
    }
}
