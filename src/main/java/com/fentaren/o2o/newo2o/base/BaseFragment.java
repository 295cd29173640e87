/*
 * Fragment counterpart of the base activity: onCreateView inflates the subclass's layout, binds
 * its @ViewInject fields with the activity's injectViews, registers with the default EventBus and
 * runs the two view hooks, and onDestroyView unregisters, so events arrive only while the view
 * exists.
 */
package com.fentaren.o2o.newo2o.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentaren.o2o.newo2o.event.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment基类：加载布局、绑定@ViewInject控件、调用初始化方法，视图存在期间接收EventBus消息
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the activity, 0 is not checked here, so every subclass must return a real layout
        // id.
        int layoutId = getLayoutId();
        View view = inflater.inflate(layoutId, container, false);
        // Stops at BaseFragment, so only fields declared in subclasses are bound.
        BaseActivity.injectViews(this, view, BaseFragment.class);
        // Registered before the init hooks: sticky events posted earlier reach a fragment before it builds its views.
        EventBus.getDefault().register(this);
        initView(view);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onCreateView, so a recreated view can register again.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void initView(View view) {
    }

    protected void initViews(View view) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(EventMessage event) {
    }
}
