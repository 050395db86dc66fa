package org.calbetec.common.ads;

import android.os.Bundle;
import android.widget.Toast;

import androidx.lifecycle.b_2;
import androidx.lifecycle.c_2;
import androidx.lifecycle.m_2;

import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;

import app.consent.ConsentSettingsKt;
import app.consent.ConsentUiListener;

import g2.d_2;

import kotlin.Lazy;
import kotlin.LazyKt;

import o1.a_2;
import o1.f_2;
import o1.k_2;
import o1.l_2;

import org.calbetec.common.settings.SettingsStore;

import shared.StringIds;

/**
 * Loads a rewarded ad with consent-dependent targeting and shows it right after loading. It
 * reports each step to a one-shot callback and to a fallback listener that is never cleared.
 */
public final class AdRewardedConsentUser implements c_2 {
    private final Lazy settings;
    private g2.c_2 rewardedAd;
    private ConsentUiListener callback;
    private ConsentUiListener fallbackCallback;
    private boolean resumed;
    private final androidx.appcompat.app.c_2 activity;
    private String adUnitId;

    private final SettingsStore getSettings() {
        return (SettingsStore) settings.getValue();
    }

    private final f_2 buildAdRequest() {
        f_2.a_2 builder = new f_2.a_2();
        ConsentStatus consentStatus = ConsentSettingsKt.getConsentStatus(getSettings(), ConsentStatus.UNKNOWN);
        if (consentStatus != ConsentStatus.PERSONALIZED) {
            // Ask for non-personalized ads unless the user agreed to personalized ones
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.b(AdMobAdapter.class, extras);
            f_2 request = builder.c();
            return request;
        } else {
            f_2 request = builder.c();
            return request;
        }
    }

    public final androidx.appcompat.app.c_2 getActivity() {
        return this.activity;
    }

    public final ConsentUiListener getFallbackCallback() {
        return this.fallbackCallback;
    }

    /**
     * Only one non-null callback can be pending at a time. Passing null still reloads, and only
     * the fallback is notified. The callback is cleared once a reward, a load or show error, or a
     * dismissal is reported.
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

        // If this.callback was already set and the argument is null, the old callback stays
        // pending. It keeps receiving the events of this new load.
        if ((callback != null) && (this.callback == null)) {
            this.callback = callback;
        }

        rewardedAd = null;
        if (callback != null) {
            callback.onAccepted();
        }

        if (fallbackCallback != null) {
            fallbackCallback.onAccepted();
        }

        // The listener runs asynchronously. The resumed flag is read when the ad arrives, not when
        // the request is made.
        g2.c_2.b(activity, adUnitId, buildAdRequest(), new d_2() {
            @Override
            public void b(g2.c_2 loadedRewardedAd) {
                // If the activity is paused when the ad arrives, the ad is dropped without being
                // stored or shown, and no listener is told. A pending callback then stays set
                // until a later load, error or dismissal clears it.
                if (resumed) {
                    rewardedAd = loadedRewardedAd;
                    loadedRewardedAd.c(new FullScreenCallback(AdRewardedConsentUser.this));
                    // The show call is made immediately, so this is a load-and-show, not a
                    // preload.
                    loadedRewardedAd.d(activity, rewardItem -> {
                        if (AdRewardedConsentUser.this.callback != null) {
                            AdRewardedConsentUser.this.callback.onStatus(rewardItem.a());
                            // Cleared after the reward so that a later dismissal reaches only the
                            // fallback.
                            AdRewardedConsentUser.this.callback = null;
                        }

                        if (fallbackCallback != null) {
                            fallbackCallback.onStatus(rewardItem.a());
                        }
                    });
                    return;
                }
            }

            @Override
            public void a(l_2 adError) {
                // On a load failure, a toast shows the domain, code and message. The same text is
                // passed to both listeners.
                rewardedAd = null;
                final String adErrorMessage = "domain: " + adError.b() +
                        ", code: " + adError.a() +
                        ", message: " + adError.c();
                Toast.makeText(activity, adErrorMessage, Toast.LENGTH_SHORT).show();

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
    public void d(m_2 owner) {
        b_2.a(this, owner);
    }

    @Override
    public void a(m_2 owner) {
        b_2.d(this, owner);
        // Starts true in the constructor, so an ad can show before the first resume event.
        resumed = true;
    }

    @Override
    public void i(m_2 owner) {
        b_2.c(this, owner);
        resumed = false;
    }

    @Override
    public void c(m_2 owner) {
        b_2.b(this, owner);
    }

    @Override
    public void q(m_2 owner) {
        b_2.e(this, owner);
    }

    @Override
    public void v(m_2 owner) {
        b_2.f(this, owner);
    }

    /**
     * Static nested class holding an explicit back-reference, so it can write the outer object's
     * private fields.
     */
    private static final class FullScreenCallback extends k_2 {
        final AdRewardedConsentUser user;

        @Override
        public void e() {
            // The ad instance is single-use. The reference is dropped as soon as it is shown.
            user.rewardedAd = null;
            if (user.callback != null) {
                user.callback.onShown();
            }
            if (user.fallbackCallback != null) {
                user.fallbackCallback.onShown();
            }
        }

        @Override
        public void b() {
            if (user.callback != null) {
                user.callback.onDismissed();
                user.callback = null;
            }
            if (user.fallbackCallback != null) {
                user.fallbackCallback.onDismissed();
            }
        }

        @Override
        public void c(a_2 adError) {
            user.rewardedAd = null;
            final String adErrorMessage = "domain: " + adError.b() +
                    ", code: " + adError.a() +
                    ", message: " + adError.c();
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
     * A null adUnitId falls back to the string resource. The instance registers itself as an
     * observer of the activity's lifecycle.
     */
    public AdRewardedConsentUser(androidx.appcompat.app.c_2 activity, String adUnitId) {
        super();
        this.activity = activity;
        settings = LazyKt.lazy(() -> SettingsStore.Companion.getInstance());
        resumed = true;
        if (adUnitId == null) {
            adUnitId = activity.getString(StringIds.adUnitId);
        }
        this.adUnitId = adUnitId;
        activity.y().a(this);
    }
}
