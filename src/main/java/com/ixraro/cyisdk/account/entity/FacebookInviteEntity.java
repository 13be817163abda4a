package com.ixraro.cyisdk.account.entity;

import com.ixraro.cyisdk.core.entity.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The result of a Facebook game request: its id and the ids of the friends it went to.
 */
public class FacebookInviteEntity extends BaseEntity implements Serializable {

    private String requestId;

    private List<String> friendsIdList;

    public FacebookInviteEntity(String requestId, List<String> friendsIdList) {
        this.requestId = requestId;
        // Callers count the list, so no recipients is an empty list.
        this.friendsIdList = friendsIdList == null ? new ArrayList<String>() : friendsIdList;
    }

    public String getRequestId() {
        return requestId;
    }

    public List<String> getFriendsIdList() {
        return friendsIdList;
    }
}
