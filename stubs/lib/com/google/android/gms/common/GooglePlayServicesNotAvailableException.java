// Stand-in for Google Play services: thrown where Play services are not on the device (always, here).
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
    /**
     * The code goes only into the message; Play services also keeps it in the public errorCode
     * field.
     */
    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Google Play services not available, code " + errorCode);
    }
}
