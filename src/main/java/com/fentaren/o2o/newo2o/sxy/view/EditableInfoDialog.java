/*
 * Collects a name, phone number and ID number, checks them, and then swaps the editable panel for
 * a read-only summary; a second press of the middle button passes the trimmed values to the
 * listener. The two containers are toggled together, and the panel that is showing decides what
 * the middle button does. setReadOnly can open the dialog straight in summary mode with values
 * already filled in. Tapping the read-only name row goes back to editing. The window is 90% of
 * App.pageSize wide and sits at the bottom of the screen.
 */
package com.fentaren.o2o.newo2o.sxy.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.sxy.util.IdCardValidator;
import com.fentaren.o2o.newo2o.sxy.util.PhoneValidator;
import com.fentaren.o2o.newo2o.sxy.util.SpanStyle;
import com.fentaren.o2o.newo2o.sxy.util.SpanStyle.SpanStyleBuilder;
import com.fentaren.o2o.newo2o.sxy.util.SpanUtils;
import com.fentaren.o2o.newo2o.utils.DensityUtils;

/**
 * 输入姓名、电话、证件号对话框
 */

public class EditableInfoDialog extends BaseDialog {
    /**
     * 用户信息监听器
     */
    public interface OnEditableInfoListener {
        /**
         * 对话框点击事件
         *
         * @param dialog  dialog对象
         * @param v       点击的按钮
         * @param name    姓名
         * @param phone   电话
         * @param idCard  证件号码
         */
        void onDialogButtonClick(EditableInfoDialog dialog, View v, String name, String phone, String idCard);
    }

    /**
     * Context and listener are stored before initView runs because the click handler built there
     * reads both. Every view field is bound by the time the constructor returns, so setReadOnly
     * can be called right away.
     */
    public EditableInfoDialog(Context context, OnEditableInfoListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        initView();
    }

    /**
     * 设置对话框为只读模式
     */
    public void setReadOnly(String name, String phone, String idCard) {
        // Null or empty arguments become "" so no null reaches the format strings or the edit
        // fields.
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        if (TextUtils.isEmpty(phone)) {
            phone = "";
        }
        if (TextUtils.isEmpty(idCard)) {
            idCard = "";
        }
        // These labels are plain text, without the grey styled prefix that the validated path
        // applies.
        nameReadonlyView.setText(context.getString(R.string.sxy_class_detail_dialog_name_builder, name));
        phoneReadonlyView.setText(context.getString(R.string.sxy_class_detail_dialog_phone_builder, phone));
        idReadonlyView.setText(context.getString(R.string.sxy_class_detail_dialog_id_builder, idCard));
        // The edit fields get the same values, so tapping the name row starts editing from them.
        // The middle button also reads these fields, so in read-only mode it reports these values
        // to the listener.
        nameEdit.setText(name);
        phoneEdit.setText(phone);
        idEdit.setText(idCard);

        // After this the dialog is in read-only mode, so the next middle-button press calls the
        // listener without validating anything.
        editableContainer.setVisibility(View.GONE);
        readonlyContainer.setVisibility(View.VISIBLE);
    }

