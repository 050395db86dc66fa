/*
 * Base for a bubble-level view. It sizes its drawing metrics from the whole screen's display
 * metrics, takes angle callbacks from an OrientationSensor, and turns a short press into
 * onTapAction for subclasses. onResume fetches the shared sensor and starts it with this view as
 * the listener, and onPause stops it. Sensor callbacks only store pitch, roll, balance and
 * orientation. updateOrientation derives correctBalance and may switch currentOrientation, which
 * also sets the text rotation. blendColor and formatAngle are drawing helpers, and formatAngle
 * follows the show-decimals setting.
 */
package org.calbetec.bubblelevel.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import app.orientation.DeviceOrientation;
import app.orientation.LevelMode;
import font.FontRes;
import level.LevelModeSettingsKt;
import app.orientation.DisplayUtils;
import app.orientation.OrientationSensor;
import org.calbetec.common.settings.SettingsStore;
import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

public abstract class BaseLevelView extends View implements View.OnTouchListener, OrientationSensor.OrientationListener {
    private int viewWidth;
    private int viewHeight;
    private float centerX;
    private float centerY;
    private float pitch;
    private float roll;
    private float balance;
    private float correctBalance;
    /**
     * Fixed value returned by getFontSize; it is not scaled by display density here.
     */
    private final float fontSize = 48f;

    private Typeface face;
    /**
     * Fraction of the smaller screen side used for lineCrossWidth; a 1080 x 2340 screen gives 1080
     * * 0.143 = 154.44, which is truncated to 154.
     */
    private final float lineCrossWidthRatio = 0.143f;
    private int lineCrossWidth;
    /**
     * Both stroke defaults are replaced in initialize by density-based values.
     */
    private int lineStroke = 1;
    private float lineStrokeWidth = 1f;
    private float rotateTextAngle;

    private OrientationSensor provider;
    /**
     * orientation is the last one the sensor reported. currentOrientation is the one text is laid
     * out for, and it changes only through setCurrentOrientation, called directly or from
     * updateOrientation. Both start at TOP, which matches the initial rotateTextAngle of 0.
     */
    private DeviceOrientation orientation = DeviceOrientation.TOP;
    private DeviceOrientation currentOrientation = DeviceOrientation.TOP;
    private long lastTouchTime;
    private boolean showDecimals;

    /**
     * Longest down-to-up interval, in ms, that counts as a tap: 499 ms fires onTapAction, 500 ms
     * does not.
     */
    private final int touchTimeoutMs = 500;
    private final SettingsStore settings = SettingsStore.Companion.getInstance();

    protected abstract void onTapAction();

    private void initialize(Context context) {
        // Forces software rendering for this view instead of hardware acceleration.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        updateShowDecimals();

        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Takes the whole display's pixel size, not the laid-out size of the view, so the centre
        // is the screen centre; 1080 x 2340 gives (540, 1170).
        viewWidth = metrics.widthPixels;
        viewHeight = metrics.heightPixels;
        centerX = viewWidth / 2.0f;
        centerY = viewHeight / 2.0f;
        float minSize = Math.min(viewWidth, viewHeight);
        // The scaled 1.1 dp value is truncated to whole pixels, so anything below 1 px becomes 0.
        lineStroke = (int) DisplayUtils.INSTANCE.dpToPxScaled(context, 1.1f);
        face = ResourcesCompat.getFont(context, FontRes.fontId);
        lineCrossWidth = (int) (minSize * lineCrossWidthRatio);
        // Kept as a float, unlike lineStroke, so sub-pixel widths survive.
        lineStrokeWidth = DisplayUtils.dpToPx(context, 0.3f);
    }

    protected final float getBalance() {
        return balance;
    }

    protected final void setBalance(float value) {
        this.balance = value;
    }

    protected final float getCenterX() {
        return centerX;
    }

    protected final void setCenterX(float value) {
        this.centerX = value;
    }

