/*
 * Lets the user add or edit one delivery address, either domestic (a province, city and district
 * picked on three wheels) or foreign (a city picked on another screen). initData reads the intent
 * extras and the passed address model, then fills the form and the tab state. The domestic region
 * comes from RegionDatabase or, when that is empty, from the server. A foreign city arrives
 * through handleEventBus. On save, submitAddress validates the form and posts to the add or the
 * edit endpoint, and the screen finishes only when the response code is 10000.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.adapter.ArrayWheelAdapter;
import com.fentaren.o2o.newo2o.customview.BottomPopupWindow;
import com.fentaren.o2o.newo2o.customview.OnWheelChangedListener;
import com.fentaren.o2o.newo2o.customview.WheelView;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.model.act.Delivery_region_indexActModel;
import com.fentaren.o2o.newo2o.module.home.activity.CitySelectionInternationalActivity;
import com.fentaren.o2o.newo2o.module.home.internationalcity.RegionDatabase;
import com.fentaren.o2o.newo2o.module.home.model.InternationalChildCityModel;
import com.fentaren.o2o.newo2o.module.home.model.Region_confModel;
import com.fentaren.o2o.newo2o.module.mine.bean.AddressInfo;
import com.fentaren.o2o.newo2o.module.mine.bean.AddressModel;
import com.fentaren.o2o.newo2o.utils.PhoneUtils2;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 编辑 新增 收货地址界面
 */
public class EditAddressActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {
    /**
     * Intent extra keys read back in initData. The model extra may be absent, and then
     * addressModel becomes null.
     */
    public static final String KEY_ADDRESS_MODEL = "key_address_model";
    public static final String KEY_STATE = "key_state";
    /**
     * Values carried under KEY_STATE; when the extra is missing, initData falls back to STATE_ADD.
     */
    public static final int STATE_ADD = 0;
    public static final int STATE_EDIT = 1;


    /*地址类型标识*/
    public static final String KEY_ADDRESS_TYPE = "key_address_type";
    /**
     * Boolean extra that defaults to true. A false value hides the foreign tab, and only in add
     * mode.
     */
    public static final String KEY_ADD_SHOW_FOREIGNS_TYPE = "key_add_show_foreigns_type";
    /*地址类型参数*/
    public static final int TYPE_FOREIGN = 1;
    public static final int TYPE_OTHER = 2;


    // 区域
    private WheelView provinceWheel; // 省级
    private WheelView cityWheel; // 市级
    private WheelView districtWheel; // 区县级

    /**
     * A new popup is built each time showRegionPicker runs; both its cancel and confirm buttons
     * hide it.
     */
    private BottomPopupWindow popupWindow;


    // 国外地址的城市/区号ID，0 表示未选择
    private int telephoneCodeId;

    // 省
    protected String provinceName;
    // 市
    protected String cityCode;
    // 区
    protected String districtCode;

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backImage;

    @ViewInject(id = R.id.tv_title)
    private TextView titleText;

    /**
     * The selected state of the two tabs is what the save button checks, so at least one tab must
     * be selected before a request is sent.
     */
    @ViewInject(id = R.id.tv_china_inside)
    private TextView chinaInsideTab;

    @ViewInject(id = R.id.tv_china_outside)
    private TextView chinaOutsideTab;

    /**
     * Both this layout and areaText open the same picker, chosen by addressType.
     */
    @ViewInject(id = R.id.rl_are)
    private LinearLayout areaLayout;

    @ViewInject(id = R.id.edit_are)
    private TextView areaText;

    @ViewInject(id = R.id.rg_tag_type)
    private RadioGroup tagGroup;

    @ViewInject(id = R.id.rb_home)
    private RadioButton homeRadio;

    @ViewInject(id = R.id.rb_company)
    private RadioButton companyRadio;

    @ViewInject(id = R.id.rb_school)
    private RadioButton schoolRadio;

    @ViewInject(id = R.id.rb_other)
    private RadioButton otherRadio;

