/*
 * A full-screen callback for a shown rewarded ad. It forwards the dismissed, failed-to-show and
 * shown events to the owning AdRewarded's caller listener and default listener. Dismissal and show
 * failure release the caller listener afterwards so the next loadAd can start. Showing and failing
 * to show clear the held ad, while dismissal leaves it as it is.
 */
package org.calbetec.common.ads;

import android.widget.Toast;

import app.consent.ConsentUiListener;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import kotlin.jvm.internal.Intrinsics;

public final class AdRewardedCallback extends FullScreenContentCallback {

    final AdRewarded rewarded;

    @Override
    public void onAdDismissedFullScreenContent() {
        if (AdRewarded.getListener(rewarded) != null) {
            AdRewarded.getListener(rewarded).onDismissed();
            AdRewarded.setListener(rewarded, null);
        }
        if (rewarded.getDefaultListener() != null) {
            rewarded.getDefaultListener().onDismissed();
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Intrinsics.checkNotNullParameter(adError, "adError");
        AdRewarded.setRewardedAd(rewarded, null);
        String message = "domain: " + adError.getDomain() + ", code: " + adError.getCode() + ", message: " + adError.getMessage();
        // The failure text is toasted on the owner's activity as well as passed to onMessage.
        Toast.makeText(rewarded.getActivity(), message, Toast.LENGTH_SHORT).show();

        if (AdRewarded.getListener(rewarded) != null) {
            AdRewarded.getListener(rewarded).onMessage(message);
            AdRewarded.setListener(rewarded, null);
        }
        if (rewarded.getDefaultListener() != null) {
            rewarded.getDefaultListener().onMessage(message);
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // The caller listener is kept here so that it still receives the reward and the later
        // dismissal.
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
