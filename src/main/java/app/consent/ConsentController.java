/*
 * Runs the User Messaging Platform consent flow on an activity and records the status as an int
 * preference. requestConsent asks for a consent-info update. With a form available, the form is
 * loaded, shown while the status is REQUIRED and reloaded after each dismissal; otherwise the
 * status is stored at once. Paths that end the flow hand the current status to the store, then
 * call onConsentFlowDone on the listener if one is set. checkConsent shows an available form
 * without an update, and the Companion reads the stored status back.
 */
package app.consent;

import android.app.Activity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.calbetec.common.settings.SettingsStore;

public final class ConsentController {
    public static final Companion Companion = new Companion(null);
    /**
     * Most recent form loaded by either entry point, replaced on each load.
     */
    private ConsentForm consentForm;
    /**
     * Optional; while null, the end of the flow is reported to no one. Set it before
     * requestConsent, because the callbacks read it only when they fire.
     */
    private ConsentFlowListener listener;

    public interface ConsentFlowListener {
        void onConsentFlowDone();
    }

    /**
     * NOT_REQUIRED, REQUIRED and OBTAINED are always saved; any other value is saved only when the
     * stored value is NOT_REQUIRED. Example: with REQUIRED stored, UNKNOWN is dropped.
     */
    private final void saveConsentStatus(int status) {
        // Example: with NOT_REQUIRED stored, an incoming UNKNOWN passes the check and overwrites
        // it.
        SettingsStore settings = SettingsStore.Companion.peekInstance();
        // Other statuses are only stored while the saved value isn't NOT_REQUIRED
        if (status != ConsentInformation.ConsentStatus.NOT_REQUIRED && status != ConsentInformation.ConsentStatus.REQUIRED
                && status != ConsentInformation.ConsentStatus.OBTAINED
                && ConsentPrefsKt.getConsentPrefDefault$default(settings, 0, 1, null) != ConsentInformation.ConsentStatus.NOT_REQUIRED) {
            return;
        }
        ConsentPrefsKt.setConsentPref(settings, status);
    }

    /**
     * Error path of the info update: the status from the consent information still goes through
     * the filter in saveConsentStatus, and the flow ends just as an update without a form does.
     */
    private static final void handleConsentError(ConsentController consentController, ConsentInformation consentInformation, FormError formError) {
        Intrinsics.checkNotNullParameter(consentController, "this$0");
        consentController.saveConsentStatus(consentInformation.getConsentStatus());
        ConsentFlowListener consentFlowListener = consentController.listener;
        if (consentFlowListener != null) {
            consentFlowListener.onConsentFlowDone();
        }
    }

    /**
     * Success path of the info update. With a form available, the flow continues in
     * loadConsentForm and the listener waits; without one, the status goes through the filter and
     * the flow ends here.
     */
    private static final void handleUpdate(ConsentInformation consentInformation, ConsentController consentController, Activity activity) {
        Intrinsics.checkNotNullParameter(consentController, "this$0");
        Intrinsics.checkNotNullParameter(activity, "$activity");
        if (consentInformation.isConsentFormAvailable()) {
            Intrinsics.checkNotNull(consentInformation);
            consentController.loadConsentForm(activity, consentInformation);
            return;
        }
        consentController.saveConsentStatus(consentInformation.getConsentStatus());
        ConsentFlowListener consentFlowListener = consentController.listener;
        if (consentFlowListener != null) {
            consentFlowListener.onConsentFlowDone();
        }
    }

    /**
     * Shared by the requestConsent path and both dismissal handlers, so each reload of the form
     * passes through here and continues in onFormLoaded or onFormLoadFailed.
     */
    private final void loadConsentForm(final Activity activity, final ConsentInformation consentInformation) {
        UserMessagingPlatform.loadConsentForm(activity,
                form -> onFormLoaded(this, consentInformation, activity, form),
                formError -> onFormLoadFailed(consentInformation, this, formError));
    }

