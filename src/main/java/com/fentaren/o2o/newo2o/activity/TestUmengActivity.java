/*
 * Drives a set of test buttons for sharing, third-party login and local list storage, all wired up
 * in setupListeners. A share board is built once and opened by the share menu button. Picking a
 * platform on the board starts a second ShareAction that posts a web link and reports through
 * shareListener, while the two added copy buttons only show a toast. The login button requests
 * WEIXIN user info and reports to authListener, which relies on onActivityResult forwarding
 * results to UMShareAPI. The write and read buttons round-trip a list of City objects through
 * LocalListStorage under one file name.
 */
package com.fentaren.o2o.newo2o.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.module.home.model.City;
import com.fentaren.o2o.newo2o.utils.LocalListStorage;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.TokenUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TestUmengActivity extends BaseActivity {

    /**
     * setupListeners calls setOnClickListener on each of these injected buttons without a null
     * check, so every id must resolve to a view in act_test_umeng before it runs.
     */
    @ViewInject(id = R.id.btn_bottom_share_menu)
    private Button shareMenuButton;
    @ViewInject(id = R.id.btn_login)
    private Button loginButton;
    @ViewInject(id = R.id.btn_test_write)
    private Button writeButton;
    @ViewInject(id = R.id.btn_test_read)
    private Button readButton;
    @ViewInject(id = R.id.btn_test_delet)
    private Button deleteButton;
    @ViewInject(id = R.id.btn_test_get_auth)
    private Button authButton;

    /**
     * Built once in setupListeners and reused by every click of shareMenuButton; it stays null
     * until setupListeners has run.
     */
    private ShareAction shareAction;

    @Override
    protected int getLayoutId() {
        return R.layout.act_test_umeng;
    }

    /**
     * Callbacks for getPlatformInfo; each one only shows a toast naming its stage, so nothing is
     * done with the user info map passed to onComplete.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // 授权开始的回调
            ToastUtil.showToast(TestUmengActivity.this, "Authorize start");
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String,
                String> map) {
            // 授权成功的回调
            ToastUtil.showToast(TestUmengActivity.this, "Authorize succeed");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // 授权失败的回调
            ToastUtil.showToast(TestUmengActivity.this, "Authorize fail");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            // 授权取消的回调
            ToastUtil.showToast(TestUmengActivity.this, "Authorize cancel");
        }
    };

    /**
     * Attached to the ShareAction sent from the board; success, failure and cancel each show a
     * toast, and onStart does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            ToastUtil.showToast(TestUmengActivity.this, "分享成功啦");

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showToast(TestUmengActivity.this, "分享失败啦");
            // The message is logged only when a throwable is supplied, so a null t cannot throw
            // here.
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToast(TestUmengActivity.this, "分享取消了");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every activity result to the SDK so a login or share started from this activity
        // can finish and reach authListener or shareListener.
        UMShareAPI.get(TestUmengActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    private void handleMessage(String objString) {

    }

    @Override
    protected void setupListeners() {

        // The display list sets which platform buttons the board shows. Each addButton call
        // appends a custom entry, and the keyword string passed to it is the one onclick compares
        // with snsPlatform.mKeyword.
        shareAction = new ShareAction(TestUmengActivity.this).setDisplayList(
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.SINA,
                SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                SHARE_MEDIA.ALIPAY).addButton("umeng_sharebutton_copy",
                "umeng_sharebutton_copy", "umeng_socialize_copy",
                "umeng_socialize_copy").addButton("umeng_sharebutton_copyurl",
                "umeng_sharebutton_copyurl", "umeng_socialize_copyurl",
                "umeng_socialize_copyurl").setShareboardclickCallback
                (new ShareBoardlistener() {

                    @Override
                    public void onclick(SnsPlatform snsPlatform,
                                                SHARE_MEDIA share_media) {
                        // Custom buttons are matched by keyword first and anything else is treated
                        // as a real platform, so a new custom button needs its own branch here or
                        // it falls through to sharing.
                        if (snsPlatform.mKeyword.equals("umeng_sharebutton_copy")) {
                            Toast.makeText(TestUmengActivity.this, "复制文本按钮", Toast
                                    .LENGTH_LONG).show();
                        } else if (snsPlatform.mKeyword.equals("umeng_sharebutton_copyurl")) {
                            Toast.makeText(TestUmengActivity.this, "复制链接按钮", Toast
                                    .LENGTH_LONG).show();
                        } else {
                            // Builds a web-link share with a title, a description and a drawable
                            // thumbnail. It then sends it straight to the clicked platform through
                            // setPlatform rather than opening another board, and the outcome goes
                            // to shareListener.
                            UMWeb web = new UMWeb("https://pano.autohome.com" +
                                    ".cn/car/aa/web/?src=share");
                            web.setTitle("来自分享面板标题");
                            web.setDescription("来自分享面板内容");
                            web.setThumb(new UMImage(TestUmengActivity.this, R.drawable.ic_wufu_title));


                            new ShareAction(TestUmengActivity.this).withMedia(web)
                                    .setPlatform(share_media)
                                    .setCallback
                                            (shareListener)
                                    .share();
                        }

                    }
                });


        shareMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows the prebuilt board; the share itself starts in the board's onclick
                // callback.
                shareAction.open();

            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the SDK for WEIXIN user info; the result reaches authListener once
                // onActivityResult forwards it.
                UMShareAPI.get(TestUmengActivity.this).getPlatformInfo
                        (TestUmengActivity.this, SHARE_MEDIA.WEIXIN,
                                authListener);
            }
        });

        writeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores three cities named 123, 3445 and 533. Pressing read afterwards shows the
                // success toast followed by 1233445533, because loadCityList joins the names with
                // no separator.
                List<City> cityList = new ArrayList<City>();
                City city1 = new City();
                city1.setName("123");
                City city2 = new City();
                city2.setName("3445");
                City city3 = new City();
                city3.setName("533");

                cityList.add(city1);
                cityList.add(city2);
                cityList.add(city3);

                saveCityList(cityList);
            }
        });

        readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCityList();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        authButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the current token at error level under the activity's simple class name.
                Log.e(TestUmengActivity.class.getSimpleName(), TokenUtil
                        .token());
            }
        });

    }

    /**
     * saveCityList and loadCityList each create a fresh LocalListStorage but share the file name
     * testlist.out, so read only finds what write stored. The boolean result picks the success or
     * failure toast.
     */
    private void saveCityList(List<City> cityList) {
        LocalListStorage<City> cityLocalListStorage = new LocalListStorage<>();
        if (cityLocalListStorage.writeListIntoLocal(TestUmengActivity.this, "testlist.out", cityList)) {
            ToastUtil.showToast(TestUmengActivity.this, "写入成功");
        } else {
            ToastUtil.showToast(TestUmengActivity.this, "写入失败");
        }
    }

    private void loadCityList() {
        LocalListStorage<City> cityLocalListStorage = new LocalListStorage<>();
        List<City> cityList = cityLocalListStorage.readListFromLocal(TestUmengActivity.this, "testlist.out");
        // A null list is the failure signal; an empty list still counts as success and shows the
        // prefix alone.
        if (cityList == null) {
            ToastUtil.showToast(TestUmengActivity.this, "读取失败");
        } else {
            StringBuffer sbd = new StringBuffer();
            for (int i = 0; i < cityList.size(); i++) {
                sbd.append(cityList.get(i).getName());

            }
            ToastUtil.showToast(TestUmengActivity.this, "读取成功" + sbd);
        }
    }

    private void shareText() {
        new ShareAction(this).withText("hello")
                .setDisplayList(
                        SHARE_MEDIA.SINA,
                        SHARE_MEDIA.QQ,
                        SHARE_MEDIA.WEIXIN
                )
                .setCallback(shareListener)
                .open();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SDK state tied to this activity after the base class cleanup.
        UMShareAPI.get(this).release();
    }
}
