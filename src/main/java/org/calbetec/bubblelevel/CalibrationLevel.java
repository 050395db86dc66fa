/*
 * Draws a calibration screen for a bubble level: four side indicators along the view edges, a pair
 * of flat-position markers at opposite corners, and a round push button in the centre. Sensor
 * updates arrive through onLevelChanged, which picks a target rotation and hands the tilt to every
 * indicator. Each indicator checks whether it belongs to the current side and sets its own target
 * size, colour and text from that. A self-reposting Runnable, started by startAnimation and
 * removed by stopAnimation, eases the shared rotation every 20 ms, steps each indicator's animated
 * size and colour, and invalidates so onDraw repaints them in a fixed order. Stored angles are
 * re-read from calibration through readValue, readAngles and readLevelAngle whenever a reset or
 * refresh is requested.
 */
package org.calbetec.bubblelevel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

/**
 * Owns the indicator objects and the text shared with the push button. The inner classes read
 * base-class state such as currentPosition, calibration, typeface and the view dimensions
 * directly. They are created in initViews, which each constructor calls only after super returns.
 */
public class CalibrationLevel extends LevelViewBase {

    private SideIndicator topIndicator;
    private SideIndicator leftIndicator;
    private SideIndicator rightIndicator;
    private SideIndicator bottomIndicator;
    private LandingIndicator landingIndicator;
    private PushButton pushButton;

    /**
     * Colours are loaded once in initViews. Each pair is a side's normal and light shade, which
     * PushButton uses for its unpressed and pressed states. colorNotCalibrated marks a side whose
     * stored angle is zero.
     */
    int colorTop;
    int colorTopLight;
    int colorLeft;
    int colorLeftLight;
    int colorRight;
    int colorRightLight;
    int colorBottom;
    int colorBottomLight;
    int colorPlane;
    int colorPlaneLight;
    int colorNotCalibrated;

    /**
     * Base sizes in dp or sp units, scaled through DensityUtils. For example, sizeTiny * 6 gives
     * the 30 sp indicator text, and sizeLarge is the 100 dp push button radius.
     */
    private final float sizeLarge = 100;
    private final float sizeMedium = 65;
    private final float sizeSmall = 42;
    private final float sizeTiny = 5;

    /**
     * Text drawn around the push button label: unitText above it and valueText below it. Whichever
     * indicator matches the current side writes these, so they show that side's values.
     */
    private String valueText = "0";
    private String unitText = " ";

    /**
     * Scratch rectangle reused by drawRotatedText so no Rect is allocated per text draw.
     */
    private final Rect textBounds = new Rect();

    /**
     * Animation tick. It eases currentAngle toward targetAngle, then lets each indicator step its
     * size and colour for the frame and requests a redraw.
     */
    private Runnable animationRunnable = new Runnable() {
        public void run() {
            if (currentAngle != targetAngle) {
                // Wrap handling so the rotation takes the short way. Going to 270 from below 180
                // first jumps to 360, the same orientation as 0, so it turns 90 degrees back
                // instead of 270 forward. Going to 0 from above 180 jumps to -90, the same
                // orientation as 270.
                if (targetAngle == 270 && currentAngle < 180) currentAngle = 360;
                if (targetAngle == 0 && currentAngle > 180) currentAngle = -90;
                // Each step covers 20 percent of the remaining gap, at least one degree, and the
                // sum is truncated to an integer. From 0 toward 90, a step of 18 gives 18, then
                // 14.4 gives 32. Near the end, at 87 the step of 0.6 is raised to 1, giving 88, so
                // integer targets are reached instead of approached endlessly.
                float delta = (targetAngle - currentAngle) * 0.2f;
                if (Math.abs(delta) < 1) {
                    delta = delta > 0 ? 1 : -1;
                }
                currentAngle = (int) (delta + currentAngle);
            }
            topIndicator.updateRadius(currentAngle);
            leftIndicator.updateRadius(currentAngle);
            rightIndicator.updateRadius(currentAngle);
            bottomIndicator.updateRadius(currentAngle);
            landingIndicator.updateRotation(currentAngle);
            pushButton.setRotation(currentAngle);

            // Reposting on each tick keeps the loop alive until removeCallbacks takes it off the
            // queue.
            postDelayed(this, 20);
            CalibrationLevel.this.invalidate();
        }
    };

