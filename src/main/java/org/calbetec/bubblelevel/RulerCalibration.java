/*
 * Draws a calibration screen as a double ruler and lets a vertical drag change the calibration
 * coefficient. initialize builds the paints and fixed-size tick buffers once. layoutRuler fills
 * those buffers with line endpoints and formats the coefficient, and onDraw replays them on a
 * canvas rotated 90 degrees around the centre. onMeasure takes the measured height as the ruler
 * length, recomputes the start offset and text space, and lays the ticks out again, as refresh
 * also does. Touch events go to an inner tracker that follows one pointer, shifts the inherited
 * calibration value in proportion to its vertical movement, clamps it and lays the ruler out
 * again.
 */
package org.calbetec.bubblelevel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import org.calbetec.bubblelevel.view.ScaledView;

/**
 * The view is its own touch listener, registered at the end of initialize; width, height, centre,
 * margin, unit, subdivisions, tick spacing and the calibration bounds are inherited, not declared
 * here.
 */
public class RulerCalibration extends ScaledView implements View.OnTouchListener {

    /**
     * X of the zero mark in the unrotated drawing frame; every tick x is measured from here.
     */
    private float labelOffset = 0;
    private float rulerTop = 0;
    /**
     * rulerHeight is the extent across the ticks and rulerLength the extent along them; they come
     * from width and height swapped, because onDraw rotates the canvas by 90 degrees.
     */
    private float rulerHeight;
    private float rulerLength;
    private float labelTopY;
    private float labelBottomY;
    private float sectionHeight;
    private float padding;
    /**
     * Stays 0 when the theme has no action bar size; onDraw shifts the title left by half of it.
     */
    private float actionBarSize = 0;
    private float labelWidth;
    private float labelHalfHeight;
    /**
     * Right edge, measured from labelOffset, for the right-aligned coefficient caption; onMeasure
     * sets it from the ruler length.
     */
    private float textAvailableWidth;
    private float strokeWidth;
    private float thinStrokeWidth;
    private float majorTickLength;
    private float mediumTickLength;
    private float minorTickLength;
    /**
     * Total tick positions including both ends, for example 101 for centimetres with 10
     * subdivisions.
     */
    private int tickCount = 0;
    protected Typeface typeface;
    private Paint primaryPaint;
    private Paint titlePaint;
    private Paint grayPaint;
    private Paint valuePaint;
    private Paint labelPaint;
    private Paint unitPaint;
    private Paint tickLabelPaint;
    private String valueText = "";
    private String coefficientText = "";
    private String calibrationText = "";
    private int primaryColor;
    private int redColor;
    private int grayColor;
    /**
     * Each line array holds four floats per segment (start x, start y, end x, end y), the layout
     * Canvas.drawLines expects; major arrays have one segment per whole unit, minor arrays one per
     * other tick.
     */
    private float[] majorTopLines;
    private float[] majorTopInnerLines;
    private float[] majorBottomInnerLines;
    private float[] majorBottomLines;
    private float[] minorTopLines;
    private float[] minorTopInnerLines;
    private float[] minorBottomInnerLines;
    private float[] minorBottomLines;
    /**
     * X of each whole-unit tick, indexed by unit number, used to place the number labels.
     */
    private float[] tickPositions;
    private String[] tickLabels;
    private TouchTracker touchTracker = new TouchTracker();

    public RulerCalibration(Context context) {
        super(context);
        initialize(context);
    }

