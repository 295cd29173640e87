/*
 * Routes MPermissions results for MyCaptureActivity by request code: code 1 grants call
 * requestCameraSucess, code 1 denials call requestCameraFailed, and other codes do nothing.
 */
package com.fentaren.o2o.newo2o.scan;

import com.zhy.m.permission.PermissionProxy;

public class MyCaptureActivity$$PermissionProxy implements PermissionProxy<MyCaptureActivity>
{

    @Override
    public void grant(MyCaptureActivity o, int requestCode) {
        switch (requestCode)
        {
        case 1:
            o.requestCameraSucess();
            break;
        }
    }

    @Override
    public void denied(MyCaptureActivity o, int requestCode)
    {
        switch (requestCode)
        {
        case 1:
            o.requestCameraFailed();
            break;
        }
    }

    @Override
    public boolean needShowRationale(int requestCode)
    {
        switch (requestCode)
        {
        // Every request code, including 1, reports no rationale, so rationale stays empty.
        default:
        return false;
        }
    }

    @Override
    public void rationale(final MyCaptureActivity o, int requestCode)
    {
    }
}
