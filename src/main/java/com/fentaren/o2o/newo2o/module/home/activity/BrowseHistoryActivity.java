/*
 * Shows the user's browsing history as a swipeable card carousel in a window pinned to the top of
 * the screen, and fetches more records whenever the last loaded card is reached. loadHistory
 * requests one page from the server. Its callback flattens the day groups into a single goods list
 * and passes it to renderGoods, which inflates one card per record into the shared views list and
 * appends the records to goods in the same order. Card index therefore equals record index, which
 * is what the click handler relies on. onPageSelected asks for the next page, and
 * CustPagerTransformer shrinks and fades cards by their distance from the centre.
 */
package com.fentaren.o2o.newo2o.module.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fanwe.library.utils.LogUtil;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.module.mine.bean.BrowseHistoryResponse;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.JsonUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrowseHistoryActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private TextView currentNumView;
    private TextView totalNumView;
    private ViewPager viewPager;
    @ViewInject(id = R.id.ll_empty)
    private LinearLayout emptyLayout;
    private int screenWidth;
    /**
     * Kept parallel to views: entry i here is the record drawn by card i, and adapter positions
     * index into both lists.
     */
    private List<BrowseHistoryResponse.BrowseHistoryData.BrowseDay.BrowseGoods> goods = new ArrayList<>();
    /**
     * Shared by reference with the adapter, so cards appended here become visible once the adapter
     * is set or notified.
     */
    List<View> views = new ArrayList<>();


    public static final int PAGE_SIZE = 20;
    private int pageSize = PAGE_SIZE;
    /**
     * Server page number, starting at 1; pageCount stays 0 until the first successful response.
     */
    private int page = 1;
    private int pageCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browse_history;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes decor padding and sets full width, wrap-content height and top gravity, so the
        // activity appears as a panel anchored to the top edge.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        getWindow().setWindowAnimations(R.style.activiy_dialog_anim_top2bottom);
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.TOP;
        getWindow().setAttributes(wlp);

    }

    @Override
    protected void initViews() {
        currentNumView = (TextView) findViewById(R.id.tv_current_num);
        totalNumView = (TextView) findViewById(R.id.tv_total_num);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        adapter = new ItemPagerAdapter(views);
        adapter.setItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(View v, int position) {
                try {
                    Intent it;
                    // A non-zero room id marks a room record; any other record opens the product
                    // detail screen.
                    if (goods.get(position).getRoomId() != 0) {
                        it = new Intent(BrowseHistoryActivity.this, KangYangHouseDetailsActivity.class);

                    } else {
                        //商品
                        it = new Intent(BrowseHistoryActivity.this, ProductDetailsActivity.class);

                    }
                    // A product's id arrives as a string and is parsed here. If it is not numeric,
                    // the catch below swallows the error, so nothing is launched and the panel
                    // stays open.
                    it.putExtra("goods_id", goods.get(position).getRoomId() != 0 ? goods.get(position).getRoomId() : Integer.parseInt(goods.get(position).getId()));
                    // CLEAR_TOP together with SINGLE_TOP reuses an existing detail screen on the
                    // back stack instead of stacking a second copy.
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(it);
                    finish();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }


            }
        });
        int pagerPadding = (int) getResources().getDimension(R.dimen.x30);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // A quarter of the screen plus a margin on each side leaves roughly half the width for the
        // centred card, so its neighbours peek in. For example, with a width of 1080 and a padding
        // of 30, each side gets 300 and the page gets 480.
        viewPager.setPadding(screenWidth / 4 + pagerPadding, 0, screenWidth / 4 + pagerPadding, 0);
        viewPager.setPageMargin(pagerPadding * 3);
        // Keeping three pages on each side alive lets the transformer style the neighbouring cards
        // before they scroll into view.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(this);
        loadHistory();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions are 0-based, but the counter shows them 1-based.
        currentNumView.setText("" + (position + 1));
        // Only selecting the last loaded card triggers a fetch. With 20 cards, position 19 gives
        // 20, which is not below 20, so page 2 is requested unless page already equals pageCount.
        if (position + 1 < adapter.getCount()) {
            return;
        } else {
            if (page == pageCount) {//最后一页
                return;
            }
            page++;
            loadHistory();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public class CustPagerTransformer implements ViewPager.PageTransformer {
        private ViewPager pager;
        /**
         * Read when the transformer is constructed, so screenWidth must already be set by
         * initViews. It is, because renderGoods creates the transformer later.
         */
        private int halfScreenWidth = screenWidth / 2;


        public CustPagerTransformer(Context context) {
        }

        @Override
        public void transformPage(@NonNull View view, float position) {
            if (pager == null) {
                // The parent pager is looked up on the first call and cached.
                pager = (ViewPager) view.getParent();
            }
            // Gives the page centre's horizontal offset from the pager centre as a fraction of the
            // pager width, scaled by 0.38. A centred page gives 0, ratio 1 and alpha 1. A page a
            // tenth of a width off gives 0.038, ratio 0.962 and alpha 0.962 minus 0.114, about
            // 0.85.
            float left = (view.getLeft() - pager.getScrollX() + view.getMeasuredWidth() / 2 - pager.getMeasuredWidth() / 2) * 0.38f / pager.getMeasuredWidth();
            float ratio = 1 - Math.abs(left);
            // Pages far enough away that ratio is not positive keep whatever scale and alpha they
            // had before.
            if (ratio > 0) {
                view.setScaleX(ratio);
                view.setScaleY(ratio);
                view.setAlpha(ratio - (1 - ratio) * 3f);
                // Side cards are shifted toward the centre in proportion to their offset, which
                // tightens the carousel.
                view.setTranslationX(-halfScreenWidth * left);
            }
        }

        private int dp2px(Context context, float dp) {
            float density = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 3 gives
            // 30.5, which becomes 30.
            return (int) (dp * density + 0.5f);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // No enter animation for the screen underneath; this panel leaves by sliding up.
        overridePendingTransition(0, R.anim.exit_to_top);
    }

    private void loadHistory() {
        Map<String, Object> map = new HashMap<>();
        map.put("page", this.page);
        map.put("pageSize", this.pageSize);
        OkhttpUtil.get("/goodsCenter/app/goods/v1/browseHis", map, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                LogUtil.e("足迹列表数据：" + json);
                BrowseHistoryResponse response = JsonUtil.json2Object(json, BrowseHistoryResponse.class);
                // Code 10000 is success. The two codes below send the user to login and close this
                // panel. Any other code shows the server message.
                if (response.getCode() == 10000) {
                    pageCount = response.getData().getPageCount();
                    // listCount is the server's total across all pages, not the number of cards
                    // loaded so far.
                    String n = "" + response.getData().getListCount();
                    totalNumView.setText(n);
                    List<BrowseHistoryResponse.BrowseHistoryData.BrowseDay> days = response.getData().getList();
                    List<BrowseHistoryResponse.BrowseHistoryData.BrowseDay.BrowseGoods> list = new ArrayList<>();
                    // Flattens the day groups in server order, so goods keeps the order the cards
                    // appear in.
                    for (BrowseHistoryResponse.BrowseHistoryData.BrowseDay day : days) {
                        for (BrowseHistoryResponse.BrowseHistoryData.BrowseDay.BrowseGoods g : day.getListGoods()) {
                            list.add(g);
                        }
                    }
                    renderGoods(list);
                } else if (response.getCode() == 60004 || response.getCode() == 60005) {
                    //未登录
                    LoginActivity.actionStart(BrowseHistoryActivity.this, 1);
                    finish();
                } else {
                    ToastUtil.showToast(BrowseHistoryActivity.this, response.getMsg());
                }
            }
        });
    }

    private void renderGoods(List<BrowseHistoryResponse.BrowseHistoryData.BrowseDay.BrowseGoods> datas) {
        // A null or empty batch skips rendering but still updates the empty-state layout below.
        if (datas != null && datas.size() > 0) {
            LogUtil.e("datas size = " + datas.size());
            LayoutInflater inflater = LayoutInflater.from(this);
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            DecimalFormat df = new DecimalFormat("0");
            for (BrowseHistoryResponse.BrowseHistoryData.BrowseDay.BrowseGoods item : datas) {
                // Inflated without a parent, because the ViewPager attaches the card in
                // instantiateItem.
                View view = inflater.inflate(R.layout.browse_history_item, null);
                ImageView mImage = view.findViewById(R.id.iv_img);
                TextView tv = view.findViewById(R.id.tv_title);
                TextView tv_rmb = view.findViewById(R.id.tv_money_symbol);
                TextView tvPrice = view.findViewById(R.id.tv_good_price);
                TextView tvPriceDot = view.findViewById(R.id.tv_good_price_dot);
                TextView tvPriceType = view.findViewById(R.id.tv_good_price_type);
                RequestOptions options = new RequestOptions();
                options.placeholder(R.mipmap.shouye_cpzs2_zwt_pic);
                // Room records use the room picture and room type; other records use the goods
                // image and name.
                String img = item.getRoomId() != 0 ? item.getRoomPic() : item.getImg();

                Glide.with(this).load(img).apply(options).into(mImage);
                tv.setText(item.getRoomId() != 0 ? item.getRoomType() : item.getName());

                String price = item.getCurrentPrice();
                String saleType = item.getSaleType();
                //按第一个满足条件的规格取价格
                List<BrowseHistoryResponse.BrowseHistoryData.BrowseDay.BrowseGoods.BrowseSku> skus = item.getSku();
                // For saleType "1", takes the sale price of the first SKU with stock left.
                // Otherwise takes the current price of the first SKU whose bought count, parsed as
                // an int, is positive. Example: stock counts 0 and 5 select the second SKU. If no
                // SKU matches, the item's current price stays.
                if (skus != null && skus.size() > 0 && skus.get(0) != null) {
                    for (int t = 0; t < skus.size(); t++) {
                        if (saleType.equals("1")) {
                            if (skus.get(t).getSaleInventory() > 0) {
                                price = skus.get(t).getSalePrice() + "";
                                break;
                            }
                        } else {
                            if (Integer.parseInt(skus.get(t).getBought()) > 0) {
                                price = skus.get(t).getCurrentPrice();
                                break;
                            }
                        }
                    }
                }
                // Room records always show commonPrice, whatever the SKU loop chose.
                if (item.getRoomId() != 0) price = item.getCommonPrice();
                // Splits a price such as "12.50" into "12" for the main text and ".50" for the
                // smaller decimal text. A value like "12." splits into one part, so neither text
                // is set.
                if (price != null && price.contains(".")) {
                    String[] arr = price.split("\\.");
                    if (arr.length > 1) {
                        tvPrice.setText(arr[0]);
                        tvPriceDot.setText("." + arr[1]);
                    }
                } else {
                    tvPrice.setText(price);
                }
                String isHealth = item.getIsHealth();
                String firstGoodsTypeId = item.getFirstGoodsTypeId();
                // Points-priced records hide the currency symbol and the decimal part and show a
                // points label instead. isHealth "1" is checked before goods type 405, and the two
                // use different labels.
                if (isHealth.equals("1")) {
                    tv_rmb.setVisibility(View.GONE);
                    tvPriceDot.setVisibility(View.GONE);
                    tvPriceType.setVisibility(View.VISIBLE);
                    tvPriceType.setText(R.string.hjifen);
                } else if (firstGoodsTypeId.equals("405")) {
                    tv_rmb.setVisibility(View.GONE);
                    tvPriceDot.setVisibility(View.GONE);
                    tvPriceType.setVisibility(View.VISIBLE);
                    tvPriceType.setText(R.string.jifen);
                } else {
                    tv_rmb.setVisibility(View.VISIBLE);
                    tvPriceDot.setVisibility(View.VISIBLE);
                    tvPriceType.setVisibility(View.GONE);
                    tvPriceType.setText("");
                }

                // Appended in the same order that datas is appended to goods just below, which
                // keeps the two lists aligned.
                views.add(view);
            }
            goods.addAll(datas);
            // The first page installs the adapter and transformer and starts the counter at 1;
            // later pages only notify the adapter of appended cards.
            if (page == 1) {
                viewPager.setAdapter(adapter);
                viewPager.setPageTransformer(false, new CustPagerTransformer(this));
                currentNumView.setText("1");
            } else {
                adapter.notifyDataSetChanged();
            }
        }
        // The empty layout is shown only while no record has been loaded across all pages.
        if (goods.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }


    }

    /**
     * Created in initViews before the first load, then attached to the pager when the first page
     * arrives.
     */
    ItemPagerAdapter adapter;

    private class ItemPagerAdapter extends PagerAdapter {
        private List<View> views;
        private OnItemClickListener2 listener;

        void setItemClickListener(OnItemClickListener2 listener) {
            this.listener = listener;
        }

        ItemPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the card view itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View item = views.get(position);
            container.addView(item);
            // The listener captures this position, which the activity uses as an index into goods.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, position);
                    }
                }
            });
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The card is detached from the pager but stays in views, so instantiateItem can add
            // it again later.
            View view = views.get(position);
            view.setOnClickListener(null);
            container.removeView(view);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.setPrimaryItem(container, position, object);
        }
    }

    /**
     * Receives the tapped card and its adapter position.
     */
    public interface OnItemClickListener2 {
        void onItemClick(View v, int position);
    }
}
