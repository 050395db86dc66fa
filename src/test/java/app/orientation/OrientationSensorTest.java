/*
 * Robolectric tests that feed accelerometer readings from TestSupport into a started
 * OrientationSensor and check what reaches its listener. Each test starts from a cleared
 * singleton, the settings TestSupport gives and a recorder that keeps only the latest value of
 * each callback. Readings are either a raw gravity vector or an upright device turned by some
 * degrees. The tests cover side detection, display rotation, level mode, plane calibration and
 * per-side offsets, including persistence of those offsets across a restart.
 */
package app.orientation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Sensor;
import android.view.Surface;

import org.calbetec.bubblelevel.TestSupport;
import org.calbetec.common.settings.SettingsStore;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** Accelerometer events become pitch, roll, tilt and the side that is up. */
@RunWith(RobolectricTestRunner.class)
public class OrientationSensorTest {

    private static final float G = TestSupport.G;

    private Sensor accelerometer;
    private SettingsStore settings;
    private OrientationSensor sensor;
    /**
     * Final and shared by every start in a test, so a sensor restarted in the calibration test
     * still reports to the same recorder.
     */
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() throws Exception {
        accelerometer = TestSupport.reset();
        settings = TestSupport.settings();
        sensor = start();
    }

    /**
     * Clears the static instance field by reflection so getInstance builds a new sensor instead of
     * returning the one from an earlier start. It then requires the new sensor to have sensors and
     * to be listening once started.
     */
    private OrientationSensor start() throws Exception {
        Field instance = OrientationSensor.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OrientationSensor created = OrientationSensor.Companion.getInstance(activity);
        assertTrue(created.hasSensors());
        created.start(recorder);
        assertTrue(created.isListening());
        return created;
    }

    private void tilt(float degrees) {
        TestSupport.upright(accelerometer, degrees);
    }

    @Test
    public void eachPositionGivesItsSide() {
        TestSupport.gravity(accelerometer, 0f, 0f, G);
        assertEquals(DeviceOrientation.LANDING, recorder.orientation);
        assertEquals(0f, recorder.pitch, 0.01f);
        assertEquals(0f, recorder.roll, 0.01f);

        tilt(0f);
        assertEquals(DeviceOrientation.TOP, recorder.orientation);
        assertEquals(0f, recorder.tilt, 0.01f);
        tilt(10f);
        assertEquals(DeviceOrientation.TOP, recorder.orientation);
        assertEquals(10f, recorder.tilt, 0.01f);
        // Turning by +90 degrees gives RIGHT and -90 gives LEFT, while 180 gives BOTTOM. Ten
        // degrees still counts as TOP and comes back as a tilt of 10.
        tilt(90f);
        assertEquals(DeviceOrientation.RIGHT, recorder.orientation);
        tilt(-90f);
        assertEquals(DeviceOrientation.LEFT, recorder.orientation);
        tilt(180f);
        assertEquals(DeviceOrientation.BOTTOM, recorder.orientation);
    }

