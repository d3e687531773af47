// Stand-in for Google Play services: why a connection to Play services failed (the stand-in client
// never connects, so none is made).
package com.google.android.gms.common;

public class ConnectionResult {

    public String getErrorMessage() {
        return null;
    }
}
