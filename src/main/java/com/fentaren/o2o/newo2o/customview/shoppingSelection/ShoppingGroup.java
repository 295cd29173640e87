/*
 * Plain data for one selectable group: its id, its title, its ordered options and the option index
 * that starts checked. ShoppingSelectView reads these to build a title and one radio button per
 * option, checking the button whose position equals checkedIndex.
 */
package com.fentaren.o2o.newo2o.customview.shoppingSelection;

import java.util.List;

public class ShoppingGroup {
	/**
	 * Defaults to 0, so the first option starts checked unless this is set; a value outside the
	 * option range checks none.
	 */
	private int checkedIndex;
	private String title;
	/**
	 * Same list that getList returns and setList replaces; ShoppingSelectView reads it by
	 * position.
	 */
	public List<ShoppingOption> options;
	private String id;

	public int getCheckedIndex() {
		return checkedIndex;
	}

	public void setCheckedIndex(int checkedIndex) {
		this.checkedIndex = checkedIndex;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<ShoppingOption> getList() {
		return options;
	}

	public void setList(List<ShoppingOption> list) {
		this.options = list;
	}

	/**
	 * The name becomes the radio button's label.
	 */
	public static class ShoppingOption {
		private String name;

		private String modelNumberKey;

		public String getModel_number_key() {
			return modelNumberKey;
		}

		public void setModel_number_key(String model_number_key) {
			this.modelNumberKey = model_number_key;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

}
