// Stand-in for the Google Mobile Ads SDK, which no registry here serves; ad services are not
// rebuilt. Only the members the app calls: everything answers on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {

    private static LoadAdError nextLoadError;
    private static AdRequest lastRequest;

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Only the listener is posted, unlike the SDK, which starts adapters first.
        post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    /** Stand-in only: makes the next ad load fail with this error (for tests). */
    public static void failNextLoad(LoadAdError error) {
        nextLoadError = error;
    }

    /** Stand-in only: the request of the last ad load (for tests). */
    public static AdRequest getLastRequest() {
        return lastRequest;
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Loads an ad of the given kind: reports the ad, or the error set by failNextLoad. */
    public static <T> void load(AdRequest request, T ad, AdLoadCallback<T> callback) {
        LoadAdError error = nextLoadError;
        nextLoadError = null;
        lastRequest = request;
        post(() -> {
            if (error != null) {
                callback.onAdFailedToLoad(error);
            } else {
                callback.onAdLoaded(ad);
            }
        });
    }
}
