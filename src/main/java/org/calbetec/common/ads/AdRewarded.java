package org.calbetec.common.ads;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.b_2;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import g2.d_2;

import res.StringIds;

import app.consent.ConsentUiListener;

import o1.f_2;
import o1.l_2;

import r5.g_2;

/**
 * Rewarded ad wrapper; only one caller listener is active per load, and defaultListener, when set,
 * hears every event as well.
 */
public class AdRewarded implements DefaultLifecycleObserver {

    private final AppCompatActivity activity;
    private ConsentUiListener defaultListener;
    private String adUnitId;
    private ConsentUiListener listener;
    private g2.c_2 rewardedAd;

    /**
     * Cleared on destroy and set on create; a load that finishes while this is false is not shown.
     */
    private boolean visible; // Lifecycle

    public AdRewarded(AppCompatActivity activity, String adUnitId) {
        g_2.e(activity, "activity");
        this.activity = activity;
        this.visible = true;

        this.adUnitId = adUnitId == null ? activity.getString(StringIds.rewardedAdUnitId) : adUnitId;

        activity.y().a(this);
    }

    /**
     * Static accessors let AdRewardedCallback read and clear the private fields.
     */
    public static final ConsentUiListener getListener(AdRewarded rewarded) {
        return rewarded.listener;
    }

    public static final void setRewardedAd(AdRewarded rewarded, g2.c_2 rewardedAd) {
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
            // While a load or show is in progress for another listener, the new caller only gets
            // onRequested and no second load starts. The same listener again is ignored.
            if (this.listener != null) {
                if (this.listener.equals(listener)) {
                    return this;
                }
                listener.onRequested();
                return this;
            }
            this.listener = listener;
        }

        // Any earlier ad is dropped; each call requests a fresh ad.
        rewardedAd = null;

        if (listener != null) {
            listener.onAccepted();
        }
        if (getDefaultListener() != null) {
            getDefaultListener().onAccepted();
        }

        g2.c_2.b(activity, adUnitId, new f_2.a_2().c(), new d_2() {
            @Override
            public void a(l_2 adError) {
                g_2.e(adError, "adError");
                rewardedAd = null;
                String message = "domain: " + adError.b() + ", code: " + adError.a() + ", message: " + adError.c();
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

                if (AdRewarded.this.listener != null) {
                    if (AdRewarded.this.listener != null) {
                        AdRewarded.this.listener.onMessage(message);
                    }
                    // The listener is cleared after each terminal event so a new loadAd can start.
                    AdRewarded.this.listener = null;
                }
                if (getDefaultListener() != null) {
                    getDefaultListener().onMessage(message);
                }
            }

            @Override
            public void b(g2.c_2 loadedRewardedAd) {
                g_2.e(loadedRewardedAd, "loadedRewardedAd");

                if (visible) {
                    rewardedAd = loadedRewardedAd;

                    // The full-screen callback is set before the show call so no show or dismiss
                    // event is missed.
                    loadedRewardedAd.c(new AdRewardedCallback(AdRewarded.this));

                    // Shown as soon as it loads; the reward callback goes to onStatus with the
                    // reward amount.
                    loadedRewardedAd.d(activity, item -> {
                        if (AdRewarded.this.listener != null) {
                            if (AdRewarded.this.listener != null) {
                                AdRewarded.this.listener.onStatus(item.a());
                            }
                            AdRewarded.this.listener = null;
                        }
                        if (getDefaultListener() != null) {
                            getDefaultListener().onStatus(item.a());
                        }
                    });
                }
            }
        });
        return this;
    }

    // Lifecycle logic
    @Override
    public void a(LifecycleOwner owner) {
        g_2.e(owner, "owner");
        b_2.d(this, owner);
        visible = true;
    }

    @Override
    public void c(LifecycleOwner owner) {
        b_2.b(this, owner);
    }

    @Override
    public void d(LifecycleOwner owner) {
        b_2.a(this, owner);
    }

    @Override
    public void i(LifecycleOwner owner) {
        g_2.e(owner, "owner");
        b_2.c(this, owner);
        visible = false;
    }

    @Override
    public void q(LifecycleOwner owner) {
        b_2.e(this, owner);
    }

    @Override
    public void v(LifecycleOwner owner) {
        b_2.f(this, owner);
    }
}
