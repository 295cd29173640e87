/*
 * Callback that receives a rotation angle and the pivot point it turns about.
 */
package com.fentaren.o2o.newo2o.module.home.customView;

interface RotateListener {
    void onRotate(float rotation, float pivotX, float pivotY);
}
