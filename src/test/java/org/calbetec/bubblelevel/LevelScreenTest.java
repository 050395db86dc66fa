/*
 * Robolectric tests that feed ActivityBubbleLevel fake accelerometer readings through TestSupport,
 * then advance the looper clock with idle. They then draw the BubbleLevel view onto a DrawnCanvas
 * and check the recorded texts, colours, circles and tick arrays. Private view state such as the
 * sound pool, button states and display modes is read by reflection through TestSupport.field.
 * Settings written before start() are the ones the new activity reads, so each test sets them
 * first and starts a fresh activity whenever it changes them. Other tests cover the window flag,
 * the inset bars and the back-press rate dialog.
 */
package org.calbetec.bubblelevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import app.orientation.DeviceOrientation;
import app.orientation.LevelMode;
import base.ScreenOnMode;
import level.LevelModeSettingsKt;

import org.calbetec.bubblelevel.views.BubbleLevel;
import org.calbetec.bubblelevel.views.InvertButton;
import org.calbetec.bubblelevel.views.InvertModeButton;
import org.calbetec.bubblelevel.views.InvertStateButton;
import org.calbetec.bubblelevel.views.SettingsFloatKt;
import org.calbetec.common.settings.SettingsStore;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The level screen: drawing and sound, taps, mode button, scale, screen on, rate dialog. */
@RunWith(RobolectricTestRunner.class)
public class LevelScreenTest {

    /**
     * Sensor handed back by TestSupport.reset for each test; upright and flat push readings
     * through it.
     */
    private Sensor accelerometer;
    private SettingsStore settings;

    @Before
    public void setUp() throws Exception {
        accelerometer = TestSupport.reset();
        settings = TestSupport.settings();
    }

    /**
     * setup runs the full create, start and resume sequence, so the views are laid out and
     * listening when this returns.
     */
    private ActivityBubbleLevel start() {
        return startController().get();
    }

    /**
     * Kept separate for tests that must pause and resume the same activity.
     */
    private ActivityController<ActivityBubbleLevel> startController() {
        return Robolectric.buildActivity(ActivityBubbleLevel.class).setup();
    }

    private BubbleLevel level(ActivityBubbleLevel activity) {
        return activity.findViewById(R.id.bubbleLevel);
    }

    private void upright(float degrees) {
        TestSupport.upright(accelerometer, degrees);
    }

    private void flat(float degrees) {
        TestSupport.flat(accelerometer, degrees);
    }

    /**
     * A fresh canvas per call, so the lists hold exactly one frame and get(0) or the last element
     * refers to that frame.
     */
    private DrawnCanvas draw(BubbleLevel level) {
        DrawnCanvas canvas = new DrawnCanvas();
        level.draw(canvas);
        return canvas;
    }

    private int color(ActivityBubbleLevel activity, int id) {
        return ContextCompat.getColor(activity, id);
    }

