// Stand-in for the AIHelp customer-service SDK (net.aihelp): the listener told when init ends.
package net.aihelp.ui.listener;

public interface OnAIHelpInitializedCallback {
    void onAIHelpInitialized(boolean isSuccess, String error);
}