    public CalibrationLevel(Context context) {
        super(context);
        initViews(context);
    }

    public CalibrationLevel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Shared screen rotation in degrees. currentAngle is the animated value handed to every
     * indicator; targetAngle is the orientation chosen in onLevelChanged (0, 90, 180 or 270).
     */
    private float currentAngle = 0;
    private float targetAngle = 0;

    /**
     * Reads the colours and builds the indicators. The indicators take their positions from the
     * view centre and size at this moment and never recompute them. The view then registers itself
     * as its own touch listener.
     */
    private void initViews(Context context) {
        colorTop = ContextCompat.getColor(context, R.color.colorCalibrationTop);
        colorTopLight = ContextCompat.getColor(context, R.color.colorCalibrationTopLight);
        colorLeft = ContextCompat.getColor(context, R.color.colorCalibrationLeft);
        colorLeftLight = ContextCompat.getColor(context, R.color.colorCalibrationLeftLight);
        colorRight = ContextCompat.getColor(context, R.color.colorCalibrationRight);
        colorRightLight = ContextCompat.getColor(context, R.color.colorCalibrationRightLight);
        colorBottom = ContextCompat.getColor(context, R.color.colorCalibrationBottom);
        colorBottomLight = ContextCompat.getColor(context, R.color.colorCalibrationBottomLight);
        colorPlane = ContextCompat.getColor(context, R.color.colorCalibrationPlane);
        colorPlaneLight = ContextCompat.getColor(context, R.color.colorCalibrationPlaneLight);
        colorNotCalibrated = ContextCompat.getColor(context, R.color.colorNotCalibration);

        topIndicator = new SideIndicator(context, DevicePosition.TOP);
        leftIndicator = new SideIndicator(context, DevicePosition.LEFT);
        rightIndicator = new SideIndicator(context, DevicePosition.RIGHT);
        bottomIndicator = new SideIndicator(context, DevicePosition.BOTTOM);
        landingIndicator = new LandingIndicator(context, DevicePosition.LANDING);
        pushButton = new PushButton(context);

        this.setOnTouchListener(this);
    }

    @Override
    public void startAnimation() {
        super.startAnimation();
        // Puts the sensor in DisplayMode.AUTO before the loop starts.
        levelSensor.setDisplayMode(DisplayMode.AUTO);
        // Removing any pending tick first keeps a repeated call from starting a second loop, which
        // would double the animation speed.
        removeCallbacks(animationRunnable);
        post(animationRunnable);
    }

    /**
     * Draws text centred on (x, y) after rotating the canvas by angle around that point. The
     * measured bounds give the glyphs' vertical centre relative to the baseline, so a baseline of
     * y minus that centre puts the middle of the text on y. Horizontal centring relies on the
     * CENTER alignment that every caller's paint sets. save and restore keep the rotation confined
     * to this text.
     */
    public void drawRotatedText(Canvas canvas, Paint paint, String text, float x, float y, float angle) {
        paint.getTextBounds(text, 0, text.length(), textBounds);
        float dx = x - textBounds.exactCenterX();
        float dy = y - textBounds.exactCenterY();

        canvas.save();
        canvas.rotate(angle, x, y);
        canvas.drawText(text, x, dy, paint);
        canvas.restore();
    }

