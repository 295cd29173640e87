package com.fentaren.o2o.newo2o.sxy.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A dialog of a title, an optional message, and a negative and a positive button side by side. */
public class TwoButtonDialog extends BaseDialog {

    private TwoButtonDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String negativeText;
        private String positiveText;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener positiveListener;
        private int positiveTextColor = Color.BLACK;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setPositiveButtonTextColor(int color) {
            positiveTextColor = color;
            return this;
        }

        public TwoButtonDialog create() {
            final TwoButtonDialog dialog = new TwoButtonDialog(context);
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            root.addView(text(title, 17, Color.BLACK, padding));
            if (message != null) {
                root.addView(text(message, 14, Color.GRAY, padding));
            }
            LinearLayout buttons = new LinearLayout(context);
            buttons.addView(button(dialog, negativeText, Color.GRAY, negativeListener, DialogInterface.BUTTON_NEGATIVE, padding),
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            buttons.addView(button(dialog, positiveText, positiveTextColor, positiveListener, DialogInterface.BUTTON_POSITIVE, padding),
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            root.addView(buttons);
            dialog.setContentView(root);
            return dialog;
        }

        private TextView text(String s, int sizeSp, int color, int padding) {
            TextView view = new TextView(context);
            view.setText(s);
            view.setTextSize(sizeSp);
            view.setTextColor(color);
            view.setGravity(Gravity.CENTER);
            view.setPadding(padding, padding, padding, padding / 2);
            return view;
        }

        private TextView button(final TwoButtonDialog dialog, String s, int color,
                                final DialogInterface.OnClickListener listener, final int which, int padding) {
            TextView view = text(s, 16, color, padding);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    dialog.dismiss();
                }
            });
            return view;
        }
    }
}
