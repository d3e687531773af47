// Stand-in for Google Play services: an OAuth scope a signed-in account may hold (each scope is one
// shared constant, so the same object stands for the same scope).
package com.google.android.gms.common.api;

public class Scope {

    /**
     * The uri is dropped and scopes are equal only as the same object, unlike Play services, where
     * scopes with the same uri are equal.
     */
    public Scope(String uri) {
    }
}