    @Override
    public void resetIndicators(DevicePosition side) {
        // Re-reads the stored calibration angle for the named side only. LANDING reads nothing
        // here; the landing angles are reloaded by resetLandingAndPush. The button angle is
        // reloaded in every case.
        switch (side) {
            case TOP:
                topIndicator.readValue();
                break;
            case LEFT:
                leftIndicator.readValue();
                break;
            case RIGHT:
                rightIndicator.readValue();
                break;
            case BOTTOM:
                bottomIndicator.readValue();
                break;
            case LANDING:
                break;
        }
        pushButton.readLevelAngle();
    }

    @Override
    public void onLevelChanged(DevicePosition side, float angleX, float angleY, float tilt) {
        super.onLevelChanged(side, angleX, angleY, tilt);
        // Maps the reported side to the rotation the layout turns to: LEFT 270, RIGHT 90, BOTTOM
        // 180, and TOP or LANDING 0.
        switch (side) {
            case TOP:
            case LANDING:
                targetAngle = 0;
                break;
            case LEFT:
                targetAngle = 270f;
                break;
            case RIGHT:
                targetAngle = 90f;
                break;
            case BOTTOM:
                targetAngle = 180f;
                break;
        }
        // Every indicator gets the same update and compares it with its own side. At most one side
        // indicator therefore grows and writes the shared button text, while the rest shrink.
        topIndicator.updateSide(tilt, side);
        leftIndicator.updateSide(tilt, side);
        rightIndicator.updateSide(tilt, side);
        bottomIndicator.updateSide(tilt, side);
        landingIndicator.updateAngles(angleX, angleY);
        pushButton.setSideColor(tilt, side);
        invalidate();
    }

    @Override
    public void refreshIndicators(boolean now) {
        // Only a true flag does anything. The null checks let this run while some indicators do
        // not exist yet.
        if (now) {
            if (topIndicator != null) topIndicator.readValue();
            if (leftIndicator != null) leftIndicator.readValue();
            if (rightIndicator != null) rightIndicator.readValue();
            if (bottomIndicator != null) bottomIndicator.readValue();
            if (landingIndicator != null) landingIndicator.readAngles();
            if (pushButton != null) pushButton.readLevelAngle();
        }
    }

    @Override
    protected boolean handleTouch(MotionEvent event) {
        super.handleTouch(event);
        // A touch counts as a press only when its distance from the view centre is less than the
        // button radius. With a 300 px radius, a touch 200 px right and 250 px down is about 320
        // px away and is ignored. press only sets a flag; the lighter colour appears on the next
        // onLevelChanged.
        if (Math.sqrt(Math.pow(event.getX() - viewCenterX, 2) + Math.pow(event.getY() - viewCenterY, 2)) < pushButton.getRadius()) {
            pushButton.press();
            return true;
        }
        return false;
    }

    @Override
    public void stopAnimation() {
        super.stopAnimation();
        removeCallbacks(animationRunnable);
    }

    @Override
    protected void saveCalibration() {
        // The flat position is saved through its own landing call; any other side is saved under
        // its position.
        if (currentPosition != DevicePosition.LANDING) {
            levelSensor.saveCalibration(currentPosition);
        } else {
            levelSensor.saveLandingCalibration();
        }
        Toast.makeText(getContext(), getContext().getString(R.string.saved), Toast.LENGTH_SHORT).show();
    }

    public void notifyCalibrated() {
        if (levelSensor != null) levelSensor.notifyCalibrated();
    }

    @Override
    protected void resetPushButton() {
        // Clears the pressed flag so the next setSideColor picks the normal shade again.
        super.resetPushButton();
        pushButton.release();
    }

    @Override
    public void resetLandingAndPush() {
        landingIndicator.readAngles();
        pushButton.readLevelAngle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw order matters for the PorterDuff modes. Each indicator draws its circle before its
        // SRC_IN rectangle, so the rectangle lands on pixels that are already painted.
        topIndicator.drawSide(canvas);
        leftIndicator.drawSide(canvas);
        rightIndicator.drawSide(canvas);
        bottomIndicator.drawSide(canvas);
        landingIndicator.drawLanding(canvas);
        pushButton.drawButton(canvas);
    }

