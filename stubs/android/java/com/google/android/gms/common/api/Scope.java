// Stand-in for Google Play services' Scope: an OAuth scope (only passed along here).
package com.google.android.gms.common.api;

public class Scope {

    public Scope(String scopeUri) {
    }
}
