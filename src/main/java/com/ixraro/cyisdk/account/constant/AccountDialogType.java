/*
 * Names each account dialog state: login, guest notice, email history, login, terms, registration
 * and password steps, binding variants, email switching, and two none states.
 */
package com.ixraro.cyisdk.account.constant;

public enum AccountDialogType {
    LOGIN_DIALOG,
    GUEST_NOTICE_DIALOG,
    LOGIN_EMAIL_HISTORY_DIALOG,
    LOGIN_EMAIL_LOGIN_DIALOG,
    LOGIN_EMAIL_LOGIN_TERMS_DIALOG,
    LOGIN_EMAIL_HISTORY_LOGIN_DIALOG,
    LOGIN_EMAIL_HISTORY_LOGIN_TERMS_DIALOG,
    LOGIN_EMAIL_REG_DIALOG,
    LOGIN_EMAIL_SETPASSWORD_DIALOG,
    BIND_EMAIL_LOGIN,
    BIND_EMAIL_TERMS_DIALOG,
    BIND_EMAIL_REG_DIALOG,
    BIND_EMAIL_SETPASSWORD_DIALOG,
    EMAIL_SWITCH,
    LOGIN_NONE,
    BIND_NONE

}
