/*
 * Backs the paged home-page category grid. Each AppHomeColumnListBean is drawn as a Glide-loaded
 * icon plus a title. A tap is routed to a screen chosen first by a few fixed titles and then by
 * the bean's numeric type. The class is both the grid adapter and its item click listener, so
 * onItemClick indexes the same items list that getData hands to PageGridView. Beans with a blank
 * title draw as empty cells and ignore taps.
 */
package com.fentaren.o2o.newo2o.module.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.customview.pageGridView.PageGridView;
import com.fentaren.o2o.newo2o.module.home.activity.BigHealthActivity;
import com.fentaren.o2o.newo2o.module.home.activity.ClassifyDetailsActivity;
import com.fentaren.o2o.newo2o.module.home.activity.CreditCardActivity;
import com.fentaren.o2o.newo2o.module.home.activity.FuActivity;
import com.fentaren.o2o.newo2o.module.home.activity.KangYangCardActivity;
import com.fentaren.o2o.newo2o.module.home.activity.KangYangHouseActivity;
import com.fentaren.o2o.newo2o.module.home.activity.NewsActivity;
import com.fentaren.o2o.newo2o.module.home.activity.SxyDownloadActivity;
import com.fentaren.o2o.newo2o.module.home.activity.VipTopicActivity;
import com.fentaren.o2o.newo2o.module.home.bean.AppHomeColumnListBean;
import com.fentaren.o2o.newo2o.module.home.bean.ClassifyItem;
import com.fentaren.o2o.newo2o.module.mine.activity.SigninActivity;
import com.fentaren.o2o.newo2o.utils.IntentUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;

import java.util.List;

/**
 * RecyclerView  分类数据适配器
 */
public class ClassifyAdapter extends PageGridView.PageGridAdapter<RecyclerView.ViewHolder> implements PageGridView.PageGridItemClickListener {


    private final Context context;
    /**
     * Starts as whatever list the ClassifyItem returns and is replaced wholesale by setData.
     */
    private List<AppHomeColumnListBean> items;
    private int[] icons = {R.mipmap.home_shopping,R.mipmap.home_food,
            R.mipmap.home_furniture,R.mipmap.home_imported,
            R.mipmap.home_service,R.mipmap.home_fu,
            R.mipmap.home_new,R.mipmap.sxy_new };
    private AppHomeColumnListBean defaultBean=new AppHomeColumnListBean("商学院");

    public ClassifyAdapter(Context context, ClassifyItem item) {
        this.context = context;
        items = item.getClassifyBeanList();
    }

    /**
     * Clears the current list before swapping in the new one and does not notify PageGridView, so
     * the caller has to refresh the grid itself.
     */
    public void setData(List<AppHomeColumnListBean> data) {
        items.clear();
        items = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = new ClassifyViewHolder(
                LayoutInflater.from(context).inflate(R.layout.home_recycler_classify_item, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ClassifyViewHolder ccvh = (ClassifyViewHolder) holder;
        // A null or empty title hides icon and title with INVISIBLE rather than GONE, so the cell
        // keeps its size and the page layout does not shift.
        if (items.get(position).getTitle()==null||items.get(position).getTitle().equals("")){
            ccvh.iconView.setVisibility(View.INVISIBLE);
            ccvh.titleView.setVisibility(View.INVISIBLE);
        }else {
            ccvh.iconView.setVisibility(View.VISIBLE);
            ccvh.titleView.setVisibility(View.VISIBLE);
            // The placeholder image shows in the cell until Glide finishes loading the icon URL.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.shouye_cpzs2_zwt_pic);
            Glide.with(context).load(items.get(position).getIcon())
                    .apply(options)
                    .into(ccvh.iconView);
            ccvh.titleView.setText(items.get(position).getTitle());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onItemClick(PageGridView gridView, int index) {
        // Out-of-range indexes and blank titles are ignored, matching the hidden cells drawn in
        // onBindViewHolder.
        if (items != null && items.size() > index && items.get(index).getTitle() != null
                && !items.get(index).getTitle().equals("")) {
            // The titles 商学院, 福专场 and 资讯 are checked before the type, so such a bean opens its
            // fixed screen whatever type it carries.
            if (items.get(index).getTitle().equals("商学院")){
                Intent intent = new Intent(context, SxyDownloadActivity.class);
                context.startActivity(intent);
            } else if (items.get(index).getTitle().equals("福专场")) {
                Intent intent = new Intent(context, FuActivity.class);
                context.startActivity(intent);
            }  else if (items.get(index).getTitle().equals("资讯")) {
                context.startActivity(new Intent(context, NewsActivity.class));
            } else if (items.get(index).getType()==0){
                IntentUtil.startToGoodsList(context,items.get(index).getSourceId()+"");
            } else if (items.get(index).getType()==1){
                IntentUtil.startToLink(context,items.get(index).getLink());
            }else if (items.get(index).getType()==2){
                IntentUtil.startToProductDetails(context,items.get(index).getSourceId()+"");
            }else if (items.get(index).getType()==3){
                openClassifyDetails(index,items);
            }else if (items.get(index).getType()==4){
                Intent intent = new Intent(context, BigHealthActivity.class);
                context.startActivity(intent);
            } else if (items.get(index).getType()==5) {
                Intent intent = new Intent(context, FuActivity.class);
                intent.putExtra("type",5);
                context.startActivity(intent);
            }else if (items.get(index).getType()==6){//签到页面
                // Sign-in needs a logged-in session; without one the login screen opens instead.
                if (UserSessionUtil.checkLoginState()) {
                    SigninActivity.actionStart(context);
                } else {
                    PhoneUtils.go2Login(context);
                }
            }else if (items.get(index).getType()==7){//信用卡
                CreditCardActivity.actionStart(context,items.get(index).getLink());
            }else if (items.get(index).getType()==8){//康养卡
                Intent intent = new Intent(context, KangYangCardActivity.class);
                context.startActivity(intent);
            }else if (items.get(index).getType()==9){//康养房产
                Intent intent = new Intent(context, KangYangHouseActivity.class);
                context.startActivity(intent);
            }else if (items.get(index).getType()==10){//VIP专题页

                // Carries the same id and title extras as openClassifyDetails, only to the VIP
                // topic screen.
                Intent intent = new Intent(context, VipTopicActivity.class);
                intent.putExtra("id",items.get(index).getSourceId());
                intent.putExtra("title", items.get(index).getTitle());
                context.startActivity(intent);

            }
        }
    }


    /**
     * Returns the live list, so PageGridView works on the same objects that onItemClick indexes
     * into.
     */
    @Override
    public List getData() {
        return items;
    }

    /**
     * Supplies a bean made with the no-argument constructor; onBindViewHolder draws it as an empty
     * cell whenever its title is null or empty.
     */
    @Override
    public Object getEmpty() {
        return new AppHomeColumnListBean();
    }

    /**
     * Holds the icon and title views of one cell, looked up once when the cell is created.
     */
    class ClassifyViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView titleView;

        public ClassifyViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.iv_classify_icon);
            titleView = view.findViewById(R.id.tv_classify_title);
        }
    }

    /**
     * 分类详情
     *
     * @param index
     * @param list
     */
    private void openClassifyDetails(int index, List<AppHomeColumnListBean> list) {
        // Sends the bean's source id and title under id and title to ClassifyDetailsActivity; the
        // index was already range-checked by onItemClick.
        Intent intent = new Intent(context, ClassifyDetailsActivity.class);
        intent.putExtra("id", list.get(index).getSourceId());
        intent.putExtra("title", list.get(index).getTitle());
        context.startActivity(intent);
    }
}
