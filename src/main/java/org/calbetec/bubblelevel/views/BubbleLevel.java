/*
 * Draws a bubble level that switches between a vertical display, where one half of the view is
 * filled and two opposite pie wedges sweep by the smoothed balance angle, and a plane display,
 * where a circle moves across the view by the smoothed pitch and roll. Sensor readings arrive in
 * onAnglesChanged and are passed to the base view. A runnable posted in onResume reads them back
 * through getPitch, getRoll and getBalance about every 32 ms, eases the shown values toward them,
 * rebuilds text and colours, and invalidates so onDraw only paints precomputed state. Taps cycle
 * the lock and angle-measuring states, and the shared locked flag holds the display mode still
 * while set. Geometry and the optional ruler are rebuilt on every measure, and the ruler is
 * rebuilt again on resume from the stored unit and calibration.
 */
package org.calbetec.bubblelevel.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.orientation.DeviceOrientation;
import app.orientation.LevelMode;
import level.LevelModeSettingsKt;
import measure.LengthUnit;
import measure.MeasureSettingsKt;
import app.orientation.DisplayUtils;
import app.orientation.OrientationSensor;
import app.orientation.LevelSound;
import org.calbetec.common.settings.SettingsStore;
import ui.level.ColorIds;
import ui.level.StringIds;
import ui.level.RawIds;
import ui.level.StyleableIds;

public final class BubbleLevel extends BaseLevelView implements LifecycleObserver {

    /**
     * Resolved once per instance at construction; these are the fixed targets that the per-frame
     * colour updaters blend toward or away from.
     */
    private final int idleColor = ContextCompat.getColor(getContext(), ColorIds.lineIdle);
    private final int idleAccentColor = ContextCompat.getColor(getContext(), ColorIds.accentIdle);
    private final int activeColor = ContextCompat.getColor(getContext(), ColorIds.lineActive);

    private final int inactiveColor = ContextCompat.getColor(getContext(), ColorIds.backgroundIdle);
    /**
     * Background colour of the plane display, painted with drawColor, and moved each frame by
     * updateBubbleColor toward activeBubbleColor when level or inactiveColor otherwise.
     */
    private int currentColor = inactiveColor;

    /**
     * activeBubbleColor is the plane background target when level. activeLineColor, two lines
     * down, is the bubble paint target when level, and inactiveBubbleColor is the bubble target
     * otherwise.
     */
    private final int activeBubbleColor = ContextCompat.getColor(getContext(), ColorIds.backgroundActive);
    private final int inactiveBubbleColor = ContextCompat.getColor(getContext(), ColorIds.bubbleIdle);
    private final int activeLineColor = ContextCompat.getColor(getContext(), ColorIds.bubbleActive);

    // ===== Paint objects & бафферы =====
    private final Paint linePaint = new Paint();
    private final Paint accentPaint = new Paint();
    private final Paint textPaint = new Paint();
    private final Paint bubblePaint = new Paint();
    private final Paint fillPaint = new Paint();

    /**
     * These strings are rebuilt only by the animation runnable and read in onDraw, so drawing
     * never formats numbers itself.
     */
    private String balanceText = "";
    private String angleText = "";
    private String pitchText = "";
    private String rollText = "";

    /**
     * Bubble centre in pixels, set in updatePitch from the sine of the smoothed offsets scaled by
     * the view centre.
     */
    private float bubbleX, bubbleY;

    // yaw значения
    private float balance2 = 7;

    // кэшированные линии/прямоугольники
    private float[] crossLinesVertical = {0, 0, 1, 1};
    /**
     * Start as a single dummy segment so a draw before the first measure still has valid input;
     * updateLayout replaces them with flat x0,y0,x1,y1 quadruples in the layout Canvas.drawLines
     * expects.
     */
    private float[] crossLinesHorizontal = {0, 0, 1, 1};
    private float[] centerLines = {0, 0, 1, 1};

    /**
     * The two halves of the view split at centerX; drawVertical fills the left one when the
     * current orientation is RIGHT and the right one otherwise.
     */
    private final Rect leftHalfRect = new Rect(0, 0, 1, 1);
    private final Rect rightHalfRect = new Rect(0, 0, 1, 1);
    /**
     * Square centred on the view whose radius is the half-diagonal, so the pie wedges drawn in it
     * always reach the corners.
     */
    private RectF arcRect = new RectF(0, 0, 1, 1);

    // режим отображения
    private VerticalMode verticalMode = VerticalMode.INCLINE;
    private PlaneMode planeMode = PlaneMode.INCLINE;

    /**
     * Chooses drawVertical or drawPlane; onAnglesChanged changes it only while unlocked, and in
     * LevelMode AUTO it follows whether the orientation is LANDING.
     */
    private DisplayMode displayMode = DisplayMode.VERTICAL;

    private boolean scaleEnabled;
    private Paint scalePaint = new Paint();

