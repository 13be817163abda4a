package com.ixraro.cyisdk.account.ui_manager.model;

/**
 * 类名称:AccountType.java
 * 类描述:帐号类型ID
 */
public class AccountType {
    /**
     * facebook
     */
    public static final int Facebook = 1;
    /**
     * Google
     */
    public static final int Google = 1 << 1;

    /**
     * 游客
     */
    public static final int Guest = 1 << 2;

    /**
     * 邮箱
     */
    public static final int Email = 1 << 3;
}