    @Test
    public void aScreenStartedAfterTurningTheDisplayReadsWithItsRotation() {
        // The turned activity gets the very same sensor back, yet an upright reading at 0 degrees
        // now reads LEFT instead of TOP. So getInstance on an existing sensor takes up the new
        // activity's display rotation of 90 degrees.
        Activity turned = Robolectric.buildActivity(Activity.class).create().get();
        shadowOf(turned.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        assertSame(sensor, OrientationSensor.Companion.getInstance(turned));
        tilt(0f);
        assertEquals(DeviceOrientation.LEFT, recorder.orientation);
    }

    @Test
    public void modeDecidesAboutLanding() {
        // setMode reports the new mode to the listener at once, before any reading arrives.
        sensor.setMode(LevelMode.VERTICAL);
        assertEquals(LevelMode.VERTICAL, recorder.mode);
        // In VERTICAL even the flat reading gets a side. PLANE turns the upright reading into
        // LANDING, and AUTO gives TOP for it again.
        TestSupport.gravity(accelerometer, 0f, 0f, G);
        assertNotEquals(DeviceOrientation.LANDING, recorder.orientation);

        sensor.setMode(LevelMode.PLANE);
        tilt(0f);
        assertEquals(DeviceOrientation.LANDING, recorder.orientation);

        sensor.setMode(LevelMode.AUTO);
        tilt(0f);
        assertEquals(DeviceOrientation.TOP, recorder.orientation);
    }

    @Test
    public void calibrateMakesTheNextReadingTheZeroPointAndStoresIt() throws Exception {
        // The skewed vector (0.5, 0.3, G) must give a pitch more than 0.5 away from zero, else a
        // calibrated zero could not be told from the raw value.
        TestSupport.gravity(accelerometer, 0.5f, 0.3f, G);
        float pitch = recorder.pitch;
        float roll = recorder.roll;
        assertNotEquals(0f, pitch, 0.5f);
        // calibrate acts on the next reading. That reading fires onCalibrated and stores the pitch
        // and roll it measured as the plane offsets.
        sensor.calibrate();
        TestSupport.gravity(accelerometer, 0.5f, 0.3f, G);
        assertTrue(recorder.calibrated);
        assertEquals(pitch, OffsetStore.getPitchOffset(settings), 0.01f);
        assertEquals(roll, OffsetStore.getRollOffset(settings), 0.01f);

        // Later identical readings now come out as zero pitch and roll, cancelled by the stored
        // offsets.
        TestSupport.gravity(accelerometer, 0.5f, 0.3f, G);
        assertEquals(0f, recorder.pitch, 0.01f);
        assertEquals(0f, recorder.roll, 0.01f);

        // After stop and a fresh instance, the same reading still gives zero, so the new sensor
        // loads the plane offsets from settings.
        sensor.stop();
        start();
        TestSupport.gravity(accelerometer, 0.5f, 0.3f, G);
        assertEquals(0f, recorder.pitch, 0.01f);
        assertEquals(0f, recorder.roll, 0.01f);
    }

    @Test
    public void requestOrientationStoresThatSidesOffsetAndResetClearsAll() {
        // requestOrientation(TOP) also waits for the next reading. That reading reports TOP
        // through onOrientationChanged and stores the tilt it measured, from the 3-degree
        // position, as the TOP offset.
        tilt(3f);
        float measured = recorder.tilt;
        sensor.requestOrientation(DeviceOrientation.TOP);
        tilt(3f);
        assertEquals(DeviceOrientation.TOP, recorder.changed);
        assertEquals(measured, OffsetStore.getOffset(settings, DeviceOrientation.TOP), 0.01f);

        // With that offset stored, the same 3-degree reading reports a tilt of 0.
        tilt(3f);
        assertEquals(0f, recorder.tilt, 0.01f);

        // Storing plane offsets first lets the reset below be seen clearing them as well as the
        // TOP offset.
        sensor.calibrate();
        TestSupport.gravity(accelerometer, 0.5f, 0.3f, G);
        // resetOffsets clears the side offset and both plane offsets together and reports success.
        // Afterwards the 3-degree reading again reports the uncorrected tilt.
        sensor.resetOffsets();
        assertTrue(recorder.reset);
        assertEquals(0f, OffsetStore.getOffset(settings, DeviceOrientation.TOP), 0f);
        assertEquals(0f, OffsetStore.getPitchOffset(settings), 0f);
        assertEquals(0f, OffsetStore.getRollOffset(settings), 0f);
        tilt(3f);
        assertEquals(measured, recorder.tilt, 0.01f);
    }

    /**
     * Keeps only the latest value from each callback. changed comes from onOrientationChanged and
     * orientation from onAnglesChanged, so the two can differ.
     */
    private static final class Recorder implements OrientationSensor.OrientationListener {
        DeviceOrientation orientation;
        DeviceOrientation changed;
        LevelMode mode;
        float pitch;
        float roll;
        float tilt;
        boolean calibrated;
        boolean reset;

        @Override
        public void onOrientationChanged(DeviceOrientation orientation) {
            changed = orientation;
        }

        @Override
        public void onAnglesChanged(DeviceOrientation orientation, float pitch, float roll, float tilt) {
            this.orientation = orientation;
            this.pitch = pitch;
            this.roll = roll;
            this.tilt = tilt;
        }

        @Override
        public void onOffsetsReset(boolean success) {
            reset = success;
        }

        @Override
        public void onCalibrated() {
            calibrated = true;
        }

        @Override
        public void onModeChanged(LevelMode mode) {
            this.mode = mode;
        }
    }
}
