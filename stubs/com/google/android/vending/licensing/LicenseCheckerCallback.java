/*
 * Stand-in for the licence library's callback interface (the library is not served here).
 */
package com.google.android.vending.licensing;

/**
 * The library's ERROR_ constants for applicationError are not defined here.
 */
public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
