/*
 * Runs a consent flow on the com.google.ads.consent SDK for an AppCompatActivity and keeps the
 * chosen status as a string setting. requestConsent asks for a consent-info update for one
 * publisher id and hands the answer to ConsentUpdateHandler. That handler builds the form through
 * the static accessors here, stores it and calls it. When the form closes, its listener maps the
 * outcome to PERSONALIZED, NON_PERSONALIZED or UNKNOWN and saves it through ConsentSettingsKt.
 */
package app.consent;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import core.StringIds;

import kotlin.jvm.internal.Intrinsics;

import org.calbetec.common.settings.SettingsStore;

import java.net.MalformedURLException;
import java.net.URL;

public final class ConsentManager {
    /**
     * Set by ConsentUpdateHandler through setForm; null before any update and whenever building
     * failed.
     */
    private ConsentForm form;
    /**
     * Taken once when the manager is constructed; every later read and write uses this same store.
     */
    private final SettingsStore settings = SettingsStore.Companion.peekInstance();

    public interface ConsentManagerListener {
    }

    /**
     * Static accessors let ConsentUpdateHandler, and the form listener below, reach the private
     * form and builder.
     */
    public static final ConsentForm getForm(ConsentManager consentManager) {
        return consentManager.form;
    }

    public static final ConsentForm createForm(ConsentManager consentManager, AppCompatActivity activity, String formUrl) {
        return consentManager.buildForm(activity, formUrl);
    }

    public static final void setForm(ConsentManager consentManager, ConsentForm consentForm) {
        consentManager.form = consentForm;
    }

    /**
     * A malformed URL is printed and replaced by null, and building still goes on with it. A
     * RuntimeException from the builder chain shows a short error toast and yields null instead of
     * a form.
     */
    private final ConsentForm buildForm(final AppCompatActivity activity, String formUrl) {
        URL url;
        try {
            url = new URL(formUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            url = null;
        }
        try {
            return new ConsentForm.Builder(activity, url).withListener(new ConsentFormListener() {
                @Override
                public void onConsentFormClosed(ConsentStatus consentStatus, Boolean adFree) {
                    // Each close overwrites the stored status: PERSONALIZED and NON_PERSONALIZED
                    // are kept as chosen, while anything else, null included, becomes UNKNOWN and
                    // returns before getCallback.
                    ConsentStatus savedStatus;
                    if (consentStatus == null) {
                        ConsentSettingsKt.setConsentStatus(ConsentManager.this.getSettings(), ConsentStatus.UNKNOWN);
                        return;
                    }
                    switch (consentStatus) {
                        case PERSONALIZED:
                            savedStatus = ConsentStatus.PERSONALIZED;
                            break;
                        case NON_PERSONALIZED:
                            savedStatus = ConsentStatus.NON_PERSONALIZED;
                            break;
                        default:
                            ConsentSettingsKt.setConsentStatus(ConsentManager.this.getSettings(), ConsentStatus.UNKNOWN);
                            return;
                    }
                    ConsentSettingsKt.setConsentStatus(ConsentManager.this.getSettings(), savedStatus);
                    ConsentManager.this.getCallback();
                }

                @Override
                public void onConsentFormError(String reason) {
                }

                @Override
                public void c() {
                    // Exceptions from the form call here become a short error toast instead of
                    // leaving this callback.
                    try {
                        ConsentForm form = ConsentManager.getForm(ConsentManager.this);
                        if (form != null) {
                            form.n();
                        }
                    } catch (Exception e) {
                        Toast.makeText(activity, activity.getString(StringIds.formError), 0).show();
                    }
                }

                @Override
                public void d() {
                }
            }).j().i().g();
        } catch (RuntimeException e) {
            Toast.makeText(activity, activity.getString(StringIds.formError), 0).show();
            return null;
        }
    }

    public final ConsentManagerListener getCallback() {
        return null;
    }

    public final SettingsStore getSettings() {
        return this.settings;
    }

    public final void requestConsent(AppCompatActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        ConsentInformation information = ConsentInformation.getInstance(activity.getApplicationContext());
        // The update takes an array of publisher ids; exactly one is passed, read from string
        // resources.
        String[] publisherIds = new String[1];
        String string = activity.getString(StringIds.publisherId);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        publisherIds[0] = string;
        // The handler gets this manager so it can build and store the form once the update
        // answers.
        information.requestConsentInfoUpdate(publisherIds, new ConsentUpdateHandler(activity, this));
    }
}
