/*
 * Callbacks for a rotating wheel: before it starts, while its ValueAnimator runs, and with the end
 * result.
 */
package com.fentaren.o2o.newo2o.customview.wheelSurlfView;

import android.animation.ValueAnimator;
import android.widget.ImageView;

public interface WheelRotationListener {
    // 转盘开始旋转
    void rotateBefore(ImageView goImg);
    // 正在旋转
    void rotating(ValueAnimator valueAnimator);
    // 转盘旋转结束
    void rotateEnd(int position, String des,String name);
}