    @ViewInject(id = R.id.btn_save)
    private Button saveButton;

    @ViewInject(id = R.id.edit_name)
    private EditText nameEdit;

    @ViewInject(id = R.id.edit_phone)
    private EditText phoneEdit;

    @ViewInject(id = R.id.edit_address)
    private EditText addressEdit;

    /**
     * Holds STATE_ADD or STATE_EDIT. It picks the title, whether the form is prefilled, and
     * whether saving calls the add or the edit endpoint.
     */
    private int mode = 0;

    /**
     * Replaced in initData by the intent extra, which can be null. Edit mode needs a real model,
     * because updateAddress reads its address id.
     */
    private AddressModel addressModel = new AddressModel();
    /**
     * Sent as addressTag. It starts as the home label, which matches the radio checked by default
     * in add mode.
     */
    private String addressTag = "住宅";

    /**
     * 显示在城市栏的文案
     */
    protected String displayArea = "";
    /**
     * 当前选择的市级
     */
    protected String cityName = "";
    //当前选择的区级
    protected String districtName = "";
    //当前选择的省级
    protected String provinceCode="";//用于设置选中的区码
    /**
     * 所有省市区列表
     */
    private List<Region_confModel> allRegions = new ArrayList<>();
    /**
     * 省（直辖市）列表数据
     */
    private List<Region_confModel> provinces = new ArrayList<>();
    /**
     * 市、地区列表数据
     */
    private List<Region_confModel> cities = new ArrayList<>();
    /**
     * 区（县）列表数据
     */
    private List<Region_confModel> districts = new ArrayList<>();

    private boolean firstEntry;
    /**
     * Set only in checkFirstEntry, so that method must run before this editor is used in
     * fetchRegionsFromServer.
     */
    private SharedPreferences.Editor prefsEditor;

    //地址类型标识，0 国内，1 国外
    private int addressType;
    private boolean showForeignsType=true;


    /**
     * 跳转到地址编辑界面
     */
    public static void actionStart(Activity activity, int code, int state, AddressModel model) {
        // Puts no address type extra, so initData uses 0 (domestic) unless the passed model says
        // the address is foreign.
        Intent intent = new Intent(activity, EditAddressActivity.class);
        intent.putExtra(KEY_ADDRESS_MODEL, model);
        intent.putExtra(KEY_STATE, state);
        activity.startActivityForResult(intent, code);
    }
    /**
     * Same as the six-argument form, with the foreign tab left visible.
     */
    public static void actionStart(Activity activity, int code, int state, AddressModel model,int addressType) {
        actionStart(activity,code,state,model,addressType,true);
    }
    public static void actionStart(Activity activity, int code, int state, AddressModel model,int addressType,boolean showForeigns) {
        Intent intent = new Intent(activity, EditAddressActivity.class);
        intent.putExtra(KEY_ADDRESS_MODEL, model);
        intent.putExtra(KEY_STATE, state);
        intent.putExtra(KEY_ADDRESS_TYPE, addressType);
        intent.putExtra(KEY_ADD_SHOW_FOREIGNS_TYPE, showForeigns);
        activity.startActivityForResult(intent, code);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_edit_address;
    }


