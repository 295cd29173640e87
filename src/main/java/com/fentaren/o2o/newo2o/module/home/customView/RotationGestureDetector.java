/*
 * Turns two-finger touch movement into rotation steps. On each move it compares the angle of the
 * line between the first two pointers with the angle from the previous event. It reports the
 * difference to the listener, with the pointers' midpoint as the centre. The slope baseline is
 * reset whenever a pointer goes down or up while two pointers are present.
 */
package com.fentaren.o2o.newo2o.module.home.customView;

import android.view.MotionEvent;

public class RotationGestureDetector {
    /**
     * Steps larger than this are dropped; crossing the vertical, e.g. from 89° to -89°, gives a
     * 178° step that is skipped.
     */
    private static final int MAX_ROTATE_DEGREES = 120;
    private float firstX,firstY;
    private float secondX,secondY;
    private float lastSlope,currentSlope;
    private RotateListener rotateListener;

    public RotationGestureDetector(RotateListener rotateListener) {
        this.rotateListener = rotateListener;
    }

    public void onTouchEvent(MotionEvent event){
        switch (event.getActionMasked()){
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount()==2){
                    // Recomputing the baseline here keeps a newly placed or remaining finger pair
                    // from producing a jump on the next move.
                    lastSlope = calculateSlope(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount()>1){
                    currentSlope = calculateSlope(event);
                    double pre = Math.toDegrees(Math.atan(currentSlope));
                    double last = Math.toDegrees(Math.atan(lastSlope));
                    double rotate = pre - last;
                    if (Math.abs(rotate)<=MAX_ROTATE_DEGREES) {//限制一下旋转速度，程序做保护
                        //将中点作为旋转中心
                        rotateListener.onRotate((float) rotate, (secondX + firstX) / 2, (secondY + firstY) / 2);
                    }
                    // The baseline advances even when a step is skipped, so the next move is
                    // measured from this angle.
                    lastSlope = currentSlope;
                }
                break;
        }
    }

    //记录两指坐标并计算两指连线的斜率
    private float calculateSlope(MotionEvent event){
        firstX = event.getX(0);
        firstY = event.getY(0);
        secondX = event.getX(1);
        secondY = event.getY(1);
        return (secondY-firstY)/(secondX-firstX);
    }

}