    @Test
    public void levelDrawsTheReadingsColoursWhenLevelAndSoundsOnceInAWhile() throws Exception {
        ActivityBubbleLevel activity = start();
        BubbleLevel level = level(activity);

        // The long idle lets the shown angle reach the 5° reading before the frame is drawn.
        upright(5f);
        TestSupport.idle(10_000);
        DrawnCanvas canvas = draw(level);
        assertTrue(canvas.texts.toString(), canvas.texts.contains("5.0°"));
        // The first rect drawn takes line_idle while the reading is off level; at 0° the same rect
        // switches to line_active.
        assertEquals(color(activity, R.color.line_idle), (int) canvas.rectColors.get(0));

        upright(0f);
        // Reaches the private sound object and its SoundPool, so the shadow can count playbacks of
        // R.raw.signal.
        SoundPool sounds = TestSupport.field(TestSupport.field(level, "sound"), "soundPool");
        List<?> played = shadowOf(sounds).getResourcePlaybacks(R.raw.signal);
        // Polls in 32 ms steps for up to 1000 steps (32 s) until the first signal plays, so the
        // test does not depend on exactly when the level sound starts.
        for (int frame = 0; frame < 1000 && played.isEmpty(); frame++) {
            TestSupport.idle(32);
            played = shadowOf(sounds).getResourcePlaybacks(R.raw.signal);
        }
        assertEquals(1, played.size());
        // The first play happened somewhere within the last 32 ms step. No repeat after 1.4 s, but
        // a second play by 1.6 s, puts the repeat interval at about 1.4 to 1.6 s while the device
        // stays level.
        TestSupport.idle(1_400);
        assertEquals(1, shadowOf(sounds).getResourcePlaybacks(R.raw.signal).size());
        TestSupport.idle(200);
        assertEquals(2, shadowOf(sounds).getResourcePlaybacks(R.raw.signal).size());
        canvas = draw(level);
        assertTrue(canvas.texts.toString(), canvas.texts.contains("0.0°"));
        assertEquals(color(activity, R.color.line_active), (int) canvas.rectColors.get(0));

        flat(10f);
        TestSupport.idle(10_000);
        canvas = draw(level);
        // The bubble is the last circle drawn in the frame.
        float[] bubble = canvas.circles.get(canvas.circles.size() - 1);
        float centerX = level.getWidth() / 2f;
        float centerY = level.getHeight() / 2f;
        // Lying flat at 10° moves the bubble sideways by centerX·sin(10°). For a 480 px wide view
        // that is 240 × 0.1736 ≈ 41.7 px, within 1 px. Only the distance is checked, not the side,
        // and the bubble stays on the horizontal centre line.
        assertEquals(centerX * Math.sin(Math.toRadians(10)), Math.abs(bubble[0] - centerX), 1f);
        assertEquals(centerY, bubble[1], 1f);
        // In plane mode the texts show the 10° axis and the 0° axis, with either sign accepted.
        assertTrue(canvas.texts.toString(), canvas.texts.contains("10.0°") || canvas.texts.contains("-10.0°"));
        assertTrue(canvas.texts.toString(), canvas.texts.contains("0.0°") || canvas.texts.contains("-0.0°"));
    }

