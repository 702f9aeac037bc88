/*
 * Checks runtime permissions for this process against the application context and reports true as
 * soon as one of them is denied.
 */
package com.fenterio.gemeiqireshiqi.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Tells whether any of the given runtime permissions is still denied.
 */
public class PermissionsChecker {
    private final Context mContext;

    public PermissionsChecker(Context context) {
        // Keeps the application context rather than the caller's, so a checker held past an
        // activity does not keep that activity.
        mContext = context.getApplicationContext();
    }

    public boolean lacksPermissions(String... permissions) {
        // With no permissions given, the loop never runs and the answer is false.
        for (String permission : permissions) {
            if (mContext.checkPermission(permission, Process.myPid(), Process.myUid())
                    == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }
}