    /**
     * Vertical arrays count ticks down from the top edge and Plane arrays count up from the bottom
     * edge; drawTicks chooses between them by orientation and display mode.
     */
    private float[] tickLinesVertical = {0, 0, 1, 1};
    private float[] tickLabelYVertical = {0, 0, 1, 1};

    private float[] tickLinesPlane = {0, 0, 1, 1};
    private float[] tickLabelYPlane = {0, 0, 1, 1};

    private String[] tickLabels = {"1"};

    private float longTickLength = 25f;
    private float mediumTickLength = 10f;
    private float shortTickLength = 5f;
    /**
     * Space left at each end of the ruler when the auto-detect setting is on; otherwise the ruler
     * starts at the edge.
     */
    private final float scaleMargin = DisplayUtils.dpToPx(getContext(), 32f);
    private float insetOffset;
    private float strokeWidthDp;
    private float labelX;
    private float labelMargin;

    /**
     * Smoothed balance captured on entering ANGLE mode; angleDelta is the signed change since
     * then, kept in range across the ±180 seam by updateBalance.
     */
    private float lockedBalance = 0f;
    private float angleDelta;

    /**
     * Anchors for the plane-mode texts near the centres of the upper-right and lower-left
     * quadrants.
     */
    private Point pitchLabelPoint;
    private Point rollLabelPoint;
    /**
     * Taken from the bounds of a six-character sample label so the balance and angle texts sit
     * diagonally either side of the centre without overlapping it.
     */
    private float textHalfHeight;
    private float textOffsetX;

    // ===== Radii =====
    private int bubbleRadius;
    private int outerRadius;

    // ===== Вибрация =====
    private boolean locked;
    /**
     * Shared by updateBubbleColor and updateLineColor, so together they play the signal at most
     * once per 1500 ms window.
     */
    private long lastSoundTime;
    private int soundId;
    /**
     * Created in onResume and released and set to null in onPause, so every play call checks for
     * null first.
     */
    private LevelSound sound;

    // ===== Анимация =====
    private long lastUpdateTime;
    /**
     * Smoothed pitch and roll that the screen shows; updatePitch moves each a fraction of the way
     * toward the sensor value every frame.
     */
    private float pitchOffset;
    private float rollOffset;

    /**
     * Measures the real elapsed time instead of assuming 32 ms, so easing speed holds steady when
     * frames arrive late.
     */
    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            // After a long gap the delta is large, but the easing code caps its factor at 1, so
            // the shown values jump straight to the target instead of overshooting.
            int delta = (int) (now - lastUpdateTime);
            lastUpdateTime = now;

