// Stand-in for the maker's library progress dialog helper under the name dialog.DialogManager.
package com.fanwe.library.dialog;

public class DialogManager extends ProgressDialogUtil {
}
