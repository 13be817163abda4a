// Stand-in for com.google.android.gms.common.GooglePlayServicesRepairableException (Google Play
// services): thrown when Play services are present but need an update or repair by the user.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {

    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
