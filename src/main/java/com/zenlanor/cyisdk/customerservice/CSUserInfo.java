/*
 * Holds the user fields that CSManager.setCustomerInfo copies into the AIHelp user config. The
 * shorter constructors fill a missing serverId or userTags with an empty string and customeData
 * with null.
 */
package com.zenlanor.cyisdk.customerservice;

import org.json.JSONObject;

public class CSUserInfo {
    public String userName;

    public String userId;

    public String serverId;

    public String userTags;

    public JSONObject customeData;


    public CSUserInfo(final String uid, final String userName, final String serverId) {
        this(uid, userName, serverId, "", null);
    }

    /**
     * This four-argument form takes userTags third, not serverId, and leaves serverId empty.
     */
    public CSUserInfo(final String uid, final String userName, final String userTags, JSONObject customeData) {
        this(uid, userName, "", userTags, customeData);
    }

    public CSUserInfo(final String uid, final String userName, final String serverId, final String userTags, JSONObject customeData) {
        this.userId = uid;
        this.userName = userName;
        this.serverId = serverId;
        this.userTags = userTags;
        this.customeData = customeData;
    }

}