    /**
     * Round button in the view centre showing its label, with the shared unitText above and
     * valueText below. Its fill fades toward a colour picked from the current side and the pressed
     * flag.
     */
    class PushButton {
        private float centerX;
        private float centerY;
        private float radius = 0;
        private boolean pressed = false;
        private float rotation;
        private String label = "0";
        float angleText;
        int colorPressed;
        int colorNormal;
        int targetColor;
        Paint paintRound;
        Paint paintTextLabel;
        Paint paintTextAngle;

        /**
         * Text sizes are 20 sp for the angle lines and 30 sp for the label. The text centre is
         * copied from the view at construction, while the circle is drawn at the live view centre.
         */
        public PushButton(Context context) {
            colorNormal = ContextCompat.getColor(context, R.color.colorCalibrationRight);
            colorPressed = ContextCompat.getColor(context, R.color.colorCalibrationRightLight);
            label = context.getString(R.string.push).toUpperCase();

            paintRound = new Paint();
            paintRound.setAntiAlias(true);
            paintRound.setColor(colorNormal);
            paintRound.setStyle(Paint.Style.FILL);

            float textSize = DensityUtils.spToPx(context, sizeTiny * 4);
            paintTextAngle = new Paint();
            paintTextAngle.setAntiAlias(true);
            paintTextAngle.setTextAlign(Paint.Align.CENTER);
            paintTextAngle.setTextSize(textSize);
            paintTextAngle.setTypeface(typeface);
            paintTextAngle.setColor(Color.WHITE);

            float labelSize = DensityUtils.spToPx(context, sizeTiny * 6);
            paintTextLabel = new Paint();
            paintTextLabel.setAntiAlias(true);
            paintTextLabel.setTextAlign(Paint.Align.CENTER);
            paintTextLabel.setTextSize(labelSize);
            paintTextLabel.setTypeface(typeface);
            paintTextLabel.setColor(Color.WHITE);

            radius = DensityUtils.dpToPx(context, sizeLarge);
            centerX = viewCenterX;
            centerY = viewCenterY;
        }

        void readLevelAngle() {
            angleText = calibration.getSideAngle(selectedPosition);
        }

        /**
         * Called on every animation tick. It stores the rotation for the text and moves the fill
         * colour a step toward targetColor with factor 0.3, so a colour change fades over several
         * frames instead of switching at once.
         */
        void setRotation(float angle) {
            rotation = angle;
            if (targetColor != paintRound.getColor()) {
                paintRound.setColor(interpolateColor(0.3f, paintRound.getColor(), targetColor));
            }
        }

        void setSideColor(float angle, DevicePosition side) {
            // Uses the side's light shade while pressed and its normal shade otherwise.
            switch (side) {
                case LANDING:
                    targetColor = pressed ? colorPlaneLight : colorPlane;
                    break;
                case TOP:
                    targetColor = pressed ? colorTopLight : colorTop;
                    break;
                case LEFT:
                    targetColor = pressed ? colorLeftLight : colorLeft;
                    break;
                case RIGHT:
                    targetColor = pressed ? colorRightLight : colorRight;
                    break;
                case BOTTOM:
                    targetColor = pressed ? colorBottomLight : colorBottom;
                    break;
            }
        }

        void drawButton(Canvas canvas) {
            // The circle itself is not rotated. Only the three text lines turn with the screen
            // around the view centre, half a radius apart vertically, so they stay readable as the
            // layout rotates.
            canvas.drawCircle(viewCenterX, viewCenterY, radius, paintRound);

            canvas.save();
            canvas.rotate(rotation, viewCenterX, viewCenterY);
            drawRotatedText(canvas, paintTextAngle, unitText, centerX, centerY - radius / 2, 0);
            drawRotatedText(canvas, paintTextLabel, label, centerX, centerY, 0);
            drawRotatedText(canvas, paintTextAngle, valueText, centerX, centerY + radius / 2, 0);
            canvas.restore();
        }

