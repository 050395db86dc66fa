package org.calbetec.common.ads;

import android.widget.Toast;

import app.consent.ConsentUiListener;

import o1.a_2;
import o1.k_2;

import r5.g_2;

/**
 * Full-screen callbacks for AdRewarded; dismiss and fail both end the current request by clearing
 * its listener.
 */
public final class AdRewardedCallback extends k_2 {

    final AdRewarded rewarded;

    @Override
    public void b() {
        // Dismissal also fires after a reward was earned, when the listener is already null, so
        // only defaultListener is told.
        if (AdRewarded.getListener(rewarded) != null) {
            if (AdRewarded.getListener(rewarded) != null) {
                ConsentUiListener localConsentUiListener = AdRewarded.getListener(rewarded);
                if (localConsentUiListener != null) {
                    localConsentUiListener.onDismissed();
                }
            }
            AdRewarded.setListener(rewarded, null);
        }
        if (rewarded.getDefaultListener() != null) {
            rewarded.getDefaultListener().onDismissed();
        }
    }

    @Override
    public void c(a_2 adError) {
        g_2.e(adError, "adError");
        AdRewarded.setRewardedAd(rewarded, null);
        String message = "domain: " + adError.b() + ", code: " + adError.a() + ", message: " + adError.c();
        Toast.makeText(rewarded.getActivity(), message, Toast.LENGTH_SHORT).show();

        if (AdRewarded.getListener(rewarded) != null) {
            if (AdRewarded.getListener(rewarded) != null) {
                ConsentUiListener localConsentUiListener = AdRewarded.getListener(rewarded);
                if (localConsentUiListener != null) {
                    localConsentUiListener.onMessage(message);
                }
            }
            AdRewarded.setListener(rewarded, null);
        }
        if (rewarded.getDefaultListener() != null) {
            rewarded.getDefaultListener().onMessage(message);
        }
    }

    @Override
    public void e() {
        // The ad is single use, so the reference is dropped once it is shown. The listener stays
        // set until reward or dismissal.
        AdRewarded.setRewardedAd(rewarded, null);

        ConsentUiListener localConsentUiListener = AdRewarded.getListener(rewarded);
        if (localConsentUiListener != null) {
            localConsentUiListener.onShown();
        }
        if (rewarded.getDefaultListener() != null) {
            rewarded.getDefaultListener().onShown();
        }
    }

    AdRewardedCallback(AdRewarded rewarded) {
        this.rewarded = rewarded;
    }
}
