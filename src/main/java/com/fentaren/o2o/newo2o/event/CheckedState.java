/*
 * Event payload carrying a single checked flag, fixed at construction.
 */
package com.fentaren.o2o.newo2o.event;

public class CheckedState {

	private boolean checked;

	public CheckedState(boolean checked) {
		this.checked = checked;
	}

	public boolean isCheck() {
		return checked;
	}
}