        float getRadius() {
            return radius;
        }

        void press() {
            pressed = true;
        }

        void release() {
            pressed = false;
        }
    }

    /**
     * Two markers for the flat position, at the upper-left and lower-right diagonals of the
     * button. They show the stored X and Y plane angles, or the live tilt while landing is
     * current; a circle grows when active and rectangles tilt with the device.
     */
    class LandingIndicator {
        private float centerX1;
        private float centerY1;
        private float centerX2;
        private float centerY2;
        private Rect rectLeft;
        private Rect rectRight;
        private float textX1;
        private float textY1;
        private float textX2;
        private float textY2;
        private float angleX;
        private float tiltX;
        private float angleY;
        private float tiltY;
        private DevicePosition side;
        private float baseSize = 0;
        private float targetOffset = 0;
        private float currentOffset = 0;
        private float progress = 0;
        int colorPlane;
        int colorPlaneLight;
        int targetColor;
        Paint fillPaint;
        Paint strokePaint;
        private String textX = "0";
        private String textY = "0";

        /**
         * Markers sit 95 dp diagonally from the centre (0.95 of the 100 dp base), and the active
         * circle radius is 42 dp. Each rectangle is 100.8 dp wide and 50.4 dp tall and rises from
         * the marker centre. fillPaint uses SRC_OUT, painting only where the destination is empty,
         * while strokePaint uses SRC_IN, painting only over existing pixels.
         */
        public LandingIndicator(Context context, DevicePosition place) {
            side = place;
            colorPlane = ContextCompat.getColor(context, R.color.colorCalibrationPlane);
            colorPlaneLight = ContextCompat.getColor(context, R.color.colorCalibrationPlaneLight);

            float textSize = DensityUtils.spToPx(context, sizeTiny * 5);
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setTextSize(textSize);
            fillPaint.setTypeface(typeface);
            fillPaint.setColor(colorPlane);
            fillPaint.setTextAlign(Paint.Align.CENTER);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setColor(colorPlaneLight);
            strokePaint.setStyle(Paint.Style.FILL);
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            baseSize = DensityUtils.dpToPx(context, sizeSmall);
            float base = DensityUtils.dpToPx(context, sizeLarge);
            float targetSize = baseSize * 1.2f;
            float distance = base * 0.95f;
            centerX1 = viewCenterX - distance;
            centerY1 = viewCenterY - distance;

            centerX2 = viewCenterX + distance;
            centerY2 = viewCenterY + distance;

            textX1 = centerX1;
            textY1 = centerY1;
            textX2 = centerX2;
            textY2 = centerY2;

            rectLeft = new Rect((int) (centerX1 - targetSize),
                    (int) (centerY1 - targetSize),
                    (int) (centerX1 + targetSize),
                    (int) (centerY1));

            rectRight = new Rect((int) (centerX2 - targetSize),
                    (int) (centerY2 - targetSize),
                    (int) (centerX2 + targetSize),
                    (int) (centerY2));

            // Loads the stored plane angles so the first update can tell calibrated from not
            // calibrated.
            readAngles();
        }

        void readAngles() {
            angleX = calibration.getPlaneX();
            angleY = calibration.getPlaneY();
        }

        /**
         * Per tick, the circle radius moves 30 percent of the gap, at least one pixel, truncated
         * to an integer. From 0 toward 42 px, a step of 12.6 gives 12, then 9 gives 21. The colour
         * fades with factor 0.1, slower than the button's. progress keeps the screen rotation for
         * the texts.
         */
        void updateRotation(float rotation) {
            this.progress = rotation;
            if (targetColor != fillPaint.getColor()) {
                fillPaint.setColor(interpolateColor(0.1f, fillPaint.getColor(), targetColor));
            }
            if (targetOffset != currentOffset) {
                float delta = (targetOffset - currentOffset) * 0.3f;
                if (Math.abs(delta) < 1) {
                    delta = delta > 0 ? 1 : -1;
                }
                currentOffset = (int) (delta + currentOffset);
            }
        }

