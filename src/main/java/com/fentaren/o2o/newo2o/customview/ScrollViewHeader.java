/*
 * Renders the header of a pull-to-refresh scroll view: it inflates its layout into itself, shows a
 * status text and plays a frame animation on an arrow image. Callers move it between the three
 * state constants with setState, and slide it vertically by changing its top margin with
 * updateMargin. The topMargin field mirrors the last margin applied so that getTopMargin can
 * report it.
 */
package com.fentaren.o2o.newo2o.customview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;

public class ScrollViewHeader extends RelativeLayout {
	/**
     * State that represents pull to refresh
     */
    public static final int STATE_PULL_DOWN = 0;
    /**
     * State that represents release to refresh
     */
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    /**
     * State that represents refreshing
     */
    public static final int STATE_REFRESHING = 2;
    
    /**
     * Holds the last value passed to updateMargin, starting at 0; it is never read back from the
     * layout params.
     */
    private int topMargin = 0;
    /**
     * Because the state starts as STATE_PULL_DOWN, a first call to setState(STATE_PULL_DOWN)
     * returns early without setting any text.
     */
    private int state = STATE_PULL_DOWN;
    
    private TextView refreshText = null;
    private TextView refreshTime = null;
    private ImageView arrowImage = null;
    
    private AnimationDrawable arrowAnimation;
    
	public ScrollViewHeader(Context context) {
        super(context);
        if (!isInEditMode()) {// 和 上一行代码 一起 保证可视化编辑器的 代码 不崩溃
        	initView(context);
        }
    }
 
    /**
     * 构造函数2
     * @param context
     * @param attrs
     */
    public ScrollViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {// 和 上一行代码 一起 保证可视化编辑器的 代码 不崩溃
        	initView(context);
        }
    }
 
    /**
     * 构造函数3
     * @param context
     * @param attrs
     * @param defStyle
     */
    public ScrollViewHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {// 和 上一行代码 一起 保证可视化编辑器的 代码 不崩溃
        	initView(context);
        }
    }
    
    public void initView(Context context) {
    	//设置内边距
        setPadding(10, 25, 10, 25);
        // With attachToRoot set to true, inflate returns this header itself, so the lookups below
        // search the header's own children.
        View scrollViewHeader = LayoutInflater.from(context).inflate(R.layout.scrollview_header, this, true);
        refreshText = (TextView) scrollViewHeader.findViewById(R.id.refresh_text);
        refreshTime = (TextView) scrollViewHeader.findViewById(R.id.refresh_time);
        arrowImage = (ImageView) scrollViewHeader.findViewById(R.id.listview_header_arrow);
        //加载帧动画
        arrowImage.setImageResource(R.drawable.ptr_animation);
        // The cast only succeeds if ptr_animation is a frame animation drawable.
        arrowAnimation = (AnimationDrawable) arrowImage.getDrawable();
    }

    /**
     * 根据刷新状态设置相应的ui显示
     * @param state
     */
	public void setState(int state) {
        // An unchanged state leaves the text and the animation untouched.
        if (this.state == state) return;
		
		switch (state) {
		case STATE_PULL_DOWN: // 顶部下拉刷新状态
			refreshText.setText("下拉刷新...");
			arrowImage.setVisibility(View.VISIBLE);
			//从释放刷新状态切换过来
			if (this.state == STATE_RELEASE_TO_REFRESH) {
				arrowAnimation.start();
			}
            //从刷新状态切换过来
			else if (this.state == STATE_REFRESHING) {
				arrowImage.clearAnimation();
			}
			break;
		case STATE_RELEASE_TO_REFRESH: // 释放刷新状态
			refreshText.setText("放开以刷新...");
			arrowImage.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowAnimation.start();
			break;
		case STATE_REFRESHING: // 刷新中状态
			refreshText.setText("正在刷新...");
			arrowImage.clearAnimation();
			arrowAnimation.start();
	        break;
		}
		
		// The state is saved only after the switch, because the pull-down case compares against
		// the previous state.
		this.state = state;
	}
	
	public void updateMargin(int topMargin) {
		// The cast requires the parent to be a LinearLayout. For example, updateMargin(-60) pulls
		// the header 60 pixels up past the parent's top edge.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();  
        layoutParams.topMargin = topMargin;
        this.topMargin = topMargin;
        // Setting the params again requests a new layout, which makes the changed margin take
        // effect.
        setLayoutParams(layoutParams);
	}
	
	public int getTopMargin() {
		return topMargin;
	}
}
