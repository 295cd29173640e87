// Stand-in for MPermissions: asks through ActivityCompat.requestPermissions and hands each result to the activity's
// generated "<activity class>$$PermissionProxy".
package com.zhy.m.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class MPermissions {

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        List<String> missing = new ArrayList<>();
        boolean rationale = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        PermissionProxy<Activity> proxy = proxyOf(activity);
        if (missing.isEmpty()) {
            proxy.grant(activity, requestCode);
        } else if (rationale && proxy.needShowRationale(requestCode)) {
            proxy.rationale(activity, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    /** Grant when every asked permission was granted; otherwise (also when the request was cancelled) denied. */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        PermissionProxy<Activity> proxy = proxyOf(activity);
        if (granted) {
            proxy.grant(activity, requestCode);
        } else {
            proxy.denied(activity, requestCode);
        }
    }

    @SuppressWarnings("unchecked")
    private static PermissionProxy<Activity> proxyOf(Activity activity) {
        try {
            return (PermissionProxy<Activity>) Class.forName(activity.getClass().getName() + "$$PermissionProxy")
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no permission proxy for " + activity.getClass().getName(), e);
        }
    }
}
