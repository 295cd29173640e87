// Stand-in for the maker's library progress dialog helper under the name dialog.ProgressDialogManager.
package com.fanwe.library.dialog;

public class ProgressDialogManager extends ProgressDialogUtil {
}
