/*
 * Stand-in for the licence library's LicenseChecker (the library is not served here). Its licence
 * server always refuses: every checkAccess ends in dontAllow(Policy.NOT_LICENSED), posted to the
 * main thread. There is no path to allow, whatever key or policy is given.
 */
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The context, policy and key are all dropped. The library's constructor decodes the key and
     * throws IllegalArgumentException on a bad one; this one never throws.
     */
    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    public void checkAccess(final LicenseCheckerCallback callback) {
        handler.post(new Runnable() {
            public void run() {
                callback.dontAllow(Policy.NOT_LICENSED);
            }
        });
    }
}
