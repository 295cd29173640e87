package com.fentaren.o2o.newo2o.module.home.customView;

import android.content.Context;
import android.util.AttributeSet;

/** The letter index of the international cities; its letters come from setLetterData. */
public class InternationalLetterListView extends LetterListView {

    public interface InternationalLetterChangeListener extends LetterChangeListener {
    }

    public InternationalLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
