/*
 * Receives a display's new real width and height in pixels after a size change that is not just a
 * rotation.
 */
package com.zenlanor.displaylistener;

public interface DisplayManagerWrapperCallBack {
    public void onDisplaySizeChangedCallBack(int width, int height);
}
