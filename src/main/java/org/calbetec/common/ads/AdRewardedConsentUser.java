/*
 * Loads a rewarded ad and shows it as soon as it arrives, reporting each stage to a per-request
 * callback and also to fallbackCallback whenever that is set. loadAd records the callback and
 * calls onAccepted, then starts an asynchronous RewardedAd.load with a request whose
 * personalization depends on the stored consent status. The load callback shows the ad, and
 * FullScreenCallback relays shown, dismissed and failed-to-show events. The per-request callback
 * is cleared when a reward, dismissal or error ends the request, and that is what lets the next
 * loadAd go through. The instance registers itself on the activity's lifecycle, and its resumed
 * flag decides whether a loaded ad is shown at all.
 */
package org.calbetec.common.ads;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;

import app.consent.ConsentSettingsKt;
import app.consent.ConsentUiListener;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import kotlin.Lazy;
import kotlin.LazyKt;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import org.calbetec.common.settings.SettingsStore;

import ui.level.StringIds;

public final class AdRewardedConsentUser implements DefaultLifecycleObserver {
    /**
     * Holds the SettingsStore singleton, fetched only when buildAdRequest first needs it, so
     * constructing this object does not touch the store.
     */
    private final Lazy settings;
    private RewardedAd rewardedAd;
    /**
     * Listener of the request in flight; while it is non-null, loadAd treats a request as pending.
     */
    private ConsentUiListener callback;
    private ConsentUiListener fallbackCallback;
    /**
     * Set true in the constructor and in onCreate, and false in onDestroy; onResume and onPause do
     * not change it.
     */
    private boolean resumed;
    private final AppCompatActivity activity;
    private String adUnitId;

    private final SettingsStore getSettings() {
        return (SettingsStore) settings.getValue();
    }

