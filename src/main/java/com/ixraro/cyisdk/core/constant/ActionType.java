/*
 * Enumerates action types, each carrying a short string name that getActionTypeName returns;
 * PRIVATE_DOMAIN is the only one.
 */
package com.ixraro.cyisdk.core.constant;

public enum ActionType {

    PRIVATE_DOMAIN("pdhd");

    private final String actionTypeName;

    ActionType(String actionTypeName) {
        this.actionTypeName = actionTypeName;
    }

    public String getActionTypeName() {
        return actionTypeName;
    }
}
