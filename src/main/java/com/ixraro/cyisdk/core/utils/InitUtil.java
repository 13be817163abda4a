/*
 * Runs the SDK start-up sequence and reports each stage to a CYISDKCallback. init stores the
 * context that the permission checks and toasts later read, and sets the finished flag once the
 * release type is non-negative. initNewVersion fetches the update configuration; initSdk then
 * either shows the privacy dialog or, when the stored consent matches the server's privacy
 * version, goes straight to the update prompt and device-id setup. Accepting the dialog leads to
 * those same two steps. Each stage brackets its work with start and end callbacks, and
 * handleResult is called from the device-id step or from a failed config fetch.
 */
package com.ixraro.cyisdk.core.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixraro.cyisdk.core.callback.CYISDKCallback;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.callback.ISDKCallbackAbs;
import com.ixraro.cyisdk.core.config.Param;
import com.ixraro.cyisdk.core.config.PrivacyConfigInfo;
import com.ixraro.cyisdk.core.config.UpdateInfo;
import com.ixraro.cyisdk.core.config.UpdateInfoManager;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.ui.DisAgreeDialog;
import com.ixraro.cyisdk.core.ui.PrivacyDialog;

public class InitUtil {

    /**
     * Set to true only by init, when the release type is zero or more; nothing here sets it back
     * to false.
     */
    private static boolean initFinished = false;

    /**
     * Saved by init and read by checkPermission and showToast, so those depend on init having run
     * first.
     */
    private static Context initContext;

    static Param param;

    public static boolean isInitFinished() {
        return initFinished;
    }

    /**
     * sdk初始化操作
     */
    public static synchronized void init(Context context) {
        // Both utility inits run before the context is stored; a negative release type leaves
        // initFinished as it was, so an earlier true stays true.
        AppInfoUtil.init(context);
        ResourcesUtil.init(context);
        InitUtil.initContext = context;
        if (AppInfoUtil.getReleaseType() >= 0) {
            initFinished = true;
        }
        LogUtil.d("InitUtil init:Init Finished");

    }

    /**
     * 检查权限，有任一权限未授予时返回true
     */
    public static boolean checkPermissions(String[] permissionsStr) {
        // The result is inverted: true means at least one permission is missing. The loop stops at
        // the first denied entry; for {A granted, B denied, C denied} it logs B and returns true
        // without checking C.
        LogUtil.d("checkPermissions");
        for (String tmp : permissionsStr) {
            boolean result = checkPermission(tmp);
            if (!result) {
                Log.d("ISDKPermission : ", "premission denied: " + tmp);
                return true;
            }
        }
        return false;
    }

    /**
     * 检查单个权限
     */
    public static boolean checkPermission(String permission) {

        // Without a saved context nothing can be checked, and the permission is reported as
        // granted.
        if (initContext != null) {
            int isPermission = ContextCompat.checkSelfPermission(initContext, permission);

            if (isPermission != PackageManager.PERMISSION_GRANTED) {
                return false;
            } else {
                return true;
            }
        } else {
            Log.d("ISDKPermission : ", "check permission context is null");
        }
        return true;
    }

