// Stand-in for the AIHelp customer-service SDK (net.aihelp): the listener told the network check's result.
package net.aihelp.ui.listener;

public interface OnNetworkCheckResultCallback {
    void onNetworkCheckResult(String result);
}
