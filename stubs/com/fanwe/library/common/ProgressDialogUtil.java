// Stand-in for the maker's library progress dialog helper under the name common.ProgressDialogUtil.
package com.fanwe.library.common;

public class ProgressDialogUtil extends com.fanwe.library.dialog.ProgressDialogUtil {
}
