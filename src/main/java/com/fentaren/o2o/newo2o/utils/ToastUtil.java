/*
 * Shows a short toast whose view is a TextView with the toast_bg background, white text and
 * padding taken from dimension resources. The int overload looks up the string resource first and
 * then delegates.
 */
package com.fentaren.o2o.newo2o.utils;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.fentaren.o2o.newo2o.R;

public class ToastUtil {
    public static void showToast(Context context, String msg) {
        Toast toast = new Toast(context);
        TextView mTv = new TextView(context);
        mTv.setBackgroundResource(R.drawable.toast_bg);
        // x60 sets the left and right padding, and x21 sets the top and bottom padding.
        int padding_x = context.getResources().getDimensionPixelOffset(R.dimen.x60);
        int padding_y = context.getResources().getDimensionPixelOffset(R.dimen.x21);
        mTv.setPadding(padding_x, padding_y, padding_x, padding_y);
        toast.setView(mTv);
        mTv.setText(msg);
        toast.setDuration(Toast.LENGTH_SHORT);
        mTv.setTextColor(context.getResources().getColor(R.color.white));
        toast.show();
    }

    public static void showToast(Context context, int msg) {
        showToast(context, context.getString(msg));
    }
}
