/*
 * Runs Android runtime-permission requests through one shared instance and reports outcomes to an
 * OnPermissionListener. requestPermission stores the activity, listener, permission list and
 * dialog texts, then either reports success at once or asks the system for the ungranted
 * permissions. The host activity must forward its onRequestPermissionsResult and onActivityResult
 * calls here. Both read the state saved by the latest requestPermission, so that method has to run
 * first. When a denied permission is refused forever, a dialog offers the settings screen, and its
 * return comes back through onActivityResult under the same request code.
 */
package com.ixraro.cyisdk.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.permission.itf.OnPermissionListener;
import com.ixraro.cyisdk.permission.utils.PermissionSettingIntent;
import com.ixraro.cyisdk.permission.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CYISDKPermission {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance; with one instance, a new request overwrites the state of one still pending.
     */
    private static volatile CYISDKPermission instance = null;
    private Activity mActivity;
    private ArrayList<String> mPermissions;
    private boolean mIsRequestPermissionRestart;
    private OnPermissionListener mOnPermissionListener;

    /**
     * Used both for the runtime request and for the settings screen started from the dialog; which
     * callback receives the code tells the two apart.
     */
    private static final int PERMISSON_REQUEST_CODE = 100;

    /**
     * The dialog texts are fields, so an empty argument keeps the last value given rather than
     * this default: a call with title "A" followed by a call with an empty title still shows "A".
     */
    private String title = "Tips";
    private String message = "Permission is required for game operation. Please go to mobile phone settings for manual authorization";
    private String cancelText = "Cancel";
    private String okText = "ToSet";

    public static CYISDKPermission getInstance() {
        if (instance == null) {
            synchronized (CYISDKPermission.class) {
                if (instance == null) {
                    instance = new CYISDKPermission();
                }
            }
        }
        return instance;
    }

    /**
     * 权限申请
     */
    public void requestPermission(Activity activity, String title, String message, String cancelText, String okText, OnPermissionListener onPermissionListener, String... permissions) {

        this.mActivity = activity;
        this.mPermissions = new ArrayList<>();
        this.mOnPermissionListener = onPermissionListener;
        this.title = TextUtils.isEmpty(title) ? this.title : title;
        this.message = TextUtils.isEmpty(message) ? this.message : message;
        this.cancelText = TextUtils.isEmpty(cancelText) ? this.cancelText : cancelText;
        this.okText = TextUtils.isEmpty(okText) ? this.okText : okText;
        // Android 13 及以上，Manifest 中声明了通知权限时一并申请
        if(Build.VERSION.SDK_INT>=33){
            if(PermissionUtils.getManifestPermissions(activity.getBaseContext()).contains(Manifest.permission.POST_NOTIFICATIONS)){
                this.mPermissions.add(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
        if (permissions != null && permissions.length > 0) {
            this.mPermissions.addAll(Arrays.asList(permissions));
        }
        // 没有传入有效权限
        if (this.mPermissions.size() < 1) {
            LogUtil.e("the permission array is empty");
            return;
        }

        // 6.0以下的android系统不用申请权限了
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.mOnPermissionListener.onPermissonResult(mPermissions, true);
            return;
        }

        // 检查Manifest中的权限声明
        PermissionUtils.checkManifestPermission(this.mActivity, mPermissions);
        // Only the ungranted permissions go to the system, so its result arrays may be shorter
        // than mPermissions.
        List<String> noGrantPermissions = PermissionUtils.getNoGrantPermissions(activity, mPermissions);
        // 已经全部获得权限
        if (noGrantPermissions.size() == 0) {
            this.mOnPermissionListener.onPermissonResult(mPermissions, true);
        } else {
            // 找出没有授权的权限，发起申请
            ActivityCompat.requestPermissions(this.mActivity, noGrantPermissions.toArray(new String[noGrantPermissions.size()]), PERMISSON_REQUEST_CODE);
        }
    }

    /**
     * 权限申请结果
     * 需要在Activity的对应的方法中调用此方法
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSON_REQUEST_CODE) {
            List<String> resultPermissions;
            // 返回权限的个状态，存在三种状态
            // 1、全部接受授权，直接回调权限全部允许
            // 2、未全部授权，且存在申请永久拒绝的权限，则弹窗引导进去设置界面进行授权
            // 3、未全部授权，且没有存在申请永久拒绝的权限，则直接回调拒绝授权
            resultPermissions = PermissionUtils.getResultPermissions(permissions, grantResults, PackageManager.PERMISSION_GRANTED);
            // Empty result arrays mean the request was interrupted, so they do not count as granted.
            if (permissions.length > 0 && resultPermissions.size() == permissions.length) {
                // This list holds only the permissions granted in this request, not mPermissions,
                // so permissions granted before the call are left out.
                this.mOnPermissionListener.onPermissonResult(resultPermissions, true);
                LogUtil.i("全部允许了授权：" + resultPermissions.toString());
            } else {
                // 如果回调的允许授权集合中有值，说明不是全部被拒绝
                if (resultPermissions.size() > 0) {
                    // A partial grant gives the listener two calls: with 3 asked and 1 granted,
                    // onPermissonResult gets that one with false, then the 2 denied go to the
                    // dialog or to onPermissionFail.
                    this.mOnPermissionListener.onPermissonResult(resultPermissions, false);
                    LogUtil.i("部分允许了授权：" + resultPermissions.toString());
                }
                // 获得拒绝授权的权限集合
                resultPermissions = PermissionUtils.getResultPermissions(permissions, grantResults, PackageManager.PERMISSION_DENIED);
                // 判断是否存在申请永久拒绝的权限
                if (PermissionUtils.isHasForeverRefuseDenied(this.mActivity, resultPermissions.toArray(new String[resultPermissions.size()]))) {
                    // 没有全部允许权限的情况下，将拒绝授权的权限集合传入
                    showToSettingDialog(resultPermissions);
                } else {
                    // 没有存在申请永久拒绝的权限，直接回调拒绝授权的回调
                    this.mOnPermissionListener.onPermissionFail(resultPermissions,false,false);
                    LogUtil.e("拒绝了部分授权：" + resultPermissions.toString());
                }
            }
        }
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PERMISSON_REQUEST_CODE) {
            // 得到没有给于授权的权限
            List<String> noGrantPermissions = PermissionUtils.getNoGrantPermissions(this.mActivity, mPermissions);
            // 没有存有没被授权的权限，则说明之前拒收的权限已经重新赋予
            if (noGrantPermissions.size() == 0) {
                // 已经全部获得权限
                LogUtil.i("全部允许了授权：" + mPermissions.toString());
                // Reports the full stored list, because the check above re-reads every entry in
                // mPermissions, including those granted before the request.
                this.mOnPermissionListener.onPermissonResult(mPermissions, true);
            } else {
                // 没有全部获得权限
                LogUtil.e("部分拒绝了授权：" + noGrantPermissions.toString());
                // Recomputed after returning from settings, so the second argument reflects the
                // current state; the third stays false because the user did not cancel the dialog.
                boolean isHasForeverRefuseDenied = PermissionUtils.isHasForeverRefuseDenied(this.mActivity,
                        noGrantPermissions.toArray(new String[noGrantPermissions.size()]));
                this.mOnPermissionListener.onPermissionFail(noGrantPermissions,isHasForeverRefuseDenied,false);
            }
        }
    }

    /**
     * 没有授予权限的情况，进去到设置页面
     */
    private void showToSettingDialog(final List<String> refusePermissions) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(this.title);
        builder.setMessage(this.message);
        // Not cancelable, so back or outside taps cannot close the dialog without one of the two
        // button callbacks running.
        builder.setCancelable(false);
        builder.setNegativeButton(this.cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogUtil.i("取消前往设置界面");
                // Both flags are true only on this path, marking that the user declined to open
                // settings.
                mOnPermissionListener.onPermissionFail(refusePermissions,true,true);
            }
        });
        builder.setPositiveButton(this.okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogUtil.i("前往设置界面");
                Intent intent = PermissionSettingIntent.startIntent(mActivity);
                // The result returns to the host activity's onActivityResult, which must forward
                // it here for the listener to hear the outcome.
                mActivity.startActivityForResult(intent, PERMISSON_REQUEST_CODE);
            }
        });
        builder.show();
    }

}
