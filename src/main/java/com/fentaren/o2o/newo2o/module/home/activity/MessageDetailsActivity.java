/*
 * Shows one message received as a Parcelable MessageBean under the "MessageDetails" extra: its
 * title, creation time and content. The back button closes the screen.
 */
package com.fentaren.o2o.newo2o.module.home.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.module.home.bean.MessageBean;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.TimeUtils;

/**
 * 消息中心详情
 */

public class MessageDetailsActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.tv_news_title)
    private TextView tv_news_title;

    @ViewInject(id = R.id.tv_news_time)
    private TextView tv_news_time;

    @ViewInject(id = R.id.tv_news_content)
    private TextView tv_news_content;

    @ViewInject(id = R.id.ib_back)
    private ImageButton ib_back;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_details;
    }

    @Override
    protected void initViews() {
        // The screen needs this extra. Without it messageBean is null and the next line throws.
        MessageBean messageBean = getIntent().getParcelableExtra("MessageDetails");
        tv_news_title.setText(messageBean.getTitle());
        // createTime is handled as seconds and multiplied by 1000L in long arithmetic to get
        // milliseconds. For example, 1,500,000,000 becomes 1,500,000,000,000, which would not fit
        // in an int.
        tv_news_time.setText(TimeUtils.getYearMonthDayHour(messageBean.getCreateTime() * 1000L));
        tv_news_content.setText(messageBean.getContent());

        ib_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }

}
