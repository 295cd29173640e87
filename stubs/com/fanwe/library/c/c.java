// Stand-in for the maker's library confirm dialog (obfuscated name), with its listener c.a_2.
package com.fanwe.library.c;

import android.app.Activity;

import com.fanwe.library.dialog.ConfirmDialogBase;

public class c extends ConfirmDialogBase {
    public interface a_2 extends OnDialogListener<c> {
    }

    public c(Activity activity) {
        super(activity);
    }
}
