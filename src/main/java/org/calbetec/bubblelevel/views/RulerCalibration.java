/*
 * Draws a ruler whose tick spacing changes as the user drags, and shows the current calibration
 * value. The constructor builds the paints, sizes the tick and label arrays from the length unit,
 * loads the stored calibration and calls updateLayout. updateLayout turns the calibration into
 * precomputed line coordinates and the formatted value text. onDraw only replays those arrays on a
 * canvas rotated 90°. onMeasure, reset and each drag handled by TouchTracker change the thickness
 * or calibration and then call updateLayout again, so any new input to the geometry has to pass
 * through it.
 */
package org.calbetec.bubblelevel.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import app.orientation.DisplayUtils;

import measure.LengthUnit;
import measure.MeasureSettingsKt;

import font.FontRes;

import ui.level.ColorIds;
import ui.level.StringIds;

/**
 * Coordinates are in the drawing frame before the rotation in onDraw. rulerLength runs along y and
 * is split into three bands by thirdLength, and ticks are spaced along x.
 */
public final class RulerCalibration extends RulerView implements View.OnTouchListener {


    private final Paint majorPaint = new Paint();
    private final Paint minorPaint = new Paint();
    private final Paint labelPaint = new Paint();
    private final Paint valuePaint = new Paint();
    private final Paint titlePaint = new Paint();
    private final Paint numberPaint = new Paint();
    private final Paint unitPaint = new Paint();

    private String calibrationText = "";
    private String unitText = "";
    private String titleText = "";

    private final TouchTracker touchTracker = new TouchTracker();


    /**
     * These are read from the base view during field initialisation, which runs after the super
     * constructor. rulerLength is not changed afterwards, while rulerThickness is replaced by the
     * measured height in onMeasure.
     */
    private float rulerLength = getViewWidth();
    private float rulerThickness = getViewHeight();
    private float actionBarHeight;
    private Typeface face;
    private float thirdLength;
    private float strokeWidth;
    private float minorStrokeWidth;
    private float majorTickLength;
    private float mediumTickLength;
    private float minorTickLength;
    private float textPadding;
    private float rulerStartX;
    private float rulerStartY;
    private int majorColor;
    private int textColor;
    private int minorColor;

    private int lineCount;
    private float labelTopY;
    private float labelBottomY;
    private final String[] labels;
    private final float[] labelXs;
    /**
     * Each tick array holds one segment per tick as four floats (x0, y0, x1, y1), the layout
     * Canvas.drawLines expects. First hangs from the top edge, Second rises to the first band
     * divider, Third hangs from the second divider, and Fourth rises to the bottom edge.
     */
    private final float[] majorTicksFirst;
    private final float[] majorTicksSecond;
    private final float[] majorTicksThird;
    private final float[] majorTicksFourth;
    private final float[] minorTicksFirst;
    private final float[] minorTicksSecond;
    private final float[] minorTicksThird;
    private final float[] minorTicksFourth;
    private float labelWidth;
    private float labelHalfHeight;
    private float labelOffset;


