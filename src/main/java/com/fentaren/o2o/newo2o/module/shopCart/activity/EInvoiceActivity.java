/*
 * Lets the user choose between a paper and an electronic invoice and returns the choice. Paper is
 * preselected on every start, and nothing is read from the intent. The radio listener keeps
 * invoiceType at 0 for paper and 1 for anything else. OK returns invoiceType under
 * EXTRA_INVOICE_TYPE with RESULT_CANCELED, and back finishes with no data.
 */
package com.fentaren.o2o.newo2o.module.shopCart.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.utils.ViewInject;

public class EInvoiceActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(id = R.id.img_title_bar_back) private ImageView backButton;
    @ViewInject(id = R.id.tv_title) private TextView titleView;
    @ViewInject(id = R.id.rg_invoice) private RadioGroup invoiceGroup;
    @ViewInject(id = R.id.rb_invoice_paper) private RadioButton paperRadio;
    @ViewInject(id = R.id.rb_invoice_e) private RadioButton eInvoiceRadio;
    @ViewInject(id = R.id.btn_ok) private Button okButton;

    public static final String EXTRA_INVOICE_TYPE="key_invoice_type";

    private int invoiceType = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.act_e_invoice;
    }

    @Override
    protected void initViews() {
        titleView.setText(R.string.str_submit_einv);
        bindListeners();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // Paper is checked before the listener is attached, so no callback fires here. invoiceType
        // already holds the matching default of 0.
        paperRadio.setChecked(true);
        invoiceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than paper, which includes the electronic button, maps to
                // 1.
                if(checkedId == R.id.rb_invoice_paper){ invoiceType = 0;
                }else{invoiceType = 1; }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:
                finish();
                break;
            case R.id.btn_ok:
                Intent intent = new Intent();
                intent.putExtra(EXTRA_INVOICE_TYPE, invoiceType);
                setResult(RESULT_CANCELED,intent);
                finish();
                break;
            default:
                break;
        }
    }
}
