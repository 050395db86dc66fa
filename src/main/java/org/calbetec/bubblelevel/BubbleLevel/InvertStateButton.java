/*
 * An icon view with no touch handling that shows an angle icon, a lock icon, or nothing, according
 * to a ButtonState set from outside. Constructors read two icon resources and two colours from
 * XML, then init scales the icons and builds the tinted paint. setState chooses the tint from the
 * new state, the DevicePosition and the previous state before storing the new state, and onDraw
 * draws the icon for the stored state.
 */
package org.calbetec.bubblelevel.BubbleLevel;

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
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import org.calbetec.bubblelevel.Attributes;
import org.calbetec.bubblelevel.DensityUtils;
import org.calbetec.bubblelevel.DevicePosition;
import org.calbetec.bubblelevel.R;

public class InvertStateButton extends View {

    /**
     * ANGLE and LOCK each select an icon, and NOTHING draws none.
     */
    public enum ButtonState {
        NOTHING,
        ANGLE,
        LOCK
    }

    // region Variables
    private ButtonState state = ButtonState.NOTHING;
    /**
     * Both stay null unless both resource ids are given, in which case onDraw draws no icon.
     */
    private Bitmap angleIcon;
    private Bitmap lockIcon;
    protected Paint iconPaint;
    protected Paint touchPaint;
    protected Matrix iconMatrix;
    protected int touchColor;
    private int angleColor = 0xFF000000;
    private int lockColor = 0xFF000000;
    protected float centerX;
    protected float centerY;
    protected float radius = 1.0f;
    private int angleResId = -1;
    private int lockResId = -1;
    protected float measuredWidth = 100.0f;
    protected float measuredHeight = 100.0f;
    private float buttonSize = 100.0f;
    // endregion

    // region Constructor
    public InvertStateButton(Context c) {
        super(c);
        this.init(c);
    }

    public InvertStateButton(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.readAttributes(c, attrs);
        // readAttributes runs first because init reads the resource ids and angleColor that it
        // fills in.
        this.init(c);
    }

    public InvertStateButton(Context c, AttributeSet attrs, int styleId) {
        super(c, attrs, styleId);
        this.readAttributes(c, attrs);
        this.init(c);
    }
    // endregion

    // region Private Methods
    private void init(Context c) {
        buttonSize = DensityUtils.dpToPx(c, 48.0f);
        touchColor = ContextCompat.getColor(c, R.color.cameraBackgroundTouch);
        iconMatrix = new Matrix();
        iconPaint = new Paint();
        iconPaint.setAntiAlias(true);
        iconPaint.setColor(angleColor);
        iconPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        // As in the other buttons, the filter makes every icon pixel angleColor while keeping its
        // alpha, and XOR makes those pixels clear what lies beneath them.
        iconPaint.setColorFilter(new LightingColorFilter(0x000000, angleColor));
        touchPaint = new Paint();
        touchPaint.setAntiAlias(true);
        touchPaint.setColor(touchColor);
        touchPaint.setStyle(Paint.Style.FILL);
        // The icons are decoded only when both resource ids are set in XML; with the default 0 or
        // -1 there is nothing to decode and no icon is drawn.
        if (angleResId > 0 && lockResId > 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), angleResId);
            Bitmap lockBitmap = BitmapFactory.decodeResource(getResources(), lockResId);
            // The scale comes from the angle bitmap and is also used for the lock icon, so the
            // lock icon is buttonSize only if both sources are the same size.
            iconMatrix.setScale(buttonSize / (float) bitmap.getWidth(), buttonSize / (float) bitmap.getHeight());
            angleIcon = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), iconMatrix, true);
            lockIcon = Bitmap.createBitmap(lockBitmap, 0, 0, lockBitmap.getWidth(), lockBitmap.getHeight(), iconMatrix, true);
            // At a scale of 1 createBitmap returns the source itself, which is kept.
            if (bitmap != angleIcon) bitmap.recycle();
            if (lockBitmap != lockIcon) lockBitmap.recycle();
        }
        // Clearing the listener makes clear that this view reacts to no touches; its state changes
        // only through setState.
        this.setOnTouchListener(null);
    }

    private void readAttributes(Context c, AttributeSet attrs) {
        TypedArray array = c.obtainStyledAttributes(attrs, Attributes.ButtonStyleable.ButtonEx);
        try {
            // Index 2 of ButtonEx is read as the angle icon and index 3 as the lock icon. Index 1,
            // the lock colour, falls back to angleColor, which is read from index 0.
            angleResId = array.getResourceId(2, 0);
            lockResId = array.getResourceId(3, 0);
            angleColor = array.getColor(0, 0xFF00B6F4);
            lockColor = array.getColor(1, angleColor);
        } finally {
            array.recycle();
        }
    }

    // endregion

    // region Override Methods
    @Override
    protected void onDraw(Canvas canvas) {
        // NOTHING and null draw nothing. There is no invalidate here or in setState, so a change
        // in state appears on the view's next draw.
        if (state != null && iconPaint != null) {
            switch (state) {
                case ANGLE:
                    if(angleIcon != null) {
                        canvas.drawBitmap(angleIcon, 0, 0, iconPaint);
                    }
                    break;
                case LOCK:
                    if(lockIcon != null) {
                        canvas.drawBitmap(lockIcon, 0, 0, iconPaint);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();

        centerX = measuredWidth / 2;
        centerY = measuredHeight / 2;

        setMeasuredDimension((int) measuredWidth, (int) measuredHeight);
    }
    // endregion

    // region Public Methods
    public void setState(ButtonState state, DevicePosition position) {
        // A null state leaves the tint unchanged but is still stored below, so nothing is drawn.
        // NOTHING also keeps the previous tint.
        if (iconPaint != null && state != null) {
            switch (state) {
                case ANGLE:
                    iconPaint.setColor(angleColor);
                    iconPaint.setColorFilter(new LightingColorFilter(0x000000, angleColor));
                    break;
                case LOCK:
                    // Lock takes lockColor only at LANDING and only when the previous state was
                    // not ANGLE. From NOTHING or LOCK at LANDING it becomes lockColor; from ANGLE
                    // at LANDING, or at any other position, it stays angleColor.
                    if (position == DevicePosition.LANDING && this.state != ButtonState.ANGLE) {
                        iconPaint.setColor(lockColor);
                        iconPaint.setColorFilter(new LightingColorFilter(0x000000, lockColor));
                    } else {
                        iconPaint.setColor(angleColor);
                        iconPaint.setColorFilter(new LightingColorFilter(0x000000, angleColor));
                    }
                    break;
            }
        }
        // The new state is stored only after the tint is chosen, because the LOCK rule above
        // compares against the previous state.
        this.state = state;
    }
    // endregion
}
