package com.ixraro.cyisdk.permission.itf;

import java.util.List;

/**
 * Outcome of a permission request made through CYISDKPermission.
 */
public interface OnPermissionListener {

    void onPermissonResult(List<String> grantedPermissions, boolean isAllGrant);

    void onPermissionFail(List<String> deniedPermissions, boolean isHasForeverPermission, boolean isCancel);
}
