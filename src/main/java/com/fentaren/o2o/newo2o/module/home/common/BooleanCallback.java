/*
 * Callback interface that hands one boolean result to its implementer through isTrue.
 */
package com.fentaren.o2o.newo2o.module.home.common;

public interface BooleanCallback {
    public void isTrue(boolean flag);
}