    protected final float getCenterY() {
        return centerY;
    }

    protected final void setCenterY(float value) {
        this.centerY = value;
    }

    protected final float getCorrectBalance() {
        return correctBalance;
    }

    protected final void setCorrectBalance(float value) {
        this.correctBalance = value;
    }

    protected final float getFontSize() {
        return fontSize;
    }

    protected final Typeface getFace() {
        return face;
    }

    protected final void setFace(Typeface value) {
        this.face = value;
    }

    /**
     * The 0.143 ratio, not the pixel width. Use getLineCrossWidth for the pixel value.
     */
    protected final float getLineCrossWidthRatio() {
        return lineCrossWidthRatio;
    }

    protected final int getLineCrossWidth() {
        return lineCrossWidth;
    }

    protected final void setLineCrossWidth(int value) {
        this.lineCrossWidth = value;
    }

    protected final int getLineStroke() {
        return lineStroke;
    }

    protected final void setLineStroke(int value) {
        this.lineStroke = value;
    }

    protected final float getLineStrokeWidth() {
        return lineStrokeWidth;
    }

    protected final void setLineStrokeWidth(float value) {
        this.lineStrokeWidth = value;
    }

    protected final float getPitch() {
        return pitch;
    }

    protected final void setPitch(float value) {
        this.pitch = value;
    }

    protected final float getRoll() {
        return roll;
    }

    protected final void setRoll(float value) {
        this.roll = value;
    }

    protected final float getRotateTextAngle() {
        return rotateTextAngle;
    }

    protected final void setRotateTextAngle(float value) {
        this.rotateTextAngle = value;
    }

    protected final int getViewHeight() {
        return viewHeight;
    }

    protected final void setViewHeight(int value) {
        this.viewHeight = value;
    }

    protected final int getViewWidth() {
        return viewWidth;
    }

    protected final void setViewWidth(int value) {
        this.viewWidth = value;
    }

