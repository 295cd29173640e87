// Stand-in for the maker's library progress dialog helper under its obfuscated name c.e.
package com.fanwe.library.c;

public class e extends com.fanwe.library.dialog.ProgressDialogUtil {
}
