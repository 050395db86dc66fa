/*
 * Declares the callbacks a consent flow reports through, with static no-op defaults in
 * DefaultCallbacks that take the callbacks object; the onError default only rejects a null
 * message.
 */
package app.consent;

import kotlin.jvm.internal.Intrinsics;

public interface ConsentCallbacks {

    public abstract class DefaultCallbacks {
        public static void onFailure(ConsentCallbacks callbacks) {
        }

        public static void onClosed(ConsentCallbacks callbacks) {
        }

        public static void onReady(ConsentCallbacks callbacks) {
        }

        public static void onError(ConsentCallbacks callbacks, String error) {
            Intrinsics.checkNotNullParameter(error, "error");
        }
    }

    void onClosed();

    void onError(String error);

    void onFailure();

    void onReady();
}
