/*
 * Static helpers that share no state except the timestamp isFastClick keeps on each view. They
 * mask phone numbers and e-mail addresses for display, check password and e-mail formats, and read
 * one parameter from a query string. They also catch repeated taps, find a local IPv4 address,
 * take a frame from a video URL and flatten advertising data into one product list.
 */
package com.fentaren.o2o.newo2o.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;

import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.module.home.bean.AdvertiseBean;
import com.fentaren.o2o.newo2o.module.home.bean.ProductBean;
import com.fentaren.o2o.newo2o.module.home.bean.ProductListModel;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PhoneUtils {

    /**
     * The gap in milliseconds below which isFastClick treats a second tap as fast.
     */
    private static final int FAST_CLICK_MILLIS = 1000;

    /**
     * 手机号中间四位打码，如 13812345678 → 138****5678
     */
    public static String dealWithPhone(String phone) {
        // Shorter input comes back unchanged. Longer input keeps its first 3 and last 4
        // characters, so 8613812345678 becomes 861****5678.
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /**
     * 境外号码只保留前后各两位，中间打码
     */
    public static String dealWithPhoneForeign(String phone) {
        // Example: 61234567 becomes 61****67; input of four or fewer characters comes back
        // unmasked.
        if (phone == null || phone.length() <= 4) {
            return phone;
        }
        return phone.substring(0, 2) + "****" + phone.substring(phone.length() - 2);
    }

    /**
     * 邮箱@前只保留前两位，如 abcdef@qq.com → ab****@qq.com
     */
    public static String dealWithEmail(String email) {
        if (email == null || !email.contains("@")) {
            return email;
        }
        int at = email.indexOf("@");
        return email.substring(0, Math.min(2, at)) + "****" + email.substring(at);
    }

    /**
     * 密码：6到20位，须同时含字母和数字
     */
    public static boolean checkPassWord(String password) {
        // The two lookaheads reject all-digit and all-letter input, and only ASCII letters and
        // digits are allowed. So abc123 passes, while 123456 and abc_12 fail.
        return password != null && password.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$");
    }

    public static boolean checkEmailFormat(String email) {
        return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    /**
     * 取"a=1&b=2"或"...?a=1&b=2"中name的值，没有时为null
     */
    public static String getValueByName(String url, String name) {
        if (url == null) {
            return null;
        }
        // With no '?', indexOf gives -1, so the whole string is treated as the query.
        String query = url.substring(url.indexOf('?') + 1);
        for (String pair : query.split("&")) {
            // Matches on the prefix name=, so the first pair with that name wins: x?id=5&id=6
            // gives 5, and a= gives an empty string. Values are returned without URL decoding.
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    public static String getValueByNamefromS(String s, String name) {
        return getValueByName(s, name);
    }

    public static void go2Login(Context context) {
        LoginActivity.actionStart(context, 1);
    }

    /**
     * 同一个控件一秒内再次点击算快速点击
     */
    public static boolean isFastClick(View view) {
        long now = System.currentTimeMillis();
        // The tag is stored under the view's own id and overwritten on every call, so each tap is
        // compared with the one before it. Taps at 0, 600 and 1300 ms give false, true, true.
        Object last = view.getTag(view.getId());
        view.setTag(view.getId(), now);
        // The first call finds no Long and returns false.
        return last instanceof Long && now - (Long) last < FAST_CLICK_MILLIS;
    }

    public static boolean isWeixinAvilible(Context context) {
        // Scans every installed package for that exact package name; flag 0 asks for no extra
        // package details.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if ("com.tencent.mm".equals(info.packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 本机的IPv4地址，取不到时为 127.0.0.1
     */
    public static String getIPAddress(Context context) {
        try {
            // Returns the first non-loopback IPv4 address in the order the interfaces and their
            // addresses are listed; IPv6 addresses are skipped.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Reached when no such address exists or listing the interfaces fails.
        return "127.0.0.1";
    }

    /**
     * 网络视频的第一帧
     */
    public static Bitmap retriveVideoFrameFromVideo(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // This overload takes a network URL together with request headers; here the header map
            // is empty.
            retriever.setDataSource(videoPath, new HashMap<String, String>());
            // Called with no time, getFrameAtTime lets the retriever choose the frame.
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // Release runs on every path. Its own failure is only printed, so it cannot
                // replace the result.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 把首页广告组件2中各组的商品合成一个商品列表
     */
    public static ProductListModel changeAdvs2product(AdvertiseBean advertise) {
        // The result always has a non-null data list. A null advertise gives an empty list, with
        // code and msg left unset.
        ProductListModel model = new ProductListModel();
        List<ProductBean> products = new ArrayList<>();
        if (advertise != null) {
            model.setCode(advertise.getCode());
            model.setMsg(advertise.getMsg());
            if (advertise.getData() != null && advertise.getData().getList() != null) {
                // Products keep the order of the groups and then their order within each group;
                // groups with no goods list are skipped.
                for (AdvertiseBean.DataBean.ListBean item : advertise.getData().getList()) {
                    if (item.getGoodsDataList() != null) {
                        products.addAll(item.getGoodsDataList());
                    }
                }
            }
        }
        model.setData(products);
        return model;
    }
}
