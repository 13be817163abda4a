/*
 * Runs in-app payment through Google Play Billing for the SDK. It connects one shared
 * BillingClient, looks up store prices for goods listed by the billing backend, launches
 * purchases, has completed purchases verified by the backend, and restores ("patches") owned
 * purchases that were never credited. Product queries, purchases and patch connect through setup
 * first, then use isSupportFeature to pick the ProductDetails path or the older SkuDetails path.
 * pay or old_pay store the current order in mPayEntity and mlistener before the billing flow
 * opens. The client's purchase listener later calls processPurchaseResult, which verifies the
 * matching purchase and reports through synCallListener; that method clears both fields once a
 * final result is delivered.
 */
package com.ixraro.cyisdk.pay.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.core.callback.CYPayRequestListener;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.entity.ErrorEntity;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.CheckUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.QueueWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.network.loopj.android.http.AsyncHttpResponseHandler;
import com.ixraro.cyisdk.pay.constant.URLConstants;
import com.ixraro.cyisdk.pay.entiy.BaseLocalGoods;
import com.ixraro.cyisdk.pay.entiy.GoodsEntity;
import com.ixraro.cyisdk.pay.entiy.InAppLocalGoods;
import com.ixraro.cyisdk.pay.entiy.PayEntity;
import com.ixraro.cyisdk.pay.entiy.SubLocalGoods;
import com.ixraro.cyisdk.pay.util.ISDKBase64;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton helper that keeps the billing client and the order in progress as instance state.
 * Goods types arrive as ints on GoodsEntity but as strings on PayEntity, so the code compares them
 * against values such as ""+SUBS_GOODS.
 */
public class GoolgePayNewHelper extends BaseHelper{

    /**
     * Created when the class loads, so getInstance normally returns this object without entering
     * its synchronized block.
     */
    private static GoolgePayNewHelper instance = new GoolgePayNewHelper();
    /**
     * Private so that every caller shares the one instance and its billing client and
     * pending-order state.
     */
    private GoolgePayNewHelper() {}
    /**
     * Built lazily by getBillingClient. pay, old_pay, queryINAPPandSUBS and patchSubs read this
     * field directly, so they depend on getBillingClient having run before them; setup does that
     * on every entry path that uses them.
     */
    private BillingClient billingClient;
    /**
     * Order being paid right now. pay and old_pay set it just before the store query.
     * processPurchaseResult uses its register id to tell this order's purchase apart from other
     * owned purchases. synCallListener clears it after a final result.
     */
    private PayEntity mPayEntity;
    /**
     * Ordinary one-time goods. Together with POINT_GOODS they are sold as Billing INAPP products;
     * the string form "0" is matched against PayEntity.getGoodsType().
     */
    private int IN_APPGOODS = 0;
    /**
     * Subscription goods, string form "11". Only these go through the subscription support check,
     * checkSubsPatch and offer-token selection.
     */
    private int SUBS_GOODS = 11;
    /**
     * Point goods, string form "12". They are bought as INAPP products but kept apart when
     * patching: patch with isPointPatch true restores only these, and false restores everything
     * else.
     */
    private int POINT_GOODS = 12;
    /**
     * Caller of the purchase in progress. The first billing update fires onStart on it, and the
     * final success or failure is sent once before synCallListener sets it back to null.
     */
    private CYPayRequestListener<String> mlistener;

