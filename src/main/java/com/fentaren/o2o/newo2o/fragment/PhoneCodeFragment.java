/*
 * Fragment with a phone field, a code field, an optional area-code label and a captcha image that
 * can be tapped to refresh it. Two text watchers keep phoneFilled and codeFilled up to date. They
 * tell the host's ButtonEnableListener to enable its button only when both fields hold text. The
 * host reads the phone, code, generated captcha text, area code and city id through the getters.
 * Tapping tv_area opens the international city selection activity, and the area code changes when
 * a CITY_CHANGE_INTERNATIONAL event carrying an InternationalChildCityModel arrives.
 */
package com.fentaren.o2o.newo2o.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseFragment;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.module.home.activity.CitySelectionInternationalActivity;
import com.fentaren.o2o.newo2o.module.home.model.InternationalChildCityModel;
import com.fentaren.o2o.newo2o.utils.CaptchaUtils;
import com.fentaren.o2o.newo2o.utils.ViewInject;

public class PhoneCodeFragment extends BaseFragment  implements View.OnClickListener {


    @ViewInject(id = R.id.tv_area)
    private TextView tvArea;

    @ViewInject(id = R.id.img_code)
    private ImageView imgCode;
    @ViewInject(id = R.id.edit_phone)
    private EditText editPhone;
    @ViewInject(id = R.id.iv_phone_code_close)
    private ImageView closeIcon;

    @ViewInject(id = R.id.edit_code)
    private EditText editCode;

    /**
     * These track whether each field is non-empty. The button is enabled only while both are true.
     */
    private boolean phoneFilled;
    private boolean codeFilled;
    /**
     * Must be set through setmListener before initViews runs, because the first disable call there
     * has no null check.
     */
    private ButtonEnableListener listener;

    private String phone = "";
    private String code = "";

    private String captchaCode = "";
    private String telephoneCodeId = "";
    /**
     * Static fields are set before instance fields, so this already reads +86 even though the
     * constant is declared below.
     */
    private String shortAreaCode = DEFAULT_AREA_CODE;
    public static final String DEFAULT_AREA_CODE = "+86";

    /**
     * 设置可以修改区号
     */
    private boolean showArea;

    /**
     * Takes effect only if called before initViews, which is the one place the flag is read.
     */
    public void setShowArea(boolean show) {
        this.showArea = show;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_phone_code;
    }

    @Override
    protected void initViews(View view) {
        if (showArea)
            tvArea.setVisibility(View.VISIBLE);
        // A new captcha is made on each view creation, and tapping the image replaces it.
        // captchaCode is updated together with the bitmap.
        creatCode();
        imgCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                creatCode();
            }
        });

        //初始按钮为不可用
        listener.setBtnEnable(false);

        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the phone field disables the button straight away, whatever the code
                // field holds, and hides the clear icon.
                if (s.length() == 0) {//输入框无内容
                    phoneFilled = false;
                    if (listener != null)
                        listener.setBtnEnable(false);
                    closeIcon.setVisibility(View.GONE);
                } else {
                    phoneFilled = true;
                    // Enabling needs the other field filled too. For example, typing a phone while
                    // the code is empty leaves the button disabled until the code watcher sees
                    // text.
                    if (listener != null && codeFilled)
                        listener.setBtnEnable(true);
                    phone = s.toString();
                    closeIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {//输入框无内容
                    codeFilled = false;
                    if (listener != null)
                        listener.setBtnEnable(false);
                } else {
                    codeFilled = true;
                    if (listener != null && phoneFilled)
                        listener.setBtnEnable(true);
                    code = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        bindClickListeners();
    }



    /**
     * 生成新的图形验证码并记录其内容
     */
    public void creatCode() {
        imgCode.setImageBitmap(CaptchaUtils.getInstance().createBitmap());
        // The text is read right after the bitmap is created and kept for getmCode.
        captchaCode = CaptchaUtils.getInstance().getCode();
    }
    public String getmStrCode() {
        return code;
    }

    public String getTelephoneCodeId() {
        return telephoneCodeId;
    }
    public String getShortAreaCode() {
        return shortAreaCode;
    }
    public String getmStrPhone() {
        return phone;
    }

    public String getmCode() {
        return captchaCode;
    }
    public void setmListener(ButtonEnableListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.tv_area:
                CitySelectionInternationalActivity.start(getContext());
                break;
            case R.id.iv_phone_code_close:
                // Clearing the text fires the phone watcher with an empty string. That resets
                // phoneFilled, disables the button and hides this icon.
                editPhone.setText("");
                break;
            default:
                break;
        }
    }


    private void bindClickListeners() {
        this.tvArea.setOnClickListener(this);
        this.closeIcon.setOnClickListener(this);
    }


    @Override
    public void handleEventBus(EventMessage msg) {

        super.handleEventBus(msg);
        // Int tags that are unset or out of range, such as the -999 default of a string-tagged
        // message, map to null and are ignored.
        EnumEventTag tag = EnumEventTag.valueOf(msg.getTagInt());
        if (tag == null) {
            return;
        }
        switch (tag) {
            case CITY_CHANGE_INTERNATIONAL:
                Object object = msg.getData();
                if (object != null && object instanceof InternationalChildCityModel) {
                    InternationalChildCityModel cityModel = (InternationalChildCityModel) object;
                    // The label shows the short area code, a space and getNameZh(). The stored id
                    // and area code are what getTelephoneCodeId and getShortAreaCode return.
                    tvArea.setText(cityModel.getShortAreaCode() + " " + cityModel.getNameZh());
                    try {
                        telephoneCodeId = cityModel.getId();
                        shortAreaCode = cityModel.getShortAreaCode();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Called from the text watchers with the combined filled state. The same value may be passed
     * several times in a row.
     */
    public interface ButtonEnableListener {
        void setBtnEnable(boolean enable);
    }
}