    public static void showToast(final String msg) {
        // The toast is built and shown inside a runnable handed to QueueWorkUtil.runInUI, using
        // the init context rather than a caller's context.
        QueueWorkUtil.runInUI(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(initContext, msg, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    private static void requestPermissions(Context context) {
        ActivityCompat.requestPermissions((Activity) context,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                3);
    }

    public static void initNewVersion(final Context context, final CYISDKCallback<String> callback) {
        // onNewVersionStart fires before the request; onNewVersionEnd follows with null on success
        // or with the error, before any later stage begins.
        callback.onNewVersionStart();
        UpdateInfoManager.getInstance().requestUpdateInfo(context, new ISDKCallbackAbs<UpdateInfoManager>() {
            @Override
            public void onSuccess(UpdateInfoManager data) {
                callback.onNewVersionEnd(null);
                initSdk(context, data, callback);
            }

            @Override
            public void onError(ISDKException e) {
                callback.onNewVersionEnd(e);
                // A failed config fetch ends start-up here: the privacy, update and device-id
                // steps do not run, and the error's code and message go to handleResult.
                callback.handleResult(e.getErrCode(), e.getMessage());
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onStart() {
            }
        });
    }

    private static void initSdk(final Context context, final UpdateInfoManager data, final CYISDKCallback<String> callback) {
        //SDK开关
        callback.onSdkEventSwitch(data.getSdkEventSwitchJson());
        PrivacyConfigInfo privacyConfigInfo = data.getPrivacyConfigInfo();
        String localPrivacyVersion = SPUtils.getPrivacyVersion(context);
        boolean localPrivacyStatus = SPUtils.getPrivacyStatus(context);
        LogUtil.d("localPrivacyVersion = " + localPrivacyVersion + ", localPrivacyStatus = " + localPrivacyStatus);
        // The dialog is skipped when there is no privacy config, or when consent was stored, a
        // version was stored and it equals the server's version. For example, stored status true
        // with version 2 against server version 3 shows the dialog again; stored status false
        // shows it whenever a config exists.
        if (privacyConfigInfo == null || (localPrivacyStatus && !TextUtils.isEmpty(localPrivacyVersion) && privacyConfigInfo.getPrivacyVersion().equals(localPrivacyVersion))) {
            initUpdate(context, data.getUpdateInfo(), callback);
            initDeviceId(context, callback);
        } else {
            //隐私检查
            initPrivacy(context, callback, data.getPrivacyConfigInfo(), data.getUpdateInfo());
        }
    }

    private static void initPrivacy(Context context, CYISDKCallback<String> callback, PrivacyConfigInfo p, UpdateInfo updateInfo) {
        callback.onPrivacyStart();
        // The dialog is built through runInUI; any exception while building or showing it is
        // reported to onPrivacyEnd with code 99999, and the update and device-id steps are not
        // started.
        QueueWorkUtil.runInUI(new Runnable() {
            @Override
            public void run() {
                try {
                    PrivacyDialog.showDialog(context)
                            .setTitle(p.getPrivacyTitle())
                            .setPriacyUrl(p.getPrivacyUrl())
                            .setBtnOk(p.getPrivacyAgreeText())
                            .setBtnCancel(p.getPrivacyDisAgreeText())
                            .setPrivacyVersion(p.getPrivacyVersion())
                            .setPrivacyName(p.getPrivacyName())
                            .setOnOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Accepting stores consent first, then runs the same update
                                    // and device-id steps as the path without a dialog.
                                    callback.onPrivacyEnd(null);
                                    SPUtils.setPrivacyStatus(context, true);
                                    initUpdate(context, updateInfo, callback);
                                    initDeviceId(context, callback);
                                }
                            }).setOnCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Declining opens the warning dialog; this handler calls no callback
                            // and starts neither the update nor the device-id step.
                            DisAgreeDialog.showDialog(context).setWarnTip(p.getWarnTipInfo());
                        }
                    })
                            .setBody(p.getPrivacyContent(), p.isPrivacyContentUrlencode());
                } catch (Exception e) {
                    LogUtil.e("PrivacyDialog Show Exception: " + e);
                    callback.onPrivacyEnd(new ISDKException(99999, e.getMessage()));
                }
            }
        });
    }

    private static void initUpdate(Context context, UpdateInfo updateInfo, CYISDKCallback<String> callback) {
        // A null update info or level 0 means no prompt and no update callbacks; level 1 offers a
        // cancel button, level 2 or higher does not.
        if (updateInfo == null) {
            return;
        }
        if (updateInfo.getUpdate_level() == 0) {
            return;
        }

        callback.onUpdateStart();

        QueueWorkUtil.runInUI(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                TextView title = new TextView(context);
                title.setText(context.getString(ResourcesUtil.getString("cyisdk_coreKit_update_title")));
                title.setPadding(10, 15, 10, 10);
                title.setGravity(Gravity.CENTER);
                title.setTextColor(Color.parseColor("#444444"));
                title.setTextSize(16);
                title.setTypeface(null, Typeface.BOLD);
                alertDialogBuilder.setCustomTitle(title);
                alertDialogBuilder.setMessage(updateInfo.getUpdate_description());
                // The positive button gets a null listener here and is wired after show. A builder
                // listener would always dismiss the dialog, while replacing the button's own click
                // handler lets a forced update keep the dialog open.
                alertDialogBuilder.setPositiveButton(context.getString(ResourcesUtil.getString("cyisdk_coreKit_update_sure")), null);

                if (updateInfo.getUpdate_level() < 2) {
                    alertDialogBuilder.setNeutralButton(context.getString(ResourcesUtil.getString("cyisdk_coreKit_update_cancel")), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onUpdateEnd(null);
                        }
                    });
                }
                alertDialogBuilder.setTitle(context.getString(ResourcesUtil.getString("cyisdk_coreKit_update_title")));
                // The dialog is not cancelable, so back presses and outside taps cannot close it;
                // at level 2 or higher the only exit is the positive button, which leaves the
                // dialog showing.
                alertDialogBuilder.setCancelable(false);
                final AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                // getButton only returns the button once the dialog exists, so this must come
                // after show().
                Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // onUpdateEnd(null) is reported on every tap; the dialog closes only for
                        // levels below 2, and the download URL is opened in both cases.
                        callback.onUpdateEnd(null);
                        if (updateInfo.getUpdate_level() < 2) {
                            alertDialog.dismiss();
                        }
                        SystemUtils.openUrl(context, updateInfo.getDownload_url(), true);
                    }
                });
            }
        });
    }

    /**
     * Starts two independent requests. The external IP query's outcome only drives the onSysQuery
     * start and end callbacks. The device-id setup's outcome goes to handleResult as 0 with an
     * empty message, or as the error's code and message. The two are not chained, so handleResult
     * may arrive before or after onSysQueryEnd.
     */
    public static void initDeviceId(Context context, CYISDKCallback<String> callback) {
        NetWorkUtil.getDeviceExternalIP(context, new ISDKCallbackAbs() {
            @Override
            public void onStart() {
                callback.onSysQueryStart();
            }

            @Override
            public void onSuccess(final Object result) {
                callback.onSysQueryEnd(null);
            }

            @Override
            public void onError(final ISDKException exception) {
                callback.onSysQueryEnd(exception);
            }

            @Override
            public void onFinish() {
            }
        });
        SystemUtils.initDeviceId(context, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String param) {
                callback.handleResult(0, "");
            }

            @Override
            public void onError(ISDKException exception) {
                callback.handleResult(exception.getErrCode(), exception.getMessage());
            }
        });
    }

}
