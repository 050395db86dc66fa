/*
 * Builds an ACTION_SENDTO intent to a mailto URI whose address comes from a string resource. It
 * adds the subject, and the body only when one is given, then starts the intent through a chooser
 * with the given title. The static send$default forwards to send, replacing the body with null
 * when its mask asks for that.
 */
package base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import ui.level.StringIds;

/**
 * Opens a mail chooser addressed to the developer.
 */
public final class MailComposer {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        public final void send(Activity activity, String chooserTitle, String subject, String body) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(StringIds.mailAddress)));
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            if (body != null) {
                intent.putExtra(Intent.EXTRA_TEXT, body);
            }
            activity.startActivity(Intent.createChooser(intent, chooserTitle));
        }

        // Default-argument bridge: bit 3 of the mask leaves the body out.
        public static void send$default(Companion companion, Activity activity, String chooserTitle, String subject, String body, int mask, Object marker) {
            // For example, mask 8 passes null so no EXTRA_TEXT is added, while mask 0 or 4 passes
            // the body unchanged.
            companion.send(activity, chooserTitle, subject, (mask & 8) != 0 ? null : body);
        }

        private Companion() {
        }
    }
}
