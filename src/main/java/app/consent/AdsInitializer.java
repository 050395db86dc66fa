/*
 * Starts the Mobile Ads SDK with the application context and forwards its completion to a
 * listener. Callers go through the static Companion. The status the SDK hands back is null-checked
 * but not passed on, so the listener only learns that initialization finished.
 */
package app.consent;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;

import app.App;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class AdsInitializer {
    public static final Companion Companion = new Companion(null);

    public interface InitListener {
        void onInitialized();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        private static final void onInitializationComplete(InitListener initListener, InitializationStatus status) {
            Intrinsics.checkNotNullParameter(initListener, "$listener");
            Intrinsics.checkNotNullParameter(status, "it");
            initListener.onInitialized();
        }

        /**
         * A null listener is rejected before the SDK is touched; the listener runs from the SDK's
         * completion callback.
         */
        public final void initialize(final InitListener initListener) {
            Intrinsics.checkNotNullParameter(initListener, "listener");
            MobileAds.initialize(App.Companion.getContext(), status -> onInitializationComplete(initListener, status));
        }
    }
}