    @Override
    protected void initData() {
        // Read order matters: a non-null model below overrides the addressType taken from the
        // extra.
        mode = getIntent().getIntExtra(KEY_STATE, STATE_ADD);
        addressType = getIntent().getIntExtra(KEY_ADDRESS_TYPE, 0);
        showForeignsType = getIntent().getBooleanExtra(KEY_ADD_SHOW_FOREIGNS_TYPE, true);
        // Null when the caller passed no model, for example when adding a new address.
        addressModel = (AddressModel) getIntent().getSerializableExtra(KEY_ADDRESS_MODEL);
        if(addressModel!=null){

            // Copies the stored region and city values, so saving without reopening a picker sends
            // the values already on record.
            telephoneCodeId = addressModel.getTelephoneCodeId();
            cityCode=addressModel.getCityCode();
            districtCode=addressModel.getDistrictCode();
            provinceName=addressModel.getProvinceName();
            provinceCode=addressModel.getProvinceCode();
            cityName=addressModel.getCityName();
            districtName=addressModel.getDistrictName();
            // A flag of "0" means domestic and any other value means foreign. Tabs are only
            // preselected here, so with no model neither tab starts selected.
            if(addressModel.getIsForeign().equals("0")){
                //国内
                addressType=0;
                // A domestic address has no foreign city, whatever code id it is stored with.
                telephoneCodeId = 0;
                chinaInsideTab.setSelected(true);
            }else{
                addressType=1;
                chinaOutsideTab.setSelected(true);
            }
        }
        // 设置输入框允许输入的手机号码位数
        if (addressType==0) {
            // Domestic numbers are capped at 11 characters and foreign ones at 16; onClick applies
            // the same caps when the tab changes.
            InputFilter[] filters = {new InputFilter.LengthFilter(11)};
            phoneEdit.setFilters(filters);
        }else{
            InputFilter[] filters = {new InputFilter.LengthFilter(16)};
            phoneEdit.setFilters(filters);
        }


        if (mode == STATE_ADD) {
            titleText.setText(R.string.str_address_add);
        } else {
            titleText.setText(R.string.str_address_edit);
        }

        // Shown by default and hidden only in the add branch below.
        chinaOutsideTab.setVisibility(View.VISIBLE);
        if (mode == STATE_EDIT) {
            if (addressModel != null) {
                addressEdit.setText(addressModel.getAddress());
                if (addressType==0) {
                    // Same name concatenation that the picker's confirm button writes, for example
                    // "A省" + "B市" + "C区" gives "A省B市C区".
                    areaText.setText(addressModel.getProvinceName()+addressModel.getCityName()+addressModel.getDistrictName());
                } else {
                    // The foreign area text is built from a string resource with the country, the
                    // telephone code and an empty third argument, which differs from the
                    // name-plus-code text written in handleEventBus.
                    String cn =  addressModel.getTelephoneCountry();
                    areaText.setText(getString(R.string.sxy_str_builder,cn,
                            addressModel.getTelephoneCode(), ""));
                }
                nameEdit.setText(addressModel.getDeliveryName());
                phoneEdit.setText(addressModel.getMobile());
                // A null tag maps to the other label. A non-null tag that matches none of the four
                // labels keeps the default home label and checks no radio here.
                String tag = addressModel.getAddressTag();
                if(tag != null) {
                    if(tag.equals("住宅")) {
                        addressTag = "住宅";
                        homeRadio.setChecked(true);
                    } else if(tag.equals("公司")) {
                        addressTag = "公司";
                        companyRadio.setChecked(true);
                    } else if(tag.equals("学校")) {
                        addressTag = "学校";
                        schoolRadio.setChecked(true);
                    } else if(tag.equals("其他")) {
                        addressTag = "其他";
                        otherRadio.setChecked(true);
                    }
                } else {
                    addressTag = "其他";
                    otherRadio.setChecked(true);
                }
            }
        }else{
            if(showForeignsType == false){
                chinaOutsideTab.setVisibility(View.GONE);
            }
            // Matches addressTag's initial home label.
            homeRadio.setChecked(true);
        }

        // Listeners are attached only after the prefill, so the setChecked calls above do not fire
        // the tag listener; addressTag is set directly next to each of them instead.
        bindListeners();
    }

