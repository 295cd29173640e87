/*
 * Edits one text value, either a real name or an ID-card number, and returns it to the caller
 * through startActivityForResult. actionStartForResult turns request code 1 into the name mode and
 * code 2 into the ID-card mode, and passes the current text in the data extra. initViews must run
 * initInput before bindTextWatcher, because the watcher step prefills the field from the
 * initialValue that initInput reads. The right button returns the edited text under EXTRA_RESULT
 * with RESULT_OK, while back finishes without a result.
 */
package com.fentaren.o2o.newo2o.module.shopCart.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import java.util.regex.Pattern;

public class AuthenticateEditActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(id = R.id.img_title_bar_back) private ImageView backButton;
    @ViewInject(id = R.id.tv_title) private TextView titleView;
    @ViewInject(id = R.id.bt_right) private TextView rightButton;

    @ViewInject(id = R.id.et_input) private EditText inputEdit;
    @ViewInject(id = R.id.iv_clean) private ImageView clearButton;

    public static String EXTRA_RESULT = "result";
    private static String TYPE_NAME = "name";
    private static String TYPE_ID_CARD = "idcard";
    private static String EXTRA_TYPE = "type";
    private static String EXTRA_DATA = "data";

    private String initialValue;
    /**
     * The context is cast to Activity, so it must be one. The requestCode both picks the mode and
     * is the code the caller gets back in onActivityResult.
     */
    public static void actionStartForResult(Context context, int requestCode, String data) {
        Intent intent = new Intent(context, AuthenticateEditActivity.class);
        String type = null;
        // Codes other than 1 and 2 leave type null, and initInput treats null the same as the
        // ID-card mode.
        if(requestCode == 1){
            type = TYPE_NAME;
        }else if(requestCode == 2){
            type = TYPE_ID_CARD;
        }
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_DATA, data);
        ((Activity)context).startActivityForResult(intent, requestCode);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_authentiate_edit;
    }

    @Override
    protected void initViews() {
        initInput();
        bindClicks();
        bindTextWatcher();
    }

    /**
     * If the bundle or a key is missing, type or initialValue stays null.
     */
    private void initInput() {
        String type = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(EXTRA_TYPE))
            type = bundle.getString(EXTRA_TYPE);

        if (bundle != null && bundle.containsKey(EXTRA_DATA))
            initialValue = bundle.getString(EXTRA_DATA);

        // Only the name mode gets the filters. Input must pass isChinese and is capped at 10
        // characters. Every other mode falls to the ID-card branch.
        if (type != null && type.equals(TYPE_NAME)) {
            titleView.setText(R.string.real_name);
            inputEdit.setFilters(new InputFilter[]{chineseFilter, new InputFilter.LengthFilter(10)});
        } else {
            titleView.setText(R.string.str_id_card);
            // Key input is limited to digits and X/x, and no length limit is set in this branch.
            inputEdit.setKeyListener(DigitsKeyListener.getInstance("1234567890Xx"));
        }
    }

    private void bindClicks() {
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        rightButton.setVisibility(View.VISIBLE);
    }

    private void bindTextWatcher() {
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE keeps the icon's layout space, so the field does not shift when the
                // icon toggles.
                if (s.length() <= 0) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        // The prefill runs after the watcher is attached, so the clear icon already matches the
        // initial text. The cursor is then placed at its end.
        if (initialValue != null) {
            inputEdit.setText(initialValue);
            inputEdit.setSelection(inputEdit.getText().length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:
                finish();
                break;
            case R.id.bt_right:
                // The current text is returned as it is, even when it is empty.
                initialValue = inputEdit.getText().toString();
                Intent intent = new Intent();
                intent.putExtra(EXTRA_RESULT, initialValue);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.iv_clean:
                // Clearing the field fires onTextChanged, which hides the clear icon.
                inputEdit.setText("");
                break;
            default:
                break;
        }
    }

    InputFilter idCardFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            if (!Pattern.compile("[0-9]?X?").matcher(source.toString()).matches()) {
                return "";
            }
            return null;
        }
    };

    InputFilter chineseFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            // The whole inserted chunk is dropped if any one character fails isChinese. For
            // example, pasting a mixed string inserts nothing. Returning null keeps the input
            // unchanged.
            for (int i = start; i < end; i++) {
                if (!isChinese(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };

    /**
     * A character is accepted when its Unicode block is one of three CJK ideograph blocks, general
     * punctuation, or halfwidth/fullwidth forms. Basic Latin letters and digits are therefore
     * refused.
     */
    public static boolean isChinese(char a) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(a);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

}
