/*
 * Collects a feedback text and a problem category, posts them to the feedback endpoint, and on
 * success shows a tip that slides down, counts down four seconds and then closes the screen.
 * initViews wires the listeners and then sets up the five category views, storing each one's
 * numeric code in its content description and preselecting the first. A text watcher keeps the
 * submit button's enabled state in step with the text. The submit click checks the ten-character
 * minimum, and submitFeedback then sends the selected view's code. The success path runs
 * playExitAnimation, and the end of that animation starts the countdown that finishes the
 * activity.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.fanwe.library.utils.LogUtil;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.mine.view.MyFrameLayoutItem;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class AdviceResponseActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backImage;

    @ViewInject(id = R.id.tv_title)
    private TextView titleText;

    @ViewInject(id = R.id.et_des)
    private EditText descriptionEdit;

    @ViewInject(id = R.id.btn_next)
    private Button nextButton;

    @ViewInject(id = R.id.rl_tip)
    private RelativeLayout tipLayout;

    @ViewInject(id = R.id.tv_tip_countdowm)
    private TextView tipCountdownText;

    @ViewInject(id = R.id.ll_parent)
    private LinearLayout parentLayout;

    @ViewInject(id = R.id.scrollView)
    private ScrollView scrollView;

    private QuestionTypeAdapter questionTypeAdapter;

    private ArrayList<QuestionType> typeItems;
    private QuestionType typeItem;

    @ViewInject(id = R.id.tv_type_1)
    private TextView type1View;

    @ViewInject(id = R.id.tv_type_2)
    private TextView type2View;

    @ViewInject(id = R.id.tv_type_3)
    private TextView type3View;

    @ViewInject(id = R.id.tv_type_4)
    private TextView type4View;

    @ViewInject(id = R.id.tv_type_5)
    private TextView type5View;

    /**
     * Holds the five category views in order; selectType walks this list so that exactly one view
     * is selected.
     */
    private List<TextView> typeViews;

    /**
     * The category whose content description is sent as the feedback type. initTypeViews sets it
     * to the first view, and nothing in this class sets it back to null.
     */
    private TextView selectedTypeView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advice_response_layout;
    }

    @Override
    protected void initViews() {
        titleText.setText("意见反馈");
        bindListeners();
        initTypeViews();
    }

    /**
     * 初始化问题类型控件
     */
    private void initTypeViews() {
        typeViews = new ArrayList<>();

        type1View.setText("功能异常");
        // The content description doubles as the type code sent to the server: the first four
        // views send 1 to 4, and the last one, 其他, sends 0.
        type1View.setContentDescription("1");
        typeViews.add(type1View);

        type2View.setText("交易失败");
        type2View.setContentDescription("2");
        typeViews.add(type2View);

        type3View.setText("商品缺少");
        type3View.setContentDescription("3");
        typeViews.add(type3View);

        type4View.setText("新功能建议");
        type4View.setContentDescription("4");
        typeViews.add(type4View);

        type5View.setText("其他");
        type5View.setContentDescription("0");
        typeViews.add(type5View);

        // Preselecting a category makes selectedTypeView non-null from the start, so only the text
        // decides the button state.
        type1View.setSelected(true);
        selectedTypeView = type1View;
    }

    /**
     * 选中问题类型
     */
    private void selectType(View v) {
        for (View type : typeViews) {
            // Clears the selection on every other view, so the highlighted view always matches
            // selectedTypeView.
            type.setSelected(type == v);
        }
        selectedTypeView = (TextView) v;
    }

    private void bindListeners() {
        backImage.setOnClickListener(this);
        type1View.setOnClickListener(this);
        type2View.setOnClickListener(this);
        type3View.setOnClickListener(this);
        type4View.setOnClickListener(this);
        type5View.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluated after each edit, so clearing the field disables the button and
                // typing enables it again.
                updateSubmitState();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.img_title_bar_back:
                finish();
                break;
            case R.id.btn_next:
                // The button can be enabled with a single character, but submission needs at least
                // ten; shorter text only shows a toast.
                if (validateDescription()) {
                    submitFeedback();
                }
                break;
            case R.id.tv_type_1:
            case R.id.tv_type_2:
            case R.id.tv_type_3:
            case R.id.tv_type_4:
            case R.id.tv_type_5:
                selectType(v);
                break;
            default:
                break;
        }
    }

    /**
     * Hides the soft keyboard shown for the description field's window.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(descriptionEdit.getWindowToken(), 0);
    }

    private boolean validateDescription() {
        String s = descriptionEdit.getText().toString();
        // Counts Java chars, so nine Chinese characters fail this check and ten pass.
        if (s.length() >= 10) {
            return true;
        } else {
            ToastUtil.showToast(getApplicationContext(),"反馈内容不能少于10个字!");
            return false;
        }
    }

    /**
     * 更新提交按钮状态
     */
    private void updateSubmitState() {
        if (descriptionEdit.getText().toString().length() > 0 && selectedTypeView != null){
            nextButton.setEnabled(true);
        }else {
            nextButton.setEnabled(false);
        }
    }

    /**
     * 提交意见反馈
     */
    private void submitFeedback() {
        MyRequestModel model = new MyRequestModel();
        // When no user info is stored, the request is still sent, with an empty uid.
        model.put("uid", UserSessionUtil.getUserInfo() != null ? UserSessionUtil.getUserInfo().getUid() : "");
        model.put("type", selectedTypeView.getContentDescription());
        model.put("description", descriptionEdit.getText().toString());

        OkhttpUtil.post("/userCenter/member/v1/feedback", model, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.e("意见反馈 ： " + json);
                ResponseModel response = JsonUtil.json2Object(json, ResponseModel.class);
                // Only code 10000 counts as success. Any other code shows the server's message and
                // leaves the form as it was for another try.
                if (response.getCode() == 10000) {
                    playExitAnimation();
                } else {
                    ToastUtil.showToast(App.getApplication(), response.getMsg());
                }
            }
        });
    }

    /**
     * 意见反馈成功动画
     */
    private void playExitAnimation() {
        // Moves the tip layout from its own position down by its full height (Y goes from 0 to 1
        // relative to itself), over one second with acceleration.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        animation.setDuration(1000);
        tipLayout.setAnimation(animation);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The form views are hidden as soon as the animation begins, which leaves only the
                // tip on screen.
                tipLayout.setVisibility(View.VISIBLE);
                parentLayout.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs four seconds with one-second ticks; the activity closes only from onFinish,
                // after the countdown ends.
                CountDownTimer countDownTimer = new CountDownTimer(4000,1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division drops the fraction, so 2600 ms left shows 2秒.
                        tipCountdownText.setText(buildTipText("反馈成功 ", millisUntilFinished /1000 + "秒"));
                    }

                    @Override
                    public void onFinish() {
                        tipCountdownText.setText(buildTipText("反馈成功 ", "0" + "秒"));
                        finish();
                    }
                };
                countDownTimer.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tipLayout.startAnimation(animation);
    }

    /**
     * Builds prefix + suffix + " 后返回", with only the suffix in red.
     */
    private SpannableStringBuilder buildTipText(String prefix, String suffix) {
        String pendingPaymentStr = prefix + suffix;
        SpannableStringBuilder builder = new SpannableStringBuilder(pendingPaymentStr);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#e6212a"));
        // The span runs from the end of prefix to the current end. With prefix "反馈成功 " (5 chars)
        // and suffix "3秒", it covers indexes 5 to 7. Because it is exclusive at its end, it does
        // not stretch over the text appended next, which stays uncoloured.
        builder.setSpan(redSpan, prefix.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(" 后返回");

        return builder;
    }

    /**
     * List adapter that shows each QuestionType's title in a MyFrameLayoutItem row with its
     * divider hidden.
     */
    static class QuestionTypeAdapter extends BaseAdapter {

        List<QuestionType> types;
        private Context context;

        public QuestionTypeAdapter(Context context,List<QuestionType> types) {
            this.context = context;
            this.types = types;
        }

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public Object getItem(int position) {
            return types.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row is inflated only when no recycled view is given; recycled rows are rebound
                // below with the new title.
                convertView = LayoutInflater.from(context).inflate(R.layout.service_question_type_item_layout,null,false);
            }

            MyFrameLayoutItem itemView = (MyFrameLayoutItem) convertView.findViewById(R.id.service_item);
            QuestionType type = types.get(position);
            itemView.setContent(type.title,"",false);
            itemView.setDividerHide();

            return convertView;
        }
    }

    /**
     * A category code paired with its display title.
     */
    static class QuestionType {
        public QuestionType(int type,String title) {
            this.type = type;
            this.title = title;
        }

        public int type;
        public String title;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