    /**
     * Reads the consent status with UNKNOWN as the default, so a store with no saved status is
     * treated like a refusal. For example, UNKNOWN or NON_PERSONALIZED adds the npa=1 extras
     * bundle, and only PERSONALIZED gives a plain request.
     */
    private final AdRequest buildAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        ConsentStatus consentStatus = ConsentSettingsKt.getConsentStatus(getSettings(), ConsentStatus.UNKNOWN);
        if (consentStatus != ConsentStatus.PERSONALIZED) {
            // Ask for non-personalized ads unless the user agreed to personalized ones
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            return builder.build();
        } else {
            return builder.build();
        }
    }

    public final AppCompatActivity getActivity() {
        return this.activity;
    }

    public final ConsentUiListener getFallbackCallback() {
        return this.fallbackCallback;
    }

    /**
     * Tracing the cases: loadAd(a) followed by loadAd(a) before any result returns at once without
     * a second load; loadAd(b) in that state only calls b.onRequested. A null callback skips the
     * pending check entirely and starts a load without replacing the stored callback. The method
     * returns this for chaining.
     */
    public final AdRewardedConsentUser loadAd(ConsentUiListener callback) {
        // Another request is already pending: a different listener is only told so
        if ((callback != null) && (this.callback != null)) {
            if (this.callback.equals(callback)) {
                return this;
            } else {
                callback.onRequested();
                return this;
            }
        }

        if ((callback != null) && (this.callback == null)) {
            this.callback = callback;
        }

        // Drops any earlier ad before the new load starts, so no stale ad is kept.
        rewardedAd = null;
        if (callback != null) {
            callback.onAccepted();
        }

        if (fallbackCallback != null) {
            fallbackCallback.onAccepted();
        }

        // The load is asynchronous: this method returns right away, and every later event arrives
        // through the callback below.
        RewardedAd.load(activity, adUnitId, buildAdRequest(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd loadedRewardedAd) {
                // If the activity is destroyed when the ad arrives, the ad is dropped without being
                // stored or shown, and no listener is told. A pending callback is cleared, so a
                // later request with it loads again.
                if (resumed) {
                    rewardedAd = loadedRewardedAd;
                    // The content callback is attached before show so that the shown, dismissed
                    // and failure events reach the listeners.
                    loadedRewardedAd.setFullScreenContentCallback(new FullScreenCallback(AdRewardedConsentUser.this));
                    // Once a reward is earned the pending callback receives onStatus and is then
                    // cleared, so it does not get onDismissed when the ad closes. fallbackCallback
                    // receives both events.
                    loadedRewardedAd.show(activity, rewardItem -> {
                        if (AdRewardedConsentUser.this.callback != null) {
                            AdRewardedConsentUser.this.callback.onStatus(rewardItem.getAmount());
                            AdRewardedConsentUser.this.callback = null;
                        }

                        if (fallbackCallback != null) {
                            fallbackCallback.onStatus(rewardItem.getAmount());
                        }
                    });
                    return;
                }
                AdRewardedConsentUser.this.callback = null;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                rewardedAd = null;
                // Builds the same text for the toast and the listeners, for example "domain: X,
                // code: 3, message: ...".
                final String adErrorMessage = "domain: " + adError.getDomain() +
                        ", code: " + adError.getCode() +
                        ", message: " + adError.getMessage();
                Toast.makeText(activity, adErrorMessage, Toast.LENGTH_SHORT).show();

                // Clearing the callback ends the request, so a later loadAd starts a fresh load.
                if (AdRewardedConsentUser.this.callback != null) {
                    AdRewardedConsentUser.this.callback.onMessage(adErrorMessage);
                    AdRewardedConsentUser.this.callback = null;
                }
                if (fallbackCallback != null) {
                    fallbackCallback.onMessage(adErrorMessage);
                }
            }

        });
        return this;
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
        resumed = true;
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
        resumed = false;
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    /**
     * Static nested class that holds its owner explicitly and forwards full-screen events to both
     * listeners.
     */
    private static final class FullScreenCallback extends FullScreenContentCallback {
        final AdRewardedConsentUser user;

        @Override
        public void onAdShowedFullScreenContent() {
            // A shown rewarded ad cannot be shown again, so the reference is dropped; the callback
            // stays set because a reward or dismissal still follows.
            user.rewardedAd = null;
            if (user.callback != null) {
                user.callback.onShown();
            }
            if (user.fallbackCallback != null) {
                user.fallbackCallback.onShown();
            }
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            // Dismissal ends the request for the per-request callback.
            if (user.callback != null) {
                user.callback.onDismissed();
                user.callback = null;
            }
            if (user.fallbackCallback != null) {
                user.fallbackCallback.onDismissed();
            }
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // A failure to show ends the request in the same way as a load failure: toast,
            // onMessage, and the callback cleared.
            user.rewardedAd = null;
            final String adErrorMessage = "domain: " + adError.getDomain() +
                    ", code: " + adError.getCode() +
                    ", message: " + adError.getMessage();
            Toast.makeText(user.getActivity(), adErrorMessage, Toast.LENGTH_SHORT).show();

            if (user.callback != null) {
                user.callback.onMessage(adErrorMessage);
                user.callback = null;
            }
            if (user.fallbackCallback != null) {
                user.fallbackCallback.onMessage(adErrorMessage);
            }
        }

        FullScreenCallback(AdRewardedConsentUser user) {
            super();
            this.user = user;
        }
    }



    /**
     * A null adUnitId falls back to the StringIds.adUnitId string resource. resumed starts true,
     * so an ad that loads before onCreate is delivered is still shown. Adding this object as an
     * observer ties its lifetime to the activity's lifecycle.
     */
    public AdRewardedConsentUser(AppCompatActivity activity, String adUnitId) {
        super();
        this.activity = activity;
        settings = LazyKt.lazy(() -> SettingsStore.Companion.getInstance());
        resumed = true;
        if (adUnitId == null) {
            adUnitId = activity.getString(StringIds.adUnitId);
        }
        this.adUnitId = adUnitId;
        activity.getLifecycle().addObserver(this);
    }
}
