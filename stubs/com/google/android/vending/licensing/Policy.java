/*
 * Stand-in for the licence library's Policy (the library is not served here): the reason that
 * LicenseChecker hands to its callback.
 */
package com.google.android.vending.licensing;

/**
 * The library's Policy also has allowAccess, processServerResponse, LICENSED and RETRY; none exist
 * here.
 */
public interface Policy {
    int NOT_LICENSED = 0x0231;
}
