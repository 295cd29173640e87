// Stand-in for the maker's library progress dialog helper under the name utils.ProgressDialogUtil.
package com.fanwe.library.utils;

public class ProgressDialogUtil extends com.fanwe.library.dialog.ProgressDialogUtil {
}