    @Test
    public void tapsCycleTheVerticalAndPlaneModes() throws Exception {
        ActivityBubbleLevel activity = start();
        BubbleLevel level = level(activity);
        InvertStateButton state = activity.findViewById(R.id.invertStateButton);
        // An upright reading puts the level in vertical mode, where taps run through three states.
        upright(3f);
        TestSupport.idle(100);

        // Clearing first means wasInvalidated can only be true if the tap itself redrew the state
        // button.
        shadowOf(state).clearWasInvalidated();
        TestSupport.tap(level, 10, 10);
        assertEquals(InvertStateButton.ButtonState.ANGLE, TestSupport.field(state, "state"));
        assertTrue(shadowOf(state).wasInvalidated());
        // Going to ANGLE shows no toast; only entering and leaving LOCK do.
        assertNull(ShadowToast.getLatestToast());
        TestSupport.tap(level, 10, 10);
        assertEquals(InvertStateButton.ButtonState.LOCK, TestSupport.field(state, "state"));
        assertEquals(activity.getString(R.string.lock_enabled), ShadowToast.getTextOfLatestToast());
        TestSupport.tap(level, 10, 10);
        assertEquals(InvertStateButton.ButtonState.NOTHING, TestSupport.field(state, "state"));
        assertEquals(activity.getString(R.string.lock_disabled), ShadowToast.getTextOfLatestToast());

        // Lying flat, the first tap goes from NOTHING straight to LOCK, skipping ANGLE.
        flat(0f);
        TestSupport.idle(100);
        TestSupport.tap(level, 10, 10);
        assertEquals(InvertStateButton.ButtonState.LOCK, TestSupport.field(state, "state"));
        assertEquals(activity.getString(R.string.lock_enabled), ShadowToast.getTextOfLatestToast());
        TestSupport.tap(level, 10, 10);
        assertEquals(InvertStateButton.ButtonState.NOTHING, TestSupport.field(state, "state"));
        assertEquals(activity.getString(R.string.lock_disabled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void modeButtonCyclesStoresAndTurnsItsIcon() throws Exception {
        ActivityBubbleLevel activity = start();
        InvertModeButton button = activity.findViewById(R.id.invertModeButton);
        TestSupport.idle(500);
        // Starting from the stored default, taps give VERTICAL, PLANE, then AUTO.
        LevelMode[] expected = {LevelMode.VERTICAL, LevelMode.PLANE, LevelMode.AUTO};
        for (LevelMode mode : expected) {
            TestSupport.tap(button, 10, 10);
            // The tap writes the mode to settings and to the button's mode field at once.
            // displayMode, which drives the icon, only catches up after the 500 ms idle.
            assertEquals(mode, LevelModeSettingsKt.getLevelMode(settings, null));
            assertEquals(mode, TestSupport.field(button, "mode"));
            assertNotEquals(mode, TestSupport.field(button, "displayMode"));
            TestSupport.idle(500);
            assertEquals(mode, TestSupport.field(button, "displayMode"));
        }

        // A fourth tap wraps round to VERTICAL, and a newly started activity restores it from
        // settings.
        TestSupport.tap(button, 10, 10);
        ActivityBubbleLevel next = start();
        InvertModeButton nextButton = next.findViewById(R.id.invertModeButton);
        TestSupport.idle(500);
        assertEquals(LevelMode.VERTICAL, TestSupport.field(nextButton, "displayMode"));
        flat(0f);
        TestSupport.idle(100);
        // With the stored mode VERTICAL, the level keeps its vertical display even while lying
        // flat.
        assertEquals(BubbleLevel.DisplayMode.VERTICAL, TestSupport.field(level(next), "displayMode"));
    }

    /**
     * A wide icon, and one that needs no scaling at 155 dpi, are copied whole and stay drawable;
     * the mode icon takes the given colour at once.
     */
    @Test
    @Config(qualifiers = "155dpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void buttonIconsKeepTheirWholeSource() throws Exception {
        ActivityBubbleLevel activity = start();
        // NATIVE graphics mode makes draws onto this 60 × 60 bitmap really rasterise, so any
        // problem copying the icons shows up during draw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888));
        for (String icon : new String[]{"@android:drawable/ic_search_category_default", "@android:drawable/bottom_bar"}) {
            AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.icon, icon)
                    .addAttribute(R.attr.iconSecond, icon).addAttribute(R.attr.iconThird, icon)
                    .addAttribute(R.attr.color, "@color/button_icon_second").build();
            InvertButton button = new InvertButton(activity, attrs);
            InvertModeButton mode = new InvertModeButton(activity, attrs);
            // The color attribute already reaches iconPaint in the constructor, before any draw.
            assertEquals(color(activity, R.color.button_icon_second), ((Paint) TestSupport.field(mode, "iconPaint")).getColor());
            InvertStateButton state = new InvertStateButton(activity, attrs);
            // ANGLE with TOP orientation makes the state button draw an icon.
            state.setState(InvertStateButton.ButtonState.ANGLE, DeviceOrientation.TOP);
            for (View view : new View[]{button, mode, state}) {
                view.draw(canvas);
            }
            Bitmap bitmap = TestSupport.field(button, "bitmap");
            // For both the wide icon and the one that needs no scaling at 155 dpi, the button's
            // bitmap ends up 47 px square after draw.
            assertEquals(47, bitmap.getWidth());
            assertEquals(47, bitmap.getHeight());
        }
    }

    /** The plane labels follow the measured size, and a cutout on the right widens the right bar. */
    @Test
    public void levelLayoutFollowsItsSizeAndTheCutout() {
        ActivityBubbleLevel activity = start();
        BubbleLevel level = level(activity);
        flat(10f);
        TestSupport.idle(1_000);
        // Measuring and laying out at 200 × 300 replaces the activity's own size, so the label
        // positions follow these numbers.
        level.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        level.layout(0, 0, 200, 300);
        DrawnCanvas canvas = draw(level);
        // The two plane labels sit at a quarter and three quarters of the width: 200 / 4 = 50 and
        // 3 × 200 / 4 = 150.
        assertEquals(50f, canvas.textPoints.get(0)[0], 1f);
        assertEquals(150f, canvas.textPoints.get(1)[0], 1f);

        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        // A 40 px wide cutout whose left edge is 60 px from the right edge of the display.
        Rect cutout = new Rect(width - 60, 0, width - 20, 40);
        // Insets go straight to levelLayout, without a real window.
        activity.findViewById(R.id.levelLayout).dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setDisplayCutout(new DisplayCutout(Insets.of(0, 40, 0, 0), null, cutout, null, null)).build());
        // The right bar widens to 60 px, from the cutout's left edge to the display edge, while
        // the left bar keeps a width of 1.
        assertEquals(60, activity.findViewById(R.id.rightBar).getLayoutParams().width);
        assertEquals(1, activity.findViewById(R.id.leftBar).getLayoutParams().width);
    }

    /** Distance between the first two ticks and the drawn labels of the scale. */
    private float[] scale(DrawnCanvas canvas) {
        // Takes the last line array drawn as the scale. drawLines uses four floats per segment, so
        // [1] is the first tick's y, [5] − [1] is the spacing to the second tick, and length / 4
        // is the number of ticks.
        float[] ticks = canvas.lines.get(canvas.lines.size() - 1);
        return new float[]{ticks[1], ticks[5] - ticks[1], ticks.length / 4f};
    }

    @Test
    public void scaleFollowsUnitFactorAndInset() throws Exception {
        settings.setBoolean(R.string.key_scale, true);
        // With auto detect off, the first tick sits at y 0 and ticks are 1 mm apart.
        settings.setBoolean(R.string.key_auto_detect, false);
        ActivityBubbleLevel activity = start();
        upright(0f);
        DrawnCanvas canvas = draw(level(activity));
        float mm = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1f, activity.getResources().getDisplayMetrics());
        float[] scale = scale(canvas);
        assertEquals(0f, scale[0], 0.01f);
        assertEquals(mm, scale[1], 0.01f);
        int height = level(activity).getHeight();
        // The tick count is the height divided by one millimetre, truncated. For example, 1000 px
        // at 6.3 px/mm gives 158 ticks, labelled every 10, so "15" is drawn and "16" is not.
        int ticks = (int) (height / mm);
        assertEquals(ticks, (int) scale[2]);
        assertTrue(canvas.texts.contains(String.valueOf(ticks / 10)));
        assertFalse(canvas.texts.contains(String.valueOf(ticks / 10 + 1)));

        settings.setString(R.string.key_unit, "INCH");
        settings.setBoolean(R.string.key_auto_detect, true);
        // Inches with auto detect on and a ruler calibration of 1.5 multiply the tick spacing by
        // 1.5.
        SettingsFloatKt.setRulerCalibration(settings, 1.5f);
        activity = start();
        upright(0f);
        canvas = draw(level(activity));
        // If one inch were 160 px, an eighth would be 20 px and the calibrated spacing 30 px.
        float eighth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_IN, 1f, activity.getResources().getDisplayMetrics()) / 8 * 1.5f;
        scale = scale(canvas);
        // With auto detect on, the first tick moves down by 32 dp plus half a pixel.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, activity.getResources().getDisplayMetrics()) + 0.5f, scale[0], 0.01f);
        assertEquals(eighth, scale[1], 0.01f);
        ticks = (int) (level(activity).getHeight() / eighth);
        // Inch labels come every 8 ticks, one per whole inch, up to the last full inch that fits.
        assertTrue(canvas.texts.contains(String.valueOf(ticks / 8)));
        assertFalse(canvas.texts.contains(String.valueOf(ticks / 8 + 1)));
    }

    @Test
    public void screenOnSettingRulesTheWindowFlag() {
        settings.setString(R.string.key_screen_on, ScreenOnMode.ALWAYS_ON.name());
        ActivityBubbleLevel activity = start();
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        settings.setString(R.string.key_screen_on, ScreenOnMode.NEVER.name());
        ActivityController<ActivityBubbleLevel> controller = startController();
        // The flag is added by hand, so clearing it on pause and resume shows that resume applies
        // the NEVER setting.
        controller.get().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        controller.pause().resume();
        flags = controller.get().getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private AlertDialog backShowsDialog(ActivityBubbleLevel activity) {
        // Back does not finish right away; it shows the rate dialog and leaves the activity
        // running.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        return dialog;
    }

    @Test
    public void backShowsTheDislikeDialogOnce() {
        ActivityBubbleLevel activity = start();
        AlertDialog dialog = backShowsDialog(activity);
        ((Button) dialog.findViewById(R.id.buttonLater)).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());

        // After one showing, back in a new activity finishes at once, and the latest dialog is
        // still the old one, so no new dialog appeared.
        ActivityBubbleLevel again = start();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void dislikeDialogRatesOrTakesFeedback() {
        ActivityBubbleLevel activity = start();
        AlertDialog dialog = backShowsDialog(activity);
        ((Button) dialog.findViewById(R.id.buttonRate)).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), intent.getDataString());
        assertFalse(activity.isFinishing());

        // Clearing key_rated lets the dialog show again for the feedback case.
        settings.setBoolean(R.string.key_rated, false);
        activity = start();
        dialog = backShowsDialog(activity);
        ((Button) dialog.findViewById(R.id.buttonFeedback)).performClick();
        assertEquals(activity.getString(R.string.feedback_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
