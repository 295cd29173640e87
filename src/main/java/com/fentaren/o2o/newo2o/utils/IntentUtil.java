/*
 * Opens the goods list, product detail and in-app browser screens from string ids or links; an id
 * that does not parse as an integer after trimming ends the call without starting anything.
 */
package com.fentaren.o2o.newo2o.utils;

import android.content.Context;
import android.content.Intent;

import com.fentaren.o2o.newo2o.module.classify.activity.GoodsListActivity;
import com.fentaren.o2o.newo2o.module.home.activity.BrowserActivity;
import com.fentaren.o2o.newo2o.module.home.activity.ProductDetailsActivity;

/**
 * @Description:页面跳转工具类
 */
public class IntentUtil {
    public static void startToGoodsList(Context context, String goodsId) {
        Intent intent = new Intent(context, GoodsListActivity.class);
        intent.putExtra("type", 0);
        try{
            // goodsId must be non-null; a NumberFormatException from parseInt skips startActivity,
            // so a bad id opens nothing.
            intent.putExtra("goods_list", Integer.parseInt(goodsId.trim()));
            context.startActivity(intent);
        }catch (NumberFormatException e){
        }
    }

    public static void startToProductDetails(Context context, String productId){
        try{
            ProductDetailsActivity.actionStart(context, Integer.parseInt(productId.trim()));
        }catch (NumberFormatException e){
        }
    }

    /**
     * A null or empty url does nothing; otherwise the browser opens with dataType fixed at 4,
     * while the overload below lets the caller choose dataType.
     */
    public static void startToLink(Context context,String url){
        if(url!=null && !url.equalsIgnoreCase("")){
            Intent intent = new Intent(context, BrowserActivity.class);
            intent.putExtra("dataType",4);
            intent.putExtra("url",url);
            context.startActivity(intent);
        }
    }

    public static void startToLink(Context context,int dataType,String url){
        if(url!=null && !url.equalsIgnoreCase("")){
            Intent intent = new Intent(context, BrowserActivity.class);
            intent.putExtra("dataType",dataType);
            intent.putExtra("url",url);
            context.startActivity(intent);
        }
    }

}
