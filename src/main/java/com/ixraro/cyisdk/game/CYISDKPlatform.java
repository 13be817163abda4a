/*
 * Gives a game one entry object for account login and binding, store and payment calls, Facebook,
 * Twitter and Google Play Games features, push tokens, banners, analytics events and a customer
 * service plugin, mostly by forwarding each call to a manager class. init must run first: it
 * chains InitUtil's version stages, account, MBI, plugin and payment setup, and sets the shared
 * static isInit flag. The Activity lifecycle hooks check that flag before forwarding. Many
 * wrappers bracket the forwarded call with MBILogManager start and end events, tagging a failed
 * end event with EXCEPTION and the error JSON, and several login paths log the cyid from the
 * result JSON after handing the result to the caller. Customer service calls reach their plugin
 * only by reflection on the class named by AppInfoUtil.
 */
package com.ixraro.cyisdk.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.ixraro.cyisdk.account.constant.AccountConstants;
import com.ixraro.cyisdk.account.entity.FacebookInviteEntity;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.manager.ServerListManager;
import com.ixraro.cyisdk.banner.manager.BannerManager;
import com.ixraro.cyisdk.core.callback.CYISDKCallback;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.callback.ISDKMsgCallback;
import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.constant.ActionType;
import com.ixraro.cyisdk.core.constant.CYISDKLoginType;
import com.ixraro.cyisdk.core.constant.LanguageType;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.paymentKit.CYPaymentManager;
import com.ixraro.cyisdk.core.plugin.CYISDKPluginsManager;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.CheckUtil;
import com.ixraro.cyisdk.core.utils.ClassExecuteUtils;
import com.ixraro.cyisdk.core.utils.DeviceInfoUtil;
import com.ixraro.cyisdk.core.utils.InitUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.ixraro.cyisdk.firebase.ISDKFirebase;
import com.ixraro.cyisdk.gcm.manager.GcmManager;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.ixraro.cyisdk.mbi.manager.MBIServiceManager;
import com.ixraro.cyisdk.mbi.sdkevent.EventTag;
import com.ixraro.cyisdk.mbi.sdkevent.EventType;
import com.ixraro.cyisdk.permission.CYISDKPermission;
import com.ixraro.cyisdk.permission.itf.OnPermissionListener;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CYISDKPlatform {
    /**
     * Fixed version string; getSDKVersion returns it unchanged.
     */
    private static final String SDKVersion = "1.3.4.3_Third";

    /**
     * Shared flag set once InitUtil reports success in init. onPause, onDestroy, onActivityResult
     * and onRequestPermissionsResult do nothing while it is false, and onResume gates only its GCM
     * step on it. It is public and static, so every caller sees the same value, and nothing in
     * this class sets it back to false.
     */
    public static boolean isInit = false;

    // user and role
    public static final String PROTOCOL_USER_ID = AccountConstants.ACCOUNT_UID;
    /**
     * Key names for values passed in Bundles or JSON. Of all these key constants, only
     * PROTOCOL_FB_LOCATIONID and the three achievement keys are read inside this class.
     */
    public static final String PROTOCOL_ROLE_ID = "roleId";
    public static final String PROTOCOL_ROLE_NAME = "roleName";
    // goods
    public static final String PROTOCOL_GOODS_NUM = "goodsNum";
    public static final String PROTOCOL_GOODS_NAME = "goodsName";
    public static final String PROTOCOL_GOODS_TYPE = "goodsType";
    public static final String PROTOCOL_GOODS_ID = "goodsId";
    public static final String PROTOCOL_GOODS_DESC = "goodsDesc";
    public static final String PROTOCOL_GOODS_PRICE = "goodsPrice";
    public static final String PROTOCOL_GOODS_REGIST_ID = "goodsRegistId";
    public static final String PROTOCOL_SUBGOODS_OFFERID = "subGoodsOfferId";
    public static final String PROTOCOL_SUBGOODS_BASEID = "subGoodsBaseId";
    // group
    public static final String PROTOCOL_PUSH_INFO = "pushInfo";
    public static final String PROTOCOL_GROUP_ID = "groupId";
    // achievement
    public static final String PROTOCOL_ACHIEVEMENT_ID = "achievementID";
    /**
     * Read by incrementAchievement, unlockAchievement and submitScore: the step is read with
     * getInt, and the score with getString before it is parsed as a long.
     */
    public static final String PROTOCOL_ACHIEVEMENT_SCORE = "achievementScore";
    public static final String PROTOCOL_ACHIEVEMENT_STEP = "achievementStep";

    // facebook locationid
    public static final String PROTOCOL_FB_LOCATIONID = "locationid";

    // facebook share
    public static final String PROTOCOL_SHARE_IMAGE_URL = "facebook_share_image_url";
    /**
     * Facebook share keys. FbShare reads only the locationid itself and passes the whole Bundle on
     * to AccountManager.shareWithFacebook.
     */
    public static final String PROTOCOL_SHARE_CONTENT_URL = "facebook_share_content_url";
    public static final String PROTOCOL_SHARE_CONTENT_TITLE = "facebook_share_content_title";
    public static final String PROTOCOL_SHARE_CONTENT_DESCRIPTION = "facebook_share_content_description";
    // facebook invite
    public static final String PROTOCOL_INVITE_MESSAGE = "facebook_invite_message";
    /**
     * Facebook invite keys; FbInvite hands the args Bundle to AccountManager.inviteWithFacebook as
     * given.
     */
    public static final String PROTOCOL_INVITE_DATA = "facebook_invite_data";

    // language
    public static final String language_japen = "ja";
    public static final String language_korea = "ko";

    // logo types
    public static AccountManager.LogoType LogoGameBox = AccountManager.LogoType.GameBox;
    /**
     * Aliases of AccountManager.LogoType constants, for callers to pass to setLogoType.
     */
    public static AccountManager.LogoType LogoGameNuts = AccountManager.LogoType.GameNuts;
    public static AccountManager.LogoType LogoCXSSS = AccountManager.LogoType.CXSSS;
    public static AccountManager.LogoType LogoGameCyou = AccountManager.LogoType.Cyou;

    // user agreement types
    public static AccountManager.CYISDKAccountUserAgreementType TermsOfService = AccountManager.CYISDKAccountUserAgreementType.CYISDKAccountUserAgreementTypeTermsOfService;
    /**
     * Aliases of the agreement types, for callers to pass to showUserAgreementView.
     */
    public static AccountManager.CYISDKAccountUserAgreementType PrivacyPolicy = AccountManager.CYISDKAccountUserAgreementType.CYISDKAccountUserAgreementTypePrivacyPolicy;

    /**
     * Volatile, so a thread that finds a non-null reference in the unlocked first check of
     * getInstance also sees a fully built object.
     */
    private volatile static CYISDKPlatform instance;

    /**
     * Double-checked lazy singleton. The outer null test skips locking after the first call. The
     * inner test, run under the class lock, stops two threads that both saw null from each
     * creating an instance.
     */
    public static CYISDKPlatform getInstance() {
        if (null == instance) {
            synchronized (CYISDKPlatform.class) {
                if (null == instance) {
                    instance = new CYISDKPlatform();
                }
            }
        }
        return instance;
    }

    /**
     * context must be an Activity, because it is cast to one before MBILogManager.init. The
     * caller's callback gets success only after InitUtil, account setup, MBI init, plugin init and
     * CYPaymentManager.init have run in that order. It gets an error from an InitUtil failure or a
     * payment init failure.
     */
    public void init(final Context context, final String BIName, final ISDKCallback<String> callback) {
        // CheckUtil's checks run on the context before any event or setup is started.
        CheckUtil.checkInit(context);
        // Starts the MBI unique id, then sends the INIT_SDK start event. The matching end event is
        // sent from onFailuer or from the payment init callbacks.
        MBILogManager.startUniqueId(context);
        MBILogManager.sendInitSdkEvent(context, EventType.INIT_SDK.getStart(), null, "");
        // InitUtil runs the version-check stages and reports each one through the Start and End
        // hooks below, which mirror it as an MBI init event. onSuccess continues the setup chain
        // and onFailuer reports to the caller.
        InitUtil.initNewVersion(context, new CYISDKCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // Order matters. Account members are set up before MBILogManager.init and the
                // plugins, and CYPaymentManager.init starts only inside the plugin manager's
                // finish callback, so payment setup follows plugin setup.
                AccountManager.getInstance().initAccountMember(context);
                MBILogManager.init((Activity) context, BIName);
                CYISDKPluginsManager.getInstance().initPluginMember(context, new ISDKStringCallback<String>() {
                    @Override
                    public void finish(String result) {
                        // The string the caller finally receives is the result of payment init,
                        // not the one InitUtil produced.
                        CYPaymentManager.init(context, new ISDKCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                MBILogManager.sendInitSdkEvent(context, EventType.INIT_SDK.getEnd(), null, "");

                                callback.onSuccess(result);
                            }

                            @Override
                            public void onError(ISDKException e) {
                                // On a payment init failure, the INIT_SDK end event carries the
                                // EXCEPTION tag and the error as JSON before the caller gets the
                                // same exception.
                                MBILogManager.sendInitSdkEvent(context, EventType.INIT_SDK.getEnd(),
                                        Collections.singletonList(EventTag.EXCEPTION), e.toJSONString());
                                callback.onError(e);
                            }
                        });
                    }
                });

                // Set after initPluginMember returns, outside the nested payment callback, so it
                // becomes true whatever payment init later reports.
                isInit = true;
            }

            @Override
            public void onFailuer(ISDKException e) {
                // An InitUtil failure still closes the INIT_SDK event with the EXCEPTION tag, and
                // none of the account, plugin or payment setup runs. isInit stays false.
                MBILogManager.sendInitSdkEvent(context, EventType.INIT_SDK.getEnd(),
                        Collections.singletonList(EventTag.EXCEPTION), e.toString());
                callback.onError(e);
            }

            @Override
            public void onSdkEventSwitch(JSONObject jsonObject) {
                // Hands the event switch JSON received during init to MBILogManager before the
                // later SDK events are sent.
                MBILogManager.setSdkEventSwitch(jsonObject);
            }

            @Override
            public void onSysQueryStart() {
                MBILogManager.sendInitSdkEvent(context, EventType.SYS_QUERY.getStart(), null, "");
            }

            @Override
            public void onSysQueryEnd(ISDKException e) {
                // A null exception means the stage ended normally, and the end event then has no
                // tag list and null data. Otherwise it is tagged EXCEPTION with the error JSON.
                // The privacy, new version and update hooks below follow the same rule.
                MBILogManager.sendInitSdkEvent(context, EventType.SYS_QUERY.getEnd(), null == e ? null : Collections.singletonList(EventTag.EXCEPTION), null == e ? null : e.toJSONString());
            }

            @Override
            public void onPrivacyStart() {
                MBILogManager.sendInitSdkEvent(context, EventType.PRIVACY.getStart(), null, "");
            }

            @Override
            public void onPrivacyEnd(ISDKException e) {
                MBILogManager.sendInitSdkEvent(context, EventType.PRIVACY.getEnd(), null == e ? null : Collections.singletonList(EventTag.EXCEPTION), null == e ? null : e.toJSONString());
            }

            @Override
            public void onNewVersionStart() {
                MBILogManager.sendInitSdkEvent(context, EventType.NEW_VERSION.getStart(), null, "");
            }

            @Override
            public void onNewVersionEnd(ISDKException e) {
                MBILogManager.sendInitSdkEvent(context, EventType.NEW_VERSION.getEnd(), null == e ? null : Collections.singletonList(EventTag.EXCEPTION), null == e ? null : e.toJSONString());
            }

            @Override
            public void onUpdateStart() {
                MBILogManager.sendInitSdkEvent(context, EventType.UPDATE.getStart(), null, "");
            }

            @Override
            public void onUpdateEnd(ISDKException e) {
                MBILogManager.sendInitSdkEvent(context, EventType.UPDATE.getEnd(), null == e ? null : Collections.singletonList(EventTag.EXCEPTION), null == e ? null : e.toJSONString());
            }
        });

        // Installs a VM policy built from a builder with no detection enabled, which replaces any
        // VM policy set earlier in the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.detectFileUriExposure();
        }

    }

    /**
     * bind email
     * <p>
     *
     * @param context  activity's context
     * @param callback ISDKCallback<String>
     */
    public void bindEmail(Context context, ISDKCallback<String> callback) {
        // Email binding goes straight to AccountManager's generic third-party bind with
        // LOGIN_TYPE_EMAIL.
        AccountManager.getInstance().bindThirdAccount(context, CYISDKLoginType.LOGIN_TYPE_EMAIL, callback);
    }

    /**
     * get the cyid and user_sid
     * <p>
     *
     * @param context  activity's context
     * @param callback ISDKCallback<String>
     */
    public void getCYSID(final Context context, final ISDKCallback<String> callback) {
        // Logs in through login_Third and forwards the raw result to the caller. The result is
        // then parsed only to read the cyid for the MBI token log.
        AccountManager.getInstance().login_Third(context, new ISDKCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // The caller is notified first, so a parse failure below never changes what the
                // caller receives.
                callback.onSuccess(result);
                String uid = null;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws when cyid is missing. uid then stays null, the catch only
                    // prints the trace, and the token log is skipped.
                    uid = jsonObject.getString("cyid");
                    jsonObject.optString("loginType");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("CYISDK", "uid:" + uid);
                // Skips the token log for a null or empty cyid, so a result without cyid produces
                // only the debug line above.
                if (!StringUtils.isEmpty(uid)) {
                    MBILogManager.printGetTokenLog(context, uid);
                }
            }

            @Override
            public void onError(ISDKException e) {
                callback.onError(e);
            }
        });
    }

    /**
     * bind third platform
     *
     * @param context   activity's context
     * @param loginType the platform to bind
     * @param callback  ISDKCallback<String>
     */
    public void bindThirdAccount(Context context, CYISDKLoginType loginType, ISDKCallback<String> callback) {
        // bindFacebookAccount and bindGoogleAccount call this with a fixed login type; the type is
        // passed through unchanged.
        AccountManager.getInstance().bindThirdAccount(context, loginType, callback);
    }

    /**
     * bind facebook account to guest
     *
     * @param context  activity's context
     * @param callback ISDKCallback<String>
     */
    public void bindFacebookAccount(Context context, ISDKCallback<String> callback) {
        bindThirdAccount(context, CYISDKLoginType.LOGIN_TYPE_FACEBOOK, callback);
    }

    /**
     * to bind google account
     *
     * @param context  activity's context
     * @param callback ISDKCallback<String>
     */
    public void bindGoogleAccount(Context context, ISDKCallback<String> callback) {
        bindThirdAccount(context, CYISDKLoginType.LOGIN_TYPE_GOOGLE, callback);
    }


    /**
     * Short form that fills in the PRIVATE_DOMAIN action name and delegates to the six-argument
     * overload.
     */
    public void externalLogin(Context context, String roleId, String roleName, String serverId, String serverName) {

        externalLogin(context, ActionType.PRIVATE_DOMAIN.getActionTypeName(), roleId, roleName, serverId, serverName);
    }

    public void externalLogin(Context context, String action, String roleId, String roleName, String serverId, String serverName) {

        // Role and server values go to AccountManager.externalChormeLogin unchanged, with no MBI
        // event and no callback.
        AccountManager.getInstance().externalChormeLogin(context, action, roleId, roleName, serverId, serverName);


    }

    /**
     * get device id
     *
     * @param context
     * @return
     */
    public String getDeviceId(Context context) {
        // Returns the device id that SystemUtils derives for MBI logging.
        return SystemUtils.getMBIDeviceId(context);
    }

    /**
     * get shop goods list
     *
     * @param context
     * @param callback
     */
    public void getGoodsList(final Context context, final ISDKCallback<String> callback) {
        // The GOODS_LIST start event is sent before the request, and each callback outcome sends
        // the matching end event. A failed end event is tagged EXCEPTION and carries the error
        // JSON.
        MBILogManager.sendPaySdkEvent(context,EventType.GOODS_LIST.getStart(),null,"");
        CYPaymentManager.getGoodsList(context, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                MBILogManager.sendPaySdkEvent(context,EventType.GOODS_LIST.getEnd(),null,"");
                // A null caller callback is allowed. The end event is still sent and the result is
                // dropped.
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(ISDKException e) {

                MBILogManager.sendPaySdkEvent(context,EventType.GOODS_LIST.getEnd(),Collections.singletonList(EventTag.EXCEPTION),e.toJSONString());
                if (callback != null) {
                    callback.onError(e);
                }

            }
        });
    }


    /**
     * get item List from google
     *
     * @param context
     * @param type
     * @param callback
     */
    public void getLocalGoodsList(final Context context, String type, final ISDKCallback<String> callback) {

        // Same event bracketing as getGoodsList, under LOCAL_GOODS_LILST, around
        // CYPaymentManager.getGoogleItems, which is called with only the context and the wrapping
        // callback.
        MBILogManager.sendPaySdkEvent(context,EventType.LOCAL_GOODS_LILST.getStart(),null,"");
        CYPaymentManager.getGoogleItems(context, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                MBILogManager.sendPaySdkEvent(context,EventType.LOCAL_GOODS_LILST.getEnd(),null,"");
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(ISDKException e) {

                MBILogManager.sendPaySdkEvent(context,EventType.LOCAL_GOODS_LILST.getEnd(),Collections.singletonList(EventTag.EXCEPTION),e.toJSONString());
                if (callback != null) {
                    callback.onError(e);
                }

            }

        });
    }


    public void getLocalGoodsWithRegistID(Context context, ArrayList<String> registIds, ISDKCallback<String> callback) {


        // No MBI events are sent here. The caller's callback and the register id list go straight
        // to CYPaymentManager.
        CYPaymentManager.getGoogleItemWithRegisterIds(context, registIds, callback);
    }


    /**
     * pay
     *
     * @param context  activity's context
     * @param data     Bundle
     * @param callback ISDKCallback<String>
     */
    public void pay(final Context context, Bundle data, final ISDKCallback<String> callback) {

        // The PAY start event is sent before the order. The data Bundle is passed to
        // CYPaymentManager.pay as given, and the end event carries the EXCEPTION tag and error
        // JSON only on failure.
        MBILogManager.sendPaySdkEvent(context,EventType.PAY.getStart(),null,"");
        CYPaymentManager.pay(context,data, new ISDKCallback<String>() {

            @Override
            public void onSuccess(String result) {
                MBILogManager.sendPaySdkEvent(context,EventType.PAY.getEnd(),null,"");
                // A null callback is tolerated here as in the store calls. The end event above has
                // already been sent.
                if (callback != null) {
                    callback.onSuccess(result);
                }

            }

            @Override
            public void onError(ISDKException e) {

                MBILogManager.sendPaySdkEvent(context,EventType.PAY.getEnd(),Collections.singletonList(EventTag.EXCEPTION),e.toJSONString());
                if (callback != null) {
                    callback.onError(e);
                }

            }
        });


    }


    public void initPointsBuy(final Context context, ISDKStringCallback callback) {

        // Forwards the raw callback to initPointPay with no event logging.
        CYPaymentManager.initPointPay(context, callback);
    }


    /**
     * patch orders
     *
     * @param context
     * @param callback ISDKCallback<E>
     */
    public void patch(final Context context, final ISDKCallback<String> callback) {
        // Same bracketing as pay, under the PATCH event type, around CYPaymentManager.patchOrder;
        // a null callback is tolerated.
        MBILogManager.sendPaySdkEvent(context,EventType.PATCH.getStart(),null,"");
        CYPaymentManager.patchOrder(context, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                MBILogManager.sendPaySdkEvent(context,EventType.PATCH.getEnd(),null,"");
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(ISDKException e) {
                MBILogManager.sendPaySdkEvent(context,EventType.PATCH.getEnd(),Collections.singletonList(EventTag.EXCEPTION),e.toJSONString());
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });

    }

    public void patchPointGoods(Context context, Bundle data, ISDKCallback<String> callback) {

        // Point-goods patching forwards the Bundle and callback directly, without the PATCH events
        // used by patch.
        CYPaymentManager.patchPointGoods(context, data, callback);
    }


    public void checkPointGoods(Context context, ISDKCallback<String> callback) {

        // Forwards to CYPaymentManager.checkPointGoods without event logging.
        CYPaymentManager.checkPointGoods(context, callback);
    }

    /**
     * get the facebook's friends infomation
     *
     * @param context
     * @param callback
     */
    public void getFacebookFriends(Context context, ISDKCallback<String> callback) {
        // Friend data comes back through the caller's callback from AccountManager.
        AccountManager.getInstance().getFacebookFriends(context, callback);
    }

    /**
     * Facebook Share
     *
     * @param context
     * @param args    activity.Bundle
     * @param callback
     */
    public void FbShare(Context context, Bundle args, InputStream imageBitmap, final ISDKCallback<String> callback) {
        // Reads the locationid with an empty-string default. args must not be null, and
        // AccountManager.isdk_accountInfo must be set, because getCyId is called on it here and
        // again on success.
        MBILogManager.printShareLog(context, args.getString(PROTOCOL_FB_LOCATIONID, ""), "facebook", AccountManager.isdk_accountInfo.getCyId());
        AccountManager.getInstance().shareWithFacebook(context, args, imageBitmap, new ISDKCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // The finish-share log is written only on success. On error the caller just
                // receives the exception.
                MBILogManager.printFinishShareLog(context, args.getString(PROTOCOL_FB_LOCATIONID, ""), "facebook", AccountManager.isdk_accountInfo.getCyId());
                callback.onSuccess(result);
            }

            @Override
            public void onError(ISDKException e) {
                callback.onError(e);

            }
        });
    }

    /**
     * Facebook invite
     *
     * @param context
     * @param args
     * @param callback
     */
    public void FbInvite(Context context, Bundle args, final ISDKCallback<String> callback) {
        // Unlike FbShare and FbRequest, locationid is read here without a default, so a missing
        // key logs null. The later invitation log reads it with an empty-string default.
        MBILogManager.printInvitationButLog(context, AccountManager.isdk_accountInfo.getCyId(), args.getString(PROTOCOL_FB_LOCATIONID));
        AccountManager.getInstance().inviteWithFacebook(context, args, new ISDKCallback<FacebookInviteEntity>() {
            @Override
            public void onSuccess(FacebookInviteEntity result) {
                // A null or empty request id is logged as "-1". The caller gets result.toJson()
                // unchanged either way.
                String requestId = TextUtils.isEmpty(result.getRequestId()) ? "-1" : result.getRequestId();
                callback.onSuccess(result.toJson());

                // Written after the caller's callback returns. The invite count logged is the size
                // of result.getFriendsIdList().
                MBILogManager.printInvitationLog(context, requestId, result.getFriendsIdList().size(), AccountManager.isdk_accountInfo.getCyId(), args.getString(PROTOCOL_FB_LOCATIONID, ""));

            }

            @Override
            public void onError(ISDKException e) {

                callback.onError(e);
            }
        });

    }

    /**
     * Send a request to FaceBook game friends
     *
     * @param context
     * @param data
     * @param callback
     */
    public void FbRequest(Context context, Bundle data, final ISDKCallback<String> callback) {
        // Writes the ask-help log before the request is sent. The caller gets result.toJson() on
        // success or the exception on error.
        MBILogManager.printAskHelpLog(context, data.getString(PROTOCOL_FB_LOCATIONID, ""), "facebook", AccountManager.isdk_accountInfo.getCyId());
        AccountManager.getInstance().inviteGameWithFacebook(context, data, new ISDKCallback<FacebookInviteEntity>() {
            @Override
            public void onSuccess(FacebookInviteEntity result) {
                String reqId = "";
                if (!TextUtils.isEmpty(result.getRequestId())) {
                    reqId = result.getRequestId();
                }
                callback.onSuccess(result.toJson());
            }

            @Override
            public void onError(ISDKException e) {
                callback.onError(e);
            }
        });

    }

    /**
     * get the latest facebook request
     *
     * @param context
     * @param callback ISDKCallback<String>
     */
    public void getFbRequestData(Context context, ISDKCallback<String> callback) {
        // The answer-help log is written, with empty location and extra fields, before the invite
        // data is fetched.
        MBILogManager.printAnswerHelpLog(context, "", "facebook", AccountManager.isdk_accountInfo.getCyId(), "");
        AccountManager.getInstance().getInvitedData(context, callback);
    }

    /**
     * get the wake-up data through the callback
     *
     * @param context
     * @param callback
     */
    public void getWakeupData(Context context, ISDKCallback<String> callback) {
        // Wake-up data comes back through the caller's callback from AccountManager.
        AccountManager.getInstance().getWakeupData(context, callback);
    }

    /**
     * put this function to the Activity's onNewIntent method
     *
     * @param context
     * @param intent  activity.intent
     */
    public void onNewIntent(Context context, Intent intent) {
        ((Activity) context).setIntent(intent);
        // The Activity's stored intent was replaced just above, so Activity.getIntent() now
        // returns this intent. The cast there requires context to be an Activity.
        AccountManager.getInstance().handleOnNewIntent(context, intent);
    }

    /**
     * put this function to the Activity's onResume method
     *
     * @param context
     */
    public void onResume(Context context) {
        // Facebook resume handling runs even before init. Only the GCM step checks isInit and
        // whether the class named by AppInfoUtil.getGcmManager is present.
        AccountManager.getInstance().handleFacebookOnResume(context);

        if (isInit && ClassExecuteUtils.isClass(AppInfoUtil.getGcmManager())) {
            GcmManager.getInstance().onResume(context);
        }

    }

    /**
     * put this function to the Activity's onPause method
     *
     * @param context
     */
    public void onPause(Context context) {
        // Nothing runs until init has succeeded. The GCM step also needs its class to be present.
        if (isInit) {
            AccountManager.getInstance().handleFacebookOnPause(context);
            if (ClassExecuteUtils.isClass(AppInfoUtil.getGcmManager())) {
                GcmManager.getInstance().onPause(context);
            }
        }

    }

    /**
     * put this function to the Activity's onDestroy method
     *
     * @param context
     */
    public void onDestroy(Context context) {
        if (isInit) {
            // Tear-down order: the MBI service, Facebook, GCM when its class is present, payment
            // and then plugins. All of it is skipped before init.
            MBIServiceManager.getInstance().onDestroy(context);
            AccountManager.getInstance().handleFacebookOnDestroy(context);
            if (ClassExecuteUtils.isClass(AppInfoUtil.getGcmManager())) {
                GcmManager.getInstance().onDestory(context);
            }
            CYPaymentManager.handleDestory();

            CYISDKPluginsManager.getInstance().handleOnDestory();
        }
    }

    /**
     * put this function to the Activity's onActivityResult method
     *
     * @param context
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        LogUtil.e("isInit：" + isInit);
        // Result codes reach AccountManager first and then CYISDKPermission; both are skipped
        // before init.
        if (isInit) {
            AccountManager.getInstance().handleActivityResult(context, requestCode, resultCode, data);
            CYISDKPermission.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * check permission request result
     *
     * @param requestCode
     * @param permissions requested permission array
     * @param grantResults result array
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (isInit) {
            // Hands the system's permission result to CYISDKPermission, the same helper that
            // permissionReRequest uses to ask.
            CYISDKPermission.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Account logout
     *
     * @param context
     */
    public void cleanToken(Context context) {
        // Clears the account token first. The customer service plugin's clearCustomerInfo is then
        // called by reflection, only when a customer service app id is configured.
        AccountManager.getInstance().cleanToken(context);
        if (!StringUtils.isEmpty(AppInfoUtil.getCustomreServiceAppID())) {
            ClassExecuteUtils.invokeMethod(ClassExecuteUtils.getMethod(AppInfoUtil.getCustomerServicePluginName(), "clearCustomerInfo"),
                    ClassExecuteUtils.getClassObject(AppInfoUtil.getCustomerServicePluginName(), "getInstance"));
        }
    }

    /**
     * get account bind information
     *
     * @param context
     * @param callback ISDKCallback<String>
     */
    public void getBindInfo(Context context, ISDKCallback<String> callback) {
        // Bind information comes back through the caller's callback from AccountManager.
        AccountManager.getInstance().getBindInfo(context, callback);
    }


    /**
     * Google+ IncrementAchievement
     *
     * @param context
     * @param args
     * @param callback
     */
    public void incrementAchievement(final Context context, final Bundle args, final ISDKCallback callback) {

        String achievementID = args.getString(PROTOCOL_ACHIEVEMENT_ID);
        int achievementStep = args.getInt(PROTOCOL_ACHIEVEMENT_STEP);
        // When isGooglePlusConnected is true, the increment is sent and the callback gets an empty
        // string at once. Otherwise loginWithGooglePlus runs first, and the callback gets the
        // login result instead. A failed login goes to onError, and nothing is incremented.
        if (AccountManager.getInstance().isGooglePlusConnected()) {
            achievementID = args.getString(PROTOCOL_ACHIEVEMENT_ID);
            achievementStep = args.getInt(PROTOCOL_ACHIEVEMENT_STEP);
            // The step is read with getInt, which yields 0 when the key is absent.
            AccountManager.getInstance().incrementAchievement(context, args.getString(PROTOCOL_ACHIEVEMENT_ID),
                    args.getInt(PROTOCOL_ACHIEVEMENT_STEP));
            // onSuccess is called right after incrementAchievement returns; nothing further is
            // awaited.
            callback.onSuccess("");
        } else {
            AccountManager.getInstance().loginWithGooglePlus(context, false, new ISDKCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    String achievementID = args.getString(PROTOCOL_ACHIEVEMENT_ID);
                    int achievementStep = args.getInt(PROTOCOL_ACHIEVEMENT_STEP);
                    AccountManager.getInstance().incrementAchievement(context, args.getString(PROTOCOL_ACHIEVEMENT_ID),
                            args.getInt(PROTOCOL_ACHIEVEMENT_STEP));
                    callback.onSuccess(result);
                }

                @Override
                public void onError(ISDKException e) {
                    callback.onError(e);
                }
            });
        }
    }

    /**
     * Google+ unLockAchievement
     *
     * @param context
     * @param args
     * @param callback
     */
    public void unlockAchievement(final Context context, final Bundle args, final ISDKCallback callback) {
        // Same connect-or-login pattern as incrementAchievement. The achievement id is read with
        // getString and is null when absent.
        if (AccountManager.getInstance().isGooglePlusConnected()) {
            String achievementID = args.getString(PROTOCOL_ACHIEVEMENT_ID);
            AccountManager.getInstance().unlockAchievement(context, args.getString(PROTOCOL_ACHIEVEMENT_ID));
            callback.onSuccess("");
        } else {
            AccountManager.getInstance().loginWithGooglePlus(context, false, new ISDKCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    String achievementID = args.getString(PROTOCOL_ACHIEVEMENT_ID);
                    AccountManager.getInstance().unlockAchievement(context, args.getString(PROTOCOL_ACHIEVEMENT_ID));
                    callback.onSuccess(result);
                }

                @Override
                public void onError(ISDKException e) {
                    callback.onError(e);
                }
            });
        }
    }

    /**
     * Google+ submitScore
     *
     * @param context
     * @param args
     * @param callback
     */
    public void submitScore(final Context context, final Bundle args, final ISDKCallback callback) {
        // Same connect-or-login pattern as incrementAchievement, for a leaderboard score.
        if (AccountManager.getInstance().isGooglePlusConnected()) {
            String achievementScore = args.getString(PROTOCOL_ACHIEVEMENT_SCORE);
            // The score is stored in the Bundle as a string and parsed with Long.valueOf, for
            // example "1500" to 1500L. A missing or non-numeric value throws NumberFormatException
            // before the callback is called.
            AccountManager.getInstance().submitScore(context, args.getString(PROTOCOL_ACHIEVEMENT_ID),
                    Long.valueOf(args.getString(PROTOCOL_ACHIEVEMENT_SCORE)));
            callback.onSuccess("");
        } else {
            AccountManager.getInstance().loginWithGooglePlus(context, false, new ISDKCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    String achievementScore = args.getString(PROTOCOL_ACHIEVEMENT_SCORE);
                    AccountManager.getInstance().submitScore(context, args.getString(PROTOCOL_ACHIEVEMENT_ID),
                            Long.valueOf(args.getString(PROTOCOL_ACHIEVEMENT_SCORE)));
                    callback.onSuccess(result);
                }

                @Override
                public void onError(ISDKException e) {
                    callback.onError(e);
                }
            });
        }
    }

    /**
     * Google+ ShowAchievements
     *
     * @param context
     * @param callback
     */
    public void showAchievements(final Context context, final ISDKCallback callback) {
        // Shows the achievements screen directly when connected, otherwise after a successful
        // loginWithGooglePlus. The callback then gets the login result rather than an empty
        // string.
        if (AccountManager.getInstance().isGooglePlusConnected()) {
            AccountManager.getInstance().showAchievements(context);
            callback.onSuccess("");
        } else {
            AccountManager.getInstance().loginWithGooglePlus(context, false, new ISDKCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    AccountManager.getInstance().showAchievements(context);
                    callback.onSuccess(result);
                }

                @Override
                public void onError(ISDKException e) {
                    callback.onError(e);
                }
            });
        }
    }

    /**
     * Google+ ShowLeaderBoards
     *
     * @param context
     * @param callback
     */
    public void showLeaderBoards(final Context context, final ISDKCallback callback) {
        // Same pattern as showAchievements, for the leaderboard screen.
        if (AccountManager.getInstance().isGooglePlusConnected()) {
            AccountManager.getInstance().showLeaderboard(context);
            callback.onSuccess("");
        } else {
            AccountManager.getInstance().loginWithGooglePlus(context, false, new ISDKCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    AccountManager.getInstance().showLeaderboard(context);
                    callback.onSuccess(result);
                }

                @Override
                public void onError(ISDKException e) {
                    callback.onError(e);
                }
            });
        }
    }

    /**
     * call google cloud message
     *
     * @param context
     * @param callback
     */
    public void callGCM(final Context context, final ISDKStringCallback<String> callback) {
        // When the class named by AppInfoUtil.getGcmManager is not present, nothing happens and
        // the callback is never called.
        if (ClassExecuteUtils.isClass(AppInfoUtil.getGcmManager())) {
            GcmManager.getInstance().init(context, new ISDKStringCallback<String>() {
                @Override
                public void finish(String result) {
                    callback.finish(result);
                }
            });
        }

    }

    /**
     * get the firebase push token
     *
     * @param context
     * @param callback
     */
    public void getFirebaseToken(final Context context, final ISDKCallback<String> callback) {
        if (ClassExecuteUtils.isClass(AppInfoUtil.getGcmManager())) {
            // Also gated on the GcmManager class check; when it is absent, the callback is never
            // called.
            GcmManager.getInstance().getToken(context, callback);
        }
    }

    /**
     * get the firebase app instance id
     *
     * @param context
     * @param callback
     */
    public void getFirebaseAppInstanceID(final Context context, final ISDKStringCallback<String> callback) {
        if (ClassExecuteUtils.isClass(AppInfoUtil.getGcmManager())) {
            // The instance id is fetched through ISDKFirebase, but only when the GcmManager class
            // check passes; otherwise the callback is never called.
            ISDKFirebase.getFirebaseInstancID(context, callback);
        }
    }

    /**
     * store the push message id from the intent and mark it for reply
     *
     * @param context
     * @param intent
     */
    public void getIntent(Context context, Intent intent) {
        // Only intents with extras are handled. The sendId extra is saved as messageId and
        // needReply is set to true, through two separate apply() calls.
        if (null != intent && null != intent.getExtras()) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // Per SharedPreferences, putString with a null value removes the key. So an intent
            // without sendId clears any earlier messageId, while needReply is still set to true.
            sharedPreferences.edit().putString("messageId", intent.getExtras().getString("sendId")).apply();
            sharedPreferences.edit().putBoolean("needReply", true).apply();
        }
    }

    /**
     * show the banner
     *
     * @param context
     */
    public void showBanner(Context context, ISDKMsgCallback callback) {
        // The banner result or message comes back through the ISDKMsgCallback from BannerManager.
        BannerManager.getInstance().show(context, callback);
    }

    /**
     * print a game event log
     *
     * @param context
     * @param message
     */
    public void printGameEventLog(Context context, String message) {
        // The message string is passed to MBILogManager unchanged.
        MBILogManager.printGameEventLog(context, message);
    }

    /**
     * Jump to Google Play
     *
     * @param context
     */
    public void goToRateWithDialog(Context context) {
        // Opens the store page after a dialog; goToRate below skips the dialog.
        SystemUtils.showGooglePlayStoreWithDialog(context);
    }

    /**
     * Jump to Google Play
     *
     * @param context
     */
    public void goToRate(Context context) {
        SystemUtils.showGooglePlayStoreWithoutDialog(context);
    }

    /**
     * key is forwarded unchanged; the returned count comes from SystemUtils.
     */
    public int getRateTimes(Context context, int key) {
        return SystemUtils.getRateTimes(context, key);
    }


    public String getMediaChannelId() {
        // Returns the media channel id held by AppInfoUtil.
        return AppInfoUtil.getMediaChannelID();
    }

    /**
     * 获取渠道号
     *
     * @return
     */
    public String getChannelId() {
        return AppInfoUtil.getChannelID();
    }

    /**
     * @return
     */
    public String getAppkey() {
        return AppInfoUtil.getAppKey();
    }

    /***
     * get ip
     */
    public String getIP(Context context) {
        // Reads the IP through the DeviceInfoUtil instance for this context.
        return DeviceInfoUtil.getInstance(context).getIP();
    }


    /**
     * @param callback
     */
    public void getHost(Context context, ISDKCallback<String> callback) {
        // The server list comes back through the callback from ServerListManager.
        ServerListManager.getServerList(context, callback);
    }

    /**
     * get facebook token
     *
     * @param context
     * @param callback
     */
    public void getFacebookToken(Context context, ISDKCallback callback) {
        // The token comes back through the raw callback from AccountManager.
        AccountManager.getInstance().getFacebookToken(context, callback);
    }

    /**
     * @param context
     * @param callback
     */
    public void getCurrentFacebookInfo(Context context, ISDKCallback<String> callback) {
        AccountManager.getInstance().getCurrentFacebookInfo(context, callback);
    }

    public void setLogoType(AccountManager.LogoType logoType) {
        // The logo choice is stored on the AccountManager singleton, so it applies to every later
        // AccountManager call in the process.
        AccountManager.getInstance().setLogoType(logoType);
    }

    public void setuserAgreementTipHidden(boolean hidden) {
        // Writes the public field on the AccountManager singleton directly; there is no setter.
        AccountManager.getInstance().userAgreementTipHidden = hidden;
    }

    public void getTakeOverCode(Context context, String password, ISDKCallback<String> callback) {
        // Creates a takeover code protected by the given password, and returns the result through
        // the callback.
        AccountManager.getInstance().getTakeOverCode(context, password, callback);
    }

    public void updateTakeOverCodePassWord(Context context, String password, ISDKCallback<String> callback) {
        AccountManager.getInstance().updateTakeOverCodePassWord(context, password, callback);
    }

    public void LoginWithTakeOverCode(final Context context, String takeOverCode, String password, final ISDKCallback<String> callback) {
        // Brackets the takeover-code login with LOGIN_YJCODE events. On success the caller is
        // notified before cyid is parsed, and a missing cyid only skips the token log.
        MBILogManager.sendLoginSdkEvent(context, EventType.LOGIN_YJCODE.getStart(), null, "");
        AccountManager.getInstance().LoginWithTakeOverCode(context, takeOverCode, password, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                MBILogManager.sendLoginSdkEvent(context, EventType.LOGIN_YJCODE.getEnd(), null, "");
                callback.onSuccess(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String uid = jsonObject.getString("cyid");
                    MBILogManager.printGetTokenLog(context, uid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ISDKException e) {
                // Null-safe: when e is null, an empty string is sent as the event data.
                MBILogManager.sendLoginSdkEvent(context, EventType.LOGIN_YJCODE.getEnd(), null, null != e ? e.toJSONString() : "");
                callback.onError(e);
            }
        });
    }


    /**
     * custom login
     *
     * @param context
     * @param type
     * @param callback
     */
    public void customLoginWithType(Context context, CYISDKLoginType type, final ISDKCallback<String> callback) {
        // Clears the current token, and the customer service info when configured, before the new
        // login starts. The previous session is therefore gone even if this login fails.
        cleanToken(context);
        AccountManager.getInstance().customLoginWithType(context, type, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // As in getCYSID, the caller gets the result before the cyid is parsed for the
                // token log.
                callback.onSuccess(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String uid = jsonObject.getString("cyid");
                    MBILogManager.printGetTokenLog(context, uid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ISDKException e) {
                callback.onError(e);
            }
        });
    }


    /**
     * get logined
     *
     * @param context
     * @param callback
     */
    public void autoLogin(final Context context, final ISDKCallback<String> callback) {

        // LOGIN_AUTO_CUSTOM events bracket AccountManager.autoLogin. On success the result is
        // logged, passed to the caller and then parsed for cyid, as in LoginWithTakeOverCode.
        MBILogManager.sendLoginSdkEvent(context, EventType.LOGIN_AUTO_CUSTOM.getStart(), null, "");
        AccountManager.getInstance().autoLogin(context, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d("autoLogin success : " + result);
                MBILogManager.sendLoginSdkEvent(context, EventType.LOGIN_AUTO_CUSTOM.getEnd(), null, "");
                callback.onSuccess(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String uid = jsonObject.getString("cyid");
                    MBILogManager.printGetTokenLog(context, uid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ISDKException e) {
                MBILogManager.sendLoginSdkEvent(context, EventType.LOGIN_AUTO_CUSTOM.getEnd(), null, null != e ? e.toJSONString() : "");
                callback.onError(e);
            }
        });

    }

    /**
     * Twitter share
     *
     * @param context
     * @param content
     * @param url
     * @param imagePath
     * @param callback
     */
    public void twitterShare(final Context context, String content, String url, String imagePath, final ISDKCallback<String> callback) {

        // Captured in a final local for the callback. On success the share log records this text;
        // on failure it records a fixed error message.
        final String msg = content;
        AccountManager.getInstance().twitterSharePath(context, content, url, imagePath, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                MBILogManager.printFinishShareLog(context, msg, "twitter", AccountManager.isdk_accountInfo.getCyId());
                // A null callback is allowed; the share log is still written.
                if (null != callback) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(ISDKException e) {
                MBILogManager.printFinishShareLog(context, "Twitter share Exception", "twitter", AccountManager.isdk_accountInfo.getCyId());
                if (null != callback) {
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * Twitter share with Uri
     *
     * @param context
     * @param content
     * @param url
     * @param uri
     * @param callback
     */
    public void twitterShare(final Context context, String content, String url, Uri uri, final ISDKCallback<String> callback) {

        // Same as the path overload, except the image comes as a Uri and
        // AccountManager.twitterShare is used.
        final String msg = content;
        AccountManager.getInstance().twitterShare(context, content, url, uri, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                MBILogManager.printFinishShareLog(context, msg, "twitter", AccountManager.isdk_accountInfo.getCyId());
                if (null != callback) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(ISDKException e) {
                MBILogManager.printFinishShareLog(context, "Twitter share Exception", "twitter", AccountManager.isdk_accountInfo.getCyId());
                if (null != callback) {
                    callback.onError(e);
                }
            }
        });
    }

    public void searchTakeOverCode(Context context, ISDKCallback<String> callback) {

        // Looks up the existing takeover code and returns it through the callback.
        AccountManager.getInstance().searchTakeOverCode(context, callback);
    }

    public void showUserAgreementView(Context context, AccountManager.CYISDKAccountUserAgreementType type, boolean isShowLogo, final String country) {
        // Type, logo flag and country go to AccountManager unchanged.
        AccountManager.getInstance().showUserAgreementView(context, type, isShowLogo, country);
    }


    public void facebookEvent(final Context context, String eventName) {

        // The three facebookEvent overloads forward the name, the optional Bundle and the optional
        // valueToSum to the matching AccountManager overload.
        AccountManager.getInstance().facebookEvent(context, eventName);
    }

    public void facebookEvent(final Context context, String eventName, Bundle Parameters) {
        AccountManager.getInstance().facebookEvent(context, eventName, Parameters);
    }

    public void facebookEvent(final Context context, String eventName, double valueToSum, Bundle Parameters) {
        AccountManager.getInstance().facebookEvent(context, eventName, valueToSum, Parameters);
    }


    public void firebaseEvent(Context context, String eventName, Bundle bundle) {

        // The Firebase event name and Bundle are forwarded to ISDKFirebase unchanged.
        ISDKFirebase.FirebaseEvent(context, eventName, bundle);
    }

    /**
     * 进入客服
     *
     * @param entranceId
     * @param welcomeMessage
     */
    public void enterCustomerService(String entranceId, String welcomeMessage) {

        // Gets the plugin singleton through its getInstance method, then invokes
        // enterCustomerService(String, String) on it by reflection. The class name comes from
        // AppInfoUtil.
        Object object = ClassExecuteUtils.getClassObject(AppInfoUtil.getCustomerServicePluginName(), "getInstance");

        ClassExecuteUtils.invokeMethod(ClassExecuteUtils.getMethod(AppInfoUtil.getCustomerServicePluginName(), "enterCustomerService", String.class, String.class), object, entranceId, welcomeMessage);

    }

    public void setCustomerInfo(Context context, Object object) {

        Object target = ClassExecuteUtils.getClassObject(AppInfoUtil.getCustomerServicePluginName(), "getInstance");

        // The method is looked up with the argument's runtime class as its second parameter type,
        // so object must not be null.
        ClassExecuteUtils.invokeMethod(ClassExecuteUtils.getMethod(AppInfoUtil.getCustomerServicePluginName(), "setCustomerInfo", Context.class, object.getClass()), target, context, object);

    }


    /**
     * set the customer service language
     *
     * @param language
     */
    public void setCustomerServiceLanguage(LanguageType language) {

        Object object = ClassExecuteUtils.getClassObject(AppInfoUtil.getCustomerServicePluginName(), "getInstance");

        // Looks up updateServicelanguage(LanguageType) on the plugin singleton and passes the
        // language through.
        ClassExecuteUtils.invokeMethod(ClassExecuteUtils.getMethod(AppInfoUtil.getCustomerServicePluginName(), "updateServicelanguage", LanguageType.class), object, language);

    }

    /**
     * 客服
     *
     * @param host
     * @param callback
     */
    public void setCustomerServiceNetworkCheck(String host, ISDKCallback<String> callback) {

        Object object = ClassExecuteUtils.getClassObject(AppInfoUtil.getCustomerServicePluginName(), "getInstance");

        // setNetworkCheck is looked up with ISDKCallback as its second parameter type, and the
        // caller's callback is handed to the plugin.
        ClassExecuteUtils.invokeMethod(ClassExecuteUtils.getMethod(AppInfoUtil.getCustomerServicePluginName(), "setNetworkCheck", String.class, ISDKCallback.class), object, host, callback);

    }

    public void recordCriticalOperationLogOnCustomreService(Context context, String jsonStr) {
        Object object = ClassExecuteUtils.getClassObject(AppInfoUtil.getCustomerServicePluginName(), "getInstance");

        // Looks up recordCriticalOperationLog(Context, String) on the plugin singleton and passes
        // the JSON string through.
        ClassExecuteUtils.invokeMethod(ClassExecuteUtils.getMethod(AppInfoUtil.getCustomerServicePluginName(), "recordCriticalOperationLog", Context.class, String.class), object, context, jsonStr);
    }

    public void permissionReRequest(Activity activity, String title, String message, String ensure, String cancel, final ISDKCallback<String> callback, String... permissions) {
        // Both listener outcomes are turned into JSON and sent through callback.onSuccess; onError
        // is never used. Callers tell the cases apart by the granted or denied key.
        CYISDKPermission.getInstance().requestPermission(activity, title, message, cancel, ensure, new OnPermissionListener() {
            @Override
            public void onPermissonResult(List<String> granted, boolean isAllGrant) {
                JSONObject jsonObject = new JSONObject();
                try {
                    JSONArray array = new JSONArray();
                    // Example: a granted list with one CAMERA entry and isAllGrant true gives a
                    // JSON object holding granted as ["CAMERA"] and isAllGrant as true.
                    for (String s : granted) {
                        array.put(s);
                    }
                    jsonObject.put("granted", array);
                    jsonObject.put("isAllGrant", isAllGrant);
                    LogUtil.i("onPermissonResult：" + jsonObject);
                    callback.onSuccess(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPermissionFail(List<String> denied, boolean isHasForeverPermission, boolean isCancel) {
                JSONObject jsonObject = new JSONObject();
                try {
                    JSONArray array = new JSONArray();
                    for (String s : denied) {
                        array.put(s);
                    }
                    jsonObject.put("denied", array);
                    jsonObject.put("isHasForeverPermission", isHasForeverPermission);
                    // The isCancel flag is reported under the key isCancelToSet, next to the
                    // denied list and isHasForeverPermission.
                    jsonObject.put("isCancelToSet", isCancel);
                    LogUtil.e("onPermissionFail：" + jsonObject);
                    callback.onSuccess(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, permissions);
    }

    public String getSDKVersion() {
        return SDKVersion;
    }

}
