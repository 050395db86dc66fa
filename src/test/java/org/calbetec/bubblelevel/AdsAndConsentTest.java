/*
 * Robolectric tests that drive the app's consent controller, ads initializer, interstitial and
 * rewarded ad classes against the UMP consent information and the Mobile Ads SDK. Every callback
 * is recorded as a string in one list, so each test can compare the exact order. Before each test,
 * setUp resets TestSupport and the consent information. Helpers request consent, read the stored
 * consent value and build listeners that label their callbacks. Asynchronous steps complete during
 * TestSupport.idle calls, so the assertions come after those calls.
 */
package org.calbetec.bubblelevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import app.consent.AdsInitializer;
import app.consent.ConsentCallbacks;
import app.consent.ConsentController;
import app.consent.ConsentPrefsKt;
import app.consent.ConsentSettingsKt;
import app.consent.ConsentUiListener;

import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import org.calbetec.common.ads.AdInterstitial;
import org.calbetec.common.ads.AdRewarded;
import org.calbetec.common.ads.AdRewardedConsentUser;
import org.calbetec.common.settings.SettingsStore;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Consent at start, the interstitial before calibration, and the rewarded ad rows, through the app's own classes. */
@RunWith(RobolectricTestRunner.class)
public class AdsAndConsentTest {

