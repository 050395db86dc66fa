/*
 * Shows one of three icons, for the AUTO, VERTICAL and PLANE level modes, as a touchable button
 * with the same tint, pressed circle and short-tap handling as InvertButton. The constructor reads
 * the attributes, which decode all three icons and scale them by one shared matrix, then builds
 * the paints and a 250 ms rotation animator running from 0 to 180 degrees. setMode stores the
 * requested mode and restarts that animation, whose listener is given this button. The drawn icon
 * follows displayMode, which changes only through setDisplayMode and never through setMode. The
 * package-private getters and setDisplayMode give classes in the same package access to the paint,
 * the colours and both modes.
 */
package org.calbetec.bubblelevel.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.orientation.LevelMode;
import ui.level.ColorIds;
import ui.level.StyleableIds;
import app.orientation.DisplayUtils;

public final class InvertModeButton extends View implements View.OnTouchListener {
    private final int fillColor = ContextCompat.getColor(getContext(), ColorIds.buttonPressed);
    /**
     * A field initializer, so the value is already in pixels when the constructor calls
     * loadAttributes.
     */
    private final float iconSize = DisplayUtils.dpToPx(getContext(), 48.0f);
    private final Paint iconPaint = new Paint();
    private final Paint circlePaint = new Paint();
    private final Matrix scaleMatrix = new Matrix();
    /**
     * Milliseconds; a press held this long or longer ends without a click.
     */
    private final int clickTimeout = 500;
    private int strokeColor = 0xFF000000;
    private int secondaryColor = 0xFF000000;
    private int autoResId = -1;
    private int verticalResId = -1;
    private int planeResId = -1;
    private boolean pressed;
    private float circleRadius = 1.0f;
    private float viewWidth = 100.0f;
    private float viewHeight = 100.0f;
    private float centerX;
    private float centerY;
    private long touchDownTime;
    private Bitmap autoBitmap;
    private Bitmap verticalBitmap;
    private Bitmap planeBitmap;
    /**
     * mode holds the last value given to setMode, while displayMode picks the icon onDraw paints.
     * Both start as AUTO.
     */
    private LevelMode mode;
    private LevelMode displayMode;
    private ObjectAnimator rotationAnimator;
    private ClickListener listener;

    public InvertModeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mode = LevelMode.AUTO;
        this.displayMode = LevelMode.AUTO;
        // The attributes are read first, so the icon starts tinted with the configured strokeColor.
        loadAttributes(context, attrs);
        this.iconPaint.setAntiAlias(true);
        this.iconPaint.setColor(strokeColor);
        this.iconPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        this.iconPaint.setColorFilter(new LightingColorFilter(0x00000000, strokeColor));
        this.circlePaint.setAntiAlias(true);
        this.circlePaint.setColor(fillColor);
        this.circlePaint.setStyle(Paint.Style.FILL);
        this.circleRadius = iconSize * 0.5f;
        this.setOnTouchListener(this);

