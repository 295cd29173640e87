/*
 * Receives a group's id and title, plus the checked option's text, index and button.
 */
package com.fentaren.o2o.newo2o.customview.shoppingSelection;

import android.widget.CompoundButton;

public interface OnSelectedListener {
	void onSelected(String parentId,String group, String option, int index, CompoundButton view);
}