    public RulerCalibration(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public RulerCalibration(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * Must run before any layout: every array layoutRuler writes into is sized here from tickCount
     * and subdivisions, and never resized.
     */
    private void initialize(Context context){
        rulerHeight = width;
        rulerLength = height;

        measureUnit = SoundPlayer.getUnit();

        final TypedValue tv = new TypedValue();
        // When resolveAttribute returns false, actionBarSize keeps its 0 default.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            actionBarSize = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());

        float tickLabelTextSize = DensityUtils.sp(context, 25);
        float valueTextSize = DensityUtils.sp(context, 35);
        float unitTextSize = DensityUtils.sp(context, 20);
        typeface = FontLoader.load(context, context.getText(R.string.font_opensans_condlight).toString());
        strokeWidth = DensityUtils.dp(context, 1);
        thinStrokeWidth = DensityUtils.dp(context, 0.7f);
        majorTickLength = DensityUtils.dp(context, 25);
        mediumTickLength = DensityUtils.dp(context, 20);
        minorTickLength = DensityUtils.dp(context, 15);
        padding = DensityUtils.dp(context, 20);
        margin  = DensityUtils.dp(context, 2);
        // These use the centre and size known at construction time; onMeasure recomputes them
        // with the measured rulerLength.
        labelOffset = centerX - rulerLength / 2 + margin;
        rulerTop = centerY - rulerHeight / 2;

        primaryColor = ContextCompat.getColor(context, R.color.colorPrimary);
        redColor = ContextCompat.getColor(context, R.color.red);
        grayColor = ContextCompat.getColor(context, R.color.gray);
        int blackColor = ContextCompat.getColor(context, R.color.black_54);

        primaryPaint = new Paint();
        primaryPaint.setAntiAlias(true);
        primaryPaint.setColor(primaryColor);
        primaryPaint.setStrokeWidth(strokeWidth);
        primaryPaint.setStyle(Paint.Style.STROKE);

        grayPaint = new Paint();
        grayPaint.setAntiAlias(true);
        grayPaint.setColor(grayColor);
        grayPaint.setStrokeWidth(thinStrokeWidth);

        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setColor(redColor);
        titlePaint.setTextAlign(android.graphics.Paint.Align.CENTER);
        titlePaint.setStyle(Paint.Style.FILL);

        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setColor(redColor);
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setTypeface(typeface);
        valuePaint.setTextAlign(android.graphics.Paint.Align.RIGHT);
        valuePaint.setTextSize(valueTextSize);

        unitPaint = new Paint();
        unitPaint.setAntiAlias(true);
        unitPaint.setColor(grayColor);
        unitPaint.setTypeface(typeface);
        unitPaint.setTextAlign(android.graphics.Paint.Align.RIGHT);
        unitPaint.setTextSize(unitTextSize);

        tickLabelPaint = new Paint();
        tickLabelPaint.setAntiAlias(true);
        tickLabelPaint.setColor(primaryColor);
        tickLabelPaint.setTypeface(typeface);
        tickLabelPaint.setTextAlign(android.graphics.Paint.Align.CENTER);
        tickLabelPaint.setTextSize(tickLabelTextSize);

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(blackColor);
        labelPaint.setTypeface(typeface);
        labelPaint.setTextAlign(android.graphics.Paint.Align.CENTER);
        labelPaint.setTextSize(valueTextSize);

        // 10 units for centimetres, 4 otherwise
        if(measureUnit == MeasureUnit.CM)
            tickCount = 10 * subdivisions + 1;
        else
            tickCount = 4 * subdivisions + 1;

        // One marker per whole unit plus the zero mark; with 10 subdivisions in centimetres, 101 /
        // 10 + 1 = 11 markers for ticks 0, 10, ..., 100.
        final int markerCount = tickCount / subdivisions + 1;

        tickPositions = new float[markerCount];
        tickLabels = new String[markerCount];

        // Labels are just the unit numbers "0" to "10" (or "0" to "4"); label 0 is never drawn.
        for(int i = 0; i < tickLabels.length; i++)
            tickLabels[i] = String.valueOf(i);

        majorTopLines = new float[markerCount * 4];
        majorTopInnerLines = new float[markerCount * 4];
        majorBottomInnerLines = new float[markerCount * 4];
        majorBottomLines = new float[markerCount * 4];

        // Every tick that is not a whole unit goes into the minor arrays, 101 - 11 = 90 in the
        // centimetre example.
        minorTopLines = new float[(tickCount - markerCount) * 4];
        minorTopInnerLines = new float[(tickCount - markerCount) * 4];
        minorBottomInnerLines = new float[(tickCount - markerCount) * 4];
        minorBottomLines = new float[(tickCount - markerCount) * 4];

        Rect bounds = new Rect();
        // The width of "999" sets how much room a tick label takes, and half its height is used to
        // centre text vertically on a baseline.
        tickLabelPaint.getTextBounds("999", 0,3, bounds);
        labelWidth = bounds.width();
        labelHalfHeight = bounds.height() / 2.0f;
        valuePaint.getTextBounds("9,99", 0, 4, bounds);
        // onMeasure replaces this with the real width once the ruler length is known.
        textAvailableWidth = 1.0f;

        // The starting coefficient comes from the stored settings, so the screen opens on the
        // saved value.
        calibration = AppSettings.get(context).getCalibration();
        coefficientText = getResources().getString(R.string.coefficient);
        calibrationText = getResources().getString(R.string.calibration);

        // This first layout uses the unmeasured length; onMeasure runs it again with the real one.
        layoutRuler();

        setOnTouchListener(this);
    }

    /**
     * Fills the tick buffers and formats the coefficient text from the current offset, height,
     * spacing and calibration; it writes into arrays sized by initialize and asks for a redraw.
     */
    private void layoutRuler() {
        // The height is split into three bands: a top scale, a middle band for text and a bottom
        // scale.
        sectionHeight = rulerHeight / 3;
        float topLabelY = rulerTop + sectionHeight / 2;
        float bottomLabelY = rulerTop + rulerHeight - sectionHeight / 2;
        // Adding half the text height to a band's centre turns it into a baseline that centres the
        // digits in that band.
        labelTopY = topLabelY + labelHalfHeight;
        labelBottomY = bottomLabelY + labelHalfHeight;

        // y1 and y3 bound the top band, y5 and y7 the bottom band; each band gets ticks on both of
        // its edges, pointing inwards.
        float y1 = rulerTop;
        float y2 = rulerTop + majorTickLength;
        float y3 = rulerTop + sectionHeight;
        float y5 = rulerTop + rulerHeight - sectionHeight;
        float y6 = y5 + majorTickLength;
        float y7 = rulerTop + rulerHeight;

        int majorIndex = 0;

        for (int i = 0; i < tickCount; ++i) {
            // Ticks are evenly spaced from the zero mark, tick i at labelOffset + tickSpacing * i.
            float x = labelOffset + tickSpacing * i;

            // Every subdivisions-th tick is a whole unit and gets full-length lines on all four
            // edges.
            if(i % subdivisions == 0) {
                tickPositions[majorIndex] = x;

                majorTopLines[majorIndex * 4] = x;
                majorTopLines[majorIndex * 4 + 1] = y1;
                majorTopLines[majorIndex * 4 + 2] = x;
                majorTopLines[majorIndex * 4 + 3] = y2;

                majorTopInnerLines[majorIndex * 4] = x;
                majorTopInnerLines[majorIndex * 4 + 1] = y3 - majorTickLength;
                majorTopInnerLines[majorIndex * 4 + 2] = x;
                majorTopInnerLines[majorIndex * 4 + 3] = y3;

                majorBottomInnerLines[majorIndex * 4] = x;
                majorBottomInnerLines[majorIndex * 4 + 1] = y5;
                majorBottomInnerLines[majorIndex * 4 + 2] = x;
                majorBottomInnerLines[majorIndex * 4 + 3] = y6;

                majorBottomLines[majorIndex * 4] = x;
                majorBottomLines[majorIndex * 4 + 1] = y7 - majorTickLength;
                majorBottomLines[majorIndex * 4 + 2] = x;
                majorBottomLines[majorIndex * 4 + 3] = y7;

                majorIndex++;
            } else {
                // With 10 subdivisions the test below is i % 5, so ticks 5, 15, 25 ... get the
                // medium length and the rest the short one.
                float tickLength = minorTickLength;

                // half-unit ticks are drawn longer
                if(i % (subdivisions >> 1) == 0)
                    tickLength = mediumTickLength;

                // i - majorIndex counts the minor ticks seen so far: with 10 subdivisions, i = 1
                // maps to slot 0 and i = 11 (after the majors at 0 and 10) maps to slot 9, so the
                // slots stay contiguous.
                minorTopLines[(i - majorIndex) * 4] = x;
                minorTopLines[(i - majorIndex) * 4 + 1] = y1;
                minorTopLines[(i - majorIndex) * 4 + 2] = x;
                minorTopLines[(i - majorIndex) * 4 + 3] = y1 + tickLength;

                minorTopInnerLines[(i - majorIndex) * 4] = x;
                minorTopInnerLines[(i - majorIndex) * 4 + 1] = y3 - tickLength;
                minorTopInnerLines[(i - majorIndex) * 4 + 2] = x;
                minorTopInnerLines[(i - majorIndex) * 4 + 3] = y3;

                minorBottomInnerLines[(i - majorIndex) * 4] = x;
                minorBottomInnerLines[(i - majorIndex) * 4 + 1] = y5;
                minorBottomInnerLines[(i - majorIndex) * 4 + 2] = x;
                minorBottomInnerLines[(i - majorIndex) * 4 + 3] = y5 + tickLength;

                minorBottomLines[(i - majorIndex) * 4] = x;
                minorBottomLines[(i - majorIndex) * 4 + 1] = y7 - tickLength;
                minorBottomLines[(i - majorIndex) * 4 + 2] = x;
                minorBottomLines[(i - majorIndex) * 4 + 3] = y7;
            }
        }

        // The format uses the default locale, so 1.2345 shows as "1.23" or "1,23" depending on the
        // device.
        valueText = String.format("%.2f", calibration);

        invalidate();
    }

    /**
     * Lays the ruler out again after the inherited refresh, so changed inherited values reach the
     * tick buffers.
     */
    @Override
    public void refresh() {
        super.refresh();
        layoutRuler();
    }

    /**
     * All coordinates below are in the unrotated frame; the save and restore pair keeps the
     * rotation from leaking to later drawing.
     */
    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        // the ruler is laid out horizontally and drawn rotated
        canvas.rotate(90, centerX, centerY);
        // A vertical edge at the zero mark plus the two band dividers frame the scales.
        canvas.drawLine(labelOffset, rulerTop, labelOffset, rulerTop + rulerHeight, primaryPaint);
        canvas.drawLine(labelOffset, rulerTop + sectionHeight, labelOffset + rulerLength, rulerTop + sectionHeight, primaryPaint);
        canvas.drawLine(labelOffset, rulerTop + rulerHeight - sectionHeight, labelOffset + rulerLength, rulerTop + rulerHeight - sectionHeight, primaryPaint);
        // Minor ticks are drawn before major ones in each band, so where they meet the darker
        // major line stays on top.
        canvas.drawLines(minorTopLines, grayPaint);
        canvas.drawLines(majorTopLines, primaryPaint);
        canvas.drawLines(minorTopInnerLines, grayPaint);
        canvas.drawLines(majorTopInnerLines, primaryPaint);
        canvas.drawLines(minorBottomInnerLines, grayPaint);
        canvas.drawLines(majorBottomInnerLines, primaryPaint);
        canvas.drawLines(minorBottomLines, grayPaint);
        canvas.drawLines(majorBottomLines, primaryPaint);

        // A filled strip of margin width just before the zero mark, in the value colour, marks
        // where measuring starts.
        canvas.drawRect(labelOffset - margin, rulerTop, labelOffset, rulerTop + rulerHeight, valuePaint);

        // Starts at 1, so the zero mark carries no number; each label is drawn in both the top and
        // bottom bands.
        for (int i = 1; i < tickLabels.length; ++i) {
            canvas.drawText(tickLabels[i],0, tickLabels[i].length(), tickPositions[i], labelTopY, tickLabelPaint);
            canvas.drawText(tickLabels[i],0, tickLabels[i].length(), tickPositions[i], labelBottomY, tickLabelPaint);
        }

        // Inset by the thin stroke width so the bottom edge line is not cut off at the band's
        // outer edge.
        canvas.drawLine(labelOffset, rulerTop + rulerHeight - thinStrokeWidth, labelOffset + rulerLength, rulerTop + rulerHeight - thinStrokeWidth, primaryPaint);
        canvas.drawText(calibrationText, 0, calibrationText.length(), centerX - actionBarSize / 2, centerY + labelHalfHeight, labelPaint);
        // Right-aligned so the number ends padding short of the ruler's far end, sitting just
        // above the bottom divider.
        canvas.drawText(valueText, 0, valueText.length(), labelOffset + rulerLength - padding, rulerTop + rulerHeight - sectionHeight - padding, valuePaint);
        // The coefficient caption is right-aligned against textAvailableWidth, leaving room for
        // the value text to its right.
        canvas.drawText(coefficientText,0,coefficientText.length(), labelOffset + textAvailableWidth - padding, rulerTop + rulerHeight - sectionHeight - padding, unitPaint);

        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the height is taken from the measure pass. The width keeps the inherited field
        // value, and the start and layout are rebuilt for the new length.
        height = getMeasuredHeight();
        rulerLength = height;
        labelOffset = centerX - rulerLength / 2 + margin;
        rulerTop = centerY - rulerHeight / 2;
        // Example: a length of 1800 with a label width of 60 and padding of 50 leaves 1800 - 60 -
        // 100 = 1640.
        textAvailableWidth = rulerLength - labelWidth - padding * 2.0f;
        // Overrides the size the parent pass measured with the inherited width and the new height.
        setMeasuredDimension((int)width, (int)height);
        layoutRuler();
    }

    /**
     * Handles only the first pointer down, up, pointer up and move; other actions, such as a
     * second finger going down, do nothing.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        final int action = event.getActionMasked();
        final int actionPointerIndex = event.getActionIndex();
        final int pointerCount = event.getPointerCount();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchTracker.press(event.getPointerId(actionPointerIndex), event.getX(actionPointerIndex), event.getY(actionPointerIndex));
                break;
            case MotionEvent.ACTION_UP:
                touchTracker.reset();
                break;
            // Lifting a finger that is not the tracked one leaves tracking unchanged.
            case MotionEvent.ACTION_POINTER_UP:
                touchTracker.release(event.getPointerId(actionPointerIndex));
                break;
            // Every pointer is passed on, but drag ignores all but the tracked one.
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < pointerCount; i++)
                    touchTracker.drag(event.getPointerId(i), event.getX(i), event.getY(i));
                break;
        }

        // Returning true for every event, including the down event, keeps the rest of the gesture
        // coming to this listener.
        return true;
    }

    /**
     * Follows one pointer at a time, remembering its last position so each move applies only the
     * change since the previous event.
     */
    class TouchTracker {
        /**
         * -1 means no pointer is being tracked, so drag does nothing.
         */
        int pointerId = -1;
        float lastX;
        float lastY;

        void reset() {
            pointerId = -1;
            invalidate();
        }

        void release(int id) {
            if(pointerId == id)
                pointerId = -1;
            invalidate();
        }

        void press(int id, float x, float y) {
            pointerId = id;
            lastX = x;
            lastY = y;
        }

        /**
         * Example: a finger moving 100 pixels down gives lastY - y = -100, so calibration rises by
         * 0.07; moving up lowers it by the same rate.
         */
        void drag(int id, float x, float y) {
            if(pointerId == id) {
                // vertical drag adjusts the coefficient, clamped to its allowed range
                calibration -= (lastY - y) * 0.0007f;

                // Clamping after every step keeps the value inside the inherited bounds, however
                // long the drag is.
                if(calibration < minCalibration)
                    calibration = minCalibration;

                if(calibration > maxCalibration)
                    calibration = maxCalibration;

                updateCoefficient();

                // Storing the new position makes the next move relative to this one, not to the
                // press point.
                lastX = x;
                lastY = y;

                // Laying out again reformats the displayed value from the changed calibration.
                layoutRuler();
                invalidate();
            }
        }
    }
}
