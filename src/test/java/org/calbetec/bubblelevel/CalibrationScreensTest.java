/*
 * Robolectric tests for the level and ruler calibration activities and the two help screens. They
 * drive the screens with TestSupport readings, taps, drags and menu clicks. They read results from
 * the stored settings, the latest toast, and the texts, rects, matrices and segments that a
 * DrawnCanvas records when a view draws itself. Each test builds its own activities after setUp
 * resets TestSupport and takes its accelerometer and settings.
 */
package org.calbetec.bubblelevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.orientation.DeviceOrientation;
import app.orientation.OffsetStore;

import org.calbetec.bubblelevel.activities.ActivityCalibrationLevel;
import org.calbetec.bubblelevel.activities.ActivityCalibrationLevelHelp;
import org.calbetec.bubblelevel.activities.ActivityCalibrationRuler;
import org.calbetec.bubblelevel.activities.ActivityLevelHelp;
import org.calbetec.bubblelevel.views.LevelCalibration;
import org.calbetec.bubblelevel.views.RulerCalibration;
import org.calbetec.bubblelevel.views.SettingsFloatKt;
import org.calbetec.common.settings.SettingsStore;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Level calibration, ruler calibration, help screens. */
@RunWith(RobolectricTestRunner.class)
public class CalibrationScreensTest {

    private Sensor accelerometer;
    private SettingsStore settings;

    @Before
    public void setUp() throws Exception {
        accelerometer = TestSupport.reset();
        settings = TestSupport.settings();
    }

    private void upright(float degrees) {
        TestSupport.upright(accelerometer, degrees);
    }

    /**
     * Draws the view once into a new recording canvas, so each call sees only what that single
     * draw produced.
     */
    private DrawnCanvas draw(View view) {
        DrawnCanvas canvas = new DrawnCanvas();
        view.draw(canvas);
        return canvas;
    }