    private void initView() {
        setContentView(R.layout.dialog_three_editable_one_btn);

        // One handler serves both the middle button and the read-only name row, and it branches on
        // the view id.
        View.OnClickListener o = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_middle:
                        // Values are read and trimmed before the mode check, so both branches see
                        // the same trimmed strings.
                        String name = nameEdit.getText().toString().trim();
                        String phone = phoneEdit.getText().toString().trim();
                        String idCard = idEdit.getText().toString().trim();

                        // The visible panel is the mode flag. Editable means validate and switch
                        // to read-only. Read-only means confirm and call the listener.
                        if (editableContainer.getVisibility() == View.VISIBLE) {
                            // 可编辑状态，则先验证内容的合法性，如果没问题就显示出来，否则提示错误
                            // 姓名不能为空
                            if (TextUtils.isEmpty(name)) {
                                // Checks run in a fixed order: name, phone empty, phone length,
                                // phone pattern, ID. The first failure focuses its field, shows a
                                // hint and returns with the mode unchanged.
                                nameEdit.requestFocus();
                                errorHint.setText("*  请输入姓名");
                                return;
                            }

                            // 手机号码不能为空
                            if (TextUtils.isEmpty(phone)) {
                                phoneEdit.requestFocus();
                                errorHint.setText("*  请输入手机号码");
                                return;
                            }

                            // 验证手机号码
                            if (phone.length() < 11) {
                                // Phones shorter than 11 characters are rejected before the
                                // pattern check, e.g. "1380013800" (10 characters). Longer input
                                // is left to PhoneValidator.
                                phoneEdit.requestFocus();
                                errorHint.setText("*  请输入正确的手机号码");
                                return;
                            }

                            if (!PhoneValidator.isPhoneLegal(phone)) {
                                phoneEdit.requestFocus();
                                errorHint.setText("*  请输入正确的手机号码");
                                return;
                            }

                            // 身份证号码验证
                            if (!IdCardValidator.isRealIDCard(idCard)) {
                                // No emptiness check comes before this one, so IdCardValidator
                                // alone decides whether an empty ID passes.
                                idEdit.requestFocus();
                                errorHint.setText("*  身份证号码输入有误");
                                return;
                            }

                            // 验证完成，改为只读展示
                            errorHint.setText("");
                            // The grey style uses 14dp converted to pixels. The span end offsets
                            // 3, 5 and 6 count into each formatted label, so they must match the
                            // wording of the three builder strings.
                            SpanStyle spanStyle = new SpanStyleBuilder()
                                    .setTextColor(Color.parseColor("#797b80"))
                                    .setTextSize(DensityUtils.dip2px(context, 14.0F))
                                    .create();
                            SpannableString nameSpan = SpanUtils.spanTextWithEnd(context.getString(R.string.sxy_class_detail_dialog_name_builder, name), 0, 3, spanStyle);
                            nameReadonlyView.setText(nameSpan);
                            SpannableString phoneSpan = SpanUtils.spanTextWithEnd(context.getString(R.string.sxy_class_detail_dialog_phone_builder, phone), 0, 5, spanStyle);
                            phoneReadonlyView.setText(phoneSpan);
                            SpannableString idSpan = SpanUtils.spanTextWithEnd(context.getString(R.string.sxy_class_detail_dialog_id_builder, idCard), 0, 6, spanStyle);
                            idReadonlyView.setText(idSpan);

                            // Only after this switch does the middle button confirm and report
                            // instead of validating.
                            editableContainer.setVisibility(View.GONE);
                            readonlyContainer.setVisibility(View.VISIBLE);
                        } else {
                            // This branch runs only in read-only mode, which is reached through
                            // validation or through setReadOnly.
                            listener.onDialogButtonClick(EditableInfoDialog.this, v, name, phone, idCard);
                        }
                        break;
                    // The edit fields keep their earlier text, so the user edits the last values
                    // rather than starting empty.
                    case R.id.dialog_three_editable_one_btn_submit_tv_name_readonly:
                        // 点击姓名区域进入编辑状态
                        editableContainer.setVisibility(View.VISIBLE);
                        readonlyContainer.setVisibility(View.GONE);
                        break;
                }
            }
        };
        Button middleButton = (Button) findViewById(R.id.btn_middle);
        errorHint = (TextView) findViewById(R.id.dialog_three_editable_one_btn_submit_tv_error_hint);
        nameEdit = (EditText) findViewById(R.id.dialog_three_editable_one_btn_submit_edit_text_name);
        phoneEdit = (EditText) findViewById(R.id.dialog_three_editable_one_btn_submit_edit_text_phone);
        idEdit = (EditText) findViewById(R.id.dialog_three_editable_one_btn_submit_edit_text_id);
        editableContainer = (LinearLayout) findViewById(R.id.dialog_three_editable_one_btn_editable_container);
        readonlyContainer = (LinearLayout) findViewById(R.id.dialog_three_editable_one_btn_readonly_container);
        nameReadonlyView = (TextView) findViewById(R.id.dialog_three_editable_one_btn_submit_tv_name_readonly);
        phoneReadonlyView = (TextView) findViewById(R.id.dialog_three_editable_one_btn_submit_tv_phone_readonly);
        idReadonlyView = (TextView) findViewById(R.id.dialog_three_editable_one_btn_submit_tv_id_readonly);

        // 绑定事件
        middleButton.setOnClickListener(o);
        // In read-only mode only the name row is clickable; the phone and ID rows have no
        // listener.
        nameReadonlyView.setOnClickListener(o);

        // 调整对话框宽度适应内容
        Window window = this.getWindow();
        // getWindow may return null, so the guard skips sizing. The width is 90% of App.pageSize,
        // e.g. 1080 → 972 px.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (1.0 * App.pageSize * 0.9);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    /**
     * After setReadOnly or a successful validation, exactly one of these two is visible.
     */
    private LinearLayout editableContainer;
    private LinearLayout readonlyContainer;

    private TextView nameReadonlyView;
    private TextView phoneReadonlyView;
    private TextView idReadonlyView;

    private Context context;
    private OnEditableInfoListener listener;
    private TextView errorHint;  // 错误提示

    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText idEdit;
}
