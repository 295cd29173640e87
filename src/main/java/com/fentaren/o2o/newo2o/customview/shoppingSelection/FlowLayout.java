/*
 * Arranges its children left to right and starts a new row when the next child, margins included,
 * would pass the width inside the padding. It also makes its RadioButton children act as one
 * single-choice group. onMeasure sums row widths and heights to size the view; onLayout repeats
 * the same wrapping on the measured sizes, stores the rows in rows and rowHeights, then places
 * each child. Children added through addView(View) get this layout as their check listener, so
 * checking one unchecks the rest and reports the choice, tagged with parentId and title, to the
 * OnSelectedListener.
 */
package com.fentaren.o2o.newo2o.customview.shoppingSelection;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Rebuilt from scratch on each onLayout call; index i of rows always matches index i of
	 * rowHeights.
	 */
	private List<List<View>> rows = new ArrayList<>();
	private List<Integer> rowHeights = new ArrayList<>();
	/**
	 * Passed with title into every selection callback so the receiver can tell which group the
	 * choice belongs to.
	 */
	private String parentId;
	private String title;
	private OnSelectedListener listener;

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;

		int rowWidth = 0;
		int rowHeight = 0;

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heigthSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int childCount = getChildCount();

		for (int i = 0; i < childCount; i++) {
			View concentrateView = getChildAt(i);

			measureChild(concentrateView, widthMeasureSpec, heightMeasureSpec);
			MarginLayoutParams layoutParams = (MarginLayoutParams) concentrateView.getLayoutParams();
			int concentrateChildWidth = concentrateView.getMeasuredWidth()
					+ layoutParams.leftMargin + layoutParams.rightMargin;

			int concentrateChildHeight = concentrateView.getMeasuredHeight()
					+ layoutParams.topMargin + layoutParams.bottomMargin;

			// Wrap check. With 300 px inside the padding and children 120 px wide including
			// margins, the first two fill 240 px, so the third would reach 360 px and starts row
			// two, and 240 becomes a candidate for the widest row. A first child wider than the
			// space also lands here, which adds a zero row height before it.
			if (rowWidth + concentrateChildWidth > widthSize
					- getPaddingLeft() - getPaddingRight()) {
				width = Math.max(width, rowWidth);
				rowWidth = concentrateChildWidth;

				height += rowHeight;

				rowHeight = concentrateChildHeight;
			} else {
				rowWidth += concentrateChildWidth;

				rowHeight = Math.max(rowHeight, concentrateChildHeight);
			}

			// The last row is never closed by the wrap branch, so its width and height are folded
			// in here; with no children the loop is skipped and only padding remains.
			if (i == childCount - 1) {
				width = Math.max(rowWidth, width);
				height += rowHeight;
			}
		}

		// An EXACTLY spec wins outright; otherwise the content size plus padding is used, and it
		// is not clamped to the spec size.
		width = widthMode == MeasureSpec.EXACTLY ? widthSize : width
				+ getPaddingLeft() + getPaddingRight();
		height = heightMode == MeasureSpec.EXACTLY ? heigthSize : height
				+ getPaddingTop() + getPaddingBottom();

		setMeasuredDimension(width, height);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		rows.clear();
		rowHeights.clear();

		// Uses the width the parent actually assigned, so the rows built here follow this width
		// rather than the spec seen in onMeasure.
		int cWidth = getWidth();

		int cRowWidth = 0;
		int cRowHeight = 0;

		List<View> cRowViews = new ArrayList<>();

		int cCount = getChildCount();

		for (int i = 0; i < cCount; i++) {
			View ccView = getChildAt(i);
			LayoutParams lp = ccView.getLayoutParams();
			MarginLayoutParams mLp = (MarginLayoutParams) lp;

			int ccWidth = ccView.getMeasuredWidth();
			int ccHeight = ccView.getMeasuredHeight();

			// Same wrap test as onMeasure. If a child is wider than the space while the current
			// row is still empty, an empty row of height 0 is stored first and the child gets a
			// row of its own.
			if (cRowWidth + ccWidth + mLp.leftMargin + mLp.rightMargin > cWidth
					- getPaddingLeft() - getPaddingRight()) {

				rowHeights.add(cRowHeight);
				rows.add(cRowViews);

				cRowViews = new ArrayList<>();

				cRowWidth = 0;
				cRowHeight = mLp.topMargin + ccHeight + mLp.bottomMargin;

			}
			cRowWidth += ccWidth + mLp.leftMargin + mLp.rightMargin;

			cRowHeight = Math.max(cRowHeight, ccHeight + mLp.topMargin
					+ mLp.bottomMargin);

			cRowViews.add(ccView);

		}

		// Closes the final row, so rows always holds at least one entry, which may be empty.
		rowHeights.add(cRowHeight);
		rows.add(cRowViews);

		int left = getPaddingLeft();
		int top = getPaddingTop();

		int rowCount = rows.size();

		for (int i = 0; i < rowCount; i++) {
			cRowViews = rows.get(i);
			cRowHeight = rowHeights.get(i);

			int cCCount = cRowViews.size();
			for (int j = 0; j < cCCount; j++) {
				View ccView = cRowViews.get(j);
				// GONE children are neither placed nor allowed to advance left, though they were
				// still counted in the row-width sums above.
				if (ccView.getVisibility() == View.GONE) {
					continue;
				}

				MarginLayoutParams lp = (MarginLayoutParams) ccView
						.getLayoutParams();

				int cl = left + lp.leftMargin;
				int ct = top + lp.topMargin;
				int cr = cl + ccView.getMeasuredWidth();
				int cb = ct + ccView.getMeasuredHeight();

				ccView.layout(cl, ct, cr, cb);

				left += ccView.getMeasuredWidth() + lp.leftMargin
						+ lp.rightMargin;

			}

			left = getPaddingLeft();
			// Moves down by this row's tallest child plus its vertical margins, and left resets to
			// the padding.
			top += cRowHeight;

		}

	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
	
	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
	
	@Override
	public void addView(View child) {
		((RadioButton) child).setOnCheckedChangeListener(this);
		super.addView(child);
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking every child and then re-checking buttonView leaves the button that fired as
		// the checked child of this layout.
		for(int i = 0; i < getChildCount(); i++) {
			RadioButton rb = (RadioButton) getChildAt(i);
			rb.setChecked(false);
		}
		// An uncheck event only clears the group. The listener hears only about checks, with the
		// child's index within this layout.
		if(isChecked) {
			buttonView.setChecked(true);
			int index = indexOfChild(buttonView);
			if(listener != null) {
				listener.onSelected(getParentId(),getTitle(), buttonView.getText().toString(), index, buttonView);
			}
		}
	}
	
	public void setListener(OnSelectedListener listener) {
		this.listener = listener;
	}

}
