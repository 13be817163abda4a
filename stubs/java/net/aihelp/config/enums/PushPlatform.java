// Stand-in for the AIHelp customer-service SDK (net.aihelp): the push platforms a token belongs to.
package net.aihelp.config.enums;

public enum PushPlatform {
    FIREBASE
}
