/*
 * Shared slot ID and request-state fields for ad clients.
 */
package com.ixraro.cyisdk.advert.ad;

public class AdBaseClient {

    public int preloadFialCount = 0;
    public boolean isRequesting;
    public String slotId;

}
