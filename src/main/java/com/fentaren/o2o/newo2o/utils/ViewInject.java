/*
 * Marks a field with a view id. RUNTIME retention keeps the annotation readable by reflection
 * while the app runs, and the target limits it to fields.
 */
package com.fentaren.o2o.newo2o.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注控件字段，由BaseActivity/BaseFragment在加载布局后按id绑定
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
    int id();
}
