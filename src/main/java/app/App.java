package app;

import android.app.Application;
import android.content.Context;

/**
 * Application base: keeps the running instance so that code without a context can reach one.
 */
public class App extends Application {

    public static final Companion Companion = new Companion();
    public static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only here, so App.instance and Companion.getContext() throw NullPointerException
        // until onCreate has run.
        instance = this;
    }

    public final Context getContext() {
        return getApplicationContext();
    }

    public static final class Companion {

        public final Context getContext() {
            return instance.getContext();
        }

        private Companion() {
        }
    }
}