            updatePitch(delta);
            updateBalance(delta);
            invalidate(); // редрав только графики
            // Reposts itself to keep the loop running; onPause removes it, and onResume removes
            // before posting so only one chain is ever pending.
            postDelayed(this, 32);
        }
    };

    /**
     * In the vertical display taps cycle INCLINE to ANGLE to LOCK and back to INCLINE; only ANGLE
     * and LOCK set the locked flag.
     */
    public enum VerticalMode {INCLINE, ANGLE, LOCK}

    /**
     * In the plane display taps toggle between INCLINE and LOCK.
     */
    public enum PlaneMode {INCLINE, LOCK}

    public enum DisplayMode {VERTICAL, PLANE}

    public BubbleLevel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The constructor sets paints before the mode setters run and reads attributes last, so
        // text sizes and label metrics come from the layout XML.
        setOrientation(DeviceOrientation.TOP);
        lockedBalance = 0;
        setRotateTextAngle(0);

        longTickLength = DisplayUtils.dpToPx(getContext(), 25);
        mediumTickLength = DisplayUtils.dpToPx(getContext(), 15);
        shortTickLength = DisplayUtils.dpToPx(getContext(), 8);
        strokeWidthDp = DisplayUtils.dpToPx(getContext(), 1.5f);
        labelX = DisplayUtils.dpToPx(getContext(), 22);
        labelMargin = DisplayUtils.dpToPx(getContext(), 12);

        bubbleRadius = DisplayUtils.INSTANCE.dpToPxRounded(getContext(), 100);
        // The outer ring is 4% larger than the bubble; for example, a 100 dp bubble at 2 px per dp
        // is 200 px, giving an outer radius of 208 px.
        outerRadius = (int) (bubbleRadius * 1.04);

        // ===== AntiAlias =====
        linePaint.setAntiAlias(true);
        linePaint.setTypeface(getFace());
        linePaint.setColor(Color.YELLOW);
        linePaint.setStrokeWidth(getLineStroke());
        linePaint.setTextAlign(Paint.Align.CENTER);
        // The colours set on these paints are replaced further down once the modes are applied;
        // the transfer modes set here stay in place.
        linePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

        accentPaint.setAntiAlias(true);
        accentPaint.setColor(Color.GREEN);
        accentPaint.setTypeface(getFace());
        accentPaint.setTextAlign(Paint.Align.CENTER);

        textPaint.setAntiAlias(true);
        textPaint.setTypeface(getFace());
        textPaint.setColor(Color.MAGENTA);
        textPaint.setStrokeWidth(getLineStroke());
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));

        bubblePaint.setAntiAlias(true);
        bubblePaint.setColor(Color.BLUE);
        bubblePaint.setStrokeWidth(getLineStroke());
        bubblePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));

        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.YELLOW);
        fillPaint.setStyle(Paint.Style.FILL);

        scalePaint.setAntiAlias(true);
        scalePaint.setTypeface(getFace());
        scalePaint.setStrokeWidth(getLineStroke());
        scalePaint.setColor(Color.WHITE);
        scalePaint.setTextAlign(Paint.Align.LEFT);
        scalePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));

        setOnTouchListener(this);
        // Applies the default modes so locked and lockedBalance start consistent; invertButton is
        // still null here, so only fields change.
        setVerticalMode(verticalMode);
        setPlaneMode(planeMode);

        // Starting colours; from here the per-frame updaters blend line, bubble and background
        // colours toward their active or idle targets.
        linePaint.setColor(idleColor);
        accentPaint.setColor(idleAccentColor);
        textPaint.setColor(inactiveColor);
        bubblePaint.setColor(inactiveBubbleColor);

        // Ruler and fill colours swap depending on whether the starting orientation is LANDING.
        if (getOrientation() == DeviceOrientation.LANDING) {
            fillPaint.setColor(idleColor);
            scalePaint.setColor(inactiveColor);
        } else {
            fillPaint.setColor(inactiveColor);
            scalePaint.setColor(idleColor);
        }
        // Seeds the clock so the first runnable delta is measured from construction.
        lastUpdateTime = System.currentTimeMillis();

        readAttributes(context, attrs);
    }

    /**
     * Both defaults are raw pixel values, 25 and 14, because getDimension returns its default
     * value without converting it.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.bubbleLevel);
        try {
            final float textSize = typedArray.getDimension(StyleableIds.textSize, 25f);
            linePaint.setTextSize(textSize);
            accentPaint.setTextSize(textSize);
            textPaint.setTextSize(textSize);
            scalePaint.setTextSize(typedArray.getDimension(StyleableIds.scaleTextSize, 14f));

            // Built from whatever centre the base view holds at construction; updateLayout sets
            // both points again after each measure.
            rollLabelPoint = new Point((int) (getCenterX() + getCenterX() / 2), (int) (getCenterY() / 2 - textSize / 2));
            pitchLabelPoint = new Point((int) (getCenterX() / 2), (int) (getCenterY() + getCenterY() / 2 + textSize));

            Rect bounds = new Rect();
            // textOffsetX is 55% of the sample width, so for a 100 px wide label each text sits 55
            // px right and 55 px down, or left and up, from the centre.
            linePaint.getTextBounds("-99.9°", 0, 6, bounds);
            textHalfHeight = bounds.height() / 2f;
            textOffsetX = bounds.width() * 0.55f;
        } finally {
            // Recycled in finally so the TypedArray is returned even when reading a dimension
            // throws.
            typedArray.recycle();
        }
    }

    /**
     * Called from onModeChanged with the new mode before the view resets its own tap states.
     */
    public interface OnModeChangeListener {
        void onLevelModeChanged(LevelMode levelMode);
    }

    private OnModeChangeListener modeChangeListener;
    private InvertStateButton invertButton;

    public final void setOnModeChangeListener(OnModeChangeListener onModeChangeListener) {
        this.modeChangeListener = onModeChangeListener;
    }

    /**
     * Advances the provider mode AUTO to VERTICAL to PLANE to AUTO, stores the result and returns
     * it. With no provider it returns AUTO and stores nothing; if the provider mode is null it is
     * left unchanged and that null is passed to setLevelMode.
     */
    public final LevelMode syncOrientationMode() {
        if (getProvider() == null) {
            return LevelMode.AUTO;
        }

        if (getProvider() != null && getProvider().getMode() != null) {
            switch (getProvider().getMode()) {
                case AUTO:
                    if (getProvider() != null)
                        getProvider().setMode(LevelMode.VERTICAL);
                    break;
                case VERTICAL:
                    if (getProvider() != null)
                        getProvider().setMode(LevelMode.PLANE);
                    break;
                case PLANE:
                    if (getProvider() != null)
                        getProvider().setMode(LevelMode.AUTO);
                    break;
                default:
                    break;
            }
        }
        LevelMode levelMode = null;
        if (getProvider() != null) {
            levelMode = getProvider().getMode();
        }
        LevelModeSettingsKt.setLevelMode(getSettings(), levelMode);
        return levelMode;
    }

    /**
     * Builds the ruler. For CM on a screen with 10 px per mm, an 800 px tall view gives 80 ticks
     * and 80/10+1 = 9 labels, 0 to 8. For INCH each tick is an eighth of an inch and every eighth
     * tick is labelled.
     */
    private void updateTicks() {
        SettingsStore settings = getSettings();
        scaleEnabled = BubbleLevelSettingsKt.isScaleEnabled(settings, false);
        if (!scaleEnabled) return;

        // With auto-detect on, every tick and label shifts by scaleMargin from the edge it counts
        // from.
        if (BubbleLevelSettingsKt.isAutoDetect(getSettings())) {
            insetOffset = scaleMargin;
        } else {
            insetOffset = 0;
        }

        float stepPx = 1;
        int step = 1;

        LengthUnit lengthUnit = MeasureSettingsKt.getLengthUnit(getSettings(), null);
        // For any other unit step stays 1 and stepPx stays 1, so there is one tick per pixel and
        // coord % 1 is always 0; the medium test using step >> 1 is never reached.
        switch (lengthUnit) {
            case INCH:
                step = 8;
                stepPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_IN, 1f, getResources().getDisplayMetrics()) / 8;
                stepPx *= SettingsFloatKt.getRulerCalibration(settings, 0f, 1, null);
                break;
            case CM:
                step = 10;
                stepPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1f, getResources().getDisplayMetrics());
                stepPx *= SettingsFloatKt.getRulerCalibration(settings, 0f, 1, null);
                break;
            default:
                break;
        }

        // Truncates toward zero; with a height of 0 before the first measure the tick arrays are
        // empty and a single label "0" remains.
        final int tickCount = (int) (getViewHeight() / stepPx);

        int coordIndex = 0;
        tickLinesVertical = new float[tickCount * 4];
        tickLinesPlane = new float[tickCount * 4];
        tickLabels = new String[(tickCount / step) + 1];
        tickLabelYVertical = new float[tickLabels.length];
        tickLabelYPlane = new float[tickLabels.length];

        for (int coord = 0; coord < tickLabels.length; coord += 1) {
            tickLabels[coord] = String.valueOf(coord);
            // labelMargin places each label below its tick in the top-down array and above it in
            // the bottom-up array.
            tickLabelYVertical[coord] = insetOffset + coord * step * stepPx + labelMargin;
            tickLabelYPlane[coord] = getViewHeight() - insetOffset - coord * step * stepPx - labelMargin;
        }

        for (int coord = 0; coord < tickCount; coord += 1) {
            // line coordinates
            coordIndex = coord * 4;
            // Long at every labelled step and medium at each half step, short otherwise; for INCH
            // (step 8, half 4), coord 8 is long, coord 12 is medium and coord 13 is short.
            final int w = (int) (coord % step == 0 ? longTickLength : (((coord % (step >> 1)) == 0) ? mediumTickLength : shortTickLength));

            tickLinesVertical[coordIndex + 0] = 0f;
            tickLinesVertical[coordIndex + 1] = insetOffset + coord * stepPx;

            tickLinesVertical[coordIndex + 2] = w;
            tickLinesVertical[coordIndex + 3] = insetOffset + coord * stepPx;

            tickLinesPlane[coordIndex + 0] = 0f;
            tickLinesPlane[coordIndex + 1] = getViewHeight() - insetOffset - coord * stepPx;

            tickLinesPlane[coordIndex + 2] = w;
            tickLinesPlane[coordIndex + 3] = getViewHeight() - insetOffset - coord * stepPx;
        }
    }

    /**
     * For a 1080x1920 view the centre is 540,960 and the radius is sqrt(540² + 960²), about 1101,
     * so arcRect spans well past every edge.
     */
    private void updateLayout() {

        final int radius = (int) (Math.sqrt(
                Math.pow(getCenterY(), 2) +
                        Math.pow(getCenterX(), 2)));

        rightHalfRect.set((int) getCenterX(), 0, getViewWidth(), getViewHeight());
        leftHalfRect.set(0, 0, (int) getCenterX(), getViewHeight());

        arcRect.set(
                getCenterX() - radius,
                getCenterY() - radius,
                getCenterX() + radius,
                getCenterY() + radius
        );

        // A zero offset, so every cross mark sits exactly on the centre lines.
        final float crossOffset = 0;

        // Five segments: a mark at the right edge at centre height, a short horizontal mark at the
        // centre, marks at the top and bottom edges, and a short vertical mark at the centre.
        // centerLines adds the left-edge mark when no ruler covers that edge.
        crossLinesVertical = new float[]{
                getViewWidth() - getLineCrossWidth(), getCenterY(), getViewWidth(), getCenterY(),
                getCenterX() - getLineCrossWidth() / 2, getCenterY(), getCenterX() + getLineCrossWidth() / 2, getCenterY(),

                getCenterX() + crossOffset, 0f, getCenterX() + crossOffset, getLineCrossWidth() + crossOffset,
                getCenterX() + crossOffset, getViewHeight() - getLineCrossWidth(), getCenterX() + crossOffset, getViewHeight(),
                getCenterX() + crossOffset, getCenterY() - getLineCrossWidth() / 2, getCenterX() + crossOffset, getCenterY() + getLineCrossWidth() / 2
        };

        // Keeps only the three edge marks and leaves out the centre cross, which the plane display
        // replaces with its circles.
        crossLinesHorizontal = new float[]{
                getViewWidth() - getLineCrossWidth(), getCenterY(), getViewWidth(), getCenterY(),

                getCenterX() + crossOffset, 0f, getCenterX() + crossOffset, getLineCrossWidth() + crossOffset,
                getCenterX() + crossOffset, getViewHeight() - getLineCrossWidth(), getCenterX() + crossOffset, getViewHeight(),
        };

        centerLines = new float[]{
                0, getCenterY(), getLineCrossWidth() + crossOffset, getCenterY()
        };

        // The label points follow the measured centre, as set up in readAttributes.
        rollLabelPoint.set((int) (getCenterX() + getCenterX() / 2), (int) (getCenterY() / 2 - textPaint.getTextSize() / 2));
        pitchLabelPoint.set((int) (getCenterX() / 2), (int) (getCenterY() + getCenterY() / 2 + textPaint.getTextSize()));

        // Called last so the ruler uses the height measured just before.
        updateTicks();
    }

    /**
     * Both blends run every frame, but only while the current colour differs from its target.
     */
    private void updateBubbleColor(boolean orientationActive) {
        final int target = orientationActive ? activeBubbleColor : inactiveColor;
        final int bubbleTarget = orientationActive ? activeLineColor : inactiveBubbleColor;
        final int bubbleColor = bubblePaint.getColor();

        if (orientationActive) {
            // The sound is throttled to once every 1500 ms. lastSoundTime is shared with
            // updateLineColor, so the two together still play it at most once per window.
            if (System.currentTimeMillis() - lastSoundTime > 1500) {
                lastSoundTime = System.currentTimeMillis();
                if (sound != null) {
                    sound.play(soundId);
                }
            }
        }
        // currentColor is only read in drawPlane, so in the vertical display this blend has no
        // visible effect.
        if (currentColor != target) {
            currentColor = blendColor(0.1f, currentColor, target);
        }

        if (bubbleTarget != bubbleColor) {
            bubblePaint.setColor(blendColor(0.1f, bubbleColor, bubbleTarget));
        }
    }

    /**
     * Only called outside ANGLE mode, so while an angle is being measured the line colour keeps
     * its last value.
     */
    private void updateLineColor(boolean orientationActive) {
        final int target = orientationActive ? activeColor : idleColor;
        final int lineColor = linePaint.getColor();

        if (orientationActive) {
            if (System.currentTimeMillis() - lastSoundTime > 1500) {
                lastSoundTime = System.currentTimeMillis();
                if (sound != null) {
                    sound.play(soundId);
                }
            }
        }

        if (lineColor != target) {
            linePaint.setColor(blendColor(0.1f, lineColor, target));
        }
    }

    /**
     * locked is shared with the vertical modes, so the most recent setter call decides it;
     * onModeChanged calls both with INCLINE, which leaves the view unlocked.
     */
    private void setPlaneMode(PlaneMode mode) {
        this.planeMode = mode;
        switch (mode) {
            case INCLINE:
                locked = false;
                if (invertButton != null) {
                    invertButton.setState(InvertStateButton.ButtonState.NOTHING, DeviceOrientation.LANDING);
                }
                break;
            case LOCK:
                locked = true;
                if (invertButton != null) {
                    invertButton.setState(InvertStateButton.ButtonState.LOCK, DeviceOrientation.LANDING);
                }
                break;
        }
    }

    /**
     * ANGLE captures the current smoothed balance as the reference and fixes balanceText at that
     * value; LOCK keeps lockedBalance and all text as they were, while INCLINE clears the
     * reference.
     */
    private void setVerticalMode(VerticalMode mode) {
        this.verticalMode = mode;
        switch (mode) {
            case INCLINE:
                locked = false;
                lockedBalance = 0;
                if (invertButton != null)
                    invertButton.setState(InvertStateButton.ButtonState.NOTHING, DeviceOrientation.TOP);
                break;
            case ANGLE:
                lockedBalance = balance2;
                // Set here because updateBalance stops refreshing balanceText while in ANGLE mode,
                // so it shows the reference angle.
                balanceText = formatAngle(getCorrectBalance());
                locked = true;
                if (invertButton != null)
                    invertButton.setState(InvertStateButton.ButtonState.ANGLE, DeviceOrientation.TOP);
                break;
            case LOCK:
                locked = true;
                if (invertButton != null)
                    invertButton.setState(InvertStateButton.ButtonState.LOCK, DeviceOrientation.TOP);
                break;
        }

    }

    // ----------------- Рисование -----------------
    @Override
    protected void onDraw(Canvas canvas) {
        // Paints only state that the runnable and updateLayout prepared; no sensor values are read
        // here.
        if (displayMode == DisplayMode.VERTICAL) {
            drawVertical(canvas);
        } else {
            drawPlane(canvas);
        }

        if (scaleEnabled) {
            drawTicks(canvas);
        }
    }

    private void drawPlane(Canvas canvas) {
        // задний фон окна
        canvas.drawColor(currentColor);

        // значения в текст
        canvas.drawText(pitchText, 0, pitchText.length(), pitchLabelPoint.x, pitchLabelPoint.y, textPaint);
        // The text drawn at the roll point is built from pitchOffset, and the text at the pitch
        // point is built from rollOffset.
        canvas.drawText(rollText, 0, rollText.length(), rollLabelPoint.x, rollLabelPoint.y, textPaint);

        // 1. Рисуем центральную окружность
        canvas.drawCircle(getCenterX(), getCenterY(), outerRadius, bubblePaint);

        // 2. Рисуем перекрестие
        canvas.drawLines(crossLinesHorizontal, bubblePaint);
        // When the ruler is on it covers the left edge, so the left-edge centre mark is skipped.
        if (!scaleEnabled) // Если шкала не отрисована
            canvas.drawLines(centerLines, linePaint);

        // Drawn last so it lies over the outer ring and the cross marks.
        canvas.drawCircle( //draw bubble
                bubbleX,
                bubbleY,
                bubbleRadius,
                bubblePaint
        );
    }

    /**
     * For a corrected balance of 10 in TOP orientation, the wedges run from 90° to 100° and from
     * 270° to 280°, clockwise from the positive x axis, so the edge of the filled half appears
     * turned 10° clockwise.
     */
    private void drawVertical(Canvas canvas) {
        // 1. Рисуем половину экрана
        canvas.drawRect(getCurrentOrientation() == DeviceOrientation.RIGHT ? leftHalfRect : rightHalfRect, linePaint);

        canvas.drawArc(arcRect, getCurrentOrientation() == DeviceOrientation.RIGHT ? 270 : 90, getCorrectBalance(), true, linePaint);
        canvas.drawArc(arcRect, getCurrentOrientation() == DeviceOrientation.RIGHT ? 90 : 270, getCorrectBalance(), true, linePaint);

        // In ANGLE and LOCK the accent wedges continue from the balance edge by angleDelta,
        // showing how far the device has turned since the reference.
        if (verticalMode != VerticalMode.INCLINE) {
            canvas.drawArc(arcRect, getCorrectBalance() + (getCurrentOrientation() == DeviceOrientation.RIGHT ? 270 : 90), angleDelta, true, accentPaint);
            canvas.drawArc(arcRect, getCorrectBalance() + (getCurrentOrientation() == DeviceOrientation.RIGHT ? 90 : 270), angleDelta, true, accentPaint);
        }

        // 2. Рисуем перекрестие
        canvas.drawLines(crossLinesVertical, linePaint);
        if (!scaleEnabled) // Если шкала не отрисована
            canvas.drawLines(centerLines, linePaint);

        canvas.save();

        // The whole text group first turns with the orientation, then each label turns about its
        // own anchor by the balance so it lies along the fill edge.
        canvas.rotate(getRotateTextAngle(), getCenterX(), getCenterY());

        // calc moves the balance text along with the accent edge while an angle is being measured,
        // and stays 0 in INCLINE.
        float calc = 0;
        if (verticalMode != VerticalMode.INCLINE) {
            calc = angleDelta;
            canvas.save();
            canvas.rotate(getCorrectBalance() + angleDelta, getCenterX() + textOffsetX, getCenterY() + textOffsetX + textHalfHeight);
            canvas.drawText(angleText, 0, angleText.length(), getCenterX() + textOffsetX, getCenterY() + textOffsetX + textHalfHeight, linePaint);
            canvas.restore();
        }

        canvas.save();
        canvas.rotate(getCorrectBalance() + calc, getCenterX() - textOffsetX, getCenterY() - textOffsetX + textHalfHeight);
        canvas.drawText(balanceText, 0, balanceText.length(), getCenterX() - textOffsetX, getCenterY() - textOffsetX + textHalfHeight, linePaint);
        canvas.restore();

        canvas.restore();
    }

    /**
     * The plane display always uses the top-down arrays; the vertical display uses them for RIGHT
     * and TOP and the bottom-up arrays otherwise. Labels are turned only in the vertical display.
     */
    protected final void drawTicks(Canvas canvas) {
        if (getCurrentOrientation() == DeviceOrientation.RIGHT || getCurrentOrientation() == DeviceOrientation.TOP || displayMode == DisplayMode.PLANE) {
            canvas.drawLines(tickLinesVertical, displayMode == DisplayMode.PLANE ? textPaint : linePaint);
            for (int i = 0; i < tickLabels.length; i += 1) {
                DisplayUtils.INSTANCE.drawRotatedCenteredText(canvas, scalePaint, tickLabels[i], labelX, tickLabelYVertical[i],
                        displayMode == DisplayMode.VERTICAL ? getRotateTextAngle() : 0f);
            }
        } else {
            canvas.drawLines(tickLinesPlane, displayMode == DisplayMode.PLANE ? textPaint : linePaint);
            for (int i = 0; i < tickLabels.length; i += 1) {
                DisplayUtils.INSTANCE.drawRotatedCenteredText(canvas, scalePaint, tickLabels[i], labelX, tickLabelYPlane[i],
                        displayMode == DisplayMode.VERTICAL ? getRotateTextAngle() : 0f);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Size is stored before the centre, and the centre before updateLayout, because the layout
        // and ruler read all three.
        setViewWidth(getMeasuredWidth());
        setViewHeight(getMeasuredHeight());

        setCenterX(getViewWidth() / 2f);
        setCenterY(getViewHeight() / 2f);
        updateLayout();
        setMeasuredDimension(getViewWidth(), getViewHeight());
    }

    @Override
    protected void onTapAction() {
        // Entering ANGLE shows no toast; only lock on and lock off are announced.
        switch (displayMode) {
            case PLANE:
                switch (planeMode) {
                    case INCLINE:
                        Toast.makeText(getContext(), getContext().getString(StringIds.lockEnabled), Toast.LENGTH_SHORT).show();
                        setPlaneMode(PlaneMode.LOCK);
                        break;
                    case LOCK:
                        Toast.makeText(getContext(), getContext().getString(StringIds.lockDisabled), Toast.LENGTH_SHORT).show();
                        setPlaneMode(PlaneMode.INCLINE);
                        break;
                    default:
                        break;
                }
                break;
            case VERTICAL:
                switch (verticalMode) {
                    case INCLINE:
                        setVerticalMode(VerticalMode.ANGLE);
                        break;
                    case ANGLE:
                        Toast.makeText(getContext(), getContext().getString(StringIds.lockEnabled), Toast.LENGTH_SHORT).show();
                        setVerticalMode(VerticalMode.LOCK);
                        break;
                    case LOCK:
                        Toast.makeText(getContext(), getContext().getString(StringIds.lockDisabled), Toast.LENGTH_SHORT).show();
                        setVerticalMode(VerticalMode.INCLINE);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public void onAnglesChanged(DeviceOrientation orientation, float pitch, float roll, float balance) {
        // While locked the display mode stays as it is, but the readings are still passed on to
        // the base view.
        if (!locked) {
            final OrientationSensor provider = getProvider();

            LevelMode mode = provider != null ? provider.getMode() : null;
            if (mode != null) {
                switch (mode) {
                    case AUTO:
                        // In AUTO only a change into or out of LANDING switches the display, so
                        // other orientation changes keep the current one.
                        if (displayMode == DisplayMode.PLANE && orientation != DeviceOrientation.LANDING) {
                            displayMode = DisplayMode.VERTICAL;
                        } else if (displayMode == DisplayMode.VERTICAL && orientation == DeviceOrientation.LANDING) {
                            displayMode = DisplayMode.PLANE;
                        }
                        break;
                    case PLANE:
                        displayMode = DisplayMode.PLANE;
                        break;
                    case VERTICAL:
                        displayMode = DisplayMode.VERTICAL;
                        break;
                }
            }
        }

        super.onAnglesChanged(orientation, pitch, roll, balance);

    }

    @Override
    public void onModeChanged(LevelMode orientationMode) {
        if (modeChangeListener != null) {
            modeChangeListener.onLevelModeChanged(orientationMode);
        }
        // Any mode change clears a running lock or angle measurement in both displays.
        setVerticalMode(VerticalMode.INCLINE);
        setPlaneMode(PlaneMode.INCLINE);
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        super.onPause();
        // Stops the loop and releases the level sound. onResume creates a fresh one.
        removeCallbacks(updateRunnable);
        if (sound != null) {
            sound.release();
        }
        sound = null;
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        super.onResume();
        // Software rendering is set on every resume, before the loop starts drawing again.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        if (getProvider() != null) {
            // Restores the level mode stored by syncOrientationMode.
            getProvider().setMode(LevelModeSettingsKt.getLevelMode(getSettings(), null));
        }
        removeCallbacks(updateRunnable);
        post(updateRunnable);
        // A new sound is built on each resume to replace the one released in onPause; the field is
        // set only after loading so soundId matches it.
        LevelSound sound = new LevelSound();
        sound.start();
        soundId = sound.loadSound(RawIds.signal, 2);
        this.sound = sound;
        // Rebuilds the ruler so unit, calibration or scale setting changes made while paused take
        // effect.
        updateTicks();
    }

    // ----------------- Анимация -----------------
    private void updatePitch(int deltaMs) {
        // targetPitch is the remaining gap, not the angle, so each frame closes the fraction t of
        // it. With pitch 10, offset 0 and a 32 ms frame, the gap is under 25, t = 32/700 ≈ 0.046
        // and the offset moves to about 0.46.
        final float targetPitch = getPitch() - pitchOffset;
        final float targetRoll = getRoll();

        // Roll is folded back into ±90: 100 becomes 80 and -100 becomes -80, so the sine mapping
        // below stays one-to-one.
        final float yAngle = getRoll() > 90 ? 180 - getRoll() : targetRoll;
        final float zAngle = (getRoll() < -90 ? -180 - getRoll() : yAngle) - rollOffset;

        // геометрия для анимации
        float t = (Math.abs(targetPitch) > 25 || Math.abs(zAngle) > 25) ? (deltaMs < 300) ? deltaMs / 300f : 1f : deltaMs < 700 ? deltaMs / 700f : 1f;
        pitchOffset = pitchOffset + t * targetPitch;
        rollOffset = rollOffset + t * zAngle;

        pitchText = formatAngle(rollOffset);
        rollText = formatAngle(pitchOffset);

        // геометрия для анимации
        final double sinPitch = Math.sin(Math.toRadians(pitchOffset));
        final double sinRoll = Math.sin(Math.toRadians(rollOffset));
        // геометрия для анимации
        bubbleY = (float) (getCenterY() + sinPitch * getCenterY());
        bubbleX = (float) (getCenterX() + sinRoll * getCenterX());

        // Level means both remaining gaps are under 0.2 degrees and the orientation's isStable
        // check agrees.
        updateBubbleColor(Math.abs(zAngle) < 0.2 && Math.abs(targetPitch) < 0.2 && getOrientation().isStable(pitchOffset, rollOffset, getBalance()));
    }

    private void updateBalance(int deltaMs) {
        float targetYaw = getBalance();

        // Picks the short way across the ±180 seam. With a reading of 170 and a shown value of
        // -175, the target becomes -190, the gap is -15 instead of 345, and normalising below
        // turns -190 back into 170.
        if (getBalance() > 90 && balance2 < -90F) {
            targetYaw = -180f - (180 - getBalance());
        } else if (getBalance() < -90f && balance2 > 90) {
            targetYaw = 180F + (getBalance() + 180F);
        }

        double deltaAngle = (double) targetYaw - balance2;
        // Gaps over 30 degrees ease over 400 ms and smaller ones over 700 ms, capped at a full
        // step.
        double t = (Math.abs(deltaAngle) > 30f) ? (deltaMs < 400) ? deltaMs / 400.0 : 1.0 : deltaMs < 700 ? deltaMs / 700.0 : 1.0;
        final double deltaStep = deltaAngle * t;
        balance2 += (float) deltaStep;

        // нормализация
        if (balance2 > 180F) {
            balance2 = (-180F + (balance2 - 180F));
        } else if (balance2 < -180F) {
            balance2 = (180F + (balance2 + 180F));
        }

        // Keeps angleDelta continuous across the seam. With a reference of 150 and a balance of
        // -170, -170 is below -30, so the delta is -170 + 360 - 150 = 40. With -150 and 170 it is
        // -40.
        if (verticalMode == VerticalMode.ANGLE) {
            if (lockedBalance > 0f) {
                angleDelta = lockedBalance - 180f;
                if (balance2 < angleDelta) {
                    angleDelta = balance2 + 360f - lockedBalance;
                } else {
                    angleDelta = balance2 - lockedBalance;
                }
            } else {
                angleDelta = lockedBalance + 180f;
                if (balance2 > angleDelta) {
                    angleDelta = -180F - (180F - (balance2)) - lockedBalance;
                } else {
                    angleDelta = balance2 - lockedBalance;
                }
            }
            angleText = formatAngle(angleDelta);
        } else {
            // When updateOrientation reports a change, the text rotation is recomputed before the
            // balance text is rebuilt.
            if (updateOrientation(balance2)) {
                updateRotateTextAngle();
            }

            balanceText = formatAngle(getCorrectBalance());

            // The line colour turns active once a frame's balance step is under 0.2 degrees and
            // isStable accepts the current readings.
            updateLineColor(Math.abs(deltaStep) < 0.2 && getOrientation().isStable(getPitch(), getRoll(), balance2));
        }

    }

    /**
     * Button whose state the mode setters update; until this is called those updates are skipped.
     */
    public final void setInvertStateButton(InvertStateButton invertButton) {
        this.invertButton = invertButton;
    }

}
