/*
 * Loads a rewarded ad on demand and shows it as soon as it loads, relaying progress to the
 * caller's ConsentUiListener and to an optional default listener. loadAd holds one caller listener
 * at a time. While one is held, a different listener only gets onRequested and no new load starts.
 * The held listener is cleared after a reward, a load or show error, a dismissal through
 * AdRewardedCallback, or a load arriving after destroy, which frees loadAd for the next request.
 */
package org.calbetec.common.ads;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import ui.level.StringIds;

import app.consent.ConsentUiListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import kotlin.jvm.internal.Intrinsics;

public class AdRewarded implements DefaultLifecycleObserver {

    private final AppCompatActivity activity;
    private ConsentUiListener defaultListener;
    private String adUnitId;
    private ConsentUiListener listener;
    private RewardedAd rewardedAd;

    /**
     * True from construction until onDestroy; an ad that finishes loading after that is discarded
     * instead of shown.
     */
    private boolean visible; // Lifecycle

    public AdRewarded(AppCompatActivity activity, String adUnitId) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
        this.visible = true;

        this.adUnitId = adUnitId == null ? activity.getString(StringIds.rewardedAdUnitId) : adUnitId;

        activity.getLifecycle().addObserver(this);
    }

    /**
     * These static accessors let AdRewardedCallback read and clear the listener and the held ad of
     * its owner.
     */
    public static final ConsentUiListener getListener(AdRewarded rewarded) {
        return rewarded.listener;
    }

    public static final void setRewardedAd(AdRewarded rewarded, RewardedAd rewardedAd) {
        rewarded.rewardedAd = rewardedAd;
    }

    public static final void setListener(AdRewarded rewarded, ConsentUiListener listener) {
        rewarded.listener = listener;
    }

    public final AppCompatActivity getActivity() {
        return activity;
    }

    public ConsentUiListener getDefaultListener() {
        return defaultListener;
    }

    public AdRewarded loadAd(ConsentUiListener listener) {
        if (listener != null) {
            // Example: with A held, loadAd(A) returns silently, while loadAd(B) calls
            // B.onRequested and returns with A still held and no load started.
            if (this.listener != null) {
                if (this.listener.equals(listener)) {
                    return this;
                }
                listener.onRequested();
                return this;
            }
            this.listener = listener;
        }

        // The held ad is dropped before each new request; it is set again only when a load
        // succeeds while visible.
        rewardedAd = null;

        // The parameter is told onAccepted, so a null argument starts a load that only the default
        // listener hears about.
        if (listener != null) {
            listener.onAccepted();
        }
        if (getDefaultListener() != null) {
            getDefaultListener().onAccepted();
        }

        RewardedAd.load(activity, adUnitId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Intrinsics.checkNotNullParameter(adError, "adError");
                rewardedAd = null;
                String message = "domain: " + adError.getDomain() + ", code: " + adError.getCode() + ", message: " + adError.getMessage();
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

                // The caller listener gets the message and is released so that a new loadAd can
                // start; the default listener is kept.
                if (AdRewarded.this.listener != null) {
                    AdRewarded.this.listener.onMessage(message);
                    AdRewarded.this.listener = null;
                }
                if (getDefaultListener() != null) {
                    getDefaultListener().onMessage(message);
                }
            }

            @Override
            public void onAdLoaded(RewardedAd loadedRewardedAd) {
                Intrinsics.checkNotNullParameter(loadedRewardedAd, "loadedRewardedAd");

                // A load that completes after destroy must not show on the destroyed activity.
                if (visible) {
                    rewardedAd = loadedRewardedAd;

                    // The full-screen callback is attached before show so that shown, dismissed
                    // and failed events reach AdRewardedCallback.
                    loadedRewardedAd.setFullScreenContentCallback(new AdRewardedCallback(AdRewarded.this));

                    // The reward amount goes to onStatus. The caller listener is released after
                    // its first reward, while the default listener keeps receiving rewards.
                    loadedRewardedAd.show(activity, item -> {
                        if (AdRewarded.this.listener != null) {
                            AdRewarded.this.listener.onStatus(item.getAmount());
                            AdRewarded.this.listener = null;
                        }
                        if (getDefaultListener() != null) {
                            getDefaultListener().onStatus(item.getAmount());
                        }
                    });
                } else {
                    // Dropped after destroy: the listener is freed so a new loadAd can start.
                    AdRewarded.this.listener = null;
                }
            }
        });
        return this;
    }

    // Lifecycle logic
    @Override
    public void onCreate(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        DefaultLifecycleObserver.super.onCreate(owner);
        // Marks the activity live again, so loads are shown.
        visible = true;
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
        // From here on, completed loads only release the listener.
        visible = false;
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
