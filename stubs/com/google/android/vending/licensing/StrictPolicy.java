/*
 * Stand-in for the licence library's StrictPolicy (the library is not served here). The stand-in
 * licence server always refuses, so the policy has nothing to decide.
 */
package com.google.android.vending.licensing;

public class StrictPolicy implements Policy {
}