    /**
     * Returns the shared helper. The null check and lock only matter if instance were ever null,
     * since the field is set at class load.
     */
    public static GoolgePayNewHelper getInstance() {
        if (instance == null) {
            synchronized (GoolgePayNewHelper.class){
                if (instance == null ) {
                    instance = new GoolgePayNewHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the BillingClient once and caches it in the field. Later calls return the cached
     * client whatever context they pass, so the context captured here by the purchase listener is
     * the one processPurchaseResult receives for every later purchase update.
     * enablePendingPurchases allows PENDING purchases to reach the listener, which
     * processPurchaseResult handles separately.
     */
    private BillingClient getBillingClient(final Context context) {
        if (billingClient != null){
            return billingClient;
        }
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                        // Every purchase update from the Billing library, whether for the current
                        // order or for any other purchase, goes through this one handler.
                        processPurchaseResult(context, billingResult, purchases);
                    }
                })
                .build();

        return billingClient;
    }

    /**
     * Makes sure the client is connected, then reports to initListener on the UI thread. An
     * already-ready client succeeds at once without reconnecting. Otherwise startConnection
     * reports either setup success or failure with the billing code. A disconnect reports code
     * 9301 instead.
     */
    private void setup(final Context context,final RequestListener<String> initListener) {
        // isReady is false both before the first connection and after the service drops, so both
        // cases trigger a fresh startConnection.
        if (getBillingClient(context).isReady()){
            createBillingClientSuccess(initListener);
        }else {
            getBillingClient(context).startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    LogUtil.d("GoolgePayNewHelper init billingClient onBillingServiceDisconnected.");
                    // A later disconnect also reaches the same initListener, so a caller whose
                    // setup already succeeded can still receive onFailed with 9301.
                    createBillingClientError(9301,"onBillingServiceDisconnected",initListener);
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    int responseCode = billingResult.getResponseCode();
                    String debugMessage = billingResult.getDebugMessage();
                    LogUtil.d("GoolgePayNewHelper init billingClient onBillingSetupFinished, code: " + responseCode + ", message: " + debugMessage);
                    // 0 is BillingResponseCode.OK. Any other setup code, with its debug message,
                    // is passed to the caller unchanged.
                    if (responseCode == 0){
                        createBillingClientSuccess(initListener);
                    }else {
                        createBillingClientError(responseCode,debugMessage,initListener);
                    }
                }
            });
        }
    }

    /**
     * Posts onSuccess(0, ...) to the UI thread through QueueWorkUtil. A null listener makes this a
     * no-op, so setup may be called without a listener.
     */
    private void createBillingClientSuccess(final RequestListener<String> initListener){
        if (initListener != null){
            QueueWorkUtil.runInUI(new Runnable() {
                @Override
                public void run() {
                    initListener.onSuccess(0,"Billing connect success");
                }
            });
        }
    }

    /**
     * Failure counterpart of createBillingClientSuccess. The code and message are forwarded
     * unchanged on the UI thread, and a null listener is ignored.
     */
    private void createBillingClientError(final int responseCode,final String errorMessage,final RequestListener<String> initListener){
        if (initListener != null){
            QueueWorkUtil.runInUI(new Runnable() {
                @Override
                public void run() {
                    initListener.onFailed(responseCode,errorMessage);
                }
            });

        }
    }

    /**
     * Asks the client whether the feature string given here is supported. Only response code 0
     * returns true. The answer picks the ProductDetails methods (queryProductDetails, pay) over
     * the SkuDetails methods (old_queryProductDetails, old_pay) wherever both exist.
     */
    private Boolean isSupportFeature(final Context context){
        BillingResult queryBilingServiceResult = getBillingClient(context).isFeatureSupported("fff");
        if (queryBilingServiceResult.getResponseCode() == 0){
            return true;
        }
        return false;
    }

    /**
     * Splits the goods into store product types by their local type. IN_APPGOODS and POINT_GOODS
     * go to the INAPP list, SUBS_GOODS to the SUBS list, and any other type is dropped. INAPP
     * details are fetched first and SUBS details after, and their JSON strings are joined into one
     * list. The callback receives List.toString(), for example "[{..a..}, {..b..}]", or "[]" when
     * nothing matched. Failure at either stage passes the billing code and message through.
     */
    private void queryGoogleProductList(final Context context,List<GoodsEntity> goodsEntities,ISDKCallback<String> callback){
        final ArrayList<String> inappGoods = new ArrayList<>();
        final ArrayList<String> subsGoods = new ArrayList<>();
        for (GoodsEntity goodsEntity : goodsEntities){
            if (goodsEntity.getType() == IN_APPGOODS || goodsEntity.getType() == POINT_GOODS){
                inappGoods.add(goodsEntity.getGoods_register_id());
            }else if (goodsEntity.getType() == SUBS_GOODS){
                subsGoods.add(goodsEntity.getGoods_register_id());
            }
        }
        //查询谷歌平台商品
        queryGoogleProductDetails(context, inappGoods, BillingClient.SkuType.INAPP, new ISDKCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> inappLocalGoods) {
                final ArrayList<String> localGoodsArrayList = new ArrayList<>();
                localGoodsArrayList.addAll(inappLocalGoods);
                // The SUBS query is chained inside the INAPP success so the results come out in a
                // fixed order, INAPP entries before SUBS entries.
                if (subsGoods.size() > 0){
                    queryGoogleProductDetails(context, subsGoods, BillingClient.SkuType.SUBS, new ISDKCallback<List<String>>() {
                        @Override
                        public void onSuccess(List<String> subsLocalGoods) {
                            localGoodsArrayList.addAll(subsLocalGoods);
                            // Returns the combined list only after both queries have succeeded. A
                            // SUBS failure discards the INAPP results already fetched.
                            callback.onSuccess(localGoodsArrayList.toString());
                        }

                        @Override
                        public void onError(ISDKException e) {
                            callback.onError(new ISDKException(e.getErrCode(),e.getMessage()));
                        }
                    });
                }else {
                    callback.onSuccess(localGoodsArrayList.toString());
                }
            }

            @Override
            public void onError(ISDKException e) {
                callback.onError(new ISDKException(e.getErrCode(),e.getMessage()));
            }
        });
    }

    /**
     * An empty id list succeeds at once with an empty list, without connecting to Billing.
     * Otherwise it connects through setup and then queries either the ProductDetails or the
     * SkuDetails API, chosen by isSupportFeature. Both paths return a list of JSON strings.
     */
    private void queryGoogleProductDetails(final Context context,final List<String> regiestIDlist,final String type,final ISDKCallback<List<String>> callback){
        if (regiestIDlist.size() <= 0){
            callback.onSuccess(new ArrayList<String>());
            return;
        }
        setup(context, new RequestListener<String>() {
            @Override
            public void onSuccess(int responseCode, String successStr) {
                if (isSupportFeature(context)){
                    queryProductDetails(context,regiestIDlist,type,callback);
                }else {
                    old_queryProductDetails(context,regiestIDlist,type,callback);
                }
            }

            @Override
            public void onFailed(int errCode, String errMessage) {
                callback.onError(new ISDKException(errCode,errMessage));
            }
        });
    }

    /**
     * Turns each ProductDetails into a BaseLocalGoods subclass and stores its toJson string,
     * keeping the input order. For INAPP the one-time offer price is copied both into
     * OneTimeOffers and into the top-level price fields. For subscriptions every offer and pricing
     * phase is copied, and a top-level price is chosen as described below.
     */
    private ArrayList<String> handleProductDetails(final List<ProductDetails> productDetailslist) {
        BaseLocalGoods mlocalGoods;
        ArrayList<String> localgoods = new ArrayList<>();
        for (int index = 0;index <productDetailslist.size(); index++){
            ProductDetails productDetails = productDetailslist.get(index);
            // Any product type other than INAPP is handled as a subscription.
            if (productDetails.getProductType().equals(BillingClient.ProductType.INAPP)){
                mlocalGoods = new InAppLocalGoods();
                // If the product has no one-time offer, the INAPP entry is still emitted, but
                // without OneTimeOffers and without top-level price fields.
                if (productDetails.getOneTimePurchaseOfferDetails() != null){
                    ProductDetails.OneTimePurchaseOfferDetails inappPurchaseDetail = productDetails.getOneTimePurchaseOfferDetails();
                    InAppLocalGoods.OneTimeOffers oneOfferDetail = new InAppLocalGoods.OneTimeOffers();
                    oneOfferDetail.setPrice(inappPurchaseDetail.getFormattedPrice());
                    oneOfferDetail.setPrice_amount_micros(inappPurchaseDetail.getPriceAmountMicros());
                    oneOfferDetail.setPrice_currency_code(inappPurchaseDetail.getPriceCurrencyCode());
                    ((InAppLocalGoods)mlocalGoods).setOneTime_Offers(oneOfferDetail);
                    mlocalGoods.setPrice(inappPurchaseDetail.getFormattedPrice());
                    mlocalGoods.setPrice_amount_micros(inappPurchaseDetail.getPriceAmountMicros());
                    mlocalGoods.setPrice_currency_code(inappPurchaseDetail.getPriceCurrencyCode());
                }
            }else{//ProductType.SUBS
                mlocalGoods = new SubLocalGoods();
                if (productDetails.getSubscriptionOfferDetails() != null){
                    ArrayList<SubLocalGoods.SubOffers> subOfferLocalList = new ArrayList<>();
                    for (ProductDetails.SubscriptionOfferDetails subOfferDetail : productDetails.getSubscriptionOfferDetails()){
                        SubLocalGoods.SubOffers subOffer = new SubLocalGoods.SubOffers();
                        subOffer.setBasePlanId(subOfferDetail.getBasePlanId());
                        subOffer.setOfferId(subOfferDetail.getOfferId());
                        subOffer.setOfferIdToken(subOfferDetail.getOfferToken());
                        subOffer.setOfferTags(subOfferDetail.getOfferTags());
                        ArrayList<SubLocalGoods.PricingPhase> pricingPhaseArrayList = new ArrayList<>();
                        for (ProductDetails.PricingPhase pricingPhase : subOfferDetail.getPricingPhases().getPricingPhaseList()){
                            SubLocalGoods.PricingPhase localPricingPhase = new SubLocalGoods.PricingPhase();
                            localPricingPhase.setPrice(pricingPhase.getFormattedPrice());
                            localPricingPhase.setPrice_amount_micros(pricingPhase.getPriceAmountMicros());
                            localPricingPhase.setPrice_currency_code(pricingPhase.getPriceCurrencyCode());
                            localPricingPhase.setBillingCycleCount(pricingPhase.getBillingCycleCount());
                            localPricingPhase.setBillingPeriod(pricingPhase.getBillingPeriod());
                            localPricingPhase.setRecurrenceMode(pricingPhase.getRecurrenceMode());
                            pricingPhaseArrayList.add(localPricingPhase);
                        }
                        subOffer.setPricePhases(pricingPhaseArrayList);
                        subOfferLocalList.add(subOffer);
                        // The top-level subscription price comes from the first base-plan offer,
                        // the one with a null offerId, while no price has been set yet. It uses
                        // the last pricing phase. For example, phases [free trial, intro 0.99,
                        // recurring 4.99] give 4.99. Offers with promotions never set it, so a
                        // product with only promotional offers has no top-level price.
                        if (subOfferDetail.getOfferId() == null && mlocalGoods.getPrice() == null){
                            // A base plan with no pricing phases is skipped here, and the next
                            // base-plan offer can still supply the price.
                            int phaseListSize = subOfferDetail.getPricingPhases().getPricingPhaseList().size();
                            if (phaseListSize > 0){
                                ProductDetails.PricingPhase pricingPhase = subOfferDetail.getPricingPhases().getPricingPhaseList().get(phaseListSize - 1);
                                mlocalGoods.setPrice(pricingPhase.getFormattedPrice());
                                mlocalGoods.setPrice_amount_micros(pricingPhase.getPriceAmountMicros());
                                mlocalGoods.setPrice_currency_code(pricingPhase.getPriceCurrencyCode());
                            }
                        }
                    }
                    ((SubLocalGoods)mlocalGoods).setSub_offers(subOfferLocalList);
                }
            }
            // These shared fields are set after the type branch, so both INAPP and SUBS entries
            // carry the product id, type, name, title and description.
            mlocalGoods.setProductId(productDetails.getProductId());
            mlocalGoods.setType(productDetails.getProductType());
            mlocalGoods.setName(productDetails.getName());
            mlocalGoods.setTitle(productDetails.getTitle());
            mlocalGoods.setDescription(productDetails.getDescription());
            localgoods.add(mlocalGoods.toJson());
        }
        LogUtil.d("handleProductDetails localgoods size : " + localgoods.size());
        return localgoods;
    }

    /**
     * SkuDetails version of handleProductDetails. It produces the same JSON shape with the offer
     * lists set to null, and the price fields come straight from the SkuDetails. Any type other
     * than INAPP becomes a SubLocalGoods.
     */
    private ArrayList<String> old_handleProductDetails(final List<SkuDetails> skuDetails) {
        BaseLocalGoods localGoods;
        ArrayList<String> mlocalgoods = new ArrayList<>();
        for (int index = 0; index < skuDetails.size(); index ++){
            SkuDetails skuDetail = skuDetails.get(index);
            if (skuDetail.getType().equals(BillingClient.SkuType.INAPP)){
                localGoods = new InAppLocalGoods();
                ((InAppLocalGoods)localGoods).setOneTime_Offers(null);
            }else {
                localGoods = new SubLocalGoods();
                ((SubLocalGoods)localGoods).setSub_offers(null);
            }
            localGoods.setProductId(skuDetail.getSku());
            localGoods.setType(skuDetail.getType());
            // SkuDetails has no separate name, so both name and title take the SKU title.
            localGoods.setName(skuDetail.getTitle());
            localGoods.setTitle(skuDetail.getTitle());
            localGoods.setDescription(skuDetail.getDescription());
            localGoods.setPrice(skuDetail.getPrice());
            localGoods.setPrice_amount_micros(skuDetail.getPriceAmountMicros());
            localGoods.setPrice_currency_code(skuDetail.getPriceCurrencyCode());
            mlocalgoods.add(localGoods.toJson());
        }
        LogUtil.d("old_handleProductDetails localgoods size : " + mlocalgoods.size());
        return mlocalgoods;
    }

    /**
     * 初始化ISDK支付模块
     * @param context
     */
    public void init(final Context context,final RequestListener<String> initListener) {
        // Only connects the billing client. Product lookups and purchases call setup again
        // themselves, so they also work when init was not called first.
        setup(context, initListener);
    }

    /**
     * 查询商品列表
     */
    public void getItemsFromGoogle(final Context context,final ISDKCallback<String> callback) {
        // Loads the goods list from the billing backend, then looks those goods up in the store.
        // If the backend returns null or an empty list, the callback gets "[]" without any Billing
        // query. A backend failure is turned into an ISDKException with the same code and message.
        CheckUtil.checkInit(context);
        LogUtil.d("GooglePayNewHelper getItemsFromGoogle getGoodsListData:Start");
        getGoodsListData(context, new RequestListener<List<GoodsEntity>>() {
            @Override
            public void onSuccess(int responseCode, List<GoodsEntity> successResult) {
                if (successResult == null || successResult.size() <= 0){
                    LogUtil.d("getItemsFromGoogle getGoodsList form billing is null!");
                    ArrayList<String> emptyArray = new ArrayList<>();
                    callback.onSuccess(emptyArray.toString());
                }else {
                    queryGoogleProductList(context, successResult, callback);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                callback.onError(new ISDKException(errorCode, errorMessage));
            }
        });
    }

    /**
     * @param context
     * @param registerID 游戏内道具在谷歌平台注册的ID；
     * @param goodsType 游戏内道具种类；
     * @param cbk
     */
    public void getItemsFromGoogleWithResigterIds(final Context context, final ArrayList<String> registerID, final int goodsType, final ISDKCallback<String> cbk) {
        CheckUtil.checkInit(context);
        LogUtil.d("GooglePayNewHelper getItemsFromGoogleWithResigterIds getGoodsListData:Start");
        List<GoodsEntity> goodsEntityList = new ArrayList<>();
        // Every id gets the same goodsType. A type other than 0, 11 or 12 is dropped by
        // queryGoogleProductList, so such a call answers "[]".
        for (String ID : registerID) {
            GoodsEntity goodsEntity = new GoodsEntity();
            goodsEntity.setGoods_register_id(ID);
            goodsEntity.setType(goodsType);
            goodsEntityList.add(goodsEntity);
        }
        queryGoogleProductList(context, goodsEntityList, cbk);
    }

    public void launchPurchaseFlow(final Context context, final PayEntity entity, final String orderId, CYPayRequestListener<String> listener) {
        LogUtil.d("GoolgePayNewHelper launchPurchaseFlow start.");
        // With no network the listener fails at once with code 90001 and a localized message,
        // before any billing connection is tried.
        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(90001,context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }
        // setup connects or reuses the client before pay or old_pay runs. Those methods read the
        // billingClient field directly, so this call must come first.
        setup(context, new RequestListener<String>() {
            @Override
            public void onSuccess(int responseCode, String successResult) {
                LogUtil.d("GoolgePayNewHelper launchPurchaseFlow connect googlePlay success.");
                //根据特性支持情况选择新版或旧版支付流程
                if (isSupportFeature(context)){
                    // The ProductDetails path uses offer tokens for subscriptions. old_pay builds
                    // the flow from SkuDetails instead.
                    pay(context,entity,orderId,listener);
                }else {
                    old_pay(context,entity,orderId,listener);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                LogUtil.d("GoolgePayNewHelper launchPurchaseFlow connect googlePlay failed: " + errorCode + ", " + errorMessage);
                // A connection failure keeps the billing code. Unlike later failures it does not
                // pass through synCallListener, so mlistener is left as it was.
                listener.onFailed(errorCode, errorMessage);
            }
        });
    }


    /**
     * 补单
     *
     * @param context
     * @param bundle
     * @param isPointPatch //    true:需补领积分
     * @param listener
     */
    public void patch(final Context context, final Bundle bundle,final boolean isPointPatch, final ISDKCallback<String> listener) {
        // Restores purchases that are owned but were never credited. With no network it fails at
        // once with code 90001. Otherwise it connects through setup and hands the bundle to
        // patchOrder, which reads "uid" and, for point goods, "roleId" and "groupId" from it.
        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onError(new ISDKException(90001, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint"))));
            return;
        }
        setup(context,new RequestListener<String>() {
            @Override
            public void onSuccess(int responseCode, String successResult) {
                LogUtil.d("GooglePayNewHelper patch: " + successResult);
                patchOrder(context, bundle, isPointPatch, listener);
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                LogUtil.d("GooglePayNewHelper patch failed: " + errorCode + ", " + errorMessage);
                listener.onError(new ISDKException(errorCode, errorMessage));
            }
        });

    }

    /**
     * Same as patch with isPointPatch set to true, so only POINT_GOODS purchases are restored and
     * the role and group ids from the bundle are used.
     */
    public void patchPoint(Context context, Bundle bundle, ISDKCallback<String> listener){
        LogUtil.e("GooglePayNewHelper patchPoint start");
        patch(context, bundle, true, listener);
    }

    /**
     * Tells the caller whether any owned INAPP purchase is for a POINT_GOODS item in the backend
     * goods list. onSuccess(0, ...) is sent on the first match. Otherwise onFailed(99999, ...) is
     * sent. When no purchases are owned, queryUnRewardPurchses reports onFailed with code 0, and
     * that is passed on unchanged. Unlike patch, this does not call setup before querying.
     */
    public void checkPointPatch(final Context context,final RequestListener<String> listener){
        LogUtil.d("GooglePayNewHelper checkPointPatch query in_app Purchase.");
        queryUnRewardPurchses(context, BillingClient.SkuType.INAPP, new QueryPurchaseListener() {
            @Override
            public void onSuccess(final List<Purchase> purchases) {
                getGoodsListData(context, new RequestListener<List<GoodsEntity>>() {
                    @Override
                    public void onSuccess(int responseCode, List<GoodsEntity> successResult) {
                        for (Purchase purchase  : purchases){
                            LogUtil.d("Google返回的需补单列表com.ixraro:  " + purchase.toString());
                            if (purchase != null){
                                for (GoodsEntity goods :successResult){
                                    // A purchase can hold several products. The check only needs
                                    // one of its products to equal the register id of a
                                    // POINT_GOODS entry.
                                    if (purchase.getProducts().contains(goods.getGoods_register_id()) && goods.getType() == POINT_GOODS ){
                                        listener.onSuccess(0,"Need Point Patch.");
                                        return;
                                    }
                                }
                            }
                        }
                        listener.onFailed(99999,"No need to patch PointGoods.");
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        listener.onFailed(errorCode,errorMessage);
                    }
                });
            }

            @Override
            public void onFailed(int code, String message) {
                listener.onFailed(code,message);
            }
        });
    }

    /**
     * Handles every purchase update. It fires onStart first, then ends the current order through
     * synCallListener according to the response code. With OK, the purchase for mPayEntity is
     * verified. Any other PURCHASED purchase is verified in the background as an IN_APPGOODS
     * restore, and its result is not sent to mlistener.
     */
    private void processPurchaseResult(final Context context, final BillingResult billingResult, final List<Purchase> purchases){
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        // isStart returns straight after onStart without clearing mlistener, so one of the calls
        // below can still deliver the final result.
        synCallListener(true, false, responseCode, debugMessage);
        LogUtil.d("GoolgePayNewHelper init onPurchasesUpdated code: " + responseCode + ", message: " + debugMessage);
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            if (purchases != null && purchases.size() > 0){
                LogUtil.d("onPurchasesUpdated purchases count: " + purchases.size());
                for (final Purchase purchase : purchases){
                    LogUtil.d("onPurchasesUpdated purchase getProducts: " + purchase.getProducts());
                    // A purchase counts as the current order only when an order is in progress and
                    // the purchase includes its register id. Every other purchase takes the
                    // restore branch.
                    if (mPayEntity != null && purchase.getProducts().contains(mPayEntity.getGoodsRegistId())){
                        LogUtil.d("GoolgePayNewHelper now purchase state: " + purchase.getPurchaseState());
                        // A PENDING purchase ends the order with failure 9306 and clears mlistener
                        // and mPayEntity. If that purchase completes later, its update finds no
                        // current order, so it can only be credited through the restore branch
                        // (IN_APPGOODS only) or through patch.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                            synCallListener(false, false, 9306, "Product is pending");
                        } else {
                            LogUtil.d("GoolgePayNewHelper purchase start Verify.");
                            // Backend verification decides the final result. Success passes the
                            // purchase's original JSON as the message, and failure passes the
                            // backend or local error code.
                            verifyOrder(context, mPayEntity, purchase, new RequestListener<String>() {
                                @Override
                                public void onSuccess(int responseCode, String successStr) {
                                    synCallListener(false,true,responseCode,successStr);
                                }

                                @Override
                                public void onFailed(int errorCode, String errorMessage) {
                                    synCallListener(false,false,errorCode,errorMessage);
                                }
                            });
                        }
                    }else {
                        LogUtil.d("GoolgePayNewHelper purchase state: " + purchase.getPurchaseState());
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                            // 补单
                            getGoodsListData(context, new RequestListener<List<GoodsEntity>>() {
                                @Override
                                public void onSuccess(int responseCode, List<GoodsEntity> successResult) {
                                    // Each backend goods entry that is in this purchase and typed
                                    // IN_APPGOODS is verified with a PayEntity holding only the
                                    // user id, goods type and register id. The listener is null,
                                    // so the outcome is not reported to anyone. Point and
                                    // subscription purchases are not restored here.
                                    for (GoodsEntity goodsEntity : successResult){
                                        if (purchase.getProducts().contains(goodsEntity.getGoods_register_id()) && goodsEntity.getType() == IN_APPGOODS){
                                            PayEntity payEntity = new PayEntity();
                                            // The user id comes from the account currently logged
                                            // in to the SDK, not from the order, because this
                                            // purchase has no order in progress.
                                            payEntity.setUId(AccountManager.isdk_accountInfo.getCyId());
                                            payEntity.setGoodsType(goodsEntity.getType() + "");
                                            payEntity.setGoodsRegistId(goodsEntity.getGoods_register_id());
                                            verifyOrder(context,payEntity,purchase,null);
                                        }
                                    }
                                }

                                @Override
                                public void onFailed(int errorCode, String errorMessage) {
                                    LogUtil.e("GooglePayNewHelper processPurchaseResult getGoodsList error: " + errorCode + ", " + debugMessage);
                                }
                            });
                        }
                    }
                }
            }else {
                // OK with a null or empty purchase list still ends the current order as a failure,
                // keeping the OK code.
                synCallListener(false, false, responseCode, "purchase list is null");
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // User cancellation is mapped to the SDK code 90002 instead of the billing code.
            synCallListener(false, false, 90002, "purchase canceled! " + debugMessage);
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            synCallListener(false, false, responseCode, "you already owns this item");
        } else if (responseCode == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
            LogUtil.d("onPurchasesUpdated: Developer error means that Google Play"
                    + "does not recognize the configuration. If you are just getting started,"
                    + "make sure you have configured the application correctly in the"
                    + "Google Play Console. The SKU product ID must match and the APK you "
                    + "are using must be signed with release keys.");
            synCallListener(false, false, responseCode, debugMessage);
        } else {
            // Any other billing code is kept, and it is also put in front of the message. For
            // example, code 6 gives "6: " followed by the debug message.
            synCallListener(false, false, responseCode, responseCode + ": " + debugMessage);
        }
    }

    /**
     * ProductDetails purchase path. Subscriptions are checked for device support and for an
     * existing non-renewing subscription, then launched with a matching offer token. IN_APPGOODS
     * and POINT_GOODS are launched as INAPP products without an offer token. For any other goods
     * type string neither branch runs and no listener callback happens.
     */
    private void pay(final Context context, final PayEntity entity, final String orderId,final CYPayRequestListener<String> listener){
        LogUtil.d("GoolgePayNewHelper pay start: "+ entity.toString()+", orderId: " + orderId);
        if (entity.getGoodsType().equals(""+SUBS_GOODS)){ //订阅商品
            // -2 is BillingResponseCode.FEATURE_NOT_SUPPORTED. In that case the caller gets -2
            // with a generic localized error and no purchase is attempted.
            BillingResult googleSupportResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
            if (googleSupportResult.getResponseCode() == -2){ //设备不支持订阅商品支付
                LogUtil.d("GoolgePayNewHelper pay The device not support pay subs items.");
                listener.onFailed(-2,context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                return;
            }
            //检查订阅商品是否有需补充
            checkSubsPatch(context, entity.getGoodsRegistId(), new RequestListener<String>() {
                @Override
                public void onSuccess(int responseCode, String successStr) {
                    // The sense of checkSubsPatch is inverted: its onSuccess means the user
                    // already owns this subscription and it is not auto-renewing, so a new
                    // purchase is refused with 89994.
                    listener.onFailed(89994,"Please Restorations SubsItem.");
                }

                @Override
                public void onFailed(int errorCode, String errorMessage) {
                    // Any checkSubsPatch failure continues the purchase. That includes an
                    // auto-renewing subscription, no matching subscription, and a failed purchase
                    // query. The order is stored just before the details query so
                    // processPurchaseResult can match the purchase that comes back.
                    mPayEntity = entity;
                    mlistener = listener;
                    queryINAPPandSUBS(context,mPayEntity, new QueryListener<ProductDetails>() {
                        @Override
                        public void onSuccess(final ProductDetails productDetailslist) {
                            // The billing flow is launched from the main looper, because the
                            // details callback may run on another thread and the flow needs an
                            // Activity.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.d("query SUBS productDetail success: "+ String.valueOf(productDetailslist));
                                    List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                                    // The token is chosen by the base plan and offer ids on
                                    // PayEntity. When nothing matches, the empty token is only
                                    // logged and the flow is still built with it.
                                    String offerToken = getOfferToken(productDetailslist.getSubscriptionOfferDetails(), entity);
                                    if (StringUtils.isEmpty(offerToken)){
                                        LogUtil.e("SUBS productDetail offerToken is empty");
                                    }
                                    productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetailslist).setOfferToken(offerToken).build());
                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                            .setProductDetailsParamsList(productDetailsParamsList)
                                            .setObfuscatedAccountId(orderId)
                                            .setObfuscatedProfileId(orderId)
                                            .build();
                                    // The context passed in must be an Activity; any other Context
                                    // fails this cast.
                                    billingClient.launchBillingFlow((Activity) context, billingFlowParams);
                                }
                            });
                        }
                        @Override
                        public void onFailed(int errCode, String errMessage) {
                            LogUtil.d("GooglePayNewHelper pay queryDetails error: " + errCode + ", " + errMessage);
                            // A details-query failure is reported as 99999, with the original
                            // billing code kept in the message, for example "code: 4, message:
                            // ...". mlistener stays set, because this path does not go through
                            // synCallListener.
                            listener.onFailed(99999, "code: " + errCode + ", message: " + errMessage);
                        }
                    });
                }
            });
        }else if (entity.getGoodsType().equals(""+IN_APPGOODS) || entity.getGoodsType().equals(""+POINT_GOODS)) {
            // Point goods share the INAPP path with ordinary goods, so no subscription check or
            // offer token applies to them.
            mPayEntity = entity;
            mlistener = listener;
            queryINAPPandSUBS(context, mPayEntity, new QueryListener<ProductDetails>() {
                @Override
                public void onSuccess(final ProductDetails productDetailslist) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main thread. The ProductDetailsParams carries no offer
                            // token, because one-time products use their single offer.
                            LogUtil.d("query INAPP productDetail success: "+ String.valueOf(productDetailslist));
                            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                            productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetailslist).build());
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(productDetailsParamsList)
                                    .setObfuscatedAccountId(orderId)
                                    .setObfuscatedProfileId(orderId)
                                    .build();
                            billingClient.launchBillingFlow((Activity) context, billingFlowParams);
                        }
                    });
                }
                @Override
                public void onFailed(int errCode,String errMessage) {
                    LogUtil.d("GooglePayNewHelper pay queryDetails error: "+errCode+", "+errMessage);
                    listener.onFailed(99999,"code: "+errCode+", message: "+errMessage);
                }
            });
        }
    }

    /**
     * SkuDetails version of pay, used when isSupportFeature is false. The subscription support and
     * restore checks are the same. The flow is built from SkuDetails with no offer token, and it
     * is launched through QueueWorkUtil.runInUI.
     */
    private void old_pay(final Context context, final PayEntity entity, final String orderId,final CYPayRequestListener<String> listener){
        LogUtil.d("GoolgePayNewHelper old_pay start: "+ entity.toString()+", orderId: " + orderId);
        if (entity.getGoodsType().equals(""+SUBS_GOODS)){ //订阅商品
            // -2 is BillingResponseCode.FEATURE_NOT_SUPPORTED, so subscriptions stop here on
            // devices that cannot buy them.
            BillingResult googleSupportResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
            if (googleSupportResult.getResponseCode() == -2){ //设备不支持订阅商品支付
                LogUtil.d("GoolgePayNewHelper pay The device not support pay subs items.");
                listener.onFailed(-2,context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                return;
            }
            //检查订阅商品是否有需补充
            checkSubsPatch(context, entity.getGoodsRegistId(), new RequestListener<String>() {
                @Override
                public void onSuccess(int responseCode, String successStr) {
                    // checkSubsPatch succeeded, which means a subscription for this id is owned
                    // and not auto-renewing, so the caller gets 89994 instead of a new purchase.
                    listener.onFailed(89994,"Please Restorations SubsItem.");
                }

                @Override
                public void onFailed(int errorCode, String errorMessage) {
                    // Stored here, only after the subscription checks, so the update handler
                    // matches the resulting purchase to this order.
                    mPayEntity = entity;
                    mlistener = listener;
                    old_queryINAPPandSUBS(context,mPayEntity, new QueryListener<SkuDetails>() {
                        @Override
                        public void onSuccess(final SkuDetails productDetailslist) {
                            QueueWorkUtil.runInUI(new Runnable() {
                                @Override
                                public void run() {
                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                            .setObfuscatedAccountId(orderId)
                                            .setObfuscatedProfileId(orderId)
                                            .setSkuDetails(productDetailslist)
                                            .build();
                                    billingClient.launchBillingFlow((Activity) context, billingFlowParams);
                                }
                            });
                        }
                        @Override
                        public void onFailed(int errCode, String errMessage) {
                            LogUtil.d("GooglePayNewHelper pay queryDetails error: " + errCode + ", " + errMessage);
                            listener.onFailed(99999, "code: " + errCode + ", message: " + errMessage);
                        }
                    });
                }
            });
        }else if (entity.getGoodsType().equals(""+IN_APPGOODS) || entity.getGoodsType().equals(""+POINT_GOODS)) {
            // In-app and point goods skip the subscription checks and go straight to the SKU
            // query.
            mPayEntity = entity;
            mlistener = listener;
            old_queryINAPPandSUBS(context, mPayEntity, new QueryListener<SkuDetails>() {
                @Override
                public void onSuccess(final SkuDetails productDetailslist) {
                    QueueWorkUtil.runInUI(new Runnable() {
                        @Override
                        public void run() {
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setObfuscatedAccountId(orderId)
                                    .setObfuscatedProfileId(orderId)
                                    .setSkuDetails(productDetailslist)
                                    .build();
                            billingClient.launchBillingFlow((Activity) context, billingFlowParams);
                        }
                    });
                }
                @Override
                public void onFailed(int errCode,String errMessage) {
                    LogUtil.d("GooglePayNewHelper pay queryDetails error: "+errCode+", "+errMessage);
                    listener.onFailed(99999,"code: "+errCode+", message: "+errMessage);
                }
            });
        }
    }

    /**
     * Builds one query product for each id, all of the same type. The SkuType strings passed in by
     * queryGoogleProductDetails have the same values as ProductType. OK with no details succeeds
     * with an empty list. Any other code becomes an ISDKException whose message starts with
     * "Product not found, ".
     */
    private void queryProductDetails(final Context context,final List<String> skuList,final String type,final ISDKCallback<List<String>> cbk){
        ArrayList<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String sku : skuList){
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(type).build());
        }
        LogUtil.d("queryProductDetailsAsync type: "+ type);
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(products).build();
        // The client may answer on a background thread, so cbk is not guaranteed to run on the UI
        // thread.
        getBillingClient(context).queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                if (responseCode == BillingClient.BillingResponseCode.OK){
                    if (productDetailsList != null && productDetailsList.size() > 0){
                        LogUtil.d("queryProductDetailsAsync size: " + productDetailsList.size());
                        cbk.onSuccess(handleProductDetails(productDetailsList));
                    }else {
                        LogUtil.d("queryProductDetailsAsync empty");
                        cbk.onSuccess(new ArrayList<String>());
                    }
                }else {
                    cbk.onError(new ISDKException(responseCode, "Product not found, " + debugMessage));
                }
            }
        });
    }

    /**
     * SkuDetails version of queryProductDetails with the same result rules: mapped JSON strings,
     * an empty list for OK with nothing found, and "Product not found, " plus the debug message on
     * any other code.
     */
    private void old_queryProductDetails(final Context context,final List<String> skuList,final String type,final ISDKCallback<List<String>> cbk){
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(type)
                .build();
        getBillingClient(context).querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                if (responseCode == BillingClient.BillingResponseCode.OK){
                    if (skuDetailsList != null && skuDetailsList.size() > 0){
                        LogUtil.d("old_queryProductDetails size: " + skuDetailsList.size());
                        cbk.onSuccess(old_handleProductDetails(skuDetailsList));
                    }else {
                        LogUtil.d("old_queryProductDetails size: " + (skuDetailsList == null ? 0 : skuDetailsList.size()));
                        cbk.onSuccess(new ArrayList<String>());
                    }
                }else {
                    cbk.onError(new ISDKException(responseCode,"Product not found, "+debugMessage));
                }
            }
        });
    }

    /**
     * Looks up the one product being bought, as SUBS or INAPP according to the goods type, and
     * returns the details whose product id equals the register id. OK with no matching details is
     * reported through onFailed while still carrying the OK code, together with "query error" or
     * the debug message.
     */
    private void queryINAPPandSUBS(final Context context,final PayEntity payEntity,final QueryListener<ProductDetails> listener){
        ArrayList<QueryProductDetailsParams.Product> products = new ArrayList<>();
        // A goods type other than 0, 11 or 12 adds no product, so an empty product list is sent to
        // the query.
        if (payEntity.getGoodsType().equals(""+SUBS_GOODS)){
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(payEntity.getGoodsRegistId()).setProductType(BillingClient.ProductType.SUBS).build());
        }else if (payEntity.getGoodsType().equals(""+IN_APPGOODS) || payEntity.getGoodsType().equals(""+POINT_GOODS)){
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(payEntity.getGoodsRegistId()).setProductType(BillingClient.ProductType.INAPP).build());
        }
        QueryProductDetailsParams payParams = QueryProductDetailsParams.newBuilder().setProductList(products).build();
        billingClient.queryProductDetailsAsync(payParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                LogUtil.d("queryProductDetailsAsync - "+responseCode+", message: "+debugMessage);
                if (responseCode == BillingClient.BillingResponseCode.OK){
                    if (productDetailsList != null && productDetailsList.size() > 0){
                        // The result list can hold other products, so the one to buy is picked by
                        // exact product id instead of by position.
                        ProductDetails  productDetail= getProductDetails(payEntity.getGoodsRegistId(),productDetailsList);
                        if (productDetail != null){
                            listener.onSuccess(productDetail);
                        }else {
                            listener.onFailed(responseCode,"query error");
                        }
                    }else {
                        listener.onFailed(responseCode,debugMessage);
                    }
                }else {
                    listener.onFailed(responseCode,debugMessage);
                }
            }
        });
    }

    /**
     * SkuDetails version of queryINAPPandSUBS. It queries the one register id as SUBS or INAPP,
     * and an OK result with no SKUs is reported as a failure with the OK code.
     */
    private void old_queryINAPPandSUBS(final Context context,final PayEntity payEntity,final QueryListener<SkuDetails> listener){
        List<String> skuList = new ArrayList<>();
        skuList.add(payEntity.getGoodsRegistId());
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        if (payEntity.getGoodsType().equals(""+SUBS_GOODS)){
            LogUtil.d("GoolgePayNewHelper pay subs items.");
            params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
        }else if (payEntity.getGoodsType().equals(""+IN_APPGOODS) || payEntity.getGoodsType().equals(""+POINT_GOODS)){
            LogUtil.d("GoolgePayNewHelper pay in-app items.");
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        }
        getBillingClient(context).querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                if (responseCode == BillingClient.BillingResponseCode.OK){
                    if (skuDetailsList != null && skuDetailsList.size() > 0){
                        // The SKU whose id equals the register id is chosen, and the lookup result
                        // is passed to onSuccess as it is.
                        SkuDetails productDetail = old_getProductDetails(payEntity.getGoodsRegistId(),skuDetailsList);
                        listener.onSuccess(productDetail);
                    }else {
                        listener.onFailed(responseCode,"query error");
                    }
                }else {
                    listener.onFailed(responseCode,debugMessage);
                }
            }
        });
    }

    /**
     * Linear search that returns the first details whose product id equals registID, or null if
     * none does.
     */
    private ProductDetails getProductDetails(String registID,List<ProductDetails> productliste){
        for (ProductDetails productDetails : productliste){
            if (productDetails.getProductId().equals(registID)){
                return productDetails;
            }
        }
        return null;
    }

    /**
     * Linear search over SkuDetails by SKU id. It returns the first match, or null.
     */
    private SkuDetails old_getProductDetails(String registID,List<SkuDetails> productliste){
        for (SkuDetails skuDetails : productliste){
            if (skuDetails.getSku().equals(registID)){
                return skuDetails;
            }
        }
        return null;
    }

    /**
     * Returns the token of the first offer on the requested base plan whose offer id also matches;
     * it returns "" if none matches. An offer matches the entity when both lack an offer id (offer
     * id null and entity offer id empty) or when the two offer ids are equal. For example, base
     * "monthly" with an empty offer id selects the plain monthly base plan. Base "monthly" with
     * offer "intro" selects that promotional offer.
     */
    private String getOfferToken(List<ProductDetails.SubscriptionOfferDetails> list,PayEntity entity){
        String offerToken = "";
        for (ProductDetails.SubscriptionOfferDetails offerDetail : list){
            LogUtil.d("offerDetail offerId "+offerDetail.getOfferId());
            LogUtil.d("offerDetail getBasePlanId "+offerDetail.getBasePlanId());
            LogUtil.d("payEntity offerId "+entity.getSubOfferId());
            LogUtil.d("payEntity getBasePlanId "+entity.getSubBaseId());
            //商家配置了基础计划方案且未配置优惠计划方案
            if (offerDetail.getOfferId() == null && StringUtils.isEmpty(entity.getSubOfferId()) && offerDetail.getBasePlanId().equals(entity.getSubBaseId())) {
                offerToken = offerDetail.getOfferToken();
                break;
            }
            //商家配置了基础计划方案和优惠计划方案
            if (offerDetail.getOfferId() != null && offerDetail.getOfferId().equals(entity.getSubOfferId()) && offerDetail.getBasePlanId().equals(entity.getSubBaseId())){
                offerToken = offerDetail.getOfferToken();
                break;
            }
        }
        return offerToken;
    }
    //获取价格最低的订阅优惠方案
    private ProductDetails.SubscriptionOfferDetails leastOfferDetail(List<ProductDetails.SubscriptionOfferDetails> list,QuerySubsOfferDetailListener queryListener){
        ProductDetails.SubscriptionOfferDetails offerDetail = null;
        ProductDetails.PricingPhase pricingPhase = null;
        if (list != null && list.size() > 0){
            // Starting at Long.MAX_VALUE makes the first phase seen always become the candidate.
            long price = Long.MAX_VALUE;
            for (ProductDetails.SubscriptionOfferDetails subOffer : list){
                ProductDetails.PricingPhase pricePhase = null;
                for (ProductDetails.PricingPhase phase: subOffer.getPricingPhases().getPricingPhaseList()){
                    if (phase.getPriceAmountMicros() < price){
                        price = phase.getPriceAmountMicros();
                        pricePhase = phase;
                        offerDetail = subOffer;
                        pricingPhase = pricePhase;
                    }
                }
            }
        }
        if (queryListener != null){
            if (offerDetail != null && pricingPhase != null){
                queryListener.onSuccess(offerDetail, pricingPhase);
            }else{
                queryListener.onFailed("no effect offerDetail value");
            }
        }
        return offerDetail;
    }

    /**
     * Verifies a finished purchase. Subscriptions only get the purchase-state check in consume and
     * report the purchase's original JSON. Every other type is posted to the billing backend with
     * order details and a Base64 receipt. A null listener is accepted by the verifyOrderSuccess
     * and verifyOrderError helpers, which is how restore verification runs without reporting.
     */
    private void verifyOrder(final Context context,final PayEntity payEntity,final Purchase purchase, final RequestListener<String> listener){
        //请求异步远程验单
        LogUtil.d("GoolgePayNewHelper verifyOrder start.");
        if(payEntity.getGoodsType().equals(""+SUBS_GOODS)){//订阅商品消耗
            LogUtil.d("GoolgePayNewHelper verifyOrder subGoods.");
            // On success the listener gets the purchase's original JSON instead of consume's own
            // message.
            consume(payEntity, purchase, true, new RequestListener<String>() {
                @Override
                public void onSuccess(int responseCode, String successStr) {
                    listener.onSuccess(0,purchase.getOriginalJson());
                }

                @Override
                public void onFailed(int errorCode, String errorMessage) {
                        listener.onFailed(errorCode,errorMessage);
                }
            });
            LogUtil.d("GoolgePayNewHelper verifyOrder subGoods end.");
            return;
        }

        // The request body holds the user id, which is sent as both account_id and user_id, plus
        // role, group, register id, media channel and app version. The receipt wraps the purchase
        // data and its signature.
        JSONObject jsonObject = new JSONObject();
        JSONObject obj = new JSONObject();
        try {
            jsonObject.put("account_id", payEntity.getUId());
            jsonObject.put("user_id", payEntity.getUId());
            jsonObject.put("role_id", payEntity.getRoleId());
            jsonObject.put("group_id", payEntity.getGroupId());
            jsonObject.put("goods_register_id", payEntity.getGoodsRegistId());
            jsonObject.put("media_channel_id", payEntity.getMediaChannelId());
            jsonObject.put("app_version", AppInfoUtil.getVersionName(context));
            jsonObject.put("api_version", "6");
            obj.put("data", purchase.getOriginalJson());
            obj.put("sign", purchase.getSignature());
            // The receipt is the Base64 of {"data": original JSON, "sign": signature}, so the
            // backend receives the purchase data together with its signature in a single field.
            jsonObject.put("receipt", ISDKBase64.encode(obj.toString().getBytes()));
            LogUtil.d("验单参数：");
            LogUtil.d("Purchase:" + purchase.toString());
            LogUtil.d("GoolgePayNewHelper verifyOrder obj data : " +obj.toString());
            LogUtil.d("jsonObject:" + jsonObject.toString());
            LogUtil.d("验单参数结束。");
            final String url = AppInfoUtil.getUrlBilling() + URLConstants.VERIFY_ORDER;
            HttpUtil.post(context, url, "4002", jsonObject, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LogUtil.d("GoolgePayNewHelper verifyOrder post: onSuccess");
                    if(responseBody != null){
                        try {
                            String message = new String(responseBody);
                            LogUtil.d("onSuccess:" + "content:" + message);
                            JSONObject jsonObject = new JSONObject(message);
                            // Success requires a "message" field equal to "success". The purchase
                            // must also include the register id, so a success for a different
                            // product is still reported as a failure with 99999.
                            if (jsonObject.has("message") && jsonObject.getString("message").equals("success")) {
                                if (purchase.getProducts().contains(payEntity.getGoodsRegistId())){
                                    //平台验单成功
                                    verifyOrderSuccess(listener, purchase.getOriginalJson());
                                } else {
                                    LogUtil.e("Other Process intercept?");
                                    verifyOrderError(listener, 99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                                }
                            }else {
                                LogUtil.e("There is no message or the message is no success.");
                                verifyOrderError(listener, 99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                            }
                        }catch (Exception e){
                            LogUtil.e(e);
                            // A body that cannot be parsed as JSON, or any other exception here,
                            // becomes failure 99999 with the exception message.
                            verifyOrderError(listener, 99999, e.getMessage());
                        }
                    }else {
                        LogUtil.e("ResponseBody is null.");
                        listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LogUtil.d("GoolgePayNewHelper verifyOrder post:onFailure");
                    if(responseBody != null){
                        String response = new String(responseBody);
                        try {
                            // An error body is read as ErrorEntity. Its client_message is passed
                            // on with the HTTP status code. If parsing fails, the result is 99999.
                            ErrorEntity errorEntity = new Gson().fromJson(response, new TypeToken<ErrorEntity>() {
                            }.getType());
                            verifyOrderError(listener, statusCode, errorEntity.getClient_message());
                        }catch (Exception e){
                            LogUtil.e(e);
                            verifyOrderError(listener, 99999, e.getMessage());
                        }
                    }else {
                        LogUtil.d("ResponseBody is null.");
                        verifyOrderError(listener, 99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                    }
                }
            });

        } catch (JSONException e){
            // Only failures while building the request JSON land here, and they are reported as
            // 99999.
            LogUtil.e(e);
            verifyOrderError(listener, 99999, e.getMessage());
        }
    }

    /**
     * Null-safe failure report, so restore verification can pass a null listener.
     */
    private void verifyOrderError(final RequestListener<String> listener, final int statusCode, final String responseBody){
        if (listener != null){
            listener.onFailed(statusCode, responseBody);
        }
    }

    /**
     * Null-safe success report. The code is always 0, and the message is the purchase's original
     * JSON.
     */
    private void verifyOrderSuccess(final RequestListener<String> listener, final String response){
        if (listener != null){
            listener.onSuccess(0, response);
        }
    }

    /**
     * Makes no Billing call; it only checks that the purchase state is PURCHASED. Success sends a
     * fixed message, or for in-app goods the register id followed by "purchase success!". Any
     * other state fails with the state itself as the code, for example 2 for
     * Purchase.PurchaseState.PENDING.
     */
    private void consume(final PayEntity payEntity,final Purchase purchase, boolean subsItem,final RequestListener<String> listener){
        LogUtil.e("GooglePayNewHelper consume start : "+purchase.getPurchaseState());
        if (subsItem){
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                LogUtil.e("GooglePayNewHelper consume start subsItem consume : purchase.isAcknowledged() = " + purchase.isAcknowledged());
                listener.onSuccess(0,"SUBS purchase success!");
            }else {
                LogUtil.e("GooglePayNewHelper consume start subsItem consume : PurchaseState.PENDING");
                listener.onFailed(purchase.getPurchaseState(),"purchase.getPurchaseState() is " +
                        purchase.getPurchaseState());
            }
        }else {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                LogUtil.e("GooglePayNewHelper consume start subsItem consume : purchase.isAcknowledged() = " + purchase.isAcknowledged());
                listener.onSuccess(0, payEntity.getGoodsRegistId()+"purchase success!");
            }else {
                LogUtil.e("GooglePayNewHelper consume start subsItem consume : PurchaseState.PENDING");
                listener.onFailed(purchase.getPurchaseState(), "purchase.getPurchaseState() is " +
                        purchase.getPurchaseState());
            }
        }
    }

    /**
     * Finds owned INAPP purchases that match backend goods and verifies them. Each purchase is
     * paired with the first goods entry whose register id it contains. The pair is kept only when
     * its type fits the mode: POINT_GOODS when isPointPatch is true, and every other type when it
     * is false. The kept pairs go to patchIn_App as two lists in the same order.
     */
    private void patchOrder(final Context context,final Bundle bundle,final boolean isPointPatch,final ISDKCallback<String> cbk) {
        //1. query订单列表
        LogUtil.d("GooglePayNewHelper patchOrder start.");
        queryUnRewardPurchses(context, BillingClient.SkuType.INAPP, new QueryPurchaseListener() {
            @Override
            public void onSuccess(final List<Purchase> purchases) {
                getGoodsListData(context, new RequestListener<List<GoodsEntity>>() {
                    @Override
                    public void onSuccess(int responseCode, List<GoodsEntity> successResult) {
                        final List<PayEntity> patchList = new ArrayList<>();  //补单参数集合
                        final List<Purchase> patchPurchaseList = new ArrayList<>(); //与patchList对应补单所需purchase集合
                        for (Purchase purchase  : purchases){
                            LogUtil.d("Google patch list :  " + purchase.toString());
                            LogUtil.d("purcashe getProducts: "+purchase.getProducts());
                            if (purchase != null){
                                for (GoodsEntity goods :successResult){
                                    if (purchase.getProducts().contains(goods.getGoods_register_id())){
                                        // Point restores keep only POINT_GOODS, and regular
                                        // restores keep everything except POINT_GOODS, so one
                                        // purchase is never restored by both modes.
                                        if ((isPointPatch ? goods.getType() == POINT_GOODS : goods.getType() != POINT_GOODS)){//补单积分商品
                                            PayEntity patchOrder = new PayEntity();
                                            // The user id always comes from the bundle's "uid".
                                            // Role and group ids are added only for point goods,
                                            // so regular restores send them as null.
                                            patchOrder.setUId(bundle.getString("uid"));
                                            if (isPointPatch){//补单积分商品单独处理角色信息、服务器信息
                                                patchOrder.setRoleId(bundle.getString("roleId"));
                                                patchOrder.setGroupId(bundle.getString("groupId"));
                                            }
                                            patchOrder.setGoodsType(goods.getType()+"");
                                            patchOrder.setGoodsRegistId(goods.getGoods_register_id());
                                            patchList.add(patchOrder);
                                            patchPurchaseList.add(purchase);
                                        }
                                        // The loop stops at the first goods entry that matches,
                                        // even when the type filter rejected it, so each purchase
                                        // yields at most one restore entry.
                                        break;
                                    }
                                }
                            }
                        }
                        patchIn_App(context, patchList, patchPurchaseList, cbk);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        cbk.onError(new ISDKException(errorCode,errorMessage));
                    }
                });
            }

            @Override
            public void onFailed(int code, String message) {
                // queryUnRewardPurchses reports "no purchases owned" as onFailed with code 0,
                // which is OK. That case is turned into success with an empty JSON object "{}".
                if (code == BillingClient.BillingResponseCode.OK){
                    JSONObject result = new JSONObject();
                    cbk.onSuccess(result.toString());
                }else {
                    cbk.onError(new ISDKException(code,message));
                }
            }
        });
    }

    /**
     * Verifies entry i of patchEntities with entry i of patchPurchase, so both lists must keep the
     * same order. Each verification calls cbk when it finishes, so N entries produce N callbacks
     * in whatever order they complete. With no entries, cbk gets "{}" once.
     */
    private void patchIn_App(final Context context,final List<PayEntity> patchEntities, final List<Purchase> patchPurchase,final ISDKCallback<String> cbk){
        LogUtil.d("GooglePayNewHelper: patchIn_App." + patchPurchase.toString());
        LogUtil.d("GooglePayNewHelper: patchIn_App." + patchEntities.toString());
        if (patchEntities.size() > 0 && patchPurchase.size() > 0){
            for (int index = 0; index < patchEntities.size(); index ++){
                verifyOrder(context, patchEntities.get(index), patchPurchase.get(index), new RequestListener<String>() {
                    @Override
                    public void onSuccess(int responseCode, String successStr) {
                        LogUtil.d("GooglePayNewHelper: patchIn_App: verifyOrder success!");
                        cbk.onSuccess(successStr);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        LogUtil.d("GooglePayNewHelper: patchIn_App: verifyOrder failed: " + errorCode + ", " + errorMessage);
                        cbk.onError(new ISDKException(errorCode,errorMessage));
                    }
                });
            }
        }else {
            LogUtil.d("GooglePayNewHelper: patchIn_App: size:" + patchEntities.size()+", "+patchPurchase.size());
            JSONObject result = new JSONObject();
            cbk.onSuccess(result.toString());
        }
    }

    /**
     * Acknowledges every non-null purchase that is not yet acknowledged. Each result is only
     * logged, and purchases that are already acknowledged are skipped. It reads the billingClient
     * field directly, so the client must exist before this is called.
     */
    private void patchSubs(final List<Purchase> purchases,final ISDKCallback<String> cbk){
        LogUtil.d("GooglePayNewHelper: patchSubs start." + purchases.toString());
        for (Purchase purchase  : purchases){
            if (purchase != null){
                LogUtil.d("Google返回的需补单列表com.ixraro:  " + purchase.toString());
                //认可购买商品
                LogUtil.d("订阅商品是否已确认:  " + purchase.isAcknowledged());
                LogUtil.d("GooglePayNewHelper: patchSubs purchase.isAcknowledged()："+ purchase.isAcknowledged());
                if (!purchase.isAcknowledged()){
                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            int responseCode = billingResult.getResponseCode();
                            String debugMessage = billingResult.getDebugMessage();
                            if (responseCode == BillingClient.BillingResponseCode.OK) {
                                LogUtil.d("GooglePayNewHelper: patchSubs success.");
                            }else {
                                LogUtil.d("GooglePayNewHelper: patchSubs error,"+ "Code : "+responseCode+", "+debugMessage);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Queries the purchases currently owned for one product type. A non-empty list goes to
     * onSuccess. OK with no purchases goes to onFailed with code 0, which callers check to tell
     * "nothing to restore" apart from a real billing error, which keeps its own code.
     */
    private void queryUnRewardPurchses(final Context context,String productType, final QueryPurchaseListener listener){
        LogUtil.d("GooglePayNewHelper query "+productType+" purchases start. ");
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(productType).build();
        getBillingClient(context).queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                if (responseCode == BillingClient.BillingResponseCode.OK){
                    if (purchases != null && purchases.size() > 0){
                        listener.onSuccess(purchases);
                    }else {
                        listener.onFailed(0,"query "+productType+" purchase list is null, No purchase need to patch.");
                    }
                }else {
                    listener.onFailed(responseCode,debugMessage);
                }
            }
        });
    }

    /**
     * Checks for an owned subscription to registerId and inspects only the first one found. The
     * result is inverted compared with its name: onSuccess(0, "false") means it exists and is not
     * auto-renewing. onFailed(99999) covers both an auto-renewing match and no match. A query
     * failure, including "no subscriptions owned" with code 0, is passed through as onFailed.
     */
    private void checkSubsPatch(final Context context,final String registerId,final RequestListener<String> listener){
        LogUtil.d("GooglePayNewHelper checkSubsPatch query subs Purchase.");
        queryUnRewardPurchses(context, BillingClient.SkuType.SUBS, new QueryPurchaseListener() {
            @Override
            public void onSuccess(List<Purchase> purchases) {
                for (Purchase purchase : purchases){
                    //检查订阅商品是否自动续订
                    LogUtil.d("GooglePayNewHelper checkSubsPatch query subs Purchase 检查订阅商品是否自动续订:  " + purchase.toString());
                    if (purchase != null && purchase.getProducts().contains(registerId)){
                        LogUtil.d("GooglePayNewHelper checkSubsPatch query subs Purchase 检查订阅商品是否自动续订 续订？:  " + purchase.isAutoRenewing());
                        if (purchase.isAutoRenewing()){
                            listener.onFailed(99999,"purchase.isAutoRenewing():"+purchase.isAutoRenewing());
                        }else {
                            listener.onSuccess(0,""+purchase.isAutoRenewing());
                        }
                        return;
                    }
                }
                listener.onFailed(99999,"No subs purchase need to patch.");
            }

            @Override
            public void onFailed(int code, String message) {
                listener.onFailed(code,message);
            }
        });
    }

    /**
     * Sends purchase progress to mlistener, holding the instance lock. isStart fires only onStart
     * and keeps the listener. Any other call sends onSuccess or onFailed and then clears mlistener
     * and mPayEntity, so each order gets at most one final result and later calls do nothing until
     * pay or old_pay set a new listener.
     */
    private void synCallListener(boolean isStart,boolean success,int responseCode,String responseMsg){
        synchronized (this){
            if (mlistener != null){
                if (isStart) {
                    mlistener.onStart();
                    return;
                }
                if (success){
                    mlistener.onSuccess(responseCode, responseMsg);
                }else {
                    mlistener.onFailed(responseCode, responseMsg);
                }
                mlistener = null;
                mPayEntity = null;
            }

        }
    }

    /**
     * Single-result callback used by the purchase-time details queries. T is ProductDetails or
     * SkuDetails.
     */
    private interface QueryListener<T>{
        void onSuccess(T successResult);
        void onFailed(int errCode,String errMessage);
    }

    /**
     * Callback for owned-purchase queries. onFailed with code 0 means the query succeeded but no
     * purchases were found.
     */
    private interface QueryPurchaseListener{
        void onSuccess(List<Purchase> purchases);
        void onFailed(int code,String message);
    }

    /**
     * Callback for leastOfferDetail. It receives the cheapest offer together with its
     * lowest-priced phase, or a message when none exists.
     */
    private interface QuerySubsOfferDetailListener{
        void onSuccess(ProductDetails.SubscriptionOfferDetails offerDetail,ProductDetails.PricingPhase pricingPhase);
        void onFailed(String errorMessage);
    }
}
