package com.ixraro.cyisdk.account.constant;

/**
 * Bundle keys a caller uses to hand an account's user id and open id to the SDK.
 */
public class AccountConstants {

    public static final String ACCOUNT_UID = "uid";

    public static final String ACCOUNT_OID = "oid";
}
