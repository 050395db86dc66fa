package org.calbetec.bubblelevel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;


import app.orientation.OrientationSensor;

import org.calbetec.common.settings.SettingsStore;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.SensorBuilder;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Shared test setup: the app keeps process-wide singletons, which Robolectric carries from test
 * to test, and the accelerometer that the sensor shadow lacks.
 */
public final class TestSupport {

    public static final float G = 9.81f;

    private TestSupport() {
    }

    /** Forgets the singletons of the previous test and adds an accelerometer. */
    public static Sensor reset() throws Exception {
        // Each name must match the static field of that class, or getDeclaredField throws
        // NoSuchFieldException; clearing it makes the next getInstance build a fresh object.
        setStatic(SettingsStore.class, "instance", null);
        setStatic(OrientationSensor.class, "instance", null);
        Sensor sensor = SensorBuilder.newBuilder().setType(Sensor.TYPE_ACCELEROMETER).build();
        shadowOf(sensorManager()).addSensor(sensor);
        return sensor;
    }

    public static SettingsStore settings() {
        return SettingsStore.Companion.getInstance();
    }

    public static SensorManager sensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /** Sends one accelerometer reading (m/s², device axes) to every registered listener. */
    public static void gravity(Sensor sensor, float x, float y, float z) {
        // Every listener registered with the shadow sensor manager gets the same event, stamped
        // with System.nanoTime.
        shadowOf(sensorManager()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{x, y, z})
                        .setTimestamp(System.nanoTime()).build());
    }

    /** The phone upright, turned by the given angle in the screen plane. */
    public static void upright(Sensor sensor, float degrees) {
        double r = Math.toRadians(degrees);
        // Gravity lies in the x-y plane: 0 degrees gives (0, 9.81, 0), and 90 degrees gives about
        // (9.81, 0, 0).
        gravity(sensor, (float) (G * Math.sin(r)), (float) (G * Math.cos(r)), 0f);
    }

    /** The phone lying flat, rolled by the given angle. */
    public static void flat(Sensor sensor, float degrees) {
        double r = Math.toRadians(degrees);
        // Gravity lies in the x-z plane: 0 degrees gives (0, 0, 9.81), and 90 degrees gives about
        // (9.81, 0, 0).
        gravity(sensor, (float) (G * Math.sin(r)), 0f, (float) (G * Math.cos(r)));
    }

    /** Reads a private field of the app's own code, looking through the superclasses. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        // Starts at the runtime class, so a field declared in a subclass hides one of the same
        // name further up.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Reached only after Object has been searched without a match.
        throw new NoSuchFieldException(name);
    }

    /** A tap: finger down and up at once. */
    public static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one time and position, with no move between, so the view sees a touch
        // of zero length.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Runs the main looper for the given time, frame loops included. */
    public static void idle(long millis) {
        // Advances the looper clock and runs every task due by then, including the callbacks the
        // stubs post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Static fields only: the null owner passed to set would fail on an instance field.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