        /**
         * The parameters shadow the fields: angleX and angleY here are the live tilt, while
         * this.angleX and this.angleY are the calibrated values from readAngles. When landing is
         * current, the markers show the live tilt and the button shows the stored plane angles, Y
         * below and X above. Otherwise the markers shrink and show the stored values.
         */
        void updateAngles(float angleX, float angleY) {
            this.tiltX = angleX;
            this.tiltY = angleY;
            if (side == currentPosition) {
                targetOffset = baseSize;
                targetColor = colorPlane;
                textX = String.format("%.1f", angleX) + "°";
                textY = String.format("%.1f", angleY) + "°";
                valueText = String.format("%.1f", this.angleY) + "°";
                unitText = String.format("%.1f", this.angleX) + "°";
            } else {
                targetOffset = 0;
                // Both stored angles being zero is taken as not calibrated.
                targetColor = this.angleX == 0 && this.angleY == 0 ? colorNotCalibrated : colorPlaneLight;
                textX = String.format("%.1f", this.angleX) + "°";
                textY = String.format("%.1f", this.angleY) + "°";
            }
        }

        void drawLanding(Canvas canvas) {
            // Circles come first so the SRC_IN rectangles, turned by the live tilt around each
            // marker, land on the circle pixels already painted. Both texts turn with the screen
            // rotation.
            canvas.drawCircle(centerX1, centerY1, currentOffset, fillPaint);
            canvas.drawCircle(centerX2, centerY2, currentOffset, fillPaint);
            if (side == currentPosition) {
                canvas.save();
                canvas.rotate(tiltX, centerX1, centerY1);
                canvas.drawRect(rectLeft, strokePaint);
                canvas.restore();
                canvas.save();
                canvas.rotate(tiltY, centerX2, centerY2);
                canvas.drawRect(rectRight, strokePaint);
                canvas.restore();
            }
            drawRotatedText(canvas, fillPaint, textX, textX1, textY1, progress);
            drawRotatedText(canvas, fillPaint, textY, textX2, textY2, progress);
        }
    }

    /**
     * One indicator per device edge. It draws a thin strip along a view edge and a value label;
     * while its side is current, it also draws a growing circle with a rectangle turned by the
     * live tilt.
     */
    class SideIndicator {
        private float radius = 0;
        private float targetRadius = 0;
        private float currentRadius = 0;
        private float margin;
        private float offsetY;
        private float offsetX;
        private float startAngle;
        private float sweepAngle;
        private float originX;
        private float originY;
        private Rect edgeRect;
        private Rect arcRect;
        private RectF arcRectF;
        private int normalColor;
        private int activeColor;
        private int activeSideColor;
        private float tilt;
        private float rotation;
        private float textX;
        private float textY;

        private DevicePosition side;
        Paint fillPaint;
        Paint sidePaint;
        Paint textPaint;
        Paint labelPaint;
        private String valueText = "0";
        private float angleValue = 0;

