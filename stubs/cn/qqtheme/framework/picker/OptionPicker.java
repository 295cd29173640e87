// Stand-in for AndroidPicker's OptionPicker (cn.qqtheme.framework.picker).
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/** A dialog at the bottom of the screen with a wheel of options, 取消 and 确定. */
public class OptionPicker {

    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }

    private final Activity activity;
    private final String[] items;
    private final NumberPicker wheel;
    private boolean canceledOnTouchOutside = true;
    private OnOptionPickListener onOptionPickListener;

    public OptionPicker(Activity activity, String[] items) {
        this.activity = activity;
        this.items = items;
        // The wheel here is the platform NumberPicker, unlike AndroidPicker, which draws its own
        // WheelView.
        wheel = new NumberPicker(activity);
        wheel.setMinValue(0);
        wheel.setMaxValue(items.length - 1);
        wheel.setDisplayedValues(items);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
    }

    /** The share of the wheel's width the divider leaves out; the NumberPicker draws it full width (0). */
    public void setDividerRatio(float ratio) {
    }

    public void setSelectedIndex(int index) {
        wheel.setValue(index);
    }

    public void setCycleDisable(boolean cycleDisable) {
        wheel.setWrapSelectorWheel(!cycleDisable);
    }

    /** Text size of the options in sp. */
    public void setTextSize(int textSize) {
        wheel.setTextSize(textSize * activity.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        onOptionPickListener = listener;
    }

    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        LinearLayout bar = new LinearLayout(activity);
        TextView cancel = button("取消", Gravity.START | Gravity.CENTER_VERTICAL);
        TextView confirm = button("确定", Gravity.END | Gravity.CENTER_VERTICAL);
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(bar);
        root.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onOptionPickListener != null) {
                    onOptionPickListener.onOptionPicked(wheel.getValue(), items[wheel.getValue()]);
                }
            }
        });
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private TextView button(String text, int gravity) {
        TextView button = new TextView(activity);
        int padding = (int) (14 * activity.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setGravity(gravity);
        button.setText(text);
        button.setTextSize(16);
        return button;
    }
}