    public BaseLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        // Runs after super, so every metric is set before the view can be drawn.
        initialize(context);
    }

    /**
     * Records the press time that onTouchUp compares against. Returning true keeps the gesture's
     * later events, including ACTION_UP, coming to this listener. An override that returns false
     * would stop the up event from arriving, so no tap would fire.
     */
    protected boolean onTouchDown(MotionEvent event) {
        lastTouchTime = System.currentTimeMillis();
        return true;
    }

    /**
     * A release within touchTimeoutMs of the last down counts as a tap; down at 1000 and up at
     * 1300 gives 300 < 500, so onTapAction runs.
     */
    protected void onTouchUp() {
        long now = System.currentTimeMillis();
        if (now - lastTouchTime < touchTimeoutMs) {
            onTapAction();
        }
    }

    /**
     * Does nothing when onResume has not yet stored a provider or when the provider reports that
     * it is not listening.
     */
    public void onPause() {
        OrientationSensor sensor = provider;
        if (sensor != null && sensor.isListening()) {
            sensor.stop();
        }
    }

    /**
     * Fetches the sensor again on every resume and stores it in provider even when it is null. It
     * starts the sensor with this view as the listener only if the sensor reports sensors, then
     * applies the level mode from settings. The decimals flag is read again so a changed setting
     * takes effect on return.
     */
    public void onResume() {
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        OrientationSensor resolvedProvider = OrientationSensor.Companion.getInstance(context);
        provider = resolvedProvider;
        if (resolvedProvider != null && resolvedProvider.hasSensors()) {
            resolvedProvider.start(this);
            resolvedProvider.setMode(LevelModeSettingsKt.getLevelMode(settings, null));
        }
        updateShowDecimals();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(event, "event");
        // Every action other than down and up, such as move or cancel, is consumed without firing
        // a tap.
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP) {
                onTouchUp();
            }
            return true;
        }
        return onTouchDown(event);
    }

    @Override
    public void onOrientationChanged(DeviceOrientation orientation) {
        Intrinsics.checkNotNullParameter(orientation, "orientation");
    }

    @Override
    public void onAnglesChanged(
        DeviceOrientation orientation,
        float pitch,
        float roll,
        float balance
    ) {
        Intrinsics.checkNotNullParameter(orientation, "orientation");
        // Only stores the reported values; nothing here requests a redraw, and currentOrientation
        // and correctBalance are left unchanged.
        this.orientation = orientation;
        this.pitch = pitch;
        this.roll = roll;
        this.balance = balance;
    }

    @Override
    public void onCalibrated() {
    }

    @Override
    public void onModeChanged(LevelMode orientationMode) {
        Intrinsics.checkNotNullParameter(orientationMode, "orientationMode");
    }

    @Override
    public void onOffsetsReset(boolean hasSecondary) {
    }

    protected final DeviceOrientation getCurrentOrientation() {
        return currentOrientation;
    }

    /**
     * Keeps rotateTextAngle in step with currentOrientation; setOrientation below does not touch
     * the angle.
     */
    protected final void setCurrentOrientation(DeviceOrientation value) {
        Intrinsics.checkNotNullParameter(value, "value");
        currentOrientation = value;
        updateRotateTextAngle();
    }

    protected final DeviceOrientation getOrientation() {
        return orientation;
    }

    protected final void setOrientation(DeviceOrientation value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        orientation = value;
    }

    protected final OrientationSensor getProvider() {
        return provider;
    }

    protected final void setProvider(OrientationSensor value) {
        provider = value;
    }

    protected final SettingsStore getSettings() {
        return settings;
    }

    /**
     * Maps the orientation to a text rotation: TOP 0, RIGHT 90, BOTTOM 180, LEFT 270 degrees. Any
     * other value returns early and keeps the previous angle.
     */
    protected final void updateRotateTextAngle() {
        float angle;
        switch (currentOrientation) {
            case TOP:
                angle = 0.0f;
                break;
            case BOTTOM:
                angle = 180.0f;
                break;
            case LEFT:
                angle = 270.0f;
                break;
            case RIGHT:
                angle = 90.0f;
                break;
            default:
                return;
        }
        rotateTextAngle = angle;
    }

    /**
     * Takes a raw balance angle and stores it in correctBalance, shifted for the current
     * orientation. It switches currentOrientation when the angle crosses into a neighbouring
     * quadrant and returns true only on a switch. correctBalance is updated even when it returns
     * false. Exactly 0, 90 or -90 never causes a switch.
     */
    protected final boolean updateOrientation(float deltaAngle) {
        correctBalance = deltaAngle;
        DeviceOrientation newOrientation;
        switch (currentOrientation) {
            case TOP:
                // With 100, correctBalance is 100 and the view switches to RIGHT, which sets the
                // text angle to 90; with 45 it stays TOP.
                correctBalance = deltaAngle;
                if (deltaAngle > 90.0f) {
                    newOrientation = DeviceOrientation.RIGHT;
                } else if (deltaAngle < -90.0f) {
                    newOrientation = DeviceOrientation.LEFT;
                } else {
                    return false;
                }
                break;
            case BOTTOM:
                // Shifts by 180 toward zero: 170 becomes -10 and stays BOTTOM; 45 becomes -135 and
                // switches to RIGHT.
                int sign = deltaAngle > 0.0f ? -180 : 180;
                correctBalance = deltaAngle + sign;
                if (deltaAngle < 90.0f && deltaAngle > 0.0f) {
                    newOrientation = DeviceOrientation.RIGHT;
                } else if (deltaAngle > -90.0f && deltaAngle < 0.0f) {
                    newOrientation = DeviceOrientation.LEFT;
                } else {
                    return false;
                }
                break;
            case LEFT:
                // With 45, correctBalance is 135 and the view switches to TOP; with 120 it
                // switches to BOTTOM.
                correctBalance = deltaAngle + 90;
                if (deltaAngle > 0.0f && deltaAngle < 90.0f) {
                    newOrientation = DeviceOrientation.TOP;
                } else if (deltaAngle < 180.0f && deltaAngle > 90.0f) {
                    newOrientation = DeviceOrientation.BOTTOM;
                } else {
                    return false;
                }
                break;
            case RIGHT:
                // With -45, correctBalance is -135 and the view switches to TOP; with -120 it
                // switches to BOTTOM.
                correctBalance = deltaAngle - 90;
                if (deltaAngle < 0.0f && deltaAngle > -90.0f) {
                    newOrientation = DeviceOrientation.TOP;
                } else if (deltaAngle < -90.0f && deltaAngle > -180.0f) {
                    newOrientation = DeviceOrientation.BOTTOM;
                } else {
                    return false;
                }
                break;
            default:
                return false;
        }
        // Goes through the setter so rotateTextAngle follows the new orientation.
        setCurrentOrientation(newOrientation);
        return true;
    }

    /**
     * Moves each channel from start toward end by ratio. The locals named *Start hold end's
     * channels and the *End locals hold start's, so each result is start + (end - start) * ratio,
     * truncated. When the channels differ and the scaled difference is at most 1 in size, it
     * becomes +1 or -1 so the colour still moves. Red 0 to 255 at ratio 0.5 gives 127.5, truncated
     * to 127; red 10 to 12 at ratio 0.25 gives 0.5, raised to 1, so red is 11.
     */
    public final int blendColor(float ratio, int start, int end) {
        int alphaDelta;
        int redDelta;
        int greenDelta;
        int blueDelta;
        int alphaStart = Color.alpha(end);
        int alphaEnd = Color.alpha(start);
        if (alphaStart == alphaEnd) {
            alphaDelta = 0;
        } else {
            float alphaDiff = (alphaStart - alphaEnd) * ratio;
            alphaDelta = Math.abs(alphaDiff) > 1.0F ? (int) alphaDiff : (alphaDiff > 0.0F ? 1 : -1);
        }

        int redStart = Color.red(end);
        int redEnd = Color.red(start);
        if (redStart == redEnd) {
            redDelta = 0;
        } else {
            float redDiff = (redStart - redEnd) * ratio;
            redDelta = Math.abs(redDiff) > 1.0F ? (int) redDiff : (redDiff > 0.0F ? 1 : -1);
        }

        int greenStart = Color.green(end);
        int greenEnd = Color.green(start);
        if (greenStart == greenEnd) {
            greenDelta = 0;
        } else {
            float greenDiff = (greenStart - greenEnd) * ratio;
            greenDelta = Math.abs(greenDiff) > 1.0F ? (int) greenDiff : (greenDiff > 0.0F ? 1 : -1);
        }

        int blueStart = Color.blue(end);
        int blueEnd = Color.blue(start);
        if (blueStart == blueEnd) {
            blueDelta = 0;
        } else {
            float blueDiff = (blueStart - blueEnd) * ratio;
            blueDelta = Math.abs(blueDiff) > 1.0F ? (int) blueDiff : (blueDiff > 0.0F ? 1 : -1);
        }

        int alpha = alphaEnd + alphaDelta;
        int red = redEnd + redDelta;
        int green = greenEnd + greenDelta;
        int blue = blueEnd + blueDelta;
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Uses the default locale, so the decimal separator follows the device; 12.34 gives "12.3°"
     * with decimals on and "12°" with them off.
     */
    protected final String formatAngle(float angle) {
        String text = String.format(
            Locale.getDefault(),
            showDecimals ? "%.1f°" : "%.0f°",
            angle
        );
        Intrinsics.checkNotNullExpressionValue(text, "format(...)");
        return text;
    }

    private void updateShowDecimals() {
        // Mask 1 makes the bridge use true, so decimals are shown when the setting was never
        // stored.
        showDecimals = SettingsFlagsKt.getShowDecimals(settings, false, 1, null);
    }
}