    private static final void onFormLoaded(final ConsentController consentController, final ConsentInformation consentInformation, final Activity activity, ConsentForm form) {
        Intrinsics.checkNotNullParameter(consentController, "this$0");
        Intrinsics.checkNotNullParameter(consentInformation, "$consentInformation");
        Intrinsics.checkNotNullParameter(activity, "$activity");
        consentController.consentForm = form;
        // Only REQUIRED shows the form; every other status is stored directly and ends the flow.
        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            // The FormError given on dismissal is ignored; onFormDismissed reloads in every case.
            form.show(activity, formError -> onFormDismissed(consentController, activity, consentInformation, formError));
            return;
        }
        // This write bypasses saveConsentStatus, so nothing is filtered: for example, UNKNOWN here
        // replaces a stored NOT_REQUIRED or OBTAINED.
        ConsentPrefsKt.setConsentPref(SettingsStore.Companion.peekInstance(), consentInformation.getConsentStatus());
        ConsentFlowListener consentFlowListener = consentController.listener;
        if (consentFlowListener != null) {
            consentFlowListener.onConsentFlowDone();
        }
    }

    private static final void onFormDismissed(ConsentController consentController, Activity activity, ConsentInformation consentInformation, FormError formError) {
        Intrinsics.checkNotNullParameter(consentController, "this$0");
        Intrinsics.checkNotNullParameter(activity, "$activity");
        Intrinsics.checkNotNullParameter(consentInformation, "$consentInformation");
        // Dismissing the shown form loads a fresh one, and the flow only ends once the status is
        // no longer REQUIRED.
        consentController.loadConsentForm(activity, consentInformation);
    }

    /**
     * A failed load ends the flow, writing the current status unfiltered just like the
     * non-REQUIRED branch of onFormLoaded.
     */
    private static final void onFormLoadFailed(ConsentInformation consentInformation, ConsentController consentController, FormError formError) {
        Intrinsics.checkNotNullParameter(consentInformation, "$consentInformation");
        Intrinsics.checkNotNullParameter(consentController, "this$0");
        ConsentPrefsKt.setConsentPref(SettingsStore.Companion.peekInstance(), consentInformation.getConsentStatus());
        ConsentFlowListener consentFlowListener = consentController.listener;
        if (consentFlowListener != null) {
            consentFlowListener.onConsentFlowDone();
        }
    }

    /**
     * Entry point of the full flow. The update uses default request parameters, and the lambdas
     * capture this, the activity and the consent information so later steps load and show the form
     * on that same activity.
     */
    public final void requestConsent(final Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        final ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(),
                () -> handleUpdate(consentInformation, this, activity),
                formError -> handleConsentError(this, consentInformation, formError));
    }

    /**
     * Accepts null to clear and replaces any earlier listener; only callbacks that fire afterwards
     * see the change.
     */
    public final void setListener(ConsentFlowListener consentFlowListener) {
        this.listener = consentFlowListener;
    }

    /**
     * Shows the form without the REQUIRED check and never notifies the listener directly, but
     * dismissal rejoins loadConsentForm.
     */
    public final void checkConsent(final Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // No info update is requested here, so the availability check relies on an earlier one;
        // without an available form the call does nothing.
        final ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        if (consentInformation.isConsentFormAvailable()) {
            UserMessagingPlatform.loadConsentForm(activity,
                    form -> onCheckedFormLoaded(this, activity, consentInformation, form),
                    formError -> onCheckedFormLoadFailed(formError));
        }
    }

    private static final void onCheckedFormLoaded(final ConsentController consentController, final Activity activity, final ConsentInformation consentInformation, ConsentForm form) {
        Intrinsics.checkNotNullParameter(consentController, "this$0");
        Intrinsics.checkNotNullParameter(activity, "$activity");
        consentController.consentForm = form;
        form.show(activity, formError -> onCheckedFormDismissed(consentController, activity, consentInformation, formError));
    }

    /**
     * From here the checked form joins the requestConsent path, so the listener can be notified
     * through onFormLoaded or onFormLoadFailed.
     */
    private static final void onCheckedFormDismissed(ConsentController consentController, Activity activity, ConsentInformation consentInformation, FormError formError) {
        Intrinsics.checkNotNullParameter(consentController, "this$0");
        Intrinsics.checkNotNullParameter(activity, "$activity");
        Intrinsics.checkNotNull(consentInformation);
        consentController.loadConsentForm(activity, consentInformation);
    }

    /**
     * Load errors from checkConsent are dropped: nothing is saved and the listener is not called.
     */
    private static final void onCheckedFormLoadFailed(FormError formError) {
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        /**
         * True only for stored REQUIRED or OBTAINED; the default UNKNOWN gives false.
         */
        public final boolean canShowForm() {
            // Reads the value written by saveConsentStatus or the direct writes above, so it
            // reflects the last flow that stored a status.
            int storedStatus = ConsentPrefsKt.getConsentPrefDefault$default(SettingsStore.Companion.peekInstance(), 0, 1, null);
            return storedStatus == ConsentInformation.ConsentStatus.REQUIRED
                    || storedStatus == ConsentInformation.ConsentStatus.OBTAINED;
        }
    }
}
