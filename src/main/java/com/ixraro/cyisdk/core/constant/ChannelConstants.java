/*
 * Distribution channel IDs, one per store, kept as strings, so they must be compared as text with
 * equals. The two IDs listed under the same store name, 5001 and 5002, are separate values.
 */
package com.ixraro.cyisdk.core.constant;

public class ChannelConstants {
    /**
     * google play 4002
     */
    public static final String CHANNEL_GOOGLE_PLAY = "4002";

    /**
     * onestore 5001
     */
    public static final String CHANNEL_ONESTORE = "5001";

    /**
     * onestore 5002
     */
    public static final String CHANNEL_ONESTORE_NEW = "5002";

    /**
     * amazone 6001
     */
    public static final String CHANNEL_AMAZONE = "6001";

    /**
     * mycard 7002
     */
    public static final String CHANNEL_MYCARD = "7002";

    /**
     * samsung 8002
     */
    public static final String CHANNEL_SAM = "8002";

}
