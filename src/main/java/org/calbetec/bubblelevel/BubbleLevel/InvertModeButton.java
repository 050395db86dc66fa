/*
 * A round touch button that shows one of three icons, one for each DisplayMode, and flips between
 * them with a half-turn animation. Constructors read three icon resources and two colours from
 * XML, then init scales the icons, builds the paints and sets up a 250 ms rotation animator.
 * setMode stores the requested mode and starts the spin. The animator's end callback applies that
 * mode's tint, makes it the current mode and resets the rotation. Taps are timed in onTouch and
 * onRelease in the same way as a plain click button.
 */
package org.calbetec.bubblelevel.BubbleLevel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.calbetec.bubblelevel.Attributes;
import org.calbetec.bubblelevel.ButtonClickListener;
import org.calbetec.bubblelevel.DensityUtils;
import org.calbetec.bubblelevel.DisplayMode;
import org.calbetec.bubblelevel.R;

public class InvertModeButton extends View implements View.OnTouchListener {

    // region Variables
    protected final int clickTimeoutValue = 500;

    /**
     * All three stay null unless every resource id is given, in which case onDraw draws no icon.
     */
    private Bitmap autoIcon;
    private Bitmap verticalIcon;

    protected Paint iconPaint;
    protected Paint touchPaint;

    private int touchColor;
    private ObjectAnimator rotationAnimator;

    protected Matrix iconMatrix;
    private int autoColor = 0xFF000000;
    private int planeColor = 0xFF000000;
    private int autoResId = -1;

    protected float centerX;
    protected float centerY;
    private Bitmap planeIcon;
    private int verticalResId = -1;
    private int planeResId = -1;
    private boolean pressed = false;
    protected float radius = 1.0f;
    protected ButtonClickListener clickListener;
    protected float measuredWidth = 100.0f;
    protected float measuredHeight = 100.0f;

    protected Long pressTime;
    private float buttonSize = 100.0f;
    /**
     * requestedMode is what setMode asked for, and currentMode is what onDraw shows. They differ
     * only until the rotation animation ends.
     */
    private DisplayMode requestedMode = DisplayMode.AUTO;
    private DisplayMode currentMode = DisplayMode.AUTO;
    // endregion

    // region Constructor
    public InvertModeButton(Context c) {
        super(c);
        this.init(c);
    }

    public InvertModeButton(Context c, AttributeSet attrs) {
        super(c, attrs);
        // Attributes must be read before init, since init uses the resource ids to decide on
        // decoding.
        this.readAttributes(c, attrs);
        this.init(c);
    }