    public RulerCalibration(Context context, AttributeSet attrs) {
        super(context, attrs);

        setMeasure(MeasureSettingsKt.getLengthUnit(getSettingsNew(), null));
        TypedValue tv = new TypedValue();
        // If the theme does not resolve actionBarSize, actionBarHeight stays 0 and the title is
        // drawn at the centre.
        if (getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        face = ResourcesCompat.getFont(getContext(), FontRes.fontId);
        strokeWidth = DisplayUtils.INSTANCE.dpToPxScaled(getContext(), 1f);
        minorStrokeWidth = DisplayUtils.INSTANCE.dpToPxScaled(getContext(), 0.7f);
        majorTickLength = DisplayUtils.INSTANCE.dpToPxScaled(getContext(), 25f);
        mediumTickLength = DisplayUtils.INSTANCE.dpToPxScaled(getContext(), 20f);
        minorTickLength = DisplayUtils.INSTANCE.dpToPxScaled(getContext(), 15f);
        textPadding = DisplayUtils.INSTANCE.dpToPxScaled(getContext(), 20f);


        setPaddingLeft(DisplayUtils.INSTANCE.dpToPxScaled(getContext(), 2f));

        // These start positions are computed once here from the constructor-time view size, and
        // onMeasure does not recompute them.
        rulerStartX = getCenterX() - rulerThickness / 2f + getRulerPaddingLeft();
        rulerStartY = getCenterY() - rulerLength / 2f;

        majorColor = ContextCompat.getColor(getContext(), ColorIds.rulerMajor);
        textColor = ContextCompat.getColor(getContext(), ColorIds.rulerText);
        minorColor = ContextCompat.getColor(getContext(), ColorIds.rulerMinor);
        int titleColor = ContextCompat.getColor(getContext(), ColorIds.rulerTitle);
        float numberTextSize = DisplayUtils.INSTANCE.spToPx(getContext(), 25f);
        float valueTextSize = DisplayUtils.INSTANCE.spToPx(getContext(), 35f);
        float unitTextSize = DisplayUtils.INSTANCE.spToPx(getContext(), 20f);

        majorPaint.setAntiAlias(true);
        majorPaint.setColor(majorColor);
        majorPaint.setStrokeWidth(strokeWidth);
        majorPaint.setStyle(Paint.Style.STROKE);
        minorPaint.setAntiAlias(true);
        minorPaint.setColor(minorColor);
        minorPaint.setStrokeWidth(minorStrokeWidth);
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(textColor);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setStyle(Paint.Style.FILL);
        valuePaint.setAntiAlias(true);
        valuePaint.setColor(textColor);
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setTypeface(face);
        valuePaint.setTextAlign(Paint.Align.RIGHT);
        valuePaint.setTextSize(valueTextSize);
        unitPaint.setAntiAlias(true);
        unitPaint.setColor(minorColor);
        unitPaint.setTypeface(face);
        unitPaint.setTextAlign(Paint.Align.RIGHT);
        unitPaint.setTextSize(unitTextSize);

        numberPaint.setAntiAlias(true);
        numberPaint.setColor(majorColor);
        numberPaint.setTypeface(face);
        numberPaint.setTextAlign(Paint.Align.CENTER);
        numberPaint.setTextSize(numberTextSize);
        titlePaint.setAntiAlias(true);
        titlePaint.setColor(titleColor);
        titlePaint.setTypeface(face);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(valueTextSize);

        // The length unit sets the number of lines. For example, with getCountLinesInMeasure() at
        // 10 in CM, cnt is 100 and lineCount is 101, so labels has 101 / 10 + 1 = 11 entries, "0"
        // to "10". That gives one label per major tick at indices 0, 10 … 100.
        int cnt = getMeasure() == LengthUnit.CM ? getCountLinesInMeasure() * 10 : getCountLinesInMeasure() * 4;
        lineCount = cnt + 1;
        labels = new String[lineCount / (getCountLinesInMeasure()) + 1];
        for (int index = 0; index < labels.length; index++) {
            labels[index] = String.valueOf(index);
        }

        labelXs = new float[labels.length];
        majorTicksFirst = new float[labels.length * 4];
        majorTicksSecond = new float[labels.length * 4];
        majorTicksThird = new float[labels.length * 4];
        majorTicksFourth = new float[labels.length * 4];
        // The minor arrays hold every non-major line: lineCount minus the labels.length majors,
        // which is 90 slots in the example above.
        minorTicksFirst = new float[(lineCount - labels.length) * 4];
        minorTicksSecond = new float[(lineCount - labels.length) * 4];
        minorTicksThird = new float[(lineCount - labels.length) * 4];
        minorTicksFourth = new float[(lineCount - labels.length) * 4];


        Rect bounds = new Rect();
        // The bounds of "999" give labelWidth and a half-height. That half-height is added to a y
        // position so number and title text sit centred on it.
        numberPaint.getTextBounds("999", 0, 3, bounds);
        labelWidth = (float) bounds.width();
        labelHalfHeight = bounds.height() / 2.0f;

        valuePaint.getTextBounds("9,99", 0, 4, bounds);

        labelOffset = 1f;

        // The calibration must be set before updateLayout, which formats it and spaces the ticks
        // from it. updateLayout also needs every array above to be allocated already.
        setCalibration(SettingsFloatKt.getRulerCalibration(getSettingsNew(), 0.0f, 1, null));
        unitText = getResources().getString(StringIds.rulerUnit);
        titleText = getResources().getString(StringIds.rulerTitle);

        updateLayout();

        setOnTouchListener(this);
    }

    protected final Typeface getFace() {
        return face;
    }

    protected final void setFace(Typeface typeface) {
        face = typeface;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        // Positive degrees rotate clockwise around the centre, so the drawing's x axis runs down
        // the screen and the ticks end up stacked vertically.
        canvas.rotate(90.0f, getCenterX(), getCenterY());
        canvas.drawLine(rulerStartX, rulerStartY, rulerStartX, rulerStartY + rulerLength, majorPaint);
        // These two cross lines at one third and two thirds of the length mark the borders of the
        // middle band.
        canvas.drawLine(rulerStartX, rulerStartY + thirdLength, rulerStartX + rulerThickness, rulerStartY + thirdLength, majorPaint);
        canvas.drawLine(rulerStartX, rulerStartY + rulerLength - thirdLength, rulerStartX + rulerThickness, rulerStartY + rulerLength - thirdLength, majorPaint);
        canvas.drawLines(minorTicksFirst, minorPaint);
        canvas.drawLines(majorTicksFirst, majorPaint);
        canvas.drawLines(minorTicksSecond, minorPaint);
        canvas.drawLines(majorTicksSecond, majorPaint);
        canvas.drawLines(minorTicksThird, minorPaint);
        canvas.drawLines(majorTicksThird, majorPaint);
        canvas.drawLines(minorTicksFourth, minorPaint);
        canvas.drawLines(majorTicksFourth, majorPaint);

        // backgroundWidth is an x coordinate. The strip from it to rulerStartX, one left padding
        // wide, is filled with valuePaint in the text colour.
        float backgroundWidth = rulerStartX - getRulerPaddingLeft();
        canvas.drawRect(backgroundWidth, rulerStartY, rulerStartX, rulerStartY + rulerLength, valuePaint);

        // Label 0 is skipped. Each remaining label is drawn twice, centred on its major tick: once
        // in the middle of the first band and once in the middle of the third band.
        for (int index = 1; index < labels.length; ++index) {
            String label = labels[index];
            if (label == null) {
                continue;
            }
            canvas.drawText(label, 0, label.length(), labelXs[index], labelTopY, numberPaint);
            canvas.drawText(label, 0, label.length(), labelXs[index], labelBottomY, numberPaint);
        }

        // This cross line sits one minor stroke width inside the far end of the length.
        canvas.drawLine(rulerStartX, rulerStartY + rulerLength - minorStrokeWidth, rulerStartX + rulerThickness, rulerStartY + rulerLength - minorStrokeWidth, majorPaint);

        String title = titleText;
        // The title is centred horizontally but shifted by half the action bar height.
        canvas.drawText(title, 0, title.length(), getCenterX() - actionBarHeight / 2f, getCenterY() + labelHalfHeight, titlePaint);

        String value = calibrationText;
        // Value and unit are both right-aligned on the same baseline, textPadding before the
        // second divider. The value ends textPadding short of the full thickness, and the unit
        // ends at labelOffset minus textPadding.
        canvas.drawText(value, 0, value.length(), rulerStartX + rulerThickness - textPadding, rulerStartY + rulerLength - thirdLength - textPadding, valuePaint);

        String unit = unitText;
        canvas.drawText(unit, 0, unit.length(), rulerStartX + labelOffset - textPadding, rulerStartY + rulerLength - thirdLength - textPadding, unitPaint);

        canvas.restore();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured height becomes the ruler thickness.
        setViewHeight(getMeasuredHeight());
        rulerThickness = getViewHeight();
        // Until this runs, labelOffset is 1 from the constructor. Here it becomes the thickness
        // minus one label width minus two paddings.
        labelOffset = rulerThickness - labelWidth - textPadding * 2;
        // Replaces the width super chose with the base view width, keeping the measured height.
        setMeasuredDimension((int) getViewWidth(), (int) getViewHeight());
        updateLayout();
    }

    /**
     * Rebuilds every tick segment, the label positions and the value text from the current state.
     * Callers must update getCalibrationInPx first, because tick spacing is read from it here.
     */
    private void updateLayout() {
        thirdLength = rulerLength / 3;
        labelTopY = rulerStartY + thirdLength / 2 + labelHalfHeight;
        labelBottomY = rulerStartY + rulerLength - thirdLength / 2 + labelHalfHeight;
        int count = 0;
        for (int index = 0; index < lineCount; ++index) {
            // Tick index i sits i calibration steps in pixels from rulerStartX.
            float xPos = rulerStartX + getCalibrationInPx() * index;
            // Every getCountLinesInMeasure()-th line is major. count tracks the majors seen so
            // far, so a minor line at index i goes to slot i - count and the minor arrays stay
            // packed. With 10, index 13 follows majors 0 and 10, so it lands in slot 11.
            if (index % getCountLinesInMeasure() == 0) {
                labelXs[count] = xPos;
                majorTicksFirst[count * 4] = xPos;
                majorTicksFirst[count * 4 + 1] = rulerStartY;
                majorTicksFirst[count * 4 + 2] = xPos;
                majorTicksFirst[count * 4 + 3] = rulerStartY + majorTickLength;
                majorTicksSecond[count * 4] = xPos;
                majorTicksSecond[count * 4 + 1] = rulerStartY + thirdLength - majorTickLength;
                majorTicksSecond[count * 4 + 2] = xPos;
                majorTicksSecond[count * 4 + 3] = rulerStartY + thirdLength;
                majorTicksThird[count * 4] = xPos;
                majorTicksThird[count * 4 + 1] = rulerStartY + rulerLength - thirdLength;
                majorTicksThird[count * 4 + 2] = xPos;
                majorTicksThird[count * 4 + 3] = rulerStartY + rulerLength - thirdLength + majorTickLength;
                majorTicksFourth[count * 4] = xPos;
                majorTicksFourth[count * 4 + 1] = rulerStartY + rulerLength - majorTickLength;
                majorTicksFourth[count * 4 + 2] = xPos;
                majorTicksFourth[count * 4 + 3] = rulerStartY + rulerLength;
                ++count;
                continue;
            }
            float tickLength;
            // Half-unit lines get the medium length. With 10 lines per unit, indices 5, 15, 25 …
            // use mediumTickLength, and the rest use minorTickLength.
            if (index % (getCountLinesInMeasure() >> 1) == 0){
                tickLength = mediumTickLength;
            } else {
                tickLength = minorTickLength;
            }
            minorTicksFirst[(index - count) * 4] = xPos;
            minorTicksFirst[(index - count) * 4 + 1] = rulerStartY;
            minorTicksFirst[(index - count) * 4 + 2] = xPos;
            minorTicksFirst[(index - count) * 4 + 3] = rulerStartY + tickLength;
            minorTicksSecond[(index - count) * 4] = xPos;
            minorTicksSecond[(index - count) * 4 + 1] = rulerStartY + thirdLength - tickLength;
            minorTicksSecond[(index - count) * 4 + 2] = xPos;
            minorTicksSecond[(index - count) * 4 + 3] = rulerStartY + thirdLength;
            minorTicksThird[(index - count) * 4] = xPos;
            minorTicksThird[(index - count) * 4 + 1] = rulerStartY + rulerLength - thirdLength;
            minorTicksThird[(index - count) * 4 + 2] = xPos;
            minorTicksThird[(index - count) * 4 + 3] = rulerStartY + rulerLength - thirdLength + tickLength;
            minorTicksFourth[(index - count) * 4] = xPos;
            minorTicksFourth[(index - count) * 4 + 1] = rulerStartY + rulerLength - tickLength;
            minorTicksFourth[(index - count) * 4 + 2] = xPos;
            minorTicksFourth[(index - count) * 4 + 3] = rulerStartY + rulerLength;
        }
        // Formatting uses the default locale and two decimals, so 1.234 shows as "1.23", or "1,23"
        // where the comma is the decimal mark.
        String result = String.format("%.2f", getCalibration());
        calibrationText = result;
        invalidate();
    }

    @Override
    public void reset() {
        super.reset();
        // Rebuilds the geometry and text from whatever state the base reset leaves.
        updateLayout();
    }


    /**
     * Returning true consumes every event, which keeps later MOVE and UP events arriving after
     * DOWN. ACTION_POINTER_DOWN is not handled, so a finger added later never becomes the active
     * one.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        int actionIndex = event.getActionIndex();
        int pointerCnt = event.getPointerCount();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                int pointerId = event.getPointerId(actionIndex);
                touchTracker.onPointerDown(pointerId, event.getX(actionIndex), event.getY(actionIndex));
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Every pointer is forwarded, and the tracker ignores all but the active one.
                for (int index = 0; index < pointerCnt; ++index) {
                    int pointerId = event.getPointerId(index);
                    touchTracker.onPointerMove(pointerId, event.getX(index), event.getY(index));
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                int pointerId = event.getPointerId(actionIndex);
                touchTracker.onPointerUp(pointerId);
                break;
            }
            case MotionEvent.ACTION_UP: {
                touchTracker.onAllPointersUp();
                break;
            }
        }
        return true;
    }

    /**
     * Holds the single active pointer and its last position. An id of -1 means there is none, and
     * moves are then ignored.
     */
    public final class TouchTracker {
        private int activePointerId = -1;
        private float lastX;
        private float lastY;

        public final void onPointerDown(int pointerId, float x, float y) {
            activePointerId = pointerId;
            lastX = x;
            lastY = y;
        }

        public final void onPointerMove(int pointerId, float x, float y) {
            if (activePointerId != pointerId) {
                return;
            }
            // vertical drag changes the calibration, clamped to its allowed range
            setCalibration(getCalibration() - (lastY - y) * 0.0007f);
            if (getCalibration() < getMinCalibration()) {
                setCalibration(getMinCalibration());
            }
            if (getCalibration() > getMaxCalibration()) {
                setCalibration(getMaxCalibration());
            }
            // This call must follow the clamp and come before updateLayout, which spaces the ticks
            // by getCalibrationInPx.
            updateCalibrationInPx();
            lastX = x;
            lastY = y;
            updateLayout();
            invalidate();
        }

        public final void onPointerUp(int pointerId) {
            // Lifting a finger that is not the active one leaves the drag running.
            if (activePointerId == pointerId) {
                activePointerId = -1;
            }
            invalidate();
        }

        public final void onAllPointersUp() {
            // ACTION_UP ends the gesture, so the tracker resets whichever pointer it was
            // following.
            activePointerId = -1;
            invalidate();
        }
    }
}