    private AppCompatActivity activity;
    private SettingsStore settings;
    private ConsentInformation consent;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        settings = TestSupport.settings();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Reset before each test so that a status one test sets does not carry into the next.
        consent = UserMessagingPlatform.getConsentInformation(activity);
        consent.reset();
    }

    /**
     * Runs one consent request with a listener that adds "done", then idles so the flow can finish
     * before the caller checks heard and the stored value.
     */
    private void requestConsent() {
        ConsentController controller = new ConsentController();
        controller.setListener(() -> heard.add("done"));
        controller.requestConsent(activity);
        TestSupport.idle(100);
    }

    /**
     * Reads the stored consent value as an int, which the tests compare with 0 to 3.
     */
    private int stored() {
        return ConsentPrefsKt.getConsentPrefDefault$default(settings, 0, 1, null);
    }

    @Test
    public void adsInitialiseAndTheConsentFormIsShownWhileRequired() {
        // Initialising ads calls its callback exactly once by the end of the idle.
        AdsInitializer.Companion.initialize(() -> heard.add("initialised"));
        TestSupport.idle(100);
        assertEquals(List.of("initialised"), heard);

        heard.clear();
        // From a reset status, the request ends OBTAINED, stores 3, calls the listener once and
        // leaves the form allowed.
        requestConsent();
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, consent.getConsentStatus());
        assertEquals(3, stored());
        assertEquals(List.of("done"), heard);
        assertTrue(ConsentController.Companion.canShowForm());
    }

    @Test
    public void statusIsStoredByItsRules() {
        // The stored value follows the status: NOT_REQUIRED stores 1 and disallows the form, and
        // UNKNOWN stores 0.
        consent.setConsentStatus(ConsentInformation.ConsentStatus.NOT_REQUIRED);
        requestConsent();
        assertEquals(1, stored());
        assertFalse(ConsentController.Companion.canShowForm());

        consent.setConsentStatus(ConsentInformation.ConsentStatus.UNKNOWN);
        requestConsent();
        assertEquals(0, stored());

        // A 3 written straight into settings is still read after the next request. Each of the
        // three requests called the listener exactly once.
        ConsentPrefsKt.setConsentPref(settings, 3);
        requestConsent();
        assertEquals(3, stored());
        assertEquals(List.of("done", "done", "done"), heard);
    }

    @Test
    public void anUpdateFailureStillStoresTheStatusAndEndsTheFlow() {
        // A failed update still leads to a stored 2, a single "done" and the form being allowed.
        consent.failNextUpdate(new FormError(2, "offline"));
        requestConsent();
        assertEquals(2, stored());
        assertEquals(List.of("done"), heard);
        assertTrue(ConsentController.Companion.canShowForm());
    }

    /**
     * The interstitial's callbacks are recorded under other words: onClosed as "loaded", onReady
     * as "shown", onFailure as "dismissed", and onError as its own text.
     */
    private ConsentCallbacks interstitialListener() {
        return new ConsentCallbacks() {
            public void onClosed() {
                heard.add("loaded");
            }

            public void onError(String error) {
                heard.add(error);
            }

            public void onFailure() {
                heard.add("dismissed");
            }

            public void onReady() {
                heard.add("shown");
            }
        };
    }

    @Test
    public void interstitialShowsAtMostOnceInItsIntervalAndLoadsAgain() {
        // Creating the interstitial and idling yields one "loaded" before any show is tried.
        AdInterstitial interstitial = new AdInterstitial(activity, true, null);
        interstitial.setListener(interstitialListener());
        TestSupport.idle(100);
        assertEquals(List.of("loaded"), heard);

        // A successful tryShow(180) is followed, within the idle, by "shown", "dismissed" and
        // another "loaded".
        assertTrue(interstitial.tryShow(180));
        TestSupport.idle(100);
        assertEquals(List.of("loaded", "shown", "dismissed", "loaded"), heard);
        // A second try right away is refused. After idling 181_000, a try succeeds again, so there
        // is at most one show per interval given as 180.
        assertFalse(interstitial.tryShow(180));
        TestSupport.idle(181_000);
        assertTrue(interstitial.tryShow(180));
    }

    @Test
    public void interstitialReportsAFailedLoad() {
        // A failed load reaches onError as text built from domain, code and message. Domain test,
        // code 3 and No fill give "domain: test, code: 3, message: No fill".
        MobileAds.failNextLoad(new LoadAdError(3, "No fill", "test"));
        AdInterstitial interstitial = new AdInterstitial(activity, true, null);
        interstitial.setListener(interstitialListener());
        TestSupport.idle(100);
        assertEquals(List.of("domain: test, code: 3, message: No fill"), heard);
        // With nothing loaded, tryShow returns false. After another idle it returns true, so a
        // load has succeeded since the failure.
        assertFalse(interstitial.tryShow(180));
        TestSupport.idle(100);
        assertTrue(interstitial.tryShow(180));
    }

    /**
     * Prefixes each callback with the listener's name. onStatus prints as "reward" plus the
     * status, and onMessage as the bare message.
     */
    private ConsentUiListener rewardListener(String name) {
        return new ConsentUiListener() {
            public void onAccepted() {
                heard.add(name + " accepted");
            }

            public void onDismissed() {
                heard.add(name + " dismissed");
            }

            public void onRequested() {
                heard.add(name + " requested");
            }

            public void onShown() {
                heard.add(name + " shown");
            }

            public void onStatus(Integer status) {
                heard.add(name + " reward " + status);
            }

            public void onMessage(String message) {
                heard.add(name + " " + message);
            }
        };
    }

    @Test
    public void rewardedAdEarnsOneRewardAndFreesItsListener() {
        AdRewarded rewarded = new AdRewarded(activity, null);
        // A second loadAd while the first is pending only hears "requested". Only the first
        // listener is accepted, shown and rewarded, with status 1.
        rewarded.loadAd(rewardListener("a"));
        rewarded.loadAd(rewardListener("b"));
        TestSupport.idle(100);
        assertEquals(List.of("a accepted", "b requested", "a shown", "a reward 1"), heard);

        heard.clear();
        // A failed load reaches the pending listener through onMessage with the formatted error,
        // after "accepted", and nothing is shown.
        MobileAds.failNextLoad(new LoadAdError(1, "Bad request", "test"));
        rewarded.loadAd(rewardListener("c"));
        TestSupport.idle(100);
        assertEquals(List.of("c accepted", "c domain: test, code: 1, message: Bad request"), heard);

        heard.clear();
        // After that failure, the same object loads and shows again for a new listener.
        rewarded.loadAd(rewardListener("d"));
        TestSupport.idle(100);
        assertEquals(List.of("d accepted", "d shown", "d reward 1"), heard);
    }

    @Test
    public void aRewardedAdArrivingAfterDestroyFreesItsListener() {
        // The activity is destroyed before the idle lets the ad arrive, so listener a hears
        // neither "shown" nor a reward. A later loadAd with the same listener is accepted again
        // rather than answered with "requested", so the earlier request no longer counts as
        // pending.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AdRewardedConsentUser rewarded = new AdRewardedConsentUser(controller.get(), null);
        ConsentUiListener listener = rewardListener("a");
        rewarded.loadAd(listener);
        controller.pause().stop().destroy();
        TestSupport.idle(100);
        rewarded.loadAd(listener);
        assertEquals(List.of("a accepted", "a accepted"), heard);
    }

    @Test
    public void consentUserAdsAreNonPersonalisedUnlessPersonalisedIsStored() {
        AdRewardedConsentUser rewarded = new AdRewardedConsentUser(activity, null);
        rewarded.loadAd(rewardListener("a"));
        TestSupport.idle(100);
        // Without a stored PERSONALIZED status, the request carries AdMob extras with npa set to
        // "1". Once PERSONALIZED is stored, the next request has no AdMob extras at all.
        assertEquals("1", MobileAds.getLastRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        assertEquals(List.of("a accepted", "a shown", "a reward 1"), heard);

        ConsentSettingsKt.setConsentStatus(settings, ConsentStatus.PERSONALIZED);
        rewarded.loadAd(rewardListener("b"));
        TestSupport.idle(100);
        assertNull(MobileAds.getLastRequest().getNetworkExtrasBundle(AdMobAdapter.class));
    }
}
