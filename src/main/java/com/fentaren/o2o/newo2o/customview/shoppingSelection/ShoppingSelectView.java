/*
 * Builds a vertical stack of selection groups from ShoppingGroup data. Each group becomes a title
 * TextView followed by a FlowLayout holding one styled radio button per option. setData stores the
 * list and runs the build right away, so setOnSelectedListener must be called before setData for
 * the FlowLayouts to receive the listener. Sizes come from dimension resources, and the right
 * padding of each flow row comes from dpToPx.
 */
package com.fentaren.o2o.newo2o.customview.shoppingSelection;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;

import java.util.List;

public class ShoppingSelectView extends LinearLayout {
	private Context context;
	private List<ShoppingGroup> items;
	/**
	 * These spacing values are in dp.
	 */
	private int titleMargin = 15;
	private int flowPaddingRight = 16;
	private int titleHeight = 25;
	private int bottomGap = 10;
	private int minSpacing = 8;
	private int buttonSpacing = 10;
	private OnSelectedListener listener;

	public ShoppingSelectView(Context context) {
		super(context);
		init(context);
	}

	public ShoppingSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.setOrientation(VERTICAL);
		this.context = context;

	}

	/**
	 * Each call appends a title and a flow row per group after any children already present. It
	 * needs items set first, because a null list throws here.
	 */
	public void getView() {
		if (items.size() <0)
			return;
		for (ShoppingGroup shoppingSelect : items) {
			TextView tv = new TextView(context);
			LayoutParams tvParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			dpToPx(context, titleMargin);
			tv.setText(shoppingSelect.getTitle());
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) getResources().getDimension(R.dimen.x28));
			tv.setTextColor(context.getResources().getColor(R.color.product_property_rb_text));
			tvParams.setMargins(0,(int) getResources().getDimension(R.dimen.y30),(int) getResources().getDimension(R.dimen.x30),(int) getResources().getDimension(R.dimen.y30));
			tv.setLayoutParams(tvParams);
			addView(tv);

			FlowLayout mFlowLayout = new FlowLayout(context);
			mFlowLayout.setTitle(shoppingSelect.getTitle());
			mFlowLayout.setParentId(shoppingSelect.getId());
			// Only right padding is set, 16 dp, which narrows the width FlowLayout wraps against.
			mFlowLayout.setPadding(0, 0, dpToPx(context, flowPaddingRight), 0);
			// The listener is copied at build time, so a listener set after setData never reaches
			// these rows.
			if(listener != null) {
				mFlowLayout.setListener(listener);
			}
			for (int i = 0; i < shoppingSelect.getList().size(); i++) {
				ShoppingGroup.ShoppingOption item = shoppingSelect.getList().get(i);
				RadioButton rb = new RadioButton(context);
				// This check is set before the button is added to the FlowLayout, so the initial
				// selection does not fire onSelected.
				if (i == shoppingSelect.getCheckedIndex()) {
					rb.setChecked(true);
				}
				LayoutParams rbParams = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				dpToPx(context, buttonSpacing);
				rb.setPadding((int) getResources().getDimension(R.dimen.x30),(int) getResources().getDimension(R.dimen.y5),(int) getResources().getDimension(R.dimen.x30),(int) getResources().getDimension(R.dimen.y5));
				// FlowLayout casts each child's params to MarginLayoutParams; the right and bottom
				// margins become the gaps between buttons and rows.
				ViewGroup.MarginLayoutParams rb2Params = new ViewGroup.MarginLayoutParams(
						rbParams);
				rb2Params.setMargins(0, 0, (int) getResources().getDimension(R.dimen.x24),(int) getResources().getDimension(R.dimen.y24));
				rb2Params.height = (int) getResources().getDimension(R.dimen.y58);
				rb.setLayoutParams(rb2Params);
				rb.setGravity(Gravity.CENTER);
				rb.setBackgroundResource(R.drawable.product_property_bg);
				// Hides the radio circle, so only the background drawable shows the checked state.
				rb.setButtonDrawable(android.R.color.transparent);
				rb.setText(item.getName());
				rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getResources().getDimension(R.dimen.x24));
				rb.setTextColor(getResources().getColor(R.color.product_property_rb_text)); 
				// Long option names are cut to one line and end with an ellipsis.
				rb.setMaxEms(15);
				rb.setSingleLine();
				rb.setEllipsize(TextUtils.TruncateAt.END);
				mFlowLayout.addView(rb);
			}

			addView(mFlowLayout);
		}
	}

	/**
	 * Rounds to the nearest pixel. At density 1.5, 16 dp gives 24 + 0.5 = 24.5, which truncates to
	 * 24 px.
	 */
	private int dpToPx(Context context, float dp) {
		float densityDpi = context.getResources().getDisplayMetrics().density;
		return (int) (dp * densityDpi + 0.5f);
	}
	
	/**
	 * Replaces items and immediately builds the group views from the new list.
	 */
	public void setData(List<ShoppingGroup> data) {
		items = data;
		getView();
	}
	
	public List<ShoppingGroup> getList() {
		return items;
	}
	
	public void setOnSelectedListener(OnSelectedListener listener) {
		this.listener  = listener;
	}
}
