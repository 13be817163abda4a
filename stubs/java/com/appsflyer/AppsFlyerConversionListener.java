// Stand-in for the AppsFlyer SDK (com.appsflyer.AppsFlyerConversionListener): receiver of
// attribution data; the app passes none, so it has no members here.
package com.appsflyer;

public interface AppsFlyerConversionListener {
}