    private void bindListeners() {
        backImage.setOnClickListener(this);
        chinaInsideTab.setOnClickListener(this);
        chinaOutsideTab.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        areaText.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // Maps the checked radio id to the label sent to the server; any other id leaves
        // addressTag unchanged.
        tagGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.rb_home) {
                    addressTag = "住宅";
                } else if(checkedId == R.id.rb_company) {
                    addressTag = "公司";
                } else if(checkedId == R.id.rb_school) {
                    addressTag = "学校";
                } else if(checkedId == R.id.rb_other) {
                    addressTag = "其他";
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:
                finish();
                break;
            case R.id.tv_china_inside: //国内收货地址
                // Only the mode flag, the phone cap and the tab state change here; the region
                // fields keep whatever they last held.
                addressType=0;
                phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                chinaInsideTab.setSelected(true);
                chinaOutsideTab.setSelected(false);
                // In add mode, leaving a chosen foreign city clears the area text and the city id.
                // In edit mode both are kept. A domestic model starts with the id at 0 because
                // initData resets it.
                if(mode == STATE_ADD && telephoneCodeId != 0) {
                    areaText.setText("");
                    telephoneCodeId = 0;
                }
                break;
            case R.id.tv_china_outside: //国外收货地址
                // TYPE_FOREIGN is 1, the same value initData uses for a foreign model.
                addressType=TYPE_FOREIGN;
                phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                chinaInsideTab.setSelected(false);
                chinaOutsideTab.setSelected(true);
                // With no foreign city chosen yet, the area text, which may hold a
                // domestic region, is cleared. The empty check on save then blocks saving until a
                // foreign city is picked.
                if(telephoneCodeId == 0) {
                    areaText.setText("");
                }
                break;
            // When addressType is neither 0 nor 1, nothing opens.
            case R.id.rl_are:
                //选择区域地址
                if(addressType==0){
                    openRegionPicker();
                }else if(addressType==TYPE_FOREIGN){
                    // The chosen city comes back through handleEventBus as a
                    // CITY_CHANGE_INTERNATIONAL event, not through an activity result.
                    CitySelectionInternationalActivity.start(this,false);
                }
                break;
            case R.id.edit_are:
                if(addressType==0){
                    openRegionPicker();
                }else if(addressType==TYPE_FOREIGN){
                    CitySelectionInternationalActivity.start(this,false);
                }
                break;
            case R.id.btn_save:
                // 保存修改
                if (!chinaInsideTab.isSelected() && !chinaOutsideTab.isSelected()) {
                    ToastUtil.showToast(this,"请勾选地址区域~");
                    return;
                }
                // Disabled to block repeat submits. It is enabled again on a validation failure in
                // submitAddress or in the request's onFinish.
                saveButton.setEnabled(false);
                submitAddress();
                break;
            default:
                break;
        }

    }

    @Override
    public void handleEventBus(EventMessage event) {
        super.handleEventBus(event);
        switch (EnumEventTag.valueOf(event.getTagInt())) {
            case CITY_CHANGE_INTERNATIONAL:
                //国外城市
                InternationalChildCityModel data=(InternationalChildCityModel) event.getData();
                // A non-zero id marks a foreign city as chosen, which is what the tab handlers in
                // onClick test. Integer.valueOf throws if the id string is not numeric.
                telephoneCodeId=Integer.valueOf(data.getId());                        //城市ID
                // Foreign requests do not send provinceName, so this value only lasts until the
                // domestic wheels overwrite it.
                provinceName=data.getNameZh();                                        //城市名称
                // For example, a city name plus a short area code gives "name code", which also
                // makes location non-empty for the save check.
                displayArea = data.getNameZh()+" "+data.getShortAreaCode();
                areaText.setText(displayArea);
                break;
            default:
                break;
        }
    }

    /**
     * 显示地区菜单
     */
    private void showRegionPicker() {
        // The wheels write directly into these six fields while the user scrolls, so a snapshot is
        // taken to undo the changes on cancel.
        final String oldProvinceName = provinceName;
        final String oldProvinceCode = provinceCode;
        final String oldCityName = cityName;
        final String oldCityCode = cityCode;
        final String oldDistrictName = districtName;
        final String oldDistrictCode = districtCode;
        // Hides the keyboard so it does not cover the bottom popup.
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }

        View view = LayoutInflater.from(this).inflate(R.layout.bottom_popwindow_layout, null);

        // The wheels are created here, so setupWheels must run after this method.
        provinceWheel = (WheelView) view.findViewById(R.id.id_province);
        cityWheel = (WheelView) view.findViewById(R.id.id_city);
        districtWheel = (WheelView) view.findViewById(R.id.id_district);

        TextView cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
        TextView confirmButton = (TextView) view.findViewById(R.id.tv_ok);

        // Every scroll ends in onChanged, which keeps the fields in step with the wheels.
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
        districtWheel.addChangingListener(this);

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling restores the values held before the popup opened.
                provinceName = oldProvinceName;
                provinceCode = oldProvinceCode;
                cityName = oldCityName;
                cityCode = oldCityCode;
                districtName = oldDistrictName;
                districtCode = oldDistrictCode;
                popupWindow.hid();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No lookup is needed on confirm, because the fields already hold the current
                // wheel values.
                areaText.setText(provinceName + cityName + districtName);
                popupWindow.hid();
            }
        });

        popupWindow = new BottomPopupWindow(this, view);
        popupWindow.show();
    }

    /**
     * 提交地址
     */
    private void submitAddress() {
        // 获取设置的信息
        String name = nameEdit.getText().toString();
        // The location text is checked only for being empty; the codes actually sent come from the
        // fields, not from this text.
        String mobile = phoneEdit.getText().toString();
        String address = addressEdit.getText().toString();
        String location = areaText.getText().toString();

        // A plain equality test with "", so input made only of spaces passes. An empty location
        // blocks a foreign save when no city has been chosen.
        if (name.equals("")//收货人姓名
                || mobile.equals("")//收货人手机
                || address.equals("")//收货人地址
                || location.equals("")) {
            saveButton.setEnabled(true);
            ToastUtil.showToast(this,"参数不能为空");
            return;
        }else{
            //国内
            if(addressType==0) {
                // Only domestic numbers get a format check; foreign numbers are limited only by
                // the 16-character cap.
                if (!PhoneUtils2.isMobiPhoneNum(mobile)) {
                    saveButton.setEnabled(true);
                    ToastUtil.showToast(this,"手机号码格式不正确");
                    return;
                }
            }
        }


        // The mode is fixed for the screen's life, so an edit always goes to the edit endpoint.
        if (mode == STATE_ADD) {
            saveNewAddress(name, mobile, address);

        } else {
            updateAddress(name, mobile, address);
        }
    }

    /**
     * 打开地址选择器
     */
    private void openRegionPicker() {
        // The list stored under parent id "000000" serves as the province list.
        List<Region_confModel> allList = RegionDatabase.getInstance().getListByPid("000000");
        // With no cached regions, the picker opens only after the server response has been saved,
        // in fetchRegionsFromServer.
        if (allList == null || allList.size() == 0) {
            fetchRegionsFromServer();
        } else {
            provinces.clear();
            provinces.addAll(allList);
            // Order matters: showRegionPicker creates the WheelViews that setupWheels then
            // configures.
            showRegionPicker();
            setupWheels();
        }
    }

    /**
     * 初始化所有滚轮
     */
    private void setupWheels() {
        // The province wheel is placed by provinceCode, falling back to index 0. updateCityWheel
        // then fills the city and district wheels. Example: if provinceCode matches index 3, the
        // wheel starts at 3, and cities are loaded for that province and placed by cityCode.
        provinceWheel.setViewAdapter(new ArrayWheelAdapter<Region_confModel>(this, provinces));
        provinceWheel.setVisibleItems(7);
        cityWheel.setVisibleItems(7);
        districtWheel.setVisibleItems(7);
        provinceWheel.setCurrentItem(findProvinceIndex(provinceCode));
        updateCityWheel();
        updateDistrictWheel();
    }

    /**
     * 更新区县级滚轮列表数据
     */
    private void updateDistrictWheel() {
        // With no cities, the city and district fields are cleared and the district wheel is given
        // an empty list.
        if (cities == null || cities.size() == 0) {
            cityCode = "";
            cityName = "";
            districts = new ArrayList<>();
            districtWheel.setViewAdapter(new ArrayWheelAdapter<Region_confModel>(this, districts));
            districtCode = "";
            districtName = "";
            return;
        }
        // The position is read from the city wheel that updateCityWheel has just filled from
        // cities, so it indexes that list.
        int position = cityWheel.getCurrentItem();
        Region_confModel region = cities.get(position);
        cityCode = region.getAreaCode();
        cityName = region.getAreaName();
        districts = RegionDatabase.getInstance().getListByPid(region.getAreaCode());
        // A single blank entry keeps the district wheel at one row; a later district scroll then
        // reads empty codes from it.
        if (districts == null || districts.size() == 0) {
            districts = new ArrayList<>();
            Region_confModel confModel = new Region_confModel();
            confModel.setAreaCode("");
            confModel.setAreaName("");
            districts.add(confModel);
            districtWheel.setViewAdapter(new ArrayWheelAdapter<Region_confModel>(this, districts));
            districtCode = "";
            districtName = "";
        } else {
            districtWheel.setViewAdapter(new ArrayWheelAdapter<Region_confModel>(this, districts));
            districtWheel.setCurrentItem(findDistrictIndex(districtCode));
            districtCode=districts.get(findDistrictIndex(districtCode)).getAreaCode();
            districtName=districts.get(findDistrictIndex(districtCode)).getAreaName();
        }
    }

    /**
     * 更新市级滚轮列表数据
     */
    private void updateCityWheel() {
        // Overwrites provinceCode and provinceName from the wheel, including any values just
        // restored by cancel.
        int position = provinceWheel.getCurrentItem();
        Region_confModel region = provinces.get(position);
        provinceCode = region.getAreaCode();
        provinceName=region.getAreaName();
        cities = RegionDatabase.getInstance().getListByPid(region.getAreaCode());
        if (cities != null && cities.size() != 0) {
            cityWheel.setViewAdapter(new ArrayWheelAdapter<Region_confModel>(this, cities));
            // After a province change, the old cityCode is usually not in the new list, so the
            // wheel starts at index 0.
            cityWheel.setCurrentItem(findCityIndex(cityCode));
            updateDistrictWheel();
        } else {
            // An empty city adapter makes updateDistrictWheel take its empty branch, which clears
            // the city and district fields.
            cityWheel.setViewAdapter(new ArrayWheelAdapter<Region_confModel>(this, new ArrayList<Region_confModel>()));
            updateDistrictWheel();
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == provinceWheel) {
            updateCityWheel();

        } else if (wheel == cityWheel) {
            updateDistrictWheel();

        } else if (wheel == districtWheel) {
            int position = districtWheel.getCurrentItem();
            if (districts == null || districts.size() == 0) {
                districtCode = "";
                districtName="";
            } else {
                Region_confModel region = districts.get(position);
                districtCode = region.getAreaCode();
                districtName=region.getAreaName();
            }
        }
    }

    /**
     * 查找定位地址的省栏位
     */
    private int findProvinceIndex(String provinceName) {
        if (provinceName != null) {
            for (int i = 0; i < provinces.size(); i++) {
                if (provinceName.equals(provinces.get(i).getAreaCode())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * 查找定位地址的市栏位
     */
    private int findCityIndex(String cityName) {
        // Also matches on area code; null or no match gives 0.
        if (cityName != null) {
            for (int i = 0; i < cities.size(); i++) {
                if (cityName.equals(cities.get(i).getAreaCode())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * 查找定位地址的区县栏位
     */
    private int findDistrictIndex(String counties) {
        // An empty code is treated like null and gives index 0.
        if (counties != null && !counties.equals("")) {
            for (int i = 0; i < districts.size(); i++) {
                if (counties.equals(districts.get(i).getAreaCode())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * 请求所有地区数据
     */
    private void fetchRegionsFromServer() {
        // Asks for every delivery region with a request that has no fields added.
        OkhttpUtil.post("/userCenter/member/v1/memberDeliveryDistrict", new MyRequestModel(), new OkhttpUtil.ToastCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("请稍候，正在请求地区列表数据...");
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onFail(IOException e) {
                ToastUtil.showToast(EditAddressActivity.this, "获取失败");
            }

            @Override
            public void onSuccess(String strJson) {
                LogUtils.e("获取地区列表数据 : " + strJson);
                Delivery_region_indexActModel rspData = JsonUtil.json2Object(strJson, Delivery_region_indexActModel.class);
                switch (rspData.getCode()) {
                    // Code 10000 is the success branch here, as it is in both save requests.
                    case 10000:

                        // On the first fetch, tracked in the "EditAddress" preferences, the region
                        // table is dropped before saving. The flag is then stored as false so
                        // later fetches skip the drop.
                        if (checkFirstEntry()) {
                            RegionDatabase.getInstance().dropTable();
                            prefsEditor.putBoolean("isFirstEntry", false);
                            prefsEditor.commit();
                        }

                        // If the save fails, no picker is shown. On success, the steps match
                        // openRegionPicker's cached path.
                        if (RegionDatabase.getInstance().deleteOldAndSaveNew(rspData.getData())) {
                            List<Region_confModel> allList = RegionDatabase.getInstance().getListByPid("000000");
                            provinces.clear();
                            provinces.addAll(allList);
                            showRegionPicker();
                            setupWheels();
                        }

                        break;

                    // Either code opens the login screen with request code 1 and leaves this
                    // screen open.
                    case 60005:
                    case 60004:
                        LoginActivity.actionStart(EditAddressActivity.this, 1);
                        break;
                    default:

                        ToastUtil.showToast(getApplicationContext(), rspData.getMsg());
                        break;
                }
            }
        });
    }

    /**
     * 判断第一次打开应用，决定是否要删除旧数据
     */
    private boolean checkFirstEntry() {
        // Mode 0 is a private preferences file. A missing key reads as true, which makes the first
        // call report a first entry.
        SharedPreferences prefs = getSharedPreferences("EditAddress", 0);
        prefsEditor = prefs.edit();
        firstEntry = prefs.getBoolean("isFirstEntry", true);
        return firstEntry;
    }

    /**
     * 更新地址
     *
     * @param name    收货人姓名
     * @param mobile  收货人手机号码
     * @param address 收货人详细地址
     */
    private void updateAddress(String name, String mobile, String address) {
        MyRequestModel rspData = new MyRequestModel();
        // Domestic requests send the region names and codes, plus a detailAddress made of the
        // names followed by the typed address, for example "A省B市C区" + "D" gives "A省B市C区D". Foreign
        // requests send only the typed address and the foreign city id.
        if(addressType==0) {
            rspData.put("isForeign", "0");//是否属于国外，0国内，1 国外
            rspData.put("provinceName", provinceName);//所在省份名称
            rspData.put("provinceCode", provinceCode);//所在省份编码
            rspData.put("cityName", cityName);//所在城市名称
            rspData.put("cityCode", cityCode);//所在城市编码
            rspData.put("districtName", districtName);//所在区域名称
            rspData.put("districtCode", districtCode);//所在区域编码
            rspData.put("detailAddress", provinceName + cityName + districtName + address);//详细地址
        }else if(addressType==TYPE_FOREIGN) {
            rspData.put("isForeign", "1");//是否属于国外，0国内，1 国外
            rspData.put("detailAddress", address);//详细地址
            rspData.put("telephoneCodeId", telephoneCodeId);//国外城市ID
        }
        // Relies on the model passed in edit mode.
        rspData.put("addressId", addressModel.getAddressId());
        rspData.put("userId", UserSessionUtil.getAuth().getUserId());
        rspData.put("address", address);
        rspData.put("deliveryName", name);
        rspData.put("addressTag",addressTag);
        rspData.put("mobile", mobile);

        // Posts to the edit endpoint; the callbacks below decide whether the screen closes.
        OkhttpUtil.post("/userCenter/member/v1/memberDeliveryAddrEdit", rspData, new OkhttpUtil.ToastCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("请稍后...");
            }

            @Override
            public void onFinish() {
                // Runs on every outcome, so the save button comes back after a failure too.
                saveButton.setEnabled(true);
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onFail(IOException e) {
                ToastUtil.showToast(EditAddressActivity.this, "修改失败");
            }

            @Override
            public void onSuccess(String strJson) {
                LogUtils.e("修改地址 : " + strJson);

                ResponseModel rspData = JsonUtil.json2Object(strJson, ResponseModel.class);
                // When the response cannot be parsed into a model, nothing further happens and the
                // screen stays open.
                if (rspData != null) {
                    switch (rspData.getCode()) {
                        case 10000:
                            EditAddressActivity.this.finish();
                            break;
                        case 60005:
                        case 60004:
                            LoginActivity.actionStart(EditAddressActivity.this, 1);
                            break;
                        default:
                            // Any other code in edit mode keeps the screen open and shows a
                            // message.
                            ToastUtil.showToast(EditAddressActivity.this, "修改失败");
                            break;
                    }
                }
            }
        });
    }

    /**
     * 保存新地址
     *
     * @param name    收货人姓名
     * @param mobile  收货人手机号码
     * @param address 收货人详细地址
     */
    private void saveNewAddress(String name, String mobile, String address) {
        // Same field rules as updateAddress, but with no addressId, since the server has not
        // assigned one yet.
        MyRequestModel rspData = new MyRequestModel();
        if(addressType==0) {
            rspData.put("isForeign", "0");//是否属于国外，0国内，1 国外
            rspData.put("provinceName", provinceName);//所在省份名称
            rspData.put("provinceCode", provinceCode);//所在省份编码
            rspData.put("cityCode", cityCode);//所在城市编码
            rspData.put("cityName", cityName);//所在城市名称
            rspData.put("districtCode", districtCode);//所在区域编码
            rspData.put("districtName", districtName);//所在区域名称
            rspData.put("detailAddress", provinceName + cityName + districtName + address);//详细地址
        }else if(addressType==TYPE_FOREIGN){
            rspData.put("isForeign", "1");//是否属于国外，0国内，1 国外
            rspData.put("detailAddress", address);//详细地址
            rspData.put("telephoneCodeId", telephoneCodeId);//国外城市ID

        }
        rspData.put("address", address);
        rspData.put("addressTag", addressTag);//标签、住宅，公司，学校
        rspData.put("deliveryName", name);//收货人姓名
        rspData.put("mobile", mobile);//收货人手机号码
        rspData.put("userId", UserSessionUtil.getAuth().getUserId());//用户id
        OkhttpUtil.post("/userCenter/member/v1/memberDeliveryAddrAdd", rspData, new OkhttpUtil.ToastCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("请稍后...");
            }

            @Override
            public void onFinish() {
                // The save button comes back whatever the outcome.
                saveButton.setEnabled(true);
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onFail(IOException e) {
                ToastUtil.showToast(EditAddressActivity.this, "保存失败");
            }

            @Override
            public void onSuccess(String strJson) {
                LogUtils.e("会员收货地址新增 ： " + strJson);
                // Parsed as AddressInfo here rather than ResponseModel, and its server message is
                // shown for unknown codes.
                AddressInfo rspData = JsonUtil.json2Object(strJson, AddressInfo.class);
                if (rspData != null) {
                    switch (rspData.getCode()) {
                        case 10000:
                            EditAddressActivity.this.finish();
                            break;
                        case 60005:
                        case 60004:
                            LoginActivity.actionStart(EditAddressActivity.this, 1);
                            break;
                        default:

                            // Unlike the edit path, which shows a fixed text, this shows the
                            // message the server returned.
                            ToastUtil.showToast(EditAddressActivity.this, rspData.getMsg());
                            break;
                    }
                }
            }
        });
    }

}
