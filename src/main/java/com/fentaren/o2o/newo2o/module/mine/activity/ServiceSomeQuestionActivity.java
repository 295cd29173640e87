/*
 * Shows a customer-service FAQ as a ListView of collapsible rows, each holding one question and
 * its answer. setupList fills six identical fixed QuestionItem entries and binds them through
 * QuestionAdapter. Each row's own click listener toggles whether its answer and bottom view are
 * shown, and swaps the arrow icon to match.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.module.mine.view.MyFrameLayoutItem;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ServiceSomeQuestionActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backButton;
    @ViewInject(id = R.id.tv_title)
    private TextView titleText;
    @ViewInject(id = R.id.bt_right)
    private Button rightButton;

    /**
     * Backing data for QuestionAdapter. It is filled once in setupList and never changes after
     * that.
     */
    private ArrayList<QuestionItem> questions;

    @Override
    protected void initViews() {
        titleText.setText(R.string.str_custome_service);

        initListView();
        setupList();
    }

    /**
     * Must run before setupList, which calls setAdapter on listView.
     */
    private void initListView() {

        listView = (ListView) findViewById(R.id.lv_service);
    }


    private void setupList() {
        backButton.setOnClickListener(this);
        questions = new ArrayList<>();
        // Adds six copies of the same question and answer pair.
        for (int index = 0; index < 6; index++) {
            questions.add(new QuestionItem("Q:问题1点击会展示出现什么？", "A：sjhjs就发货方shjhgndmhsskkkmnhgmnmnfffffffnmdfndndgndmnhm式付款尽快反馈您发货麻烦你还没概念和美国"));
        }

        QuestionAdapter adapter = new QuestionAdapter(getApplicationContext(), questions);
        listView.setAdapter(adapter);
        // Clicks on the list itself do nothing. Expanding a row is handled by the listener set on
        // each row in getView.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_service_question_layout;
    }

    /**
     * A plain question and answer pair, read directly through its public fields by
     * QuestionAdapter.
     */
    static class QuestionItem {
        public QuestionItem(String question, String answer) {
            this.question = question;
            this.answer = answer;
        }

        public String question;
        public String answer;
    }

    /**
     * Binds QuestionItem rows. Each bind puts the row into its collapsed state.
     */
    static class QuestionAdapter extends BaseAdapter {
        private Context context;

        public QuestionAdapter(Context context, List<QuestionItem> items) {
            this.context = context;
            this.items = items;
        }

        List<QuestionItem> items;

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, since the items carry no id of their own.
            return position;
        }

        /**
         * Reuses convertView when it is given. Because every bind resets the answer to GONE and
         * the arrow to collapsed, an expanded row shows collapsed again after it scrolls off
         * screen and back.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.service_question_item_layout, null, false);
            }

            final MyFrameLayoutItem item = (MyFrameLayoutItem) convertView.findViewById(R.id.service_item);
            final TextView answerText = (TextView) convertView.findViewById(R.id.tv_answer);
            final View bottomView = convertView.findViewById(R.id.view_bottom);

            QuestionItem question = items.get(position);
            item.setContent(question.question, "", true);
            item.setDividerHide();
            answerText.setText(question.answer);
            // The reset is needed because a recycled view may still be expanded from the row it
            // showed before.
            answerText.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
            item.setRightArrow(R.mipmap.home_notice_more_nor);

            // A new listener is attached on every bind and captures this view's answer, bottom
            // view and item, so the toggle affects only the row it belongs to.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isShown is true only when answerText and all its ancestors are visible. That
                    // makes it the current expanded state of the row.
                    if (answerText.isShown()) {
                        answerText.setVisibility(View.GONE);
                        bottomView.setVisibility(View.GONE);
                        item.setRightArrow(R.mipmap.home_notice_more_nor);
                    } else {
                        answerText.setVisibility(View.VISIBLE);
                        bottomView.setVisibility(View.VISIBLE);
                        item.setRightArrow(R.mipmap.list_down);
                    }
                    item.setDividerHide();
                }
            });

            return convertView;
        }
    }


}
