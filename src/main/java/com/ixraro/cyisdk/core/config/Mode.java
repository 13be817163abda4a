package com.ixraro.cyisdk.core.config;

import com.ixraro.cyisdk.core.constant.AppInfoConstants;

/**
 * Release mode of the SDK, with the codes of AppInfoConstants.
 */
public enum Mode {
    PRODUCTION(AppInfoConstants.PRODUCTION_TYPE),
    ALPHA(AppInfoConstants.ALPHA_TYPE),
    BETA(AppInfoConstants.BETA_TYPE);

    private final int code;

    Mode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * The mode with this code; an unknown code gives PRODUCTION.
     */
    public static Mode valueOf(int code) {
        for (Mode mode : values()) {
            if (mode.code == code) {
                return mode;
            }
        }
        return PRODUCTION;
    }
}