        /**
         * Picks the side's normal and light colours, then places the strip, circle origin, label
         * and rectangle relative to the view size. With the 65 dp radius, arrowOffset is about
         * 21.5 dp and the rectangle half-width is 78 dp. The label sits half a radius, 32.5 dp,
         * from the origin toward the view interior.
         */
        public SideIndicator(Context context, DevicePosition place) {
            side = place;
            switch (side) {
                case TOP:
                    normalColor = ContextCompat.getColor(context, R.color.colorCalibrationTop);
                    activeSideColor = ContextCompat.getColor(context, R.color.colorCalibrationTopLight);
                    break;
                case LEFT:
                    normalColor = ContextCompat.getColor(context, R.color.colorCalibrationLeft);
                    activeSideColor = ContextCompat.getColor(context, R.color.colorCalibrationLeftLight);
                    break;
                case RIGHT:
                    normalColor = ContextCompat.getColor(context, R.color.colorCalibrationRight);
                    activeSideColor = ContextCompat.getColor(context, R.color.colorCalibrationRightLight);
                    break;
                case BOTTOM:
                    normalColor = ContextCompat.getColor(context, R.color.colorCalibrationBottom);
                    activeSideColor = ContextCompat.getColor(context, R.color.colorCalibrationBottomLight);
                    break;
            }
            float textSize = DensityUtils.spToPx(context, sizeTiny * 6);
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(textSize);
            textPaint.setTypeface(typeface);
            textPaint.setColor(normalColor);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setColor(normalColor);
            fillPaint.setStyle(Paint.Style.FILL);

            labelPaint = new Paint();
            labelPaint.setAntiAlias(true);
            labelPaint.setTextSize(textSize);
            labelPaint.setTypeface(typeface);
            labelPaint.setColor(colorNotCalibrated);
            labelPaint.setTextAlign(Paint.Align.CENTER);
            labelPaint.setStyle(Paint.Style.FILL);
            labelPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

            // sidePaint uses SRC_IN, so its rectangle shows only over existing pixels such as the
            // circle drawn just before it with textPaint.
            sidePaint = new Paint();
            sidePaint.setAntiAlias(true);
            sidePaint.setColor(activeSideColor);
            sidePaint.setStyle(Paint.Style.FILL);
            sidePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            float minSize = Math.min(viewHeight, viewWidth);
            radius = DensityUtils.dpToPx(context, sizeMedium);
            margin = DensityUtils.dpToPx(context, sizeTiny);
            float arrowOffset = radius * 0.33f;
            float offset = radius / 2f;
            float targetSize = radius * 1.2f;
            // Each side puts its origin near a different edge: TOP at the bottom edge toward the
            // right, LEFT at the right edge near the top, RIGHT at the left edge near the bottom,
            // and BOTTOM at the top edge toward the left. edgeRect is the margin-wide strip along
            // that edge. sweepAngle is the base turn added to the tilt when the rectangle is
            // drawn.
            switch (side) {
                case TOP:
                    originY = viewHeight - margin;
                    originX = viewWidth - radius * 2 - margin;
                    offsetY = -arrowOffset;
                    offsetX = 0;
                    textY = originY - offset;
                    edgeRect = new Rect((int) margin, (int) originY, (int) viewWidth, (int) viewHeight);
                    textX = originX;
                    arcRect = new Rect((int) (originX - targetSize),
                            (int) (originY - arrowOffset - targetSize),
                            (int) (originX + targetSize),
                            (int) (originY - arrowOffset));
                    startAngle = -180;
                    sweepAngle = 0;
                    break;
                case LEFT:
                    originY = radius * 2;
                    originX = viewWidth - margin;
                    offsetY = 0;
                    offsetX = -arrowOffset;
                    textX = originX - offset;
                    edgeRect = new Rect((int) originX, 0, (int) (originX + margin), (int) (viewHeight - margin));
                    textY = originY;
                    arcRect = new Rect((int) (originX - arrowOffset),
                            (int) (originY - targetSize),
                            (int) (originX - arrowOffset - radius),
                            (int) (originY + targetSize));
                    startAngle = 90;
                    sweepAngle = 90;
                    break;
                case RIGHT:
                    originY = viewHeight - radius * 2;
                    originX = margin;
                    offsetY = 0;
                    offsetX = arrowOffset;
                    textX = originX + offset;
                    edgeRect = new Rect(0, (int) margin, (int) margin, (int) viewHeight);
                    textY = originY;
                    arcRect = new Rect((int) (arrowOffset + margin),
                            (int) (textY - targetSize),
                            (int) (textX + radius),
                            (int) (textY + targetSize));
                    startAngle = -90;
                    sweepAngle = -90;
                    break;
                case BOTTOM:
                    originY = margin;
                    originX = radius * 2;
                    offsetX = 0;
                    offsetY = arrowOffset;
                    textY = originY + offset;
                    edgeRect = new Rect(0, 0, (int) (viewWidth - margin), (int) margin);
                    textX = originX;
                    arcRect = new Rect((int) (originX - targetSize),
                            (int) (originY + arrowOffset),
                            (int) (originX + targetSize),
                            (int) (arrowOffset + originY + targetSize));
                    startAngle = 0;
                    sweepAngle = 180;
                    break;
            }
            arcRectF = new RectF((int) (originX - radius), (int) (originY - radius), (int) (originX + radius), (int) (originY + radius));
            readValue();
        }

