// Stand-in for the maker's library confirm dialog builder (obfuscated name).
package com.fanwe.library.c;

import android.app.Activity;

public class b extends c {
    public b(Activity activity) {
        super(activity);
    }
}
