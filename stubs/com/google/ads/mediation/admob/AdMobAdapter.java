// Stand-in for the Google Mobile Ads SDK (see MobileAds): the key for network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