        /**
         * Reloads this side's stored angle. A value of exactly 0 later marks the side as not
         * calibrated.
         */
        void readValue() {
            angleValue = calibration.getSideAngle(side);
        }

        /**
         * Per tick, as in LandingIndicator, the colour fades with factor 0.1 and is applied to
         * both the label and the edge strip. The circle radius moves 30 percent of the gap, at
         * least one pixel.
         */
        void updateRadius(float rotation) {
            this.rotation = rotation;
            if (activeColor != textPaint.getColor()) {
                int color = interpolateColor(0.1f, textPaint.getColor(), activeColor);
                textPaint.setColor(color);
                fillPaint.setColor(color);
            }
            if (targetRadius != currentRadius) {
                float delta = (targetRadius - currentRadius) * 0.3f;
                if (Math.abs(delta) < 1) {
                    delta = delta > 0 ? 1 : -1;
                }
                currentRadius = (int) (delta + currentRadius);
            }
        }

        /**
         * For the reported side, the text below the button gets the stored angle and the text
         * above it becomes a single space. This side's own valueText shadows the view's field,
         * hence the qualified assignment. Its label shows sweepAngle plus tilt folded into
         * -180..180: LEFT with tilt 100 gives 190, shown as -170, and RIGHT with tilt -100 gives
         * -190, shown as 170.
         */
        void updateSide(float tilt, DevicePosition currentSide) {
            this.tilt = tilt;
            if (side == currentSide) {
                targetRadius = radius;
                activeColor = normalColor;
                CalibrationLevel.this.valueText = String.format("%.1f", angleValue) + "°";
                unitText = " ";
                float sideAngle = sweepAngle + this.tilt;
                if (sideAngle > 180) {
                    sideAngle = -180 + (sideAngle - 180);
                } else if (sideAngle < -180) {
                    sideAngle = 180 + (sideAngle + 180);
                }
                valueText = String.format("%.1f", sideAngle) + "°";
            } else {
                // Other sides shrink their circle and show their stored angle, in the
                // not-calibrated colour when that angle is exactly 0.
                activeColor = angleValue == 0 ? colorNotCalibrated : activeSideColor;
                targetRadius = 0;
                valueText = String.format("%.1f", angleValue) + "°";
            }
        }

        void drawSide(Canvas canvas) {
            // The circle must precede the SRC_IN rectangle, which is turned by tilt plus
            // sweepAngle around the origin shifted by arrowOffset. The strip and label are drawn
            // for every side, with the label turned by the screen rotation.
            if (side == currentPosition) {
                canvas.drawCircle(originX, originY, currentRadius, textPaint);
                canvas.save();
                canvas.rotate(tilt + sweepAngle, originX + offsetX, originY + offsetY);
                canvas.drawRect(arcRect, sidePaint);
                canvas.restore();
            }
            canvas.drawRect(edgeRect, fillPaint);
            drawRotatedText(canvas, textPaint, valueText, textX, textY, rotation);
        }
    }
}
