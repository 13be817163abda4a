// Stand-in for the Facebook SDK's com.facebook.login.LoginBehavior: which login screen to use.
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK, WEB_ONLY
}
