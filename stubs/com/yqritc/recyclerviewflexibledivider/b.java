// Stand-in for RecyclerView-FlexibleDivider's HorizontalDividerItemDecoration under its obfuscated name b (com.yqritc.recyclerviewflexibledivider).
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;

public class b {
    /** HorizontalDividerItemDecoration.Builder under its obfuscated name. */
    public static class a_2 extends HorizontalDividerItemDecoration.Builder {
        public a_2(Context context) {
            super(context);
        }
    }
}
