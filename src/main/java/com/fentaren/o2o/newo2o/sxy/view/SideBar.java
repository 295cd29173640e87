package com.fentaren.o2o.newo2o.sxy.view;

import android.content.Context;
import android.util.AttributeSet;

import com.fentaren.o2o.newo2o.module.home.customView.LetterListView;

/** A letter index of A to Z and "#". */
public class SideBar extends LetterListView {

    public interface OnTouchingLetterChangedListener extends LetterChangeListener {
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLetters();
    }
}
