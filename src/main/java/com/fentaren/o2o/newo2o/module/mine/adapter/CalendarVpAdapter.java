/*
 * Pages a sign-in calendar, with one seven-column RecyclerView grid per page. Each page gets a
 * fresh empty list and its own CalendarAdapter, and both are stored under the page position.
 * Callers fill a page through getDataFromPosition and refresh it through
 * getItemAdapterFromPosition. The click and today listeners are copied into each item adapter when
 * its page is created, so they reach only pages instantiated after they are set.
 */
package com.fentaren.o2o.newo2o.module.mine.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.mine.bean.SignInHistory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarVpAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private int pageCount;
    /**
     * Keyed by page position and written in instantiateItem; instantiating the same position again
     * replaces the entry, so a caller holding the old list or adapter would be updating a page
     * that is no longer shown.
     */
    private Map<Integer,List<SignInHistory>> dataLists = new HashMap<>();
    private Map<Integer,CalendarAdapter> itemAdapters = new HashMap<>();
    private CalendarAdapter.OnItemClickListener2 onDataItemClickListener;
    private Map<Integer,View> views = new HashMap<>();
    private CalendarAdapter.TodayListener onItemIsTodayListener;

    public CalendarVpAdapter(Context context,int pageCount) {
        this.pageCount = pageCount;
        this.context = context;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    /**
     * Returns null for a page that has not been instantiated yet.
     */
    public List<SignInHistory> getDataFromPosition(int position){
        return dataLists.get(position);
    }

    public CalendarAdapter getItemAdapterFromPosition(int position){
        return itemAdapters.get(position);
    }


    public void setOnDataItemClickListener(CalendarAdapter.OnItemClickListener2 onDataItemClickListener) {
        this.onDataItemClickListener = onDataItemClickListener;
    }

    public void setOnItemIsToday(CalendarAdapter.TodayListener listener){
        this.onItemIsTodayListener = listener;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        RecyclerView rootView = (RecyclerView) inflater.inflate(R.layout.signin_vp_item,null);
        // Seven columns per row, scrolling vertically.
        rootView.setLayoutManager(new GridLayoutManager(context,7,GridLayoutManager.VERTICAL,false));
        List<SignInHistory> list = new ArrayList<>();
        CalendarAdapter itemAdapter = new CalendarAdapter(context, list);
        itemAdapter.setOnItemClickListener(onDataItemClickListener);
        itemAdapter.setOnItemIsToday(onItemIsTodayListener);
        dataLists.put(Integer.valueOf(position),list);
        itemAdapters.put(Integer.valueOf(position),itemAdapter);
        rootView.setAdapter(itemAdapter);
        container.addView(rootView);
        views.put(Integer.valueOf(position),rootView);
        return rootView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Finds the view by position in views rather than using object; both refer to the
        // RecyclerView that instantiateItem returned.
        container.removeView(views.get(Integer.valueOf(position)));
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page's key object is its RecyclerView itself, so identity comparison is enough.
        return view==object;
    }
}
