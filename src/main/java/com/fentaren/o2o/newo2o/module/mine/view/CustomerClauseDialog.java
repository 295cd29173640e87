/*
 * Builds a dialog in code with no layout file: a centered title, a WebView that loads the
 * agreement page from assets, and a red bar that dismisses the dialog when tapped. The sizes scale
 * with the screen, with padding in density pixels and the web area set to half the screen height.
 */
package com.fentaren.o2o.newo2o.module.mine.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Shows the bundled user agreement (assets/agreement.html) with a button that closes it. */
public class CustomerClauseDialog extends Dialog {

    public CustomerClauseDialog(Activity activity) {
        super(activity);
        // 12dp converted to pixels; at density 3 this gives 36px on every side of the title and
        // the button.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(activity);
        title.setText("用户服务协议");
        title.setTextSize(17);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        title.setPadding(padding, padding, padding, padding);
        root.addView(title);
        WebView content = new WebView(activity);
        content.loadUrl("file:///android_asset/agreement.html");
        // Full width, with its height fixed at half the screen; a 1920px-tall screen gives 960px,
        // and longer content scrolls inside the WebView.
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                activity.getResources().getDisplayMetrics().heightPixels / 2));
        TextView close = new TextView(activity);
        close.setText("我知道了");
        close.setTextSize(16);
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.parseColor("#f23030"));
        close.setGravity(Gravity.CENTER);
        close.setPadding(padding, padding, padding, padding);
        // The click only calls dismiss; no result is reported back to the activity.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(close);
        // The root view is set last, after all its children have been added.
        setContentView(root);
    }
}
