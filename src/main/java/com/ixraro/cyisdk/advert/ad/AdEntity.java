package com.ixraro.cyisdk.advert.ad;

import java.util.UUID;

/**
 * One loaded ad in the slot cache. The entity id is unique per instance, so AdManager can tell
 * whether the cached head is the ad it showed.
 */
public class AdEntity {

    private final String entityID = UUID.randomUUID().toString();
    private String slotId;
    private String adType;
    private Object rawAd;

    public String getEntityID() {
        return entityID;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public Object getRawAd() {
        return rawAd;
    }

    public void setRawAd(Object rawAd) {
        this.rawAd = rawAd;
    }
}
