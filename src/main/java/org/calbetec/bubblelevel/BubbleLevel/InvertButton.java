/*
 * A round touch button that draws one tinted icon and reports short taps to a ButtonClickListener.
 * The constructors that take XML attributes read the colour and icon resource first, then init
 * scales the icon to the 48 dp button size and builds the paints. Touch handling is registered
 * only when an icon resource is given. onTouch records the press start and a pressed flag,
 * onRelease decides whether the press counts as a click, and onDraw paints a filled circle under
 * the icon while pressed.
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
import android.view.MotionEvent;
import android.view.View;

import org.calbetec.bubblelevel.Attributes;
import org.calbetec.bubblelevel.ButtonClickListener;
import org.calbetec.bubblelevel.DensityUtils;
import org.calbetec.bubblelevel.R;

public class InvertButton extends View implements View.OnTouchListener {

    // region Variables
    protected final int clickTimeout = 500;
    protected float centerX;
    protected float centerY;
    protected Paint iconPaint;
    protected Paint touchPaint;
    protected Bitmap icon;
    protected Matrix iconMatrix;
    protected int touchColor;
    protected int iconColor = 0xFF000000;
    protected float radius = 1.0f;
    protected ButtonClickListener clickListener;
    protected float measuredWidth = 100.0f;
    protected float measuredHeight = 100.0f;
    /**
     * Start of the current press in milliseconds, written on ACTION_DOWN and read on ACTION_UP to
     * measure how long the press lasted.
     */
    protected Long pressTime;
    /**
     * Stays -1 with the single-argument constructor, because readAttributes never runs there.
     */
    private int iconResId = -1;
    private float buttonSize = 100.0f;
    private boolean pressed = false;
    private final String label = "Invert Button";
    // endregion

    // region Constructor
    public InvertButton(Context c) {
        super(c);
        this.init(c);
    }

    /**
     * readAttributes must run before init, because init reads iconResId and iconColor to decide
     * whether to build the icon and how to tint it.
     */
    public InvertButton(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.readAttributes(c, attrs);
        this.init(c);
    }

    public InvertButton(Context c, AttributeSet attrs, int styleId) {
        super(c, attrs, styleId);
        this.readAttributes(c, attrs);
        this.init(c);
    }
    // endregion

    // region Private Methods
    private void init(Context c) {
        // iconResId stays -1 with the single-argument constructor and is 0 when the attribute is
        // absent; either way there is no icon to decode.
        if (iconResId > 0) {
            buttonSize = DensityUtils.dpToPx(c, 48.0f);
            touchColor = ContextCompat.getColor(c, R.color.cameraBackgroundTouch);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), iconResId);
            iconMatrix = new Matrix();
            iconPaint = new Paint();
            iconPaint.setAntiAlias(true);
            iconPaint.setColor(iconColor);
            // The LightingColorFilter multiplies each channel by 0 and then adds iconColor, so
            // every icon pixel becomes iconColor while keeping its own alpha. The XOR mode makes
            // opaque icon pixels clear what lies beneath them, so over the pressed circle the icon
            // shows as a cut-out.
            iconPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
            iconPaint.setColorFilter(new LightingColorFilter(0x000000, iconColor));
            touchPaint = new Paint();
            touchPaint.setAntiAlias(true);
            touchPaint.setColor(touchColor);
            touchPaint.setStyle(Paint.Style.FILL);
            // The scale maps the source onto a buttonSize square on each axis. For example, with
            // buttonSize 144 px, a 96×96 source scales by 1.5 on both axes, and a 96×48 source
            // scales by 1.5 and 3, so both end up 144×144.
            iconMatrix.setScale(buttonSize / (float) bitmap.getWidth(), buttonSize / (float) bitmap.getHeight());
            // The whole source is scaled, so a bitmap that is not square is neither cropped nor
            // read past its edge.
            icon = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), iconMatrix, true);
            // The circle spans the button, so a 144 px button gets radius 72.
            this.radius = buttonSize * 0.5f;
            // The scaled copy is already in icon, so the decoded source is no longer used; at a
            // scale of 1 createBitmap returns the source itself, which is kept.
            if (bitmap != icon) bitmap.recycle();
            // Only this branch creates touchPaint and registers the listener, so pressed can
            // become true, and touchPaint can be drawn, only when an icon exists.
            this.setOnTouchListener(this);
        }
    }

    private void readAttributes(Context c, AttributeSet attrs) {
        // Index 0 of ButtonEx is read as the icon colour and index 2 as the icon drawable. The
        // finally block recycles the TypedArray even if a read throws.
        TypedArray array = c.obtainStyledAttributes(attrs, Attributes.ButtonStyleable.ButtonEx);
        try {
            iconColor = array.getColor(0, 0xFF00B6F4);
            iconResId = array.getResourceId(2, 0);
        } finally {
            array.recycle();
        }
    }

    private void onPressDown() {
        pressTime = System.currentTimeMillis();
        pressed = true;
    }

    protected void onRelease() {
        // Only presses shorter than clickTimeout count as clicks. A down at 1000 ms and an up at
        // 1300 ms gives 300 < 500, so onClick fires; an up at 1600 ms gives 600, so nothing fires.
        if (System.currentTimeMillis() - pressTime < clickTimeout) {
            if (clickListener != null) {
                clickListener.onClick(this);
            }
        }
        // The highlight is cleared whether or not the click fired.
        pressed = false;
    }
    // endregion

    // region Override Methods
    @Override
    protected void onDraw(Canvas canvas) {
        if (this.pressed) {
            // The circle is centred on the measured view, while the icon is drawn from the
            // top-left corner, so the two line up when the view is measured at buttonSize.
            canvas.drawCircle(centerX, centerY, radius, touchPaint);
        }
        if (icon != null) {
            canvas.drawBitmap(icon, 0, 0, iconPaint);
        }
        // Invalidating from inside onDraw schedules another frame every time, so the view keeps
        // redrawing. That is how changes to pressed made in onTouch reach the screen without their
        // own invalidate.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();

        // A view measured at 144×144 px gets its centre at (72, 72).
        centerX = measuredWidth / 2;
        centerY = measuredHeight / 2;

        setMeasuredDimension((int) measuredWidth, (int) measuredHeight);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every event, so the UP or CANCEL that follows a DOWN is
        // delivered here, and the View's own onTouchEvent click handling does not run.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onPressDown();
                break;
            case MotionEvent.ACTION_UP:
                onRelease();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops the highlight but never reaches onRelease, so no click
                // is reported.
                pressed = false;
                break;
        }

        return true;
    }
    // endregion

    // region Public Methods
    public void setListener(ButtonClickListener listener) {
        // With no listener set, taps are still timed but are ignored.
        clickListener = listener;
    }
    // endregion
}
