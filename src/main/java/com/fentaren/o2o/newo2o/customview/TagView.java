package com.fentaren.o2o.newo2o.customview;

import android.content.Context;

import com.jauker.widget.BadgeView;

/** A badge that shows a text, such as a "new" tag on a tab. */
public class TagView extends BadgeView {

    public TagView(Context context) {
        super(context);
    }
}
