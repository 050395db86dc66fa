/*
 * Shows a non-interactive indicator: an angle icon, a lock icon or nothing, tinted according to
 * the state and the device orientation. The constructor starts in NOTHING and reads two icons and
 * two colours from the attributes, scaling both icons by the angle icon's size, then builds the
 * tinted paint. setState picks the tint for the new state, stores the state and invalidates.
 * onDraw then paints the matching icon at the top-left corner and draws nothing for NOTHING or
 * null. Unlike the other two buttons it never redraws on its own, so every change has to go
 * through setState.
 */
package org.calbetec.bubblelevel.views;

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
import android.view.View;

import androidx.core.content.ContextCompat;

import app.orientation.DeviceOrientation;
import ui.level.ColorIds;
import ui.level.StyleableIds;
import app.orientation.DisplayUtils;

public final class InvertStateButton extends View {
    /**
     * Field initializers run after the View constructor, so getContext() is available here.
     */
    private final int accentColor = ContextCompat.getColor(getContext(), ColorIds.buttonPressed);
    private final float iconSize = DisplayUtils.dpToPx(getContext(), 48.0f);
    private final Paint iconPaint = new Paint();
    private final Paint bgPaint = new Paint();
    private final Matrix scaleMatrix = new Matrix();
    private int angleColor = 0xFF000000;
    private int lockColor = 0xFF000000;
    private int angleResId = -1;
    private int lockResId = -1;
    private float viewWidth = 100.0f;
    private float viewHeight = 100.0f;
    private float centerX;
    private float centerY;
    private ButtonState state;
    private Bitmap angleBitmap;
    private Bitmap lockBitmap;

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.invertButton);

        try {
            angleResId = typedArray.getResourceId(StyleableIds.invertButtonIcon, 0);
            lockResId = typedArray.getResourceId(StyleableIds.invertButtonIconSecond, 0);
            angleColor = typedArray.getColor(StyleableIds.invertButtonColor, 0xFF00B6F4);
            // Falls back to angleColor, so without a second colour attribute both states share one
            // tint.
            lockColor = typedArray.getColor(StyleableIds.invertButtonColorSecond, angleColor);

            Bitmap aBitmap = BitmapFactory.decodeResource(getResources(), angleResId);
            Bitmap lBitmap = BitmapFactory.decodeResource(getResources(), lockResId);

            // The angle icon's size sets the scale for both copies, so the lock icon reaches
            // iconSize only if it has the same dimensions.
            scaleMatrix.setScale(iconSize / aBitmap.getWidth(), iconSize / aBitmap.getHeight());

            angleBitmap = Bitmap.createBitmap(aBitmap, 0, 0, aBitmap.getWidth(), aBitmap.getHeight(), scaleMatrix, true);
            lockBitmap = Bitmap.createBitmap(lBitmap, 0, 0, lBitmap.getWidth(), lBitmap.getHeight(), scaleMatrix, true);

            // At a scale of 1 createBitmap returns the source itself, which is kept.
            if (aBitmap != angleBitmap) aBitmap.recycle();
            if (lBitmap != lockBitmap) lBitmap.recycle();
        } finally {
            typedArray.recycle();
        }
    }

    private void initPaints(Context context) {
        iconPaint.setAntiAlias(true);
        // The initial tint is the angle colour, whichever state comes first.
        iconPaint.setColor(angleColor);
        iconPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        iconPaint.setColorFilter(new LightingColorFilter(0x00000000, angleColor));

        bgPaint.setAntiAlias(true);
        bgPaint.setColor(accentColor);
        bgPaint.setStyle(Paint.Style.FILL);

        // Removes any touch listener; the view does not track presses.
        setOnTouchListener(null);
    }

    /**
     * Example with orientation LANDING: coming from NOTHING, LOCK gives the lock colour; coming
     * from ANGLE, LOCK keeps the angle colour; a second LOCK call, now coming from LOCK, switches
     * to the lock colour. With any other orientation, LOCK uses the angle colour, while NOTHING
     * and null leave the tint as it was.
     */
    public final void setState(ButtonState state, DeviceOrientation orientation) {
        if (state != null) {
            switch (state) {
                case LOCK:
                    // The lock color is used only when lying flat and not coming from the angle state.
                    if (orientation == DeviceOrientation.LANDING && this.state != ButtonState.ANGLE) {
                        iconPaint.setColor(this.lockColor);
                        iconPaint.setColorFilter(new LightingColorFilter(0x00000000, this.lockColor));
                        break;
                    }

                    iconPaint.setColor(this.angleColor);
                    iconPaint.setColorFilter(new LightingColorFilter(0x00000000, this.angleColor));
                    break;

                case ANGLE:
                    iconPaint.setColor(this.angleColor);
                    iconPaint.setColorFilter(new LightingColorFilter(0x00000000, this.angleColor));
                    break;
            }
        }
        // Stored only after the switch, because the LOCK branch compares against the previous
        // state.
        this.state = state;
        // onDraw does not schedule itself, so the new icon and tint need a redraw.
        invalidate();
    }

    /**
     * loadAttributes must run before initPaints, which tints the paint with angleColor read from
     * the attributes.
     */
    public InvertStateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        state = ButtonState.NOTHING;
        loadAttributes(context, attrs);
        initPaints(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A null state, which setState accepts, draws nothing.
        if (state == null) {
            return;
        }

        Bitmap b;
        switch (state) {
            case ANGLE:
                b = angleBitmap;
                break;

            case LOCK:
                b = lockBitmap;
                break;

            // NOTHING shows no icon at all.
            default:
                return;
        }

        if (b == null) return;
        // Drawn at the top-left, with no background circle behind it.
        canvas.drawBitmap(b, 0, 0, iconPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the size the default measurement chose and records it, with its centre, in fields.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = (float) getMeasuredWidth();
        viewHeight = (float) getMeasuredHeight();
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
        setMeasuredDimension((int) viewWidth, (int) viewHeight);
    }

    /**
     * NOTHING draws no icon and leaves the current tint unchanged.
     */
    public enum ButtonState {
        NOTHING,
        ANGLE,
        LOCK
    }
}
