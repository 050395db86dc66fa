/*
 * Draws one icon bitmap, recoloured to a single tint, as a touchable button that calls a
 * ClickListener on short taps. The constructor fixes the icon size in pixels and sets up the
 * paints. It then reads the layout attributes, which decode the icon and scale it into the bitmap
 * that onDraw paints at the top-left corner. onMeasure records the view size and its centre, and
 * while a touch is down onDraw first fills a circle there. The XOR paint then lets the icon cancel
 * against that circle wherever both are opaque, and the touch handlers set the pressed flag and
 * time the press to decide whether a click fires.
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
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import ui.level.ColorIds;
import ui.level.StyleableIds;
import app.orientation.DisplayUtils;

public final class InvertButton extends View implements View.OnTouchListener {
    /**
     * Field initializers run after the View constructor has stored the context, so getContext() is
     * already usable here.
     */
    private final int fillColor = ContextCompat.getColor(getContext(), ColorIds.buttonPressed);
    private final Paint iconPaint = new Paint();
    private final Paint circlePaint = new Paint();
    private ClickListener listener;
    private int strokeColor = 0xFF000000;
    private int iconResId = -1;
    private boolean pressed;
    private float viewWidth = 100.0f;
    private float viewHeight = 100.0f;
    private float centerX;
    private float centerY;
    /**
     * Replaced in loadAttributes by half of iconSize, so the pressed circle's diameter equals the
     * icon's width.
     */
    private float circleRadius = 1.0f;
    /**
     * The 100 is overwritten in the constructor before any bitmap is scaled.
     */
    private float iconSize = 100.0f;
    private long touchDownTime;
    /**
     * In milliseconds; handleRelease compares it with the System.currentTimeMillis gap between
     * press and release.
     */
    private final int clickTimeout = 500;
    private Bitmap bitmap;
    private final Matrix scaleMatrix = new Matrix();

    /**
     * Builds the tinted paint and an iconSize by iconSize copy of the icon. It needs iconSize
     * already in pixels and a decodable bitmap resource, because b's size is read with no null
     * check.
     */
    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.invertButton);

        try {
            strokeColor = typedArray.getColor(StyleableIds.invertButtonColor, 0xFF00B6F4);
            iconPaint.setColor(strokeColor);
            // XOR keeps source and destination only where the other is transparent, so an opaque
            // icon pixel over the opaque pressed circle clears both and the icon reads as a hole.
            iconPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
            // With a zero multiplier the filter replaces each pixel's red, green and blue with
            // those of strokeColor and keeps its alpha, so the icon becomes a solid silhouette in
            // that colour.
            iconPaint.setColorFilter(new LightingColorFilter(0x00000000, strokeColor));
            iconResId = typedArray.getResourceId(StyleableIds.invertButtonIcon, 0);
            Bitmap b = BitmapFactory.decodeResource(getResources(), iconResId);
            // Example: iconSize 96 px and a 192 by 144 source give factors 0.5 and about 0.667,
            // which yields a 96 by 96 copy.
            scaleMatrix.setScale(iconSize / b.getWidth(), iconSize / b.getHeight());
            // The source region is the whole bitmap, so a source that is not square is copied whole.
            bitmap =
                    Bitmap.createBitmap(
                            b, 0, 0, b.getWidth(), b.getHeight(), scaleMatrix, true);
            circleRadius = iconSize * 0.5f;
            // The scaled copy is already held in bitmap, so the decoded source is no longer
            // needed; at a scale of 1 createBitmap returns the source itself, which is kept.
            if (b != bitmap) b.recycle();
        } finally {
            // Inside finally, so the TypedArray is released even when decoding or scaling throws.
            typedArray.recycle();
        }
    }

    public InvertButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must come before loadAttributes, which scales the icon by this pixel size and would
        // otherwise use the field's 100.
        iconSize = DisplayUtils.dpToPx(getContext(), 48.0f);

        iconPaint.setAntiAlias(true);
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(fillColor);
        circlePaint.setStyle(Paint.Style.FILL);

        setOnTouchListener(this);
        loadAttributes(context, attrs);
    }

    protected final float getCenterX() {
        return centerX;
    }

    protected final float getCenterY() {
        return centerY;
    }

    protected final float getViewHeight() {
        return viewHeight;
    }

    public final ClickListener getListener() {
        return listener;
    }

    protected final int getStrokeColor() {
        return strokeColor;
    }

    protected final float getViewWidth() {
        return viewWidth;
    }

    /**
     * Values set through these setters last only until the next onMeasure, which writes width,
     * height and centre again.
     */
    protected final void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    protected final void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    protected final void setHeight(float viewHeight) {
        this.viewHeight = viewHeight;
    }

    public final void setListener(ClickListener listener) {
        this.listener = listener;
    }

    /**
     * Changes the stored value only; iconPaint keeps the colour and filter built from the
     * attribute colour.
     */
    protected final void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    protected final void setWidth(float viewWidth) {
        this.viewWidth = viewWidth;
    }

    private void pressDown() {
        touchDownTime = System.currentTimeMillis();
        pressed = true;
    }

    /**
     * Example: a press at 1000 ms released at 1400 ms gives 400 < 500, so the listener fires; a
     * release at 1600 ms gives 600 and nothing fires. pressed is cleared either way.
     */
    protected final void handleRelease() {
        long releaseTime = System.currentTimeMillis();
        // Only a short press counts as a click.
        if (releaseTime - touchDownTime < clickTimeout) {
            if (listener != null) {
                listener.onClick(this);
            }
        }
        pressed = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pressed) {
            canvas.drawCircle(centerX, centerY, circleRadius, circlePaint);
        }

        // Drawn after the circle so the XOR paint combines with it, and at the top-left rather
        // than centred.
        canvas.drawBitmap(bitmap, 0, 0, iconPaint);
        // Requests another frame on every draw, so the view redraws continuously. This is what
        // makes pressed changes from onTouch appear, since the touch handlers never invalidate.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a measured size of 120 by 80 px puts the pressed circle's centre at (60, 40).
        viewWidth = getMeasuredWidth();
        viewHeight = (float) getMeasuredHeight();
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
        // Passes back the size super chose, so layout params and the parent's spec decide the view
        // size.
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

            // A cancelled gesture clears the highlight without calling the listener.
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                break;
        }
        // Returning true for ACTION_DOWN is what makes the view receive the matching UP or CANCEL.
        return true;
    }

    /**
     * Receives the button itself as the clicked view.
     */
    public interface ClickListener {
        void onClick(View view);
    }
}
