package com.fentaren.o2o.newo2o.module.classify.adapter;

import android.content.Context;

import com.fentaren.o2o.newo2o.module.home.adapter.ClassifyProductAdapter;
import com.fentaren.o2o.newo2o.module.home.bean.ProductBean;

import java.util.List;

/** The two-column product grid of a category, ClassifyProductAdapter under the name this screen uses. */
public class ProductAdapter extends ClassifyProductAdapter {

    public ProductAdapter(Context context, List<ProductBean> products) {
        super(context, products);
    }
}
