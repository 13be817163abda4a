/*
 * Bridges the sign-in web page's JavaScript to native code. One shared AppleAuth object is handed
 * to a WebView as its JS interface, and the page calls callByJS with the outcome. The method
 * passes that outcome to whichever AppleAuthCallback was last set. If no listener is set when the
 * page reports back, the result is dropped. clearInstance releases the shared object, so the next
 * getInstance builds a fresh one with no listener.
 */
package com.ixraro.cyisdk.account.ui_manager.ui.apple;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.ixraro.cyisdk.core.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AppleAuth  {

    private static AppleAuth instance = new AppleAuth();

    private AppleAuth() {
    }

    public static AppleAuth getInstance() {
        // The instance is created eagerly, so this branch runs only after clearInstance has set it
        // to null.
        if (null == instance) {
            synchronized (AppleAuth.class) {
                if (null == instance) {
                    instance = new AppleAuth();
                }
            }
        }
        return instance;
    }

    private Context mContext;
    /**
     * Holds one listener; a new setAuthCallback replaces the old one, and while it is null
     * callByJS only logs.
     */
    private AppleAuthCallback mAuthListener;

    public void setAuthCallback(AppleAuthCallback listener) {
        mAuthListener = listener;
    }

    /**
     * 与前端JS交互，获取授权结果
     *
     * @param result
     * @param cysid
     * @param cyid
     * @param openid
     * @param nick
     * @param errorcode
     */
    @JavascriptInterface
    public void callByJS(String result, String cysid, String cyid, String openid, String nick, String errorcode) {
        // Only the literal string true counts as success, and result must be non-null; every other
        // value takes the failure branch.
        LogUtil.d("callByJS result: "+result+", cysid: ***"+", cyid: "+cyid+", openid: "+openid+", nick: "+nick+", errorcode: "+errorcode);
        //授权成功后的回调
        if (result.equals("true")) {
            if (mAuthListener!=null) {
                JSONObject info = new JSONObject();
                try {
                    info.put("cyid", cyid);
                    info.put("cysid", cysid);
                    // A missing openid becomes an empty string and a missing nick becomes Apple
                    // User, while cyid and cysid are stored exactly as received.
                    info.put("openId", (openid == null) ? "" : openid);
                    info.put("nick", (nick == null) ? "Apple User" : nick);
                    mAuthListener.onSuccess(info.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSON build error is reported as failure code 99999 instead of a success.
                    mAuthListener.onFailed(99999);
                }
            }
        } else {
            if (mAuthListener!=null) {
                // errorcode must parse as an integer; -1017 becomes a cancel, and any other value,
                // e.g. -1001, goes to onFailed unchanged.
                if (Integer.valueOf(errorcode) == -1017) {
                    mAuthListener.onCacel();
                } else {
                    mAuthListener.onFailed(Integer.valueOf(errorcode));
                }
            }
        }
    }



    public static void clearInstance() {
        instance = null;
    }
}
