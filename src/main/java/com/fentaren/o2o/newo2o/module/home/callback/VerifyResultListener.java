/*
 * Declares no method of its own and only takes on BooleanCallback's contract.
 */
package com.fentaren.o2o.newo2o.module.home.callback;

import com.fentaren.o2o.newo2o.module.home.common.BooleanCallback;

public interface VerifyResultListener extends BooleanCallback {
}
