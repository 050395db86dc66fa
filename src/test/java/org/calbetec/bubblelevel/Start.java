/*
 * Launches the app under Robolectric and saves its first screen as a PNG: TestSupport clears state
 * and adds the sensor, the package manager picks the activity, and tilt readings with looper time
 * between them run before drawing.
 */
package org.calbetec.bubblelevel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program in its host: the launcher activity from the manifest, started and resumed
 * as Android would, a few accelerometer readings, and the screen written to target/screen.png.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void launch() throws Exception {
        // Must run before setup, so the activity starts with fresh singletons and an accelerometer
        // already listed.
        Sensor accelerometer = TestSupport.reset();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Throws if no launcher activity is declared; with several, the first one returned is
        // used.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> screen = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible in order.
        Activity activity = Robolectric.buildActivity(screen, main).setup().get();
        // Readings at 0, 2, 4, 6 and 8 degrees, one simulated second apart.
        for (int degrees = 0; degrees <= 8; degrees += 2) {
            TestSupport.upright(accelerometer, degrees);
            TestSupport.idle(1_000);
        }
        View root = activity.getWindow().getDecorView();
        // createBitmap throws if layout left the decor view with zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(launcher.activityInfo.name + " started; screen written to " + file);
    }
}
