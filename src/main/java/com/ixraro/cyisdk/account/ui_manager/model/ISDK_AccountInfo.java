/*
 * Holds one account's cyid and session id plus its email and Facebook binding state, and
 * getAccountInfo builds it from a JSON string. The email and Facebook name setters treat an empty
 * value or the text null as absent. Any other value also switches the matching bind flag on. So
 * calling a name setter after setting a flag can raise that flag but never clear it.
 */
package com.ixraro.cyisdk.account.ui_manager.model;

import com.ixraro.cyisdk.core.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名称:ISDK_AccountInfo.java 类描述:核心账户信息、UI帐号信息等，UI接口非核心部分
 */
public class ISDK_AccountInfo {
    private String cyId; //核心账户信息
    private String cySid; //核心账户信息
    private boolean isBindEmail; //UI帐号信息，绑定邮箱信息
    private String emailName; //UI帐号信息，绑定邮箱信息
    private boolean isBindFb; //UI帐号信息，绑定Facebook信息
    private String fbName; //UI帐号信息，绑定Facebook信息
    private String fbId; //UI帐号信息，绑定Facebook信息
    private String loginType; //三方登录类型

    /**
     * Returns an empty string rather than null when no id has been set.
     */
    public String getCyId() {
        return cyId==null?"":cyId;
    }

    public void setCyId(String cyId) {
        this.cyId = cyId;
    }

    public String getCySid() {
        return cySid;
    }

    public void setCySid(String cySid) {
        this.cySid = cySid;
    }

    public boolean isBindEmail() {
        return isBindEmail;
    }

    public void setBindEmail(boolean bindEmail) {
        isBindEmail = bindEmail;
    }

    public String getEmailName() {
        return emailName;
    }

    public void setEmailName(String emailName) {
        // An empty value or the literal text null clears the name but leaves isBindEmail as it
        // was. Any other value stores the name and forces isBindEmail to true.
        if (StringUtils.isEmpty(emailName) || emailName.equals("null")) {
            this.emailName = null;
        } else {
            this.emailName = emailName;
            this.isBindEmail = true;
        }
    }

    public boolean isBindFb() {
        return isBindFb;
    }

    public void setBindFb(boolean bindFb) {
        isBindFb = bindFb;
    }

    public String getFbName() {
        return fbName;
    }
    public void setFbName(String fbName) {
        // Same rule as setEmailName, applied to the Facebook name and isBindFb.
        if (StringUtils.isEmpty(fbName) || fbName.equals("null")) {
            this.fbName = null;
        } else {
            this.fbName = fbName;
            this.isBindFb = true;
        }
    }

    public String getFbId() {
        return fbId;
    }

    public void setFbId(String fbId) {
        // Same empty-or-null rule, but unlike the two name setters this one leaves every bind flag
        // untouched.
        if (StringUtils.isEmpty(fbId) || fbId.equals("null")) {
            this.fbId = null;
        } else {
            this.fbId = fbId;
        }
     }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    @Override
    public String toString() {
        return "ISDK_AccountInfo{" +
                "cyId='" + cyId + '\'' +
                ", cySid='" + cySid + '\'' +
                ", isBindEmail=" + isBindEmail +
                ", emailName='" + emailName + '\'' +
                ", isBindFb=" + isBindFb +
                ", fbName='" + fbName + '\'' +
                ", fbId='" + fbId + '\'' +
                        ", loginType='" + loginType + '\'' +
                '}';
    }


    public static ISDK_AccountInfo getAccountInfo(String info){
        ISDK_AccountInfo accountInfo = new ISDK_AccountInfo();
        try {
            // getString throws JSONException when a key is missing. The catch then returns the
            // object filled up to that point, so a missing email also leaves the Facebook fields
            // unset.
            JSONObject jsonData = new JSONObject(info);
            accountInfo.setCyId(jsonData.getString("cyid"));
            accountInfo.setCySid(jsonData.getString("cysid"));
            // optBoolean is true only for a boolean true or the text true, so an address string
            // gives false here. The next line's setEmailName then sets the flag true for any
            // non-empty value other than null. For example, an email value of x ends with
            // isBindEmail true.
            accountInfo.setBindEmail(jsonData.optBoolean("email"));
            accountInfo.setEmailName(jsonData.getString("email"));
            accountInfo.setBindFb(jsonData.optBoolean("nick"));
            accountInfo.setFbName(jsonData.getString("nick"));
            // fbId is filled from the cyid value, not from a separate field.
            accountInfo.setFbId(jsonData.getString("cyid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return accountInfo;
    }
}
