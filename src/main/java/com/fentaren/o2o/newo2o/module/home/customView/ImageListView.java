/*
 * Shows a home-page ad module of seven images and opens a screen for the image that is tapped.
 * Each setData call rebuilds the children from scratch. buildViews inflates the module layout,
 * loads ads 0 to 6 into the image views with Glide and wires each image to onClick. onClick maps
 * the tapped view back to the list index used when loading. onAdClick then picks the target screen
 * from the ad's type, parsing the link as a number where that screen needs an id.
 */
package com.fentaren.o2o.newo2o.module.home.customView;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.classify.activity.GoodsListActivity;
import com.fentaren.o2o.newo2o.module.home.activity.BrowserActivity;
import com.fentaren.o2o.newo2o.module.home.activity.ClassifyDetailsActivity;
import com.fentaren.o2o.newo2o.module.home.activity.CreditCardActivity;
import com.fentaren.o2o.newo2o.module.home.activity.KangYangCardActivity;
import com.fentaren.o2o.newo2o.module.home.activity.KangYangHouseActivity;
import com.fentaren.o2o.newo2o.module.home.activity.ProductDetailsActivity;
import com.fentaren.o2o.newo2o.module.home.activity.VipTopicActivity;
import com.fentaren.o2o.newo2o.module.home.bean.AdvertiseBean;

public class ImageListView extends RelativeLayout implements View.OnClickListener {
    /**
     * The construction context, used for inflating, image loading and most screen launches.
     */
    private Context context;

    /**
     * The module being shown. While it is null, or has no ad list, the view has no children.
     */
    private AdvertiseBean.DataBean.ListBean data;

    private TextView titleView;

    public ImageListView(Context context) {
        super(context);
        this.context = context;
        buildViews(context);
    }

