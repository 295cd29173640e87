/*
 * A help dialog that pages through parallel arrays of questions and answers. The title shows
 * questions[index] and the body shows contents[index], while two clickable links offer the next
 * two questions, wrapping to the start. Clicking a link moves index to that question and redraws
 * through updateContent, and the close icon dismisses the dialog. The full constructor must
 * inflate the views before updateContent and setListeners use them.
 */
package com.fentaren.o2o.newo2o.customview;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;

/**
 * 帮助提示
 */
public class HintDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private String[] questions;
    private String[] contents;
    /**
     * Position of the question on show. It starts at the constructor argument and only the two
     * link clicks change it.
     */
    private int index;

    private TextView titleText;
    private TextView contentText;
    private TextView question1View;
    private TextView question2View;
    private ImageView closeButton;


    public HintDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public HintDialog(@NonNull Context context, int index, String[] questions, String[] contents) {
        super(context, R.style.dialog_style);
        this.context = context;
        this.index = index;
        this.questions = questions;
        this.contents = contents;

        initViews();
        updateContent();
        setListeners();
    }


    private void initViews() {
        setContentView(R.layout.layout_dilaog_hint);

        titleText = (TextView) findViewById(R.id.tv_title);
        contentText = (TextView) findViewById(R.id.tv_content);
        question1View = (TextView) findViewById(R.id.tv_question_1);
        question2View = (TextView) findViewById(R.id.tv_question_2);

        closeButton = (ImageView) findViewById(R.id.btn_close);
    }

    private void setListeners() {
        question1View.setOnClickListener(this);
        question2View.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }


    /**
     * Example with three questions: index 1 shows q1 as the title and q2 in the first link; since
     * 3 is not below 3, q0 goes in the second link. Index 2 shows q0 and then q[1 % 3] = q1. The
     * modulo keeps a one-question array at q0. A null array or an index past the end leaves the
     * views unchanged.
     */
    private void updateContent() {
        if (questions != null && index < questions.length) {
            titleText.setText(questions[index]);
            if (index + 1 < questions.length) {
                question1View.setVisibility(View.VISIBLE);
                question1View.setText(questions[index + 1]);

                if (index + 2 < questions.length) {
                    question2View.setVisibility(View.VISIBLE);
                    question2View.setText(questions[index + 2]);
                } else {
                    question2View.setVisibility(View.VISIBLE);
                    question2View.setText(questions[0]);
                }
            } else {
                question1View.setVisibility(View.VISIBLE);
                question1View.setText(questions[0]);

                question2View.setVisibility(View.VISIBLE);
                question2View.setText(questions[1 % questions.length]);
            }
        }

        // contents is checked on its own, so an answers array shorter than questions leaves the
        // previous answer text in place.
        if (contents != null && index < contents.length)
            contentText.setText(contents[index]);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.tv_question_1:
                // Matches the first link's wrap: after the last question, index goes back to 0.
                if (index + 1 < questions.length) {
                    index++;
                } else {
                    index = 0;
                }
                updateContent();
                break;
            case R.id.tv_question_2:
                // Keeps in step with what updateContent put in the second link: index+2 when it
                // exists, question 0 when index is second-to-last, question 1 when index is last.
                if (index + 2 < questions.length) {
                    index += 2;
                } else {
                    if (index + 1 < questions.length) {
                        index = 0;
                    } else {
                        index = 1;
                    }
                }
                updateContent();
                break;
            default:
                break;
        }
    }
}
