/*
 * Bottom-anchored dialog with one text field and one button. The body is inflated into
 * BaseDialog's frame, and pressing the button hands the dialog, the button and the trimmed input
 * to the listener. The dialog does not dismiss itself, so the listener decides when to close it.
 */
package com.fentaren.o2o.newo2o.sxy.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.app.App;

public class EditableDialog extends BaseDialog {
    private EditableDialogListener listener;

    private EditText inputEdit;

    public EditableDialog(Context context, EditableDialogListener listener) {
        super(context);
        this.listener = listener;
        // Runs after BaseDialog's constructor, so the frame that setContentView fills already
        // exists.
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_editable_one_btn);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_middle:
                        // Input is trimmed, so "  abc " arrives as "abc" and whitespace-only input
                        // arrives as an empty string.
                        listener.onDialogButtonClick(EditableDialog.this, v, inputEdit.getText().toString().trim());
                        break;
                }
            }
        };
        Button mBtnMiddle = (Button) findViewById(R.id.btn_middle);
        inputEdit = (EditText) findViewById(R.id.dialog_editable_one_btn_submit_edit_text);
        mBtnMiddle.setOnClickListener(onClickListener);
        // 高是按照内容的高度，位置是在屏幕的底部
        Window win = this.getWindow();
        if (null != win) {
            WindowManager.LayoutParams lp = win.getAttributes();
            // Width is App.pageSize scaled by 0.9 and truncated, so 1080 gives 972; the height
            // follows the content.
            lp.width = (int) (App.pageSize * 0.9);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            win.setAttributes(lp);
        }
    }

    public interface EditableDialogListener {
        void onDialogButtonClick(EditableDialog dialog, View v, String inputString);
    }
}
