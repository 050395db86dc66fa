// Stand-in for the legacy consent library, which no registry here serves: its status values.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
