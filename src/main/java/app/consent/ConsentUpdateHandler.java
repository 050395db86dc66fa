/*
 * Handles the answer to the consent-info update that ConsentManager.requestConsent starts. On
 * success, if h() on the consent information is true, it builds a form from a URL in string
 * resources, stores it on the manager and calls m() on it. A null form, a false h() or a failed
 * update ends at the manager's getCallback.
 */
package app.consent;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import core.StringIds;

import kotlin.jvm.internal.Intrinsics;

public final class ConsentUpdateHandler implements ConsentInfoUpdateListener {
    final AppCompatActivity activity;
    final ConsentManager manager;

    /**
     * Created by ConsentManager; the activity supplies resources and toasts, and the manager owns
     * the form.
     */
    ConsentUpdateHandler(AppCompatActivity activity, ConsentManager consentManager) {
        this.activity = activity;
        this.manager = consentManager;
    }

    @Override
    public void onFailedToUpdateConsentInfo(String errorDescription) {
        Intrinsics.checkNotNullParameter(errorDescription, "errorDescription");
        this.manager.getCallback();
    }

    @Override
    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
        Intrinsics.checkNotNullParameter(consentStatus, "consentStatus");
        if (ConsentInformation.getInstance(this.activity.getApplicationContext()).h()) {
            ConsentManager consentManager = this.manager;
            AppCompatActivity hostActivity = this.activity;
            String string = hostActivity.getString(StringIds.consentFormUrl);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            // The form is stored before m() runs so the listener's c() callback can find it
            // through getForm.
            ConsentManager.setForm(consentManager, ConsentManager.createForm(consentManager, hostActivity, string));
            if (ConsentManager.getForm(consentManager) != null) {
                try {
                    ConsentForm form = ConsentManager.getForm(consentManager);
                    if (form != null) {
                        form.m();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    Toast.makeText(hostActivity, hostActivity.getString(StringIds.formOpenError), 0).show();
                    return;
                }
            }
        }
        this.manager.getCallback();
    }
}
