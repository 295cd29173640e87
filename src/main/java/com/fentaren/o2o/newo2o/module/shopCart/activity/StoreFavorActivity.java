/*
 * Shows discount terms as a single-choice radio group and returns the chosen term to the caller.
 * actionStart puts an ArrayList of DiscountTerm into the intent and starts this screen for a
 * result. initView reads the list back, and buildOptions appends a no-discount entry and adds one
 * radio button per entry, with view id equal to list index plus one. onCheckedChanged keeps
 * selectedTerm in step with the group. OK returns selectedTerm under RESULT_DATA_KEY, while back
 * closes without setting a result.
 */
package com.fentaren.o2o.newo2o.module.shopCart.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.module.shopCart.bean.DiscountTerm;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class StoreFavorActivity extends BaseActivity
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{

    private static final String EXTRA_DATA = "data";
    /**
     * RESULT_DATA is the same string as RESULT_DATA_KEY, so either constant reads the returned
     * extra.
     */
    public static final String RESULT_DATA_KEY = "ret_data";
    public static final String RESULT_DATA = RESULT_DATA_KEY;

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backButton;
    @ViewInject(id = R.id.tv_title)
    private TextView titleView;
    @ViewInject(id = R.id.btn_ok)
    private Button okButton;
    @ViewInject(id = R.id.rg_favor)
    private RadioGroup favorGroup;
    /**
     * Holds the received terms plus the appended no-discount entry; entry i belongs to the radio
     * button with id i + 1.
     */
    private List<DiscountTerm> termList;
    private LayoutInflater inflater;
    /**
     * checkedPosition is a radio button id, which starts at 1, not a list index.
     */
    int leftMargin, rightMargin, dividerHeight, checkedPosition;
    DiscountTerm selectedTerm;

    /**
     * The context must be an Activity, because startActivityForResult is called through the cast;
     * any other Context throws ClassCastException.
     */
    public static void actionStart(Context context, int requestCode, ArrayList<DiscountTerm> discountTermList) {
        Intent intent = new Intent(context, StoreFavorActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_DATA, discountTermList);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_store_favor;
    }

    @Override
    protected void initView() {
        titleView.setText(R.string.store_favor);
        // Listeners are bound before options are built, so the check() call in buildOptions
        // already fires onCheckedChanged and sets selectedTerm.
        bindListeners();
        Bundle bundle = getIntent().getExtras();
        // Without extras or without the list, no options are built and selectedTerm stays null.
        if (bundle != null && bundle.containsKey(EXTRA_DATA)) {
            termList = bundle.getParcelableArrayList(EXTRA_DATA);
            buildOptions();
        }
    }

    private void buildOptions() {
        if (termList != null && termList.size() > 0) {
            DiscountTerm dt = new DiscountTerm();
            dt.setName("放弃优惠");
            dt.setFullDiscountId(DiscountTerm.NO_DISCOUNT_ID);
            // The appended entry uses NO_DISCOUNT_ID, and createRadioButton gives such an entry a
            // label with its name only.
            termList.add(dt);
            leftMargin = rightMargin =
                    getResources().getDimensionPixelSize(R.dimen.x24);
            dividerHeight = getResources().getDimensionPixelSize(R.dimen.x1);
            boolean isDKChecked = false;
            // Example: two terms arrive and neither is chosen. After the append there are three
            // entries with button ids 1, 2 and 3, and dividers go only between buttons.
            // checkedPosition then falls to 3, the no-discount entry. If the second term were
            // chosen it would be 2, and when several are chosen the last one wins.
            for (int i = 0; i < termList.size(); i++) {
                DiscountTerm discountTerm = termList.get(i);
                RadioButton radioButton = createRadioButton(discountTerm, i);
                if (discountTerm.isChoose()) {
                    isDKChecked = true;
                    checkedPosition = i + 1;
                }
                favorGroup.addView(radioButton);
                if (i != (termList.size() - 1)) {
                    View divider = createDivider();
                    favorGroup.addView(divider);
                }
            }
            if (!isDKChecked) {
                checkedPosition = termList.size();
            }
            // If check or get throws, the stack trace is printed and the current selection is
            // kept.
            try {
                favorGroup.check(checkedPosition);
                selectedTerm = termList.get(checkedPosition - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private RadioButton createRadioButton(DiscountTerm dt, int i) {
        // The inflater is created on the first call and reused for every later button.
        if (inflater == null) {
            inflater = LayoutInflater.from(this);
        }
        RadioButton rb = (RadioButton) inflater.inflate(R.layout.common_radio_button, null);
        // The id is the list index plus one; onCheckedChanged subtracts one to find the entry
        // again.
        rb.setId(i + 1);
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rb.setLayoutParams(params);
        // A real term shows its saving before its name; for example, price 5.0 and name X give
        // "省5.0元:X".
        if (dt.getFullDiscountId() != DiscountTerm.NO_DISCOUNT_ID) {
            rb.setText("省" + dt.getSaleDiscountPrice() + "元:" + dt.getName());
        } else {
            rb.setText(dt.getName());
        }
        return rb;
    }

    /**
     * Uses dividerHeight, leftMargin and rightMargin, so it must run after buildOptions has set
     * them, or the divider gets zero height.
     */
    private View createDivider() {
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dividerHeight);
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;
        View view = new View(this);
        view.setBackgroundResource(R.color.gray_eeeeee);
        view.setLayoutParams(params);
        return view;
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        favorGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Finishing without setResult gives the caller the default cancelled result.
            case R.id.img_title_bar_back:
                finish();
                break;
            case R.id.btn_ok:
                Intent intent = new Intent();
                // selectedTerm is null here when no list was passed in.
                intent.putExtra(RESULT_DATA_KEY, selectedTerm);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the button id back to a list index; a failed lookup is logged and selectedTerm
        // keeps its previous value.
        int position = checkedId - 1;
        try {
            selectedTerm = termList.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