        // The property name resolves to setRotation, so the whole view turns. Each start runs from
        // 0 to 180 degrees whatever the current rotation, and the view stays at 180 when it ends.
        rotationAnimator = ObjectAnimator.ofFloat(this, "Rotation", 0.0f, 180.0f);
        rotationAnimator.setDuration(250L);
        // The listener receives this button, so it can reach the package-private accessors below.
        rotationAnimator.addListener(new InvertColorListener(this));
    }

    /**
     * Reads three icon ids and two colours. All three ids must name decodable bitmaps, because
     * each decoded bitmap's size is read with no null check.
     */
    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.invertButton);

        try {
            autoResId = typedArray.getResourceId(StyleableIds.invertButtonIcon, 0);
            verticalResId = typedArray.getResourceId(StyleableIds.invertButtonIconSecond, 0);
            planeResId = typedArray.getResourceId(StyleableIds.invertButtonIconThird, 0);
            strokeColor = typedArray.getColor(StyleableIds.invertButtonColor, 0xFF00B6F4);
            // Falls back to strokeColor, so without a second colour attribute both colours are the
            // same.
            secondaryColor = typedArray.getColor(StyleableIds.invertButtonColorSecond, strokeColor);

            Bitmap aBitmap = BitmapFactory.decodeResource(getResources(), autoResId);
            Bitmap vBitmap = BitmapFactory.decodeResource(getResources(), verticalResId);
            Bitmap pBitmap = BitmapFactory.decodeResource(getResources(), planeResId);

            // One matrix built from the auto icon's size scales all three copies, so the vertical
            // and plane icons come out at iconSize only if they match the auto icon's dimensions.
            // Example: a 96 px auto icon, a 128 px plane icon and iconSize 48 px give scale 0.5
            // and a 64 px plane icon.
            scaleMatrix.setScale(iconSize / aBitmap.getWidth(), iconSize / aBitmap.getHeight());

            // Each copy takes its whole source.
            autoBitmap = Bitmap.createBitmap(aBitmap, 0, 0, aBitmap.getWidth(), aBitmap.getHeight(), scaleMatrix, true);
            verticalBitmap = Bitmap.createBitmap(vBitmap, 0, 0, vBitmap.getWidth(), vBitmap.getHeight(), scaleMatrix, true);
            planeBitmap = Bitmap.createBitmap(pBitmap, 0, 0, pBitmap.getWidth(), pBitmap.getHeight(), scaleMatrix, true);

            // At a scale of 1 createBitmap returns the source itself, which is kept.
            if (aBitmap != autoBitmap) aBitmap.recycle();
            if (vBitmap != verticalBitmap) vBitmap.recycle();
            if (pBitmap != planeBitmap) pBitmap.recycle();
        } finally {
            // Inside finally, so the TypedArray is released even if a decode or scale throws.
            typedArray.recycle();
        }
    }

    /**
     * The accessors below are package-private, so only classes in this package can read the paint,
     * mode and colours or change displayMode.
     */
    final Paint getIconPaint() {
        return iconPaint;
    }

    final LevelMode getMode() {
        return mode;
    }

    final int getStrokeColor() {
        return strokeColor;
    }

    final int getSecondaryColor() {
        return secondaryColor;
    }

    /**
     * Does not itself request a redraw; the continuous invalidate in onDraw shows the new icon on
     * the next frame.
     */
    final void setDisplayMode(LevelMode displayMode) {
        this.displayMode = displayMode;
    }

    public final ClickListener getListener() {
        return listener;
    }

    public final void setListener(ClickListener listener) {
        this.listener = listener;
    }

    private void pressDown() {
        this.touchDownTime = System.currentTimeMillis();
        this.pressed = true;
    }

    /**
     * Example: a press at 1000 ms released at 1450 ms gives 450 < 500 and the listener fires,
     * provided one is set; a release at 1500 ms gives exactly 500 and nothing fires.
     */
    protected final void handleRelease() {
        long releaseTime = System.currentTimeMillis();

        // Only a short press counts as a click.
        if (releaseTime - this.touchDownTime < this.clickTimeout && this.listener != null) {
            this.listener.onClick(this);
        }

        this.pressed = false;
    }

    /**
     * Ending a running animation jumps it to 180 degrees and delivers its end callback before the
     * new start, so two animations never overlap. displayMode is left untouched here.
     */
    public final void setMode(LevelMode mode) {
        this.mode = mode;
        if (rotationAnimator.isRunning()) {
            rotationAnimator.end();
        }
        rotationAnimator.start();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pressed) {
            canvas.drawCircle(centerX, centerY, circleRadius, circlePaint);
        }

        Bitmap b = null;
        // With no display mode only the pressed circle, if any, is drawn.
        if (displayMode == null) {
            b = null;
        } else {
            switch (displayMode) {
                case VERTICAL:
                    b = verticalBitmap;
                    break;
                case AUTO:
                    b = autoBitmap;
                    break;
                case PLANE:
                    b = planeBitmap;
                    break;
                default:
                    break;
            }
        }


        if (b != null) {
            // Drawn at the top-left over the circle, so the XOR paint cancels the icon against it.
            canvas.drawBitmap(b, 0, 0, iconPaint);
        }

        // Keeps redrawing every frame, which also lets pressed and displayMode changes appear
        // without explicit invalidation.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = (float) getMeasuredWidth();
        viewHeight = (float) getMeasuredHeight();
        // Example: a measured size of 144 by 96 px puts the centre at (72, 48).
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
        setMeasuredDimension((int) viewWidth, (int) viewHeight);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressDown();
                break;

            case MotionEvent.ACTION_UP:
                handleRelease();
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture clears the highlight and never calls the listener.
                pressed = false;
                break;
        }

        // Consuming ACTION_DOWN is what delivers the later UP or CANCEL of the same gesture to
        // this view.
        return true;
    }

    public interface ClickListener {
        void onClick(View view);
    }
}
