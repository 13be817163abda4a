/*
 * Callback interface that receives the confirm or cancel choice made on a tip view.
 */
package com.ixraro.cyisdk.core.listener;

public interface OnTipViewClickListener {
    void onClickOk();
    void onClickCancel();
}
