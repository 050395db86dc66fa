/*
 * Loads and shows full-screen interstitial ads for one activity and reports the outcomes to an
 * optional ConsentCallbacks listener. The constructor registers the object as a lifecycle observer
 * and, with autoLoad, starts the first load. After that, tryShow either shows the held ad or
 * starts a load. The load callback, the show callbacks and tryShow share two fields. loading
 * blocks a second request while one is in flight. loadedAd is cleared once the ad is shown,
 * dismissed or fails to show, so the next tryShow has to load again.
 */
package org.calbetec.common.ads;

import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import ui.level.StringIds;

import app.consent.ConsentCallbacks;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import org.calbetec.common.settings.SettingsStore;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdInterstitial implements DefaultLifecycleObserver {

    private final AppCompatActivity activity;
    private SettingsStore settings;
    /**
     * When true, a load starts in the constructor and again after each dismissal; when false,
     * loads start only from tryShow.
     */
    private boolean autoLoad;
    private String adUnitId;

    private ConsentCallbacks listener;

    private InterstitialAd loadedAd;

    /**
     * Set by loadAd and reset by both load callbacks; while it is true, further loadAd calls
     * return at once, so only one request is in flight.
     */
    private boolean loading;
    private boolean showPending;
    /**
     * Wall-clock time in milliseconds of the last displayed ad; it stays null until the first
     * display, which makes tryShow skip its interval check.
     */
    private Long lastShownTime;

    private SharedPreferences.OnSharedPreferenceChangeListener prefListener;

    public AdInterstitial(AppCompatActivity activity, boolean autoLoad, String adUnitId) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
        this.autoLoad = autoLoad;
        this.settings = SettingsStore.Companion.peekInstance();
        // A null adUnitId falls back to the interstitial unit id string resource.
        this.adUnitId = adUnitId == null ? activity.getString(StringIds.interstitialAdUnitId) : adUnitId;

        activity.getLifecycle().addObserver(this);
        if (this.autoLoad) {
            loadAd();
        }
    }

    public ConsentCallbacks getListener() {
        return listener;
    }

    public void setListener(ConsentCallbacks listener) {
        this.listener = listener;
    }

    private void loadAd() {
        if (loading) {
            return;
        }
        loading = true;

        InterstitialAd.load(activity, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Intrinsics.checkNotNullParameter(adError, "adError");
                // A failed load leaves no ad held, so the next tryShow starts a new request.
                loadedAd = null;
                loading = false;

                if (showPending) {
                    showPending = false;
                }

                String info = "domain: " + adError.getDomain() + ", code: " + adError.getCode() + ", message: " + adError.getMessage();
                ConsentCallbacks current = getListener();
                if (current != null) {
                    current.onError(info);
                }
            }

            @Override
            public void onAdLoaded(InterstitialAd loadedInterstitial) {
                Intrinsics.checkNotNullParameter(loadedInterstitial, "loadedInterstitial");
                loadedAd = loadedInterstitial;
                loading = false;

                if (showPending) {
                    showPending = false;
                    showAd();
                }

                // A successful load is reported through the listener's onClosed, after any pending
                // show has been started.
                ConsentCallbacks current = getListener();
                if (current != null) {
                    current.onClosed();
                }
            }
        });
    }

    /**
     * Returns success and doesn't wait for onReady
     */
    public boolean tryShow(Integer intervalInSeconds) {
        // The interval applies only when one is given and an ad has been shown before. Example:
        // with an interval of 30 and the last display 10 s ago, 10000 < 30000, so false is
        // returned and no load starts.
        if (intervalInSeconds != null && lastShownTime != null) {
            long current = System.currentTimeMillis();
            long last = lastShownTime != null ? lastShownTime : System.currentTimeMillis();
            if (current - last < intervalInSeconds * 1000) {
                return false;
            }
        }
        if (loadedAd != null) {
            showAd();
            return true;
        } else {
            // With no ad, a load starts here in both modes, also after a failed load or show; one
            // already requested after a dismissal is not repeated, since loadAd drops repeat calls.
            loadAd();
            return false;
        }
    }

    private void showAd() {
        InterstitialAd ad = this.loadedAd;
        if (ad != null) {
            // The callback is attached before show so that the shown, dismissed and failed events
            // of this ad reach this object.
            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // After dismissal the listener's onFailure is called and, with autoLoad, the
                    // next ad is requested ahead of the next tryShow.
                    loadedAd = null;
                    ConsentCallbacks current = getListener();
                    if (current != null) {
                        current.onFailure();
                    }
                    if (autoLoad) {
                        loadAd();
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Intrinsics.checkNotNullParameter(adError, "adError");
                    // A failed show drops the ad and also reports onFailure, but it starts no
                    // reload; the next tryShow does that.
                    loadedAd = null;
                    ConsentCallbacks current = getListener();
                    if (current != null) {
                        current.onFailure();
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // The interval counts from display, not from the show call. The ad is cleared
                    // here, so a tryShow while it is on screen finds none and starts a load.
                    lastShownTime = System.currentTimeMillis();
                    loadedAd = null;
                    ConsentCallbacks current = getListener();
                    if (current != null) {
                        current.onReady();
                    }
                }
            });
        }

        // show is called only when an ad is held, so calling showAd with none does nothing.
        InterstitialAd current = loadedAd;
        if (current != null) {
            current.show(activity);
        }
    }

    // Lifecycle logic
    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        DefaultLifecycleObserver.super.onDestroy(owner);
        // Unregisters prefListener from the settings' preferences if one is held, then nulls it so
        // a repeated destroy skips this step.
        if (prefListener != null) {
            settings.getPreferences().unregisterOnSharedPreferenceChangeListener(prefListener);
            prefListener = null;
        }
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }
}
