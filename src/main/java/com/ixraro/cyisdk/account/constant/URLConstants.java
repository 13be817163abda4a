/*
 * Holds request paths for account operations as static strings. Each path starts with '/' and
 * carries no host. None is final, so any can be reassigned at runtime.
 */
package com.ixraro.cyisdk.account.constant;

/**
 * URLs constants of the account module
 */
public class URLConstants {

    /**
     * These first paths sit under /cyou/ and end in .json, unlike the later /V3/ group.
     */
    public static String REGIST_USER = "/cyou/user/registerUser.json";

    public static String SWITCH_USER = "/cyou/user/getToken.json";

    public static String GET_CNMASTER = "/cyou/user/batchGetCnmaster.json";

    public static String BIND_USER = "/cyou/user/bindUser.json";

    public static String QUERY_SERVER = "/cyou/serverlist/query.json";

    public static String GET_OPENID = "/cyou/user/token.json";

    public static String UNBIND_USER = "/cyou/user/unbindUser.json";

    /**
     * From here most paths use the /V3/ prefix with no file extension.
     */
    public static String SDK_A_API_PATH_AccountLogin = "/V3/login/openid";

    /**
     * Unlike its neighbours, this path carries its own /account-api prefix and a .json ending.
     */
    public static String SDK_A_API_PATH_AccountToken = "/account-api/cyou/user/google/loginVerify.json";

    public static String SDK_A_API_PATH_GuestLogin = "/V3/login/guest";

    public static String SDK_A_API_PATH_EXTERNALlOGIN = "/external/ingameLogin";

    public static String SDK_A_API_PATH_GetCyidByFBID = "/V3/get/userInfoByOpenId";

    public static String SDK_A_API_PATH_SendEmail = "/email/send";

    public static String SDK_A_API_PATH_EmailRegister = "/V3/register/email";

    public static String SDK_A_API_PATH_EmailLogin = "/V3/login/email";

    public static String SDK_A_API_PATH_EmailReset = "/V3/update/emailpwdNobinding";

    public static String SDK_A_API_PATH_UserAgreement = "/V3/get/ppmsg";

    public static String SDK_A_API_PATH_GetBindInfo = "/V3/get/bindInfo";

    public static String SDK_A_API_PATH_SwitchOpenID = "/V3/switch/openid";

    public static String SDK_A_API_PATH_ACCOUNTBIND = "/V3/bind/openid";

    /**
     * The yjcode paths here and below cover login, guest login, creation, password update and
     * lookup by cyid.
     */
    public static String SDK_A_API_PATH_TOCodeLogin = "/V3/yjcode/login";

    public static String SDK_A_API_PATH_GetLoginType = "/V3/get/loginType";

    public static String SDK_A_API_PATH_EmailSwitch = "/V3/switch/email";

    public static String SDK_A_API_PATH_TOCodeGuestLogin = "/V3/yjcode/loginguest";

    public static String SDK_A_API_PATH_GetTOCode = "/V3/yjcode/create";

    public static String SDK_A_API_PATH_TOCodeReset = "/V3/yjcode/updatepwd";

    /**
     * This is the only path here that ends in .html; the other entries outside /V3/ are the
     * external login and email send paths.
     */
    public static String SDK_A_API_PATH_APPLE = "/apple_login.html";

    public static String SDK_A_API_PATH_TOCodeSearch = "/V3/yjcode/findbycyid";
}
