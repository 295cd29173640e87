/*
 * Routes permission results for PayRemoteActivity by request code. Code 1
 * (PERMISSION_REQUEST_CONTACTS) calls requestSdcardSuccess on grant and requestSdcardFailed on
 * denial. Any other code is ignored, and no rationale is ever requested.
 */
package com.fentaren.o2o.newo2o.sxy.pay;

import com.zhy.m.permission.PermissionProxy;

public class PayRemoteActivity$$PermissionProxy implements PermissionProxy<PayRemoteActivity> {

    @Override
    public void grant(PayRemoteActivity target, int requestCode) {
        switch (requestCode) {
            case 1:
                target.requestSdcardSuccess();
                break;
        }
    }

    @Override
    public void denied(PayRemoteActivity target, int requestCode) {
        switch (requestCode) {
            case 1:
                target.requestSdcardFailed();
                break;
        }
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        // Always false, so rationale is never invoked for any request code.
        return false;
    }

    @Override
    public void rationale(PayRemoteActivity target, int requestCode) {
    }
}
