/*
 * Wraps one shared Baidu LocationClient to get the device position once and publish it. init must
 * run before listeners are registered; startLocation adds an optional caller listener and starts
 * the client. The inner receiver keeps a fix only when it carries an address, records the outcome
 * in shared preferences, sets App's city fields, posts a sticky EventBus event and schedules
 * stopLocation. Getters read the last kept fix and return null or 0 before any success.
 */
package com.fentaren.o2o.newo2o.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fanwe.library.utils.UiThreadUtil;
import com.fanwe.library.utils.LogUtil;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LocationManager {

    private boolean initialized = false;
    private static LocationManager instance;
    private Context context;

    private LocationReceiver receiver = new LocationReceiver();
    /**
     * Last fix that had a non-empty address; only the receiver assigns it, so a later failed
     * attempt keeps the earlier fix.
     */
    private BDLocation location;
    private boolean locationActive = false;
    private LocationClient locationClient;
    /**
     * Mirrors the caller listeners registered on the client, which lets duplicates be rejected and
     * stopLocation remove them all; the inner receiver is never in this list.
     */
    private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

    public static LocationManager getInstance() {
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }

    /**
     * The context is replaced on every call, but the client, its options and the receiver are set
     * up only the first time.
     */
    public void init(Context context) {
        this.context = context;
        if (!initialized) {
            locationClient = new LocationClient(this.context);
            locationClient.setLocOption(createLocationOption());
            locationClient.registerLocationListener(receiver); // 注册定位监听接口
            initialized = true;
        }
    }

    public String getCurAddressShort() {
        String address = getCurAddress();
        if (!TextUtils.isEmpty(address) && address.contains("市")) {
            // Takes the text after the first 省 up to the first 市, e.g. 广东省深圳市南山区 becomes 深圳; with
            // no 省, indexOf gives -1, so the cut starts at 0 and 深圳市南山区 also gives 深圳.
            address = address.substring(address.indexOf("省") + 1, address.indexOf("市"));
        }
        return address;
    }

    public String getCurAddress() {
        if (location != null) {
            return location.getAddrStr();
        } else {
            return null;
        }
    }

    public String getCity() {
        if (location != null) {
            return location.getCity();
        } else {
            return null;
        }
    }

    public String getCityShort() {
        String city = getCity();
        if (!TextUtils.isEmpty(city) && city.contains("市")) {
            city = city.replace("市", "");
        }
        return city;
    }


    public String getDistrict() {
        if (location != null) {
            return location.getDistrict();
        } else {
            return null;
        }
    }

    public String getDistrictShort() {
        String district = getDistrict();
        if (!TextUtils.isEmpty(district) && district.length() > 1) {
            {
                // Drops the last character whatever it is, e.g. 南山区 becomes 南山; a one-character
                // name is returned unchanged.
                district = district.substring(0, district.length() - 1);
            }
        }
        return district;
    }

    public boolean hasLocationSuccess() {
        return location != null;
    }


    public LocationClient getLocationClient() {
        return locationClient;
    }

    public BDLocation getBDLocation() {
        return location;
    }

    public double getLatitude() {
        if (location != null) {
            return location.getLatitude();
        } else {
            // 0 also stands for no fix, so callers that must tell the two apart should check
            // hasLocationSuccess.
            return 0;
        }
    }

    public double getLongitude() {
        if (location != null) {
            return location.getLongitude();
        } else {
            return 0;
        }
    }

    public float getRadius() {
        if (location != null) {
            return location.getRadius();
        } else {
            return 0;
        }
    }

    public void startLocation(BDLocationListener listener) {
        // Before init the client is null and nothing happens, not even listener registration.
        if (locationClient != null) {
            registerLocationListener(listener);
            locationClient.start();// 开始定位
        }
    }

    public void startLocation() {
        startLocation(null);
    }

    public boolean registerLocationListener(BDLocationListener listener) {
        boolean added = false;
        // A null or already registered listener is ignored and false is returned; unlike
        // startLocation, this method relies on init having created the client.
        if (listener != null && !listeners.contains(listener)) {
            locationClient.registerLocationListener(listener);
            listeners.add(listener);
            added = true;
        }
        return added;
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
            locationClient.unRegisterLocationListener(listener);
        }
    }


    private LocationClientOption createLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开GPS
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a fix every 5000 ms while started; the receiver schedules a stop after the
        // first non-null result.
        option.setScanSpan(5000);
        option.setNeedDeviceDirect(true);
        option.setIsNeedAddress(true);   //获取地址信息
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置高精度获取定位
        return option;
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        // Runs 2000 ms later on the UI thread; afterwards every caller listener is gone, so the
        // next startLocation must pass its listener again, while the inner receiver stays
        // registered.
        UiThreadUtil.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                // 倒序遍历，注销时会从列表中移除
                for (int i = listeners.size() - 1; i >= 0; i--) {
                    unRegisterLocationListener(listeners.get(i));
                }
                locationClient.stop();
            }
        }, 2000);
    }

    public boolean isInLocation() {
        return locationClient.isStarted();
    }


    /**
     * 更新定位状态
     **/
    public void updateLocationProcess(int locationProcess) {
        // Stored under key locationProcess in the private "map" preferences; the receiver writes 2
        // after a success and 3 after any failure, and commit writes synchronously.
        SharedPreferences sp = context.getSharedPreferences("map", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("locationProcess", locationProcess);
        editor.commit();
    }

    class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            LogUtil.e("onReceiveLocation,isInLocation:" + isInLocation());
            if (location == null) {
                return;
            }
            LogUtil.e("定位成功。。。。" + location.getAddrStr() + "/" + location.getLatitude() + "/"
                    + location.getLongitude());
            // Success is decided by a non-empty address string alone; a fix with coordinates but
            // no address falls through to the failure branches.
            if (!TextUtils.isEmpty(location.getAddrStr())) {
                LocationManager.this.location = location;
                updateLocationProcess(2);
                // Both city fields get the short address, i.e. the part before 市 with any province
                // removed.
                App.locatedCity = getCurAddressShort();
                App.currentCity = getCurAddressShort();
                // Sticky, so subscribers that register after this post still receive the latest
                // city change.
                EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.CITY_CHANGE.ordinal(), null));
                stopLocation();
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                Toast.makeText(context, "網絡異常，請設置網絡", Toast.LENGTH_LONG).show();
                stopLocation();
                updateLocationProcess(3);
                EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.LOCATION_FAILD.ordinal(), null));
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                Toast.makeText(context, "未开启定位权限", Toast.LENGTH_LONG).show();
                stopLocation();
                updateLocationProcess(3);
                EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.LOCATION_FAILD.ordinal(), null));
                // Besides the toast and failure event shared with the other branches, this one
                // also asks the permission helper to check location permission.
                PermissionUtils.locPermissionCheck(context);
            } else {
                stopLocation();
                updateLocationProcess(3);
                EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.LOCATION_FAILD.ordinal(), null));
            }

        }

        @Override
        public void onConnectHotSpotMessage(String message, int state) {
        }

    }
}
