package com.ixraro.cyisdk.core.config;

/**
 * SDK settings held by PlatformConfig.
 */
public class SdkConfig {
}
