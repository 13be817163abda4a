/*
 * Front end for payments on channel 4002, which its own log messages name as the Google Play
 * channel; most operations check that channel ID first and otherwise report an error or an empty
 * JSON result. The actual work is delegated to the GoolgePayNewHelper singleton, and results reach
 * the caller as strings through ISDKCallback. Instance flags serialize the long-running flows:
 * isPay and isVerify guard purchases, isPatch guards the order patch, the points patch and the
 * points check, and each flow clears its flag when the helper answers. Points purchases are
 * signalled by BuyReceiver, which either calls the registered listener or leaves a stored flag for
 * initPointPay to pick up.
 */
package com.ixraro.cyisdk.pay.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.core.callback.CYPayRequestListener;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.paymentKit.BasePaymentAdapter;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.CheckUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.ixraro.cyisdk.pay.entiy.GoodsEntity;
import com.ixraro.cyisdk.pay.entiy.PayEntity;
import com.ixraro.cyisdk.pay.helper.GoolgePayNewHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One shared instance implements the payment adapter, so the flags below act as process-wide
 * locks.
 */
public class PayManager extends BasePaymentAdapter {

    /**
     * Created when the class loads.
     */
    private static PayManager instance = new PayManager();

    /**
     * Set while an order patch, points patch or points check runs; another request of any of the
     * three is rejected with 401 until the helper calls back.
     */
    private boolean isPatch = false;

    /**
     * Set from the moment a purchase is accepted until its order creation or purchase flow ends;
     * blocks new purchases with 401.
     */
    private boolean isPay = false;

    /**
     * Set once the purchase flow reports onStart and cleared together with isPay; it also blocks
     * new purchases.
     */
    private boolean isVerify = false;

    private PayManager() {
    }

    /**
     * Returns the shared instance; since it is built at class load, the locked branch only runs if
     * the field is null.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    /**
     * Caller's init callback, held until the helper answers and then cleared so it fires at most
     * once.
     */
    private ISDKCallback<String> mInitCallback;

    @Override
    public void start(final Context context, final ISDKCallback<String> callback) {
        // Validates SDK init first; a wrong channel then fails at once, and both that failure and
        // the helper's answer go through handleInitCallback.
        CheckUtil.checkInit(context);
        mInitCallback = callback;
        if (!"4002".equals(AppInfoUtil.getChannelID())) {
            LogUtil.e("PayManager init error: unsupported channelId, channelId should be googleplay channelId, please check it. ");
            handleInitCallback(99999, "unsupported channelId ! ");
        } else {
            LogUtil.d("GooglePay init: start");

            GoolgePayNewHelper.getInstance().init(context, new RequestListener<String>() {
                @Override
                public void onSuccess(int resultCode, String message) {
                    LogUtil.d("payManager init success");
                    handleInitCallback(0, message);
                }

                @Override
                public void onFailed(int resultCode, String message) {
                    LogUtil.e("payManager init error; code = " + resultCode + ", error = " + message);
                    handleInitCallback(resultCode, message);
                }
            });
        }
        // Logged as soon as init is dispatched; the helper's answer may arrive after this line.
        LogUtil.e("PayManager init:End");
    }

    @Override
    public void getGoodsList(final Context context, final ISDKCallback<String> callback) {
        CheckUtil.checkInit(context);
        LogUtil.d("PayManager getGoodsList: start");
        // Goods arrive from the helper as entities and are turned into a JSON array string with
        // Gson before reaching the caller; failures keep the helper's code and message.
        GoolgePayNewHelper.getInstance().getGoodsListData(context, new RequestListener<List<GoodsEntity>>() {
            @Override
            public void onSuccess(int resultCode, List<GoodsEntity> list) {
                Gson gson = new Gson();
                String strJson = gson.toJson(list);
                callback.onSuccess(strJson);
            }

            @Override
            public void onFailed(int code, String message) {
                ISDKException exception = new ISDKException(code, message);
                callback.onError(exception);
            }
        });
        LogUtil.d("PayManager getGoodsList: End");
    }