    @Test
    public void tapsRecordSideAndPlaneOffsetsAndTheMenuResetsThem() {
        ActivityCalibrationLevel activity = Robolectric.buildActivity(ActivityCalibrationLevel.class).setup().get();
        LevelCalibration level = activity.findViewById(R.id.levelView);

        // The centre tap shows calibration_done at once, but the TOP offset of 2 degrees is stored
        // only after the next upright reading. The view then draws it as 2.0°.
        upright(2f);
        TestSupport.tap(level, level.getWidth() / 2f, level.getHeight() / 2f);
        assertEquals(activity.getString(R.string.calibration_done), ShadowToast.getTextOfLatestToast());
        upright(2f);
        assertEquals(2f, OffsetStore.getOffset(settings, DeviceOrientation.TOP), 0.01f);
        assertTrue(draw(level).texts.contains("2.0°"));

        // With the skewed gravity vector, a tap at (1, 1) and one more reading store pitch and
        // roll offsets. At least one of them must exceed 1 degree in size, so the check cannot
        // pass on zeros.
        TestSupport.gravity(accelerometer, 0.5f, 0.3f, TestSupport.G);
        TestSupport.tap(level, 1, 1);
        TestSupport.gravity(accelerometer, 0.5f, 0.3f, TestSupport.G);
        float pitch = OffsetStore.getPitchOffset(settings);
        float roll = OffsetStore.getRollOffset(settings);
        assertTrue(Math.abs(pitch) > 1f || Math.abs(roll) > 1f);
        DrawnCanvas canvas = draw(level);
        // The view draws each stored plane offset with one decimal and a degree sign. The list of
        // drawn texts serves as the failure message.
        assertTrue(canvas.texts.toString(), canvas.texts.contains(String.format("%.1f°", pitch)));
        assertTrue(canvas.texts.toString(), canvas.texts.contains(String.format("%.1f°", roll)));

        // On this screen, calibrateItem clears all three offsets, both side and plane, and shows
        // calibrate_message as a toast.
        shadowOf(activity).clickMenuItem(R.id.calibrateItem);
        assertEquals(activity.getString(R.string.calibrate_message), ShadowToast.getTextOfLatestToast());
        assertEquals(0f, OffsetStore.getOffset(settings, DeviceOrientation.TOP), 0f);
        assertEquals(0f, OffsetStore.getPitchOffset(settings), 0f);
        assertEquals(0f, OffsetStore.getRollOffset(settings), 0f);

        // helpItem starts the calibration help screen, and the home item finishes this activity.
        shadowOf(activity).clickMenuItem(R.id.helpItem);
        assertEquals(ActivityCalibrationLevelHelp.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    /**
     * Sends one down, move and up sequence at x 100 with a single timestamp, so the view sees a
     * drag of toY minus fromY pixels.
     */
    private void drag(View view, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void dragChangesTheFactorWithinItsRangeAndTheMenuStoresOrResetsIt() {
        ActivityCalibrationRuler activity = Robolectric.buildActivity(ActivityCalibrationRuler.class).setup().get();
        RulerCalibration ruler = activity.findViewById(R.id.rulerView);
        assertTrue(draw(ruler).texts.contains("1.00"));

        // A 200-pixel drag from y 100 to 300 raises the drawn factor from 1.00 to 1.14.
        drag(ruler, 100, 300);
        assertTrue(draw(ruler).texts.toString(), draw(ruler).texts.contains("1.14"));
        // On the ruler screen, calibrateItem stores the shown factor, here 1.14, in settings.
        shadowOf(activity).clickMenuItem(R.id.calibrateItem);
        assertEquals(activity.getString(R.string.calibrate_message), ShadowToast.getTextOfLatestToast());
        assertEquals(1.14f, SettingsFloatKt.getRulerCalibration(settings, 0f, 1, null), 0.001f);

        // Drags far past either end stop at 3.00 and 0.30, so the factor stays within that range.
        drag(ruler, 0, 10_000);
        assertTrue(draw(ruler).texts.contains("3.00"));
        drag(ruler, 10_000, 0);
        assertTrue(draw(ruler).texts.contains("0.30"));

        // resetItem puts both the stored setting and the drawn factor back to 1.
        shadowOf(activity).clickMenuItem(R.id.resetItem);
        assertEquals(activity.getString(R.string.reset_message), ShadowToast.getTextOfLatestToast());
        assertEquals(1f, SettingsFloatKt.getRulerCalibration(settings, 0f, 1, null), 0f);
        assertTrue(draw(ruler).texts.contains("1.00"));
    }

    /**
     * Tilted on its top side, the TOP pointer turns about its inner edge, which stays put; the
     * ruler's cross lines span its thickness from its origin.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pointerAndRulerLinesStayOnTheirMarks() {
        ActivityCalibrationLevel activity = Robolectric.buildActivity(ActivityCalibrationLevel.class).setup().get();
        upright(10f);
        DrawnCanvas canvas = draw(activity.findViewById(R.id.levelView));
        // The first rect drawn with a non-identity matrix is taken as the pointer, turned by the
        // 10-degree reading. If every rect used the identity, the scan would run past the end of
        // the list and the test would error.
        int pointer = 0;
        while (canvas.rectMatrices.get(pointer).isIdentity()) {
            pointer++;
        }
        // Maps that rect's bottom-centre point through its matrix and allows at most half a pixel
        // of drift.
        Rect rect = canvas.rects.get(pointer);
        float[] edge = {rect.exactCenterX(), rect.bottom};
        canvas.rectMatrices.get(pointer).mapPoints(edge);
        assertEquals(rect.exactCenterX(), edge[0], 0.5f);
        assertEquals(rect.bottom, edge[1], 0.5f);

        RulerCalibration ruler = Robolectric.buildActivity(ActivityCalibrationRuler.class).setup().get().findViewById(R.id.rulerView);
        canvas = draw(ruler);
        // The first recorded segment is the ruler origin. The next two must start at the same
        // first coordinate exactly, and their entries 0 and 2 must differ by the view's height
        // within half a pixel.
        float[] origin = canvas.segments.get(0);
        for (float[] cross : canvas.segments.subList(1, 3)) {
            assertEquals(origin[0], cross[0], 0f);
            assertEquals(ruler.getHeight(), cross[2] - cross[0], 0.5f);
        }
    }

    /**
     * Opens the given help screen and checks that the first child of the content's first child is
     * a TextView showing the given string. It then checks that home finishes the screen. A
     * different view tree makes the casts throw.
     */
    private void helpShowsTextAndUpCloses(Class<? extends Activity> screen, int text) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        View content = activity.findViewById(android.R.id.content);
        assertTrue(content.isShown());
        TextView shown = (TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) content).getChildAt(0)).getChildAt(0);
        assertEquals(activity.getString(text), shown.getText().toString());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void helpScreensShowTheirTextAndUpClosesThem() {
        helpShowsTextAndUpCloses(ActivityLevelHelp.class, R.string.level_help_text);
        helpShowsTextAndUpCloses(ActivityCalibrationLevelHelp.class, R.string.calibration_help_text);
    }
}