    public InvertModeButton(Context c, AttributeSet attrs, int styleId) {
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
        // The initial tint is autoColor, which matches the initial AUTO mode.
        iconPaint.setColor(autoColor);
        iconPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        iconPaint.setColorFilter(new LightingColorFilter(0x000000, autoColor));
        touchPaint = new Paint();
        touchPaint.setAntiAlias(true);
        touchPaint.setColor(touchColor);
        touchPaint.setStyle(Paint.Style.FILL);
        // The icons are decoded only when all three resource ids are set in XML; with the default 0
        // or -1 there is nothing to decode and no icon is drawn.
        if (autoResId > 0 && verticalResId > 0 && planeResId > 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), autoResId);
            Bitmap circleBitmap = BitmapFactory.decodeResource(getResources(), verticalResId);
            Bitmap lockBitmap = BitmapFactory.decodeResource(getResources(), planeResId);
            // The scale is taken from the auto bitmap and reused for the other two, so those reach
            // buttonSize only when their sources have the same dimensions. For example, at scale
            // 1.5 a 72 px vertical source becomes 108 px, not 144.
            iconMatrix.setScale(buttonSize / (float) bitmap.getWidth(), buttonSize / (float) bitmap.getHeight());
            autoIcon = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), iconMatrix, true);
            verticalIcon = Bitmap.createBitmap(circleBitmap, 0, 0, circleBitmap.getWidth(), circleBitmap.getHeight(), iconMatrix, true);
            planeIcon = Bitmap.createBitmap(lockBitmap, 0, 0, lockBitmap.getWidth(), lockBitmap.getHeight(), iconMatrix, true);
            // At a scale of 1 createBitmap returns the source itself, which is kept.
            if (bitmap != autoIcon) bitmap.recycle();
            if (circleBitmap != verticalIcon) circleBitmap.recycle();
            if (lockBitmap != planeIcon) lockBitmap.recycle();
        }

        this.radius = buttonSize * 0.5f;
        this.setOnTouchListener(this);
        // ObjectAnimator turns the property name Rotation into calls to setRotation, turning the
        // view from 0 to 180 degrees.
        rotationAnimator = ObjectAnimator.ofFloat(this, "Rotation", 0f, 180f);
        rotationAnimator.setDuration(250);
        rotationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Runs when the spin finishes or is cut short by end(). requestedMode is read at
                // that moment, so it is the latest mode passed to setMode.
                if (requestedMode != null && iconPaint != null) {
                    switch (requestedMode) {
                        case AUTO:
                            iconPaint.setColor(autoColor);
                            iconPaint.setColorFilter(new LightingColorFilter(0x000000, autoColor));
                            break;
                        case VERTICAL:
                            // VERTICAL shares autoColor; only PLANE takes planeColor.
                            iconPaint.setColor(autoColor);
                            iconPaint.setColorFilter(new LightingColorFilter(0x000000, autoColor));
                            break;
                        case PLANE:
                            iconPaint.setColor(planeColor);
                            iconPaint.setColorFilter(new LightingColorFilter(0x000000, planeColor));
                            break;
                    }
                }
                currentMode = requestedMode;
                // Setting the rotation back to 0 means the next setMode again spins 0 to 180, and
                // the new icon is drawn upright.
                InvertModeButton.this.setRotation(0);
            }
        });
    }

    private void readAttributes(Context c, AttributeSet attrs) {
        TypedArray array = c.obtainStyledAttributes(attrs, Attributes.ButtonStyleable.ButtonEx);
        try {
            // Indexes 2, 3 and 4 of ButtonEx are read as the auto, vertical and plane icons, and
            // index 0 as the auto colour. The plane colour at index 1 falls back to autoColor when
            // absent, so PLANE looks like AUTO unless it is given its own colour.
            autoResId = array.getResourceId(2, 0);
            verticalResId = array.getResourceId(3, 0);
            planeResId = array.getResourceId(4, 0);
            autoColor = array.getColor(0, 0xFF00B6F4);
            planeColor = array.getColor(1, autoColor);
        } finally {
            array.recycle();
        }
    }

    private void onPressDown() {
        pressTime = System.currentTimeMillis();
        pressed = true;
    }

    protected void onRelease() {
        // A press held for 500 ms or more is not reported; for example, 300 ms reports a click and
        // 600 ms does not.
        if (System.currentTimeMillis() - pressTime < clickTimeoutValue) {
            if (clickListener != null) {
                clickListener.onClick(this);
            }
        }
        pressed = false;
    }
    // endregion

    // region Override Methods
    @Override
    protected void onDraw(Canvas canvas) {

        if (pressed) {
            // Unlike the single-icon button, touchPaint is always created here, because init
            // builds it before the icon check.
            canvas.drawCircle(centerX, centerY, radius, touchPaint);
        }
        if (currentMode != null && iconPaint != null) {
            // The icon follows currentMode, so during the spin the old icon rotates, and the new
            // one appears only when the animation ends.
            switch (currentMode) {
                case AUTO:
                    if(autoIcon != null) {
                        canvas.drawBitmap(autoIcon, 0, 0, iconPaint);
                    }
                    break;
                case VERTICAL:
                    if(verticalIcon != null) {
                        canvas.drawBitmap(verticalIcon, 0, 0, iconPaint);
                    }
                    break;
                case PLANE:
                    if(planeIcon != null) {
                        canvas.drawBitmap(planeIcon, 0, 0, iconPaint);
                    }
                    break;
            }
        }
        // Redrawing every frame lets the animation, the tint change and the pressed highlight show
        // without separate invalidate calls.
        invalidate();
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

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onPressDown();
                break;
            case MotionEvent.ACTION_UP:
                onRelease();
                break;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                break;
        }

        // Consuming every event keeps the UP or CANCEL coming here after a DOWN.
        return true;
    }
    // endregion

    // region Public Methods
    public void setListener(ButtonClickListener listener) {
        clickListener = listener;
    }

    public void setMode(DisplayMode mode) {
        // requestedMode is set before a running spin is ended. end() fires onAnimationEnd, which
        // already applies the new mode; the restarted spin then applies it again when it finishes.
        // So AUTO to PLANE to VERTICAL in quick succession ends on VERTICAL.
        requestedMode = mode;
        if (rotationAnimator != null) {
            if (rotationAnimator.isRunning()) {
                rotationAnimator.end();
            }
            rotationAnimator.start();
        }
        invalidate();
    }
    // endregion
}