    /**
     * Building here with no data yet only clears the view.
     */
    public ImageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        buildViews(context);
    }

    /**
     * Replaces the module and rebuilds at once, so passing null clears the view.
     */
    public void setData(AdvertiseBean.DataBean.ListBean data) {
        this.data = data;
        buildViews(context);
    }

    /**
     * Does nothing until a build with data has created the title view, so call it after setData.
     */
    public void setTv_title(String title, int color) {
        if (titleView != null) {
            titleView.setText(title);
            titleView.setTextColor(color);
        }
    }

    private void buildViews(Context context) {
        // Clears the previous build first, so repeated setData calls replace the module layout
        // rather than stacking copies of it.
        this.removeAllViews();
        if (data != null && data.getAppHomeModulesAdsList() != null) {
            View view = LayoutInflater.from(context).inflate(R.layout.home_eight_imageview, this, false);

            // Image ids map to list positions as they stand: iv_first to 0, iv_third to 1, then
            // iv_four through iv_eight to 2 through 6. onClick uses the same mapping.
            titleView = (TextView) view.findViewById(R.id.tv_title);
            ImageView first = (ImageView) view.findViewById(R.id.iv_first);
            ImageView second = (ImageView) view.findViewById(R.id.iv_third);
            ImageView third = (ImageView) view.findViewById(R.id.iv_four);
            ImageView four = (ImageView) view.findViewById(R.id.iv_five);
            ImageView five = (ImageView) view.findViewById(R.id.iv_six);
            ImageView six = (ImageView) view.findViewById(R.id.iv_seven);
            ImageView seven = (ImageView) view.findViewById(R.id.iv_eight);
            first.setOnClickListener(this);
            second.setOnClickListener(this);
            third.setOnClickListener(this);
            four.setOnClickListener(this);
            five.setOnClickListener(this);
            six.setOnClickListener(this);
            seven.setOnClickListener(this);


            // A slot loads only if the list reaches that index and both the item and its image are
            // non-null, so a short list leaves the later slots empty. The first two slots use one
            // placeholder and the other five use a second one.
            if (data.getAppHomeModulesAdsList().size() > 0 && data.getAppHomeModulesAdsList().get(0) != null && data.getAppHomeModulesAdsList().get(0).getImg() != null) {
                RequestOptions options = new RequestOptions();
                options.placeholder(R.mipmap.shouye_cpzs1_zwt_pic);
                Glide.with(context).load(data.getAppHomeModulesAdsList().get(0).getImg()).apply(options).into(first);
            }
            if (data.getAppHomeModulesAdsList().size() > 1 && data.getAppHomeModulesAdsList().get(1) != null && data.getAppHomeModulesAdsList().get(1).getImg() != null) {
                RequestOptions options = new RequestOptions();
                options.placeholder(R.mipmap.shouye_cpzs1_zwt_pic);
                Glide.with(context).load(data.getAppHomeModulesAdsList().get(1).getImg()).apply(options).into(second);
            }
            if (data.getAppHomeModulesAdsList().size() > 2 && data.getAppHomeModulesAdsList().get(2) != null && data.getAppHomeModulesAdsList().get(2).getImg() != null) {
                RequestOptions options = new RequestOptions();
                options.placeholder(R.mipmap.shouye_cpzs2_zwt_pic);
                Glide.with(context).load(data.getAppHomeModulesAdsList().get(2).getImg()).apply(options).into(third);
            }
            if (data.getAppHomeModulesAdsList().size() > 3 && data.getAppHomeModulesAdsList().get(3) != null && data.getAppHomeModulesAdsList().get(3).getImg() != null) {
                RequestOptions options = new RequestOptions();
                options.placeholder(R.mipmap.shouye_cpzs2_zwt_pic);
                Glide.with(context).load(data.getAppHomeModulesAdsList().get(3).getImg()).apply(options).into(four);
            }
            if (data.getAppHomeModulesAdsList().size() > 4 && data.getAppHomeModulesAdsList().get(4) != null && data.getAppHomeModulesAdsList().get(4).getImg() != null) {
                RequestOptions options = new RequestOptions();
                options.placeholder(R.mipmap.shouye_cpzs2_zwt_pic);
                Glide.with(context).load(data.getAppHomeModulesAdsList().get(4).getImg()).apply(options).into(five);
            }
            if (data.getAppHomeModulesAdsList().size() > 5 && data.getAppHomeModulesAdsList().get(5) != null && data.getAppHomeModulesAdsList().get(5).getImg() != null) {
                RequestOptions options = new RequestOptions();
                options.placeholder(R.mipmap.shouye_cpzs2_zwt_pic);
                Glide.with(context).load(data.getAppHomeModulesAdsList().get(5).getImg()).apply(options).into(six);
            }
            if (data.getAppHomeModulesAdsList().size() > 6 && data.getAppHomeModulesAdsList().get(6) != null && data.getAppHomeModulesAdsList().get(6).getImg() != null) {
                RequestOptions options = new RequestOptions();
                options.placeholder(R.mipmap.shouye_cpzs2_zwt_pic);
                Glide.with(context).load(data.getAppHomeModulesAdsList().get(6).getImg()).apply(options).into(seven);
            }

            // The layout was inflated without being attached, so it is added here at wrap-content
            // size after its images are set.
            LayoutParams vlp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(view, vlp);
        }
    }

    /**
     * Listeners are attached only when data and its list exist, so data is non-null here. The size
     * checks cover a tapped slot whose index is past the end of the list.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_first:
                if (data.getAppHomeModulesAdsList().size() > 0)
                    onAdClick(data.getAppHomeModulesAdsList().get(0));
                break;
            case R.id.iv_third:
                if (data.getAppHomeModulesAdsList().size() > 1)
                    onAdClick(data.getAppHomeModulesAdsList().get(1));
                break;
            case R.id.iv_five:
                if (data.getAppHomeModulesAdsList().size() > 3)
                    onAdClick(data.getAppHomeModulesAdsList().get(3));
                break;
            case R.id.iv_four:
                if (data.getAppHomeModulesAdsList().size() > 2)
                    onAdClick(data.getAppHomeModulesAdsList().get(2));
                break;
            case R.id.iv_six:
                if (data.getAppHomeModulesAdsList().size() > 4)
                    onAdClick(data.getAppHomeModulesAdsList().get(4));
                break;
            case R.id.iv_seven:
                if (data.getAppHomeModulesAdsList().size() > 5)
                    onAdClick(data.getAppHomeModulesAdsList().get(5));
                break;
            case R.id.iv_eight:
                if (data.getAppHomeModulesAdsList().size() > 6)
                    onAdClick(data.getAppHomeModulesAdsList().get(6));
                break;
        }
    }

    /**
     * Does nothing for a null ad or a null or empty link, even for types 3 and 4, whose screens
     * ignore the link. Types 1, 5 and 6 need the trimmed link to parse as an int. A link of " 42 "
     * opens id 42, while "abc" is caught and opens nothing. Unknown types are ignored.
     */
    private void onAdClick(AdvertiseBean.DataBean.ListBean.AppHomeModulesAdsListBean dada) {
        if (dada != null && dada.getLink() != null && !dada.getLink().equals("")) {
            switch (dada.getType()) {
                case 0: //h5
                    openBrowser(dada.getLink());
                    break;
                case 1: //商品详情
                    try {
                        int goodId = Integer.parseInt(dada.getLink().trim());
                        ProductDetailsActivity.actionStart(context, goodId);
                    } catch (NumberFormatException e) {

                    }
                    break;
                case 2: //商品列表
                    openGoodsList(dada.getLink());
                    break;
                case 3: //康养卡
                    Intent intent = new Intent(getContext(), KangYangCardActivity.class);
                    getContext().startActivity(intent);
                    break;
                case 4: //康养房
                    Intent intent2 = new Intent(getContext(), KangYangHouseActivity.class);
                    getContext().startActivity(intent2);
                    break;
                case 5: //会员专区
                    try {
                        Intent intent3 = new Intent(getContext(), VipTopicActivity.class);
                        intent3.putExtra("id", Integer.parseInt(dada.getLink().trim()));
                        intent3.putExtra("title", "VIP专区");
                        getContext().startActivity(intent3);
                    } catch (NumberFormatException e) {

                    }
                    break;
                case 6: //商品分类
                    try {
                        openClassifyDetails(Integer.parseInt(dada.getLink().trim()));
                    } catch (NumberFormatException e) {

                    }
                    break;
                case 7: //信用卡
                    // The credit card screen gets the trimmed link as text, without parsing it.
                    CreditCardActivity.actionStart(context,dada.getLink().trim());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens the classify details screen with the parsed id under the "id" extra.
     */
    private void openClassifyDetails(int id) {
        Intent intent = new Intent(context, ClassifyDetailsActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Opens the link in BrowserActivity, with dataType 4 passed alongside the url.
     */
    private void openBrowser(String url) {
        if (url != null) {
            Intent intent;
            intent = new Intent(context, BrowserActivity.class);
            intent.putExtra("dataType", 4);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }

    /**
     * Opens the goods list with type 0 and the parsed id under goods_list. The screen is not
     * started when the id is not a number.
     */
    private void openGoodsList(String id) {
        Intent intent = new Intent(context, GoodsListActivity.class);

        intent.putExtra("type", 0);

        try {
            int goodsListId = Integer.parseInt(id.trim());
            intent.putExtra("goods_list", goodsListId);
            context.startActivity(intent);
        } catch (NumberFormatException e) {

        }
    }


}
