/*
 * Base for the app's screens: onCreate picks a layout, binds @ViewInject fields through
 * injectViews, then runs a fixed chain of empty hooks for subclasses to override. Only after those
 * hooks does it register with the network state receiver and the default EventBus, and onDestroy
 * undoes both, so handleEventBus, onConnect and onDisConnect are reached only between those two
 * points. BaseFragment reuses injectViews on its own inflated view, and reflex narrows TabLayout
 * tabs.
 */
package com.fentaren.o2o.newo2o.base;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ta.util.netstate.TANetWorkUtil;
import com.ta.util.netstate.TANetworkStateReceiver;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 页面基类：加载布局、绑定@ViewInject控件、调用初始化方法，接收EventBus消息和网络变化
 */
public abstract class BaseActivity extends AppCompatActivity implements com.ta.util.netstate.TANetChangeObserver {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-zero getLayoutId wins and getLayoutResId is the fallback, so a subclass may
        // override either one.
        int layoutId = getLayoutId() != 0 ? getLayoutId() : getLayoutResId();
        // When both return 0 no content view is set here, and injection then finds nothing,
        // leaving annotated fields null.
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        // Must follow setContentView so findViewById can see the layout; stopping at BaseActivity
        // skips this class and the framework classes above it.
        injectViews(this, getWindow().getDecorView(), BaseActivity.class);
        // The hooks run in this fixed order and each does nothing here, so a subclass overrides
        // any subset of them.
        initView();
        initViews();
        init();
        initialize();
        setupListeners();
        initData();
        // Registration comes last, so no event or network callback can arrive before the hooks
        // have built the views.
        TANetworkStateReceiver.registerObserver(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Mirrors onCreate; without it the default bus would keep a reference to the destroyed
        // activity and go on delivering to it.
        EventBus.getDefault().unregister(this);
        TANetworkStateReceiver.removeRegisterObserver(this);
        super.onDestroy();
    }

    /**
     * 把target及其父类（到stopClass为止）中@ViewInject标注的字段绑定到root中对应id的控件
     */
    static void injectViews(Object target, View root, Class<?> stopClass) {
        // Walks from the runtime class up through its superclasses, so fields of intermediate base
        // classes are bound too; c != null ends the walk if stopClass is not an ancestor.
        for (Class<?> c = target.getClass(); c != stopClass && c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                // Needed because annotated fields may be private.
                field.setAccessible(true);
                try {
                    // A field whose id is not found under root is set to null rather than failing.
                    field.set(target, root.findViewById(inject.id()));
                } catch (IllegalAccessException e) {
                    // Rethrown unchecked so the lifecycle methods that call this need no throws
                    // clause.
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    protected int getLayoutId() {
        return 0;
    }

    protected int getLayoutResId() {
        return 0;
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void init() {
    }

    protected void initialize() {
    }

    protected void setupListeners() {
    }

    protected void initData() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(EventMessage event) {
    }

    @Override
    public void onConnect(TANetWorkUtil.netType type) {
    }

    @Override
    public void onDisConnect() {
    }

    /**
     * 把TabLayout每个页签的宽度收窄到文字宽度，两侧各留margin，指示器随之变短
     */
    public void reflex(final TabLayout tabLayout, final int margin) {
        // Posted so it runs after the tabs are laid out and getWidth returns a real value.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // The TabLayout's first child is taken as the strip holding one view per tab.
                LinearLayout strip = (LinearLayout) tabLayout.getChildAt(0);
                for (int i = 0; i < strip.getChildCount(); i++) {
                    View tabView = strip.getChildAt(i);
                    tabView.setPadding(0, 0, 0, 0);
                    // Fallback when the text view can't be reached: the tab's current width, now
                    // measured without padding.
                    int width = tabView.getWidth();
                    try {
                        Field textField = tabView.getClass().getDeclaredField("mTextView");
                        textField.setAccessible(true);
                        TextView textView = (TextView) textField.get(tabView);
                        // Example: text measuring 60px with margin 20 gives a tab 60px wide with
                        // 20px on each side.
                        width = (int) textView.getPaint().measureText(textView.getText().toString());
                    } catch (NoSuchFieldException | IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    params.width = width;
                    params.leftMargin = margin;
                    params.rightMargin = margin;
                    tabView.setLayoutParams(params);
                    tabView.invalidate();
                }
            }
        });
    }
}
