/*
 * Shows one ServiceResponse passed in the Intent under EXTRA_DETAIL. When its attr is "1" the
 * screen shows the user's own feedback text (desc); otherwise it shows the reply_content. The
 * addtime is shown as a formatted date and time.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.module.mine.bean.ServiceResponse;
import com.fentaren.o2o.newo2o.utils.TimeUtils;
import com.fentaren.o2o.newo2o.utils.ViewInject;

public class ServiceResponseDetailActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backButton;
    @ViewInject(id = R.id.tv_title)
    private TextView titleText;

    @ViewInject(id = R.id.tv_news_title)
    private TextView newsTitleText;
    @ViewInject(id = R.id.tv_news_time)
    private TextView newsTimeText;
    @ViewInject(id = R.id.tv_news_content)
    private TextView newsContentText;

    /**
     * Callers must put a Parcelable ServiceResponse under this key. initViews reads it without a
     * null check.
     */
    public static final String EXTRA_DETAIL = "detail";

    @Override
    protected void initViews() {
        titleText.setText("客服回信");
        ServiceResponse detail = getIntent().getParcelableExtra(EXTRA_DETAIL);
        // An attr of "1" labels the entry "用户反馈" (user feedback). Any other value labels it "客服回复"
        // (service reply).
        newsTitleText.setText(detail.getAttr().equals("1")?"用户反馈":"客服回复");
        // addtime is stored as a string and parsed with Long.parseLong, so a non-numeric value
        // throws NumberFormatException here.
        newsTimeText.setText(TimeUtils.getYearMonthDayHourMinute(Long.parseLong(detail.getAddtime())));;
        // Two full-width spaces are put in front of the text to indent its first line. The same
        // attr test picks desc or reply_content.
        newsContentText.setText("　　"+(detail.getAttr().equals("1")?detail.getDesc():detail.getReply_content()));

        bindListeners();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.img_title_bar_back:
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_response_details;
    }
}
