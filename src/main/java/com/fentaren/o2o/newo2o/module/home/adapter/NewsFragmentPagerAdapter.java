/*
 * Builds one NewsContentFragment page per article category. Each page gets the category id and
 * type id as string arguments, and the category title becomes its tab title. instantiateItem
 * caches each fragment by position so getFragment can return it later.
 */
package com.fentaren.o2o.newo2o.module.home.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.fentaren.o2o.newo2o.module.home.bean.ArticleCategory;
import com.fentaren.o2o.newo2o.module.home.fragment.NewsContentFragment;

import java.util.List;

/**
 * 新闻fragment适配器
 *
 */

public class NewsFragmentPagerAdapter extends FragmentPagerAdapter{

    private List<ArticleCategory> categories;
    private SparseArray<NewsContentFragment> fragments;

    public NewsFragmentPagerAdapter(FragmentManager fm, List<ArticleCategory> news) {
        super(fm);
        // Must be assigned before the SparseArray is sized, since getCount reads categories.
        this.categories = news;
        fragments = new SparseArray<>(getCount());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        NewsContentFragment fragment = (NewsContentFragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    /**
     * super is not called, so pages are not detached and their entries stay in fragments.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    /**
     * Returns null until the page at that position has been instantiated.
     */
    public NewsContentFragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        NewsContentFragment fragment = new NewsContentFragment();
        Bundle bundle = new Bundle();
        // Concatenating with "" turns each id into a string, e.g. an id of 7 becomes "7".
        String cat = categories.get(position).getId()+"";
        String typeId = categories.get(position).getTypeId()+"";
        bundle.putString("catId", cat );
        bundle.putString("typeId", typeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getTitle();
    }
}
