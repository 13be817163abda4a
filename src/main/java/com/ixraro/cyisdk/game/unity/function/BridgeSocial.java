/*
 * Exposes social sharing and store-rating calls to the Unity side. Each request goes to the
 * CYISDKPlatform singleton, and its asynchronous ISDKCallback reply comes back as one
 * OnSdkResultListener result. Every async method logs its inputs and packs them into a Bundle, Uri
 * or stream as the platform call expects. On reply it wraps either the payload, or an error built
 * from the exception's code and message, with a success or failure ResultCode through the
 * inherited baseCallbackResult and baseError. The two rating methods are synchronous and choose a
 * platform call from their argument.
 */
package com.ixraro.cyisdk.game.unity.function;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.game.CYISDKPlatform;
import com.ixraro.cyisdk.game.unity.OnSdkResultListener;
import com.ixraro.cyisdk.game.unity.ResultCode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BridgeSocial extends BridgeBase {

	public static void FbInvite(Activity mActivity, String facebook_invite_message, String locationid,
			final OnSdkResultListener callback) {

		LogUtil.i("FbInvite() start;"
		        + " message = " + facebook_invite_message
		        + ", locationId" +  locationid
		        );
		
		Bundle params = new Bundle();
		params.putString("facebook_invite_message", facebook_invite_message);
		params.putString("locationid", locationid);

		CYISDKPlatform.getInstance().FbInvite(mActivity, params, new ISDKCallback<String>() {
			@Override
			public void onSuccess(String res) {
				// The reply string is parsed as a JSON object before it is wrapped. Text that is
				// not a JSON object makes onSuccess throw a RuntimeException, and the listener
				// then receives no result for this call.
				try {
					JSONObject item = new JSONObject(res);
					callback.onResult(baseCallbackResult(ResultCode.FB_INVITE_SUCCESS, item));
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
			}

			@Override
			public void onError(ISDKException e) {
				callback.onResult(baseCallbackResult(ResultCode.FB_INVITE_FAILED, baseError(e.getErrCode(), e.getMessage())));
			}
		});
	}
	public static void FbShare(Activity mActivity, String facebook_share_content_url, String PATH, String locationid, final OnSdkResultListener callback) {

		LogUtil.i("FbShare() start;"+
				" link = " + facebook_share_content_url +"，" +
                " imagePath = " + PATH +
                ", locationId" +  locationid);

		Bundle params = new Bundle();
		params.putString("facebook_share_content_url", facebook_share_content_url);
		params.putString("locationid", locationid);
		// fis stays null, and the share carries no image, in four cases: PATH is null or empty,
		// the file is empty, the file is absent (File.length() returns 0 for a missing file), or
		// opening it throws.
		FileInputStream fis = null;
		if (!TextUtils.isEmpty(PATH)) {
			File file = new File(PATH);
			if ( file.length() > 0) {
				try {
					fis = new FileInputStream(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		CYISDKPlatform.getInstance().FbShare(mActivity, params, fis, new ISDKCallback<String>() {
			@Override
			public void onSuccess(String res) {
				// Unlike the invite, the reply is handed on as the raw string with no JSON
				// parsing.
				callback.onResult(baseCallbackResult(ResultCode.FB_SHARE_SUCCESS, res));
			}

			@Override
			public void onError(ISDKException e) {
				callback.onResult(baseCallbackResult(ResultCode.FB_SHARE_FAILED, baseError(e.getErrCode(), e.getMessage())));
			}
		});
	}

    public static void getFacebookFriends(Activity activity, final OnSdkResultListener callback) {
		LogUtil.i("getFacebookFriends() start;");

		CYISDKPlatform.getInstance().getFacebookFriends(activity, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String res) {
                try {
                    // The friends reply is parsed as a JSON array, not an object. An object or
                    // invalid text throws out of onSuccess, as in FbInvite.
                    JSONArray item = new JSONArray(res);
                    callback.onResult(baseCallbackResult(ResultCode.FB_FRIENDS_SUCCESS, item));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onError(ISDKException e) {
                callback.onResult(baseCallbackResult(ResultCode.FB_FRIENDS_FAILED, baseError(e.getErrCode(), e.getMessage())));
            }
        });
    }

	public static void getFacebookRequestData(Activity activity, final OnSdkResultListener callback) {
		LogUtil.i("getFacebookRequestData() start;");

		CYISDKPlatform.getInstance().getFbRequestData(activity, new ISDKCallback<String>() {
			@Override
			public void onSuccess(String res) {
				try {
					// Request data is likewise expected as a JSON array string.
					JSONArray item = new JSONArray(res);
					callback.onResult(baseCallbackResult(ResultCode.FB_GETREQUESTDATA_SUCCESS, item));
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
			}

			@Override
			public void onError(ISDKException e) {
				callback.onResult(baseCallbackResult(ResultCode.FB_GETREQUESTDATA_FAILED, baseError(e.getErrCode(), e.getMessage())));
			}
		});
	}

	public static void getFacebookApplinksData(Activity activity, final OnSdkResultListener callback) {
		LogUtil.i("getFacebookApplinksData() start;");

		// The app-links result comes from the platform's getWakeupData and is parsed as a JSON
		// object.
		CYISDKPlatform.getInstance().getWakeupData(activity, new ISDKCallback<String>() {
			@Override
			public void onSuccess(String res) {
				try {
					JSONObject item = new JSONObject(res);
					callback.onResult(baseCallbackResult(ResultCode.FB_GETAPPLINKSDATA_SUCCESS, item));
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
			}

			@Override
			public void onError(ISDKException e) {
				callback.onResult(baseCallbackResult(ResultCode.FB_GETAPPLINKSDATA_FAILED, baseError(e.getErrCode(), e.getMessage())));
			}
		});
	}

	public static void getCurrentFacebookInfo(Activity activity, final OnSdkResultListener callback) {
		LogUtil.i("getCurrentFacebookInfo() start;");

		CYISDKPlatform.getInstance().getCurrentFacebookInfo(activity, new ISDKCallback<String>() {
			@Override
			public void onSuccess(String res) {
				try {
					JSONObject item = new JSONObject(res);
					callback.onResult(baseCallbackResult(ResultCode.FB_GETUSERINFO_SUCCESS, item));
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
			}

			@Override
			public void onError(ISDKException e) {
				callback.onResult(baseCallbackResult(ResultCode.FB_GETUSERINFO_FAILED, baseError(e.getErrCode(),e.getMessage())));
			}
		});
	}

    public static void twitterShare(Activity activity, String message, String link, String PATH, final OnSdkResultListener callback) {

		LogUtil.i("twitterShare() start;"+
				" text = " + message +
				", url = " + link +
				", path = " + PATH);

		Uri uri = null;
		if(!TextUtils.isEmpty(PATH)){
			File file = new File(PATH);
			uri = Uri.fromFile(file);
		}
		CYISDKPlatform.getInstance().twitterShare(activity, message, link , uri , new ISDKCallback<String>() {
			@Override
			public void onSuccess(String res) {
				callback.onResult(baseCallbackResult(ResultCode.TWITTER_SHARE_SUCCESS, res));
			}

			@Override
			public void onError(ISDKException e) {
				callback.onResult(baseCallbackResult(ResultCode.TWITTER_SHARE_FAILED,  baseError(e.getErrCode(),e.getMessage())));
			}
		});
	}
	public static void goToRateWithDialog(Activity mActivity , boolean isDirectToStore) {

		LogUtil.i("goToRateWithDialog() start;"
				+ " isDirectToStore = " + isDirectToStore);

		// true routes to the platform's goToRateWithDialog and false to goToRate. Nothing is
		// reported back to the caller.
		if (isDirectToStore)
			CYISDKPlatform.getInstance().goToRateWithDialog(mActivity);
		else
			CYISDKPlatform.getInstance().goToRate(mActivity);
	}
	public static int getRateTimes(Activity mActivity , String rateTimeName) {

		LogUtil.i("getRateTimes() start;"
				+ " rateTimeName = " + rateTimeName);

		int times = 0;

		// A null or empty name returns 0 without calling the platform. "ok" in any letter case
		// (for example "OK") passes 1 to getRateTimes, and any other non-empty name passes 0.
		if (!TextUtils.isEmpty(rateTimeName)) {
			if (rateTimeName.equalsIgnoreCase("ok"))
				times =  CYISDKPlatform.getInstance().getRateTimes(mActivity, 1);
			else
				times =  CYISDKPlatform.getInstance().getRateTimes(mActivity, 0);
		}
		return times;
	}


}