    @Override
    public void pay(final Context context, Bundle bundle, final ISDKCallback<String> callback) {
        // The purchase is built only on channel 4002; any other channel gets 99999 without
        // touching the account.
        if ("4002".equals(AppInfoUtil.getChannelID())) {
            final PayEntity payEntity = new PayEntity();
            // The user ID comes from the logged-in account, not the bundle; the other fields are
            // read from bundle keys, and a missing key leaves that field null.
            payEntity.setUId(AccountManager.isdk_accountInfo.getCyId());
            payEntity.setGroupId(bundle.getString("groupId"));
            payEntity.setRoleId(bundle.getString("roleId"));
            payEntity.setRoleName(bundle.getString("roleName"));
            payEntity.setPushInfo(bundle.getString("pushInfo"));
            payEntity.setMediaChannelId(AppInfoUtil.getMediaChannelID());
            payEntity.setGoodsId(bundle.getString("goodsId"));
            payEntity.setGoodsRegistId(bundle.getString("goodsRegistId"));
            payEntity.setGoodsName(bundle.getString("goodsName"));
            payEntity.setGoodsDesc(bundle.getString("goodsDesc"));
            payEntity.setGoodsPrice(bundle.getString("goodsPrice"));
            payEntity.setGoodsNum(bundle.getString("goodsNum"));
            payEntity.setGoodsType(bundle.getString("goodsType"));
            payEntity.setSubBaseId(bundle.getString("subGoodsBaseId"));
            payEntity.setSubOfferId(bundle.getString("subGoodsOfferId"));
            // The caller's callback is wrapped so each outcome is logged through
            // MBILogManager.printRechargeButLog with the goods price and account ID: status 1 on
            // success, 2 when the error code is 90002, and 0 for any other error.
            payWithGooglePlay(context, payEntity, new ISDKCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    MBILogManager.printRechargeButLog(context, 1, payEntity.getGoodsPrice(), AccountManager.isdk_accountInfo.getCyId());
                    callback.onSuccess(s);
                }

                @Override
                public void onError(ISDKException exception) {
                    if (90002 == exception.getErrCode()) {
                        MBILogManager.printRechargeButLog(context, 2, payEntity.getGoodsPrice(), AccountManager.isdk_accountInfo.getCyId());
                    } else {
                        MBILogManager.printRechargeButLog(context, 0, payEntity.getGoodsPrice(), AccountManager.isdk_accountInfo.getCyId());
                    }
                    callback.onError(exception);
                }
            });
        } else {
            callback.onError(new ISDKException(99999, "please check your 'channelId' in CYPlatform.json, channelId should be googleplay channelId."));
        }
    }

    @Override
    public void getGoogleItems(Context context, ISDKCallback<String> callback) {
        // Item queries go straight to the helper on channel 4002; any other channel gets a generic
        // 99999 error.
        if (AppInfoUtil.getChannelID().equals("4002")) {
            GoolgePayNewHelper.getInstance().getItemsFromGoogle(context, callback);
        } else {
            LogUtil.e("get Items error, Please check channel info!");
            ISDKException exception = new ISDKException(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
            callback.onError(exception);
        }
    }

    @Override
    public void getGoogleItemWithRegisterIds(Context context, ArrayList<String> registerIds, ISDKCallback<String> callback) {
        // Same channel rule as getGoogleItems, with the given register IDs handed to the helper.
        if (AppInfoUtil.getChannelID().equals("4002")) {
            GoolgePayNewHelper.getInstance().getItemsFromGoogleWithResigterIds(context, registerIds, 0, callback);
        } else {
            LogUtil.e("get Items error, Please check channel info!");
            ISDKException exception = new ISDKException(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
            callback.onError(exception);
        }
    }

    @Override
    public void patchOrder(final Context context, final ISDKCallback<String> callback) {
        if ("4002".equals(AppInfoUtil.getChannelID())) {
            Bundle bundle = new Bundle();
            // Patching needs only the current account's user ID, sent under the key uid.
            bundle.putString("uid", AccountManager.isdk_accountInfo.getCyId());
            patchWithGooglePlay(context, bundle, callback);
        } else {
            // On other channels there is nothing to patch: the caller gets success with an empty
            // JSON object, {}.
            LogUtil.e("please check your channelId, channelId should be googleplay channelId： 4002");
            JSONObject json = new JSONObject();
            callback.onSuccess(json.toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void initPointPay(Context context, ISDKStringCallback listener) {
        // A null listener is only logged, and the stored points flag is left as it is.
        if (null != listener) {
            // Stored statically so BuyReceiver, which holds no PayManager reference, can reach it.
            pointsBuyCallback = listener;
            // A broadcast that arrived before any listener was registered left this flag set; the
            // new listener is told once and the flag is cleared so it is not replayed.
            if (SPUtils.getIsPointsBuy(context)) {
                listener.finish("");
                SPUtils.setIsPointsBuy(context, false);
            }
        } else {
            LogUtil.e("initPointsBuy error! callback is null!");
        }
    }

    @Override
    public void patchPointGoods(Context context, Bundle bundle, ISDKCallback<String> callback) {
        if ("4002".equals(AppInfoUtil.getChannelID())) {
            // The bundle must carry roleId, uid and groupId; this is checked in
            // patchWithGooglePointGoods.
            patchWithGooglePointGoods(context, bundle, callback);
        } else {
            LogUtil.e("please check your channelId, channelId should be googleplay channelId： 4002");
            JSONObject json = new JSONObject();
            callback.onSuccess(json.toString());
        }
    }

    @Override
    public void checkPointGoods(Context context, ISDKCallback<String> callback) {
        if ("4002".equals(AppInfoUtil.getChannelID())) {
            // Same empty-success rule as patchPointGoods when the channel is not 4002.
            checkGooglePointGoods(context, callback);
        } else {
            LogUtil.e("please check your channelId, channelId should be googleplay channelId: 4002");
            JSONObject json = new JSONObject();
            callback.onSuccess(json.toString());
        }
    }

    @Override
    public void onHandleDestory() {
        // Clears the purchase flags so a new purchase is allowed after destroy; isPatch is not
        // touched.
        if ("4002".equals(AppInfoUtil.getChannelID())) {
            LogUtil.d("PayManager handleDestory");
            isPay = false;
            isVerify = false;
        }
    }

    /**
     * Listener for points-purchase broadcasts; null until initPointPay receives a non-null one.
     */
    private static ISDKStringCallback pointsBuyCallback;

    private void payWithGooglePlay(final Context context, final PayEntity entity, final ISDKCallback<String> callback) {
        LogUtil.d("PayManager isPaying " + isPay);
        // Both flags must be clear. isPay is set here on the calling thread before the worker
        // starts, so a second call arriving right after is rejected.
        if (!isPay && !isVerify) {
            isPay = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CheckUtil.checkInit(context);
                    LogUtil.d("PayManager payWithGooglePlay:Start");
                    // Step one creates a server order for channel 4002; only its order ID opens
                    // step two, the purchase flow.
                    GoolgePayNewHelper.getInstance().getPayOrder(context, "4002", entity, new RequestListener<String>() {
                        @Override
                        public void onSuccess(int resultCode, String orderID) {
                            LogUtil.d("OrderID:" + orderID);
                            GoolgePayNewHelper.getInstance().launchPurchaseFlow(context, entity, orderID, new CYPayRequestListener<String>() {

                                @Override
                                public void onStart() {
                                    LogUtil.d("PayManager Start, on verify !!! ");
                                    // From here the purchase is in verification, and isVerify
                                    // stays set until onSuccess or onFailed.
                                    isVerify = true;
                                }

                                @Override
                                public void onSuccess(int resultCode, String msg) {
                                    callback.onSuccess(msg);
                                    LogUtil.d(msg);
                                    // Both flags are cleared after the caller is notified, here
                                    // and on each failure path below.
                                    isVerify = false;
                                    isPay = false;
                                }

                                @Override
                                public void onFailed(int resultCode, String errMsg) {
                                    ISDKException exception = new ISDKException(resultCode, errMsg);
                                    callback.onError(exception);
                                    isVerify = false;
                                    isPay = false;
                                }
                            });
                        }

                        @Override
                        public void onFailed(int resultCode, String msg) {
                            ISDKException exception = new ISDKException(resultCode, msg);
                            callback.onError(exception);
                            // An order failure never reaches the purchase flow, but both flags are
                            // still cleared so the next purchase can start.
                            isVerify = false;
                            isPay = false;
                        }
                    });
                    LogUtil.d("PayManager payWithGooglePlay:End");
                }
            }).start();
        } else {
            LogUtil.d("PayManager is paying, please try later");
            // The busy rejection uses code 401 and starts no thread.
            callback.onError(new ISDKException(401, "Paying ...Please Wait!"));
        }
    }

    private void patchWithGooglePlay(final Context context, final Bundle bundle, final ISDKCallback<String> callback) {
        // Shares isPatch with the points flows, so an order patch is refused while a points patch
        // or check is running.
        if (isPatch) {
            callback.onError(new ISDKException(401, "Patching ...Please Wait!"));
            return;
        }
        isPatch = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                CheckUtil.checkInit(context);
                LogUtil.d("PayManager patchWithGooglePlay:Start");

                // The helper is called with false as its third argument; isPatch is cleared before
                // the caller's callback in both branches.
                GoolgePayNewHelper.getInstance().patch(context, bundle, false, new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        LogUtil.d(s);
                        isPatch = false;
                        callback.onSuccess(s);
                    }

                    @Override
                    public void onError(ISDKException exception) {
                        isPatch = false;
                        callback.onError(exception);
                    }
                });

                LogUtil.d("PayManager patchWithGooglePlay:End");
            }
        }).start();
    }

    private void patchWithGooglePointGoods(final Context context, final Bundle bundle, final ISDKCallback<String> callback) {
        // Input is validated before the busy check, so a bad bundle fails with 400 even while
        // another patch runs.
        if (bundle == null || StringUtils.isEmpty(bundle.getString("roleId")) || StringUtils.isEmpty(bundle.getString("uid")) || StringUtils.isEmpty(bundle.getString("groupId"))) {
            callback.onError(new ISDKException(400, "bundle or roleid or uid or groupid is null!"));
            return;
        }
        if (isPatch) {
            callback.onError(new ISDKException(401, "Patching ...Please Wait!"));
            return;
        }
        isPatch = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                CheckUtil.checkInit(context);
                LogUtil.d("PayManager patchWithGooglePlay:Start");

                // The bundle, already checked for roleId, uid and groupId, goes unchanged to the
                // helper.
                GoolgePayNewHelper.getInstance().patchPoint(context, bundle, new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        LogUtil.d(s);
                        isPatch = false;
                        callback.onSuccess(s);
                    }

                    @Override
                    public void onError(ISDKException exception) {
                        isPatch = false;
                        callback.onError(exception);
                    }
                });

                LogUtil.d("PayManager patchWithGooglePlay:End");
            }
        }).start();
    }

    private void checkGooglePointGoods(final Context context, final ISDKCallback<String> callback) {
        // Uses the same isPatch guard as the two patch flows; no bundle is needed here.
        if (isPatch) {
            callback.onError(new ISDKException(401, "Patching ...Please Wait!"));
            return;
        }
        isPatch = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                CheckUtil.checkInit(context);
                LogUtil.d("PayManager checkGooglePointGoods:Start");
                // The helper's result code is dropped on success; on failure it becomes the
                // ISDKException code.
                GoolgePayNewHelper.getInstance().checkPointPatch(context, new RequestListener<String>() {
                    @Override
                    public void onSuccess(int resultCode, String msg) {
                        callback.onSuccess(msg);
                        LogUtil.d(msg);
                        isPatch = false;
                    }

                    @Override
                    public void onFailed(int resultCode, String errMsg) {
                        ISDKException exception = new ISDKException(resultCode, errMsg);
                        callback.onError(exception);
                        isPatch = false;
                    }
                });
                LogUtil.d("PayManager checkGooglePointGoods:End");
            }
        }).start();
    }

    private void handleInitCallback(int code, String msg) {
        // The lock lets concurrent answers from the helper deliver at most one result; code 0
        // means success and any other code becomes an ISDKException.
        synchronized (this) {
            if (mInitCallback != null) {
                Log.d("CYISDK", "init end -> PayPlugin >>>");
                if (code == 0) {
                    mInitCallback.onSuccess(msg);
                } else {
                    mInitCallback.onError(new ISDKException(code, msg));
                }
                // Cleared after use so later calls are ignored until start sets a new callback.
                mInitCallback = null;
            }
        }
    }

    /**
     * Receiver for purchase update broadcasts; it relays only a signal, with no purchase data, to
     * the points listener.
     */
    public static class BuyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d("PURCHASES_UPDATED call patch");
            if (pointsBuyCallback == null) {
                // With no listener yet, the event is persisted so the next initPointPay reports
                // it.
                SPUtils.setIsPointsBuy(context, true);
            } else {
                pointsBuyCallback.finish("");
            }
        }
    }

}
