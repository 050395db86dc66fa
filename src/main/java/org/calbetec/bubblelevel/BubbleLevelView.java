/*
 * Draws a bubble level that shows one of two screens: a vertical inclination screen or a flat
 * plane screen with a moving bubble. A tick runnable reposts itself every 20 ms. On each tick it
 * eases the inherited tilt, roll and pitch toward their sensor values, refreshes texts and colors,
 * and invalidates, so onDraw picks the screen from displayMode. onStart posts the tick, creates
 * the sound player and builds the optional ruler scale; onStop removes the tick and releases the
 * sound. toggleLock steps through per-screen lock states, and any state but INCLINE sets locked,
 * which stops onLevelChanged from switching screens.
 */
package org.calbetec.bubblelevel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import org.calbetec.bubblelevel.BubbleLevel.InvertStateButton;

public class BubbleLevelView extends LevelViewBase {

		private float strokeSize;
		private Paint scalePaint;
		protected float scaleStartX;
		protected float scaleMargin;
		/**
		 * Flat array of segments, four floats (x0, y0, x1, y1) per division, measured down from
		 * the top edge starting at x = 0.
		 */
		protected float[] scaleLines;
		/**
		 * Y of each numbered label, one per major division, shifted down by scaleMargin.
		 */
		protected float[] scaleLabelY;
		protected String[] scaleLabels;
		private Paint textPaint;
		private Paint anglePaint;
		private Paint labelPaint;
		private Paint linePaint;
		private Paint bubbleFillPaint;
		private int bubbleRadius;
		private int ringRadius;

		private String textVertical = "";
		private String textAngle = "";

		private String textPlaneX = "";
		private String textPlaneY = "";

		/**
		 * planeRoll and planePitch are smoothed copies that chase roll and pitch a fraction per
		 * tick; verticalAngle does the same for tilt and is kept in -180..180.
		 */
		private float planeRoll = 0;
		private float planePitch = 0;
		private float verticalAngle = 7;

		enum VerticalMode {
			INCLINE,
			ANGLE,
			LOCK
		}

		enum PlaneMode {
			INCLINE,
			LOCK
		}

		enum ViewMode {
			VERTICAL,
			PLANE
		}

		/**
		 * Bubble centre for the plane screen, recomputed from the smoothed angles in animatePlane.
		 */
		private float bubbleY;
		private float bubbleX;
		private Rect leftRect;
		private Rect rightRect;
		private RectF arcBounds;

		private VerticalMode verticalMode = VerticalMode.INCLINE;
		private PlaneMode planeMode = PlaneMode.INCLINE;
		private ViewMode displayMode = ViewMode.VERTICAL;

		private float[] crossLines;
		private float[] planeLines;
		private float[] horizontalLine;

		/**
		 * Value of verticalAngle captured when ANGLE mode starts; arcSweep is measured from it.
		 */
		private float angleBase;
		private InvertStateButton invertButton;
		/**
		 * True in every vertical or plane mode other than INCLINE; while set, onLevelChanged keeps
		 * the current screen.
		 */
		private boolean locked = false;

		/**
		 * Signed angle from angleBase to verticalAngle taken the short way round, e.g. base 170
		 * and angle -170 give 360 - 170 - 170 = 20 rather than -340.
		 */
		private float arcSweep;

		private int backgroundColor;
		private int colorActive;
		private int colorLine;
		private int colorLock;
		private int colorLockActive;
		private int colorIdle;
		private int colorPlaneIdle;
		private int colorLineActive;
		private SoundPlayer soundPlayer;
		private int soundId;
		private boolean started = false;
		/**
		 * Shared by both screens so the level sound plays at most once per 1500 ms whichever
		 * screen is level.
		 */
		private long lastSoundTime = 0;

		/**
		 * 0.55 of the width of "-99.9°", used to push the angle texts diagonally off the centre so
		 * they clear the cross.
		 */
		private float textOffset;
		private float textHalfHeight;
		private Point labelPosA;
		private Point labelPosB;
		private boolean imperialUnits = false;

		protected float scaleMajor = 25;
		protected float scaleMid = 10;
		protected float scaleMinor = 5;
		protected float[] scaleLabelYFlipped;
		/**
		 * Set at construction, so the first tick's elapsed time counts from then; a gap of 700 ms
		 * or more caps the easing ratio at 1 and the angles jump straight to the sensor values.
		 */
		private long lastFrameTime = System.currentTimeMillis();

		public BubbleLevelView(Context context) {
			super(context);
			init(context);
		}

		public BubbleLevelView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context);
		}

		/**
		 * removeCallbacks before post keeps repeated starts from running two tick loops at once. A
		 * new sound player is made on each start to pair with the release in onStop, and initScale
		 * rereads the scale setting every time.
		 */
		@Override
		public void onStart (){
			super.onStart();
			if (Build.VERSION.SDK_INT >= 11) {
				setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}


			if (modeController!=null)
				modeController.setMode(settings.getDisplayMode());
			removeCallbacks(tickRunnable);
			post(tickRunnable);

			soundPlayer = new SoundPlayer();
			soundPlayer.init(getContext());
			soundId = soundPlayer.load(getContext(),  org.calbetec.bubblelevel.R.raw.snd_level, 2);
			initScale();
		}

		/**
		 * Builds paints and geometry from the size fields as they stand at construction.
		 * getSetting must come after the paints exist because it sets their colors, and
		 * referencePosition must be set before it because it picks the fill and scale colors.
		 */
		private void init (Context context){
			textPaint = new Paint();
			textPaint.setAntiAlias(true);
			textPaint.setTextSize(textSize);
			textPaint.setTypeface(typeface);
			textPaint.setColor(Color.YELLOW);
			textPaint.setStrokeWidth(strokeWidth);
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

			anglePaint = new Paint();
			anglePaint.setAntiAlias(true);
			anglePaint.setColor(Color.GREEN);
			anglePaint.setTextSize(textSize);
			anglePaint.setTypeface(typeface);
			anglePaint.setTextAlign(Paint.Align.CENTER);

			// Five segments of four floats each: a stub at the right edge, a short horizontal tick
			// at the centre, stubs at the top and bottom edges, and a short vertical tick at the
			// centre. The left-edge stub is kept separately in horizontalLine.
			crossLines = new float[] {viewWidth-lineLength, centerY, viewWidth, centerY, centerX-lineLength/2, centerY, centerX+lineLength/2, centerY,
					centerX+0.0f, 0.0f, centerX+0.0f, lineLength+0, centerX+0.0f, viewHeight-lineLength, centerX+0.0f, viewHeight,
			centerX+0.0f, centerY-lineLength/2, centerX+0.0f, centerY+lineLength/2};

			Rect textBounds = new Rect();
			textPaint.getTextBounds("-99.9°", 0, "-99.9°".length(), textBounds);
			textHalfHeight = textBounds.height()/2f;
			textOffset = textBounds.width()*0.55f;

			// Distance from the centre to a corner, so arcs in arcBounds reach the whole view;
			// e.g. a 400×300 view has centre (200,150) and radius 250.
			int radius = (int)Math.sqrt(Math.pow(centerY,2)+Math.pow(centerX,2));

			float size = Math.max(viewHeight, viewWidth)/2f;

			rightRect = new Rect((int)centerX, 0, viewWidth, viewHeight);
			leftRect = new Rect(0, 0, (int)centerX, viewHeight);
			arcBounds = new RectF(centerX-radius, centerY-radius, centerX+radius, centerY+radius);
			referencePosition = DevicePosition.TOP;

			angleBase = 0;
			textRotation = 0;

			labelPaint = new Paint();
			labelPaint.setAntiAlias(true);
			labelPaint.setTextSize(textSize);
			labelPaint.setTypeface(typeface);
			labelPaint.setColor(Color.MAGENTA);
			labelPaint.setStrokeWidth(strokeWidth);
			labelPaint.setTextAlign(Paint.Align.CENTER);
			labelPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));

			linePaint = new Paint();
			linePaint.setAntiAlias(true);
			linePaint.setColor(Color.BLUE);
			linePaint.setStrokeWidth(strokeWidth);
			linePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));

			// Same edge stubs as crossLines but without the centre ticks, since the ring and
			// bubble mark the centre on this screen.
			planeLines = new float[]{viewWidth-lineLength, centerY, viewWidth, centerY, centerX+0.0f, 0.0f, centerX+0.0f, lineLength+0, centerX+0.0f, viewHeight-lineLength, centerX+0.0f, viewHeight};
			// Left-edge stub, drawn only when no scale is shown, because the scale ticks also
			// start at x = 0.
			horizontalLine  = new float[]{0.0f, centerY, lineLength+0, centerY};

			// Label A sits in the upper-right quadrant and B in the lower-left, for roll and pitch
			// text respectively.
			labelPosA = new Point((int)(centerX+centerX/2f), (int)(centerY/2f-textSize/2f));
			labelPosB = new Point((int)(centerX/2f), (int)(centerY+centerY/2f+textSize));

			bubbleRadius = DimenUtils.dpToPx(context, 100);
			// Ring is 4% larger than the bubble, e.g. a 300 px bubble gives a 312 px ring.
			ringRadius = (int)(bubbleRadius*1.04);

			bubbleFillPaint = new Paint();
			bubbleFillPaint.setAntiAlias(true);
			bubbleFillPaint.setColor(Color.YELLOW);
			bubbleFillPaint.setStyle(Paint.Style.FILL);

			scaleMajor = DensityUtils.toPixels(getContext(),25);
			scaleMid = DensityUtils.toPixels(getContext(),15);
			scaleMinor = DensityUtils.toPixels(getContext(),8);

			strokeSize = DensityUtils.toPixels(getContext(),1.5f);

			scaleStartX  = DensityUtils.toPixels(context,22);
			scaleMargin  = DensityUtils.toPixels(context,12);
			scalePaint = new Paint();
			scalePaint.setAntiAlias(true);
			scalePaint.setTextSize(DimenUtils.spToPx(context,25));
			scalePaint.setTypeface(typeface);
			scalePaint.setStrokeWidth(strokeWidth);
			scalePaint.setColor(Color.WHITE);
			scalePaint.setTextAlign(Paint.Align.LEFT);
			scalePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));

			getSetting();
			setOnTouchListener(this);
			// No button is attached yet, so these calls only reset the mode fields and locked.
			setVerticalMode(VerticalMode.INCLINE);
			setPlaneMode(PlaneMode.INCLINE);
		}

		/**
		 * Pitch past ±90 is folded back toward level, so 120 becomes 60 and -150 becomes -30. Each
		 * call moves elapsed/300 of the remaining gap when either gap exceeds 25°, else
		 * elapsed/700, capped at 1; a 10° gap on a 20 ms tick moves 10 × 20/700 ≈ 0.29°. The
		 * bubble offset is sin(angle) times half the view, so 90° of roll puts its centre on the
		 * bottom edge.
		 */
		private void animatePlane(int elapsedTime) {
			float deltaRoll = roll - planeRoll;
			double tmpY = pitch;
			if (pitch > 90)
				tmpY = (180 - pitch);
			else if (pitch < -90)
				tmpY = (-180 - pitch);
			float deltaPitch = (float)tmpY - planePitch;

			float animSpeedRatio;
			if (Math.abs(deltaRoll) > 25 || Math.abs(deltaPitch) > 25) {
				animSpeedRatio = (elapsedTime < 300) ? (float) (elapsedTime / 300.0f) : 1;
			} else {
				animSpeedRatio = (elapsedTime < 700) ? (float) (elapsedTime / 700.0f) : 1;
			}
			planeRoll += (deltaRoll * animSpeedRatio);
			planePitch += (deltaPitch * animSpeedRatio);

			textPlaneX = formatAngle(planePitch);
			textPlaneY = formatAngle(planeRoll);

			bubbleY = (float)(centerY+Math.sin(Math.toRadians(planeRoll))*centerY);
			bubbleX = (float)(centerX+Math.sin(Math.toRadians(planePitch))*centerX);

			// Counts as level only once the easing has nearly settled (both gaps under 0.2°) and
			// the reference position reports level.
			boolean lockOrientation = (Math.abs(deltaPitch)< 0.2 && Math.abs(deltaRoll)< 0.2 && referencePosition.isLevel(planeRoll,planePitch,tilt));
			updateLineColors(lockOrientation);
		}

		/**
		 * Colors are passed through evaluateColor with 0.1 instead of being set to the target, and
		 * this repeats every tick until they match, so the change is spread over several frames.
		 */
		private void updateLineColors(boolean lockOrientation) {
			int lineColor = linePaint.getColor();
			int newBackground;
			int newLine;
			if (lockOrientation) {
				newBackground = colorLockActive;
				newLine = colorLineActive;
				if (soundPlayer!=null)
					if (System.currentTimeMillis()-lastSoundTime>1500){
						lastSoundTime = System.currentTimeMillis();
						soundPlayer.play(soundId);
					}
			}else{
				newBackground = colorLock;
				newLine = colorLine;
			}
			if (backgroundColor!= newBackground)
				backgroundColor = evaluateColor(0.1f, backgroundColor, newBackground);
			if (lineColor!=newLine)
				linePaint.setColor(evaluateColor(0.1f, lineColor, newLine));
		}


		/**
		 * When tilt and verticalAngle sit on opposite sides of the ±180 seam, the gap is measured
		 * across it. For tilt 170 and angle -170, the gap is (-180 - 10) + 170 = -20, not 340. The
		 * step then overshoots to -190, which the wrap below turns into 170. Gaps over 30° ease
		 * over 400 ms instead of 700 ms.
		 */
		private void animateAngle(int elapsedTime) {
			double deltaAngle;
			if (tilt > 90 && verticalAngle < -90) {
				deltaAngle = (-180 - (180 - tilt)) - verticalAngle;
			} else if (tilt < -90 && verticalAngle > 90) {
				deltaAngle = ((180 + tilt) + 180) - verticalAngle;
			} else {
				deltaAngle = tilt - verticalAngle;
			}
			double result = 0;
			if (Math.abs(deltaAngle)>30) {
				double animSpeedRatio = (elapsedTime < 400) ? (float) (elapsedTime / 400.0f) : 1;
				result = deltaAngle * animSpeedRatio;
			}else{
				double animSpeedRatio = (elapsedTime < 700) ? (float) (elapsedTime / 700.0f) : 1;
				result = deltaAngle * animSpeedRatio;
			}
			verticalAngle += result;

			// wrap the angle back into -180..180
			if (verticalAngle > 180)
				verticalAngle = -180 + (verticalAngle - 180);
			else if (verticalAngle < -180)
				verticalAngle = 180 + (verticalAngle + 180);

			// In ANGLE mode only the measured sweep changes; updatePosition is skipped, so
			// displayAngle and textVertical stay as they were when ANGLE began.
			if (verticalMode == VerticalMode.ANGLE) {
				if (angleBase > 0) {
					if (verticalAngle < angleBase - 180) {
						arcSweep = 360 + (verticalAngle);
						arcSweep -= angleBase;
					} else {
						arcSweep = verticalAngle - angleBase;
					}
				} else {
					if (verticalAngle > angleBase + 180) {
						arcSweep = -180 - (180 - verticalAngle);
						arcSweep -= angleBase;
					} else {
						arcSweep = verticalAngle - angleBase;
					}
				}
				textAngle = formatAngle(arcSweep);
			}else {
				if (updatePosition(verticalAngle)) {
					onPositionChanged();
				}
				textVertical = formatAngle(displayAngle);
				// Level only when this tick's step is under 0.2°, so a fast-moving reading cannot
				// trigger the sound.
				boolean lockOrientation = (Math.abs(result)< 0.2 && referencePosition.isLevel(roll,pitch, verticalAngle));
				updateTextColor(lockOrientation);
			}
		}

		public interface ModeListener {
			void onModeChanged(DisplayMode displayMode);
		}

		ModeListener listener;
		void setModeListener(ModeListener listener){
			this.listener = listener;
		}

		/**
		 * In AUTO the plane screen is used only while the position is LANDING, and the code
		 * switches back as soon as it is not; VERTICAL and PLANE force their screen. Nothing
		 * changes while locked, but the base class is still told of the new level.
		 */
		@Override
		public void onLevelChanged (DevicePosition position, float angleX, float angleY, float angleZ){
			if (!locked)
				switch (modeController.mode) {
					case VERTICAL:
						displayMode = ViewMode.VERTICAL;
						break;
					case PLANE:
						displayMode = ViewMode.PLANE;
						break;
					case AUTO:
						if (this.displayMode == ViewMode.PLANE && position!= DevicePosition.LANDING)
							this.displayMode = ViewMode.VERTICAL;
						else if (this.displayMode == ViewMode.VERTICAL && position == DevicePosition.LANDING)
							this.displayMode = ViewMode.PLANE;
						break;
				}
			super.onLevelChanged(position,angleX,angleY,angleZ);
		}

		/**
		 * Switching display mode unlocks both screens so a lock from the old mode does not carry
		 * over.
		 */
		@Override
		public void onModeChanged (DisplayMode displayMode){
			if (listener!=null)
				listener.onModeChanged(displayMode);
			setVerticalMode(VerticalMode.INCLINE);
			setPlaneMode(PlaneMode.INCLINE);
		}

		@Override
		public void onStop (){
			super.onStop();
			removeCallbacks(tickRunnable);
			soundPlayer.release();
		}

		/**
		 * The vertical screen cycles INCLINE, ANGLE, LOCK and back, with a toast only on lock and
		 * unlock; the plane screen just toggles between INCLINE and LOCK.
		 */
		@Override
		protected void toggleLock () {
			switch (displayMode) {
				case VERTICAL:
					switch (verticalMode) {
						case INCLINE:
                            setVerticalMode(VerticalMode.ANGLE);
							break;
						case ANGLE:
							Toast.makeText(getContext(), getContext().getString(R.string.lock), Toast.LENGTH_SHORT).show();
							setVerticalMode(VerticalMode.LOCK);
							break;
						case LOCK:
							Toast.makeText(getContext(), getContext().getString(R.string.unlock), Toast.LENGTH_SHORT).show();
							setVerticalMode(VerticalMode.INCLINE);
							break;
					}
					break;
				case PLANE:
					switch (planeMode) {
						case INCLINE:
							Toast.makeText(getContext(), getContext().getString(R.string.lock), Toast.LENGTH_SHORT).show();
							setPlaneMode(PlaneMode.LOCK);
							break;
						case LOCK:
							Toast.makeText(getContext(), getContext().getString(R.string.unlock), Toast.LENGTH_SHORT).show();
							setPlaneMode(PlaneMode.INCLINE);
							break;
					}
					break;
			}
		}

		/**
		 * Cycles AUTO, VERTICAL, PLANE and back to AUTO and stores the result in settings. With no
		 * controller it changes nothing and reports AUTO.
		 */
		public DisplayMode cycleMode() {
			if (modeController==null)
				return DisplayMode.AUTO;
			switch (modeController.getMode()){
				case AUTO:
					modeController.setMode(DisplayMode.VERTICAL);
					break;
				case VERTICAL:
					modeController.setMode(DisplayMode.PLANE);
					break;
				case PLANE:
					modeController.setMode(DisplayMode.AUTO);
					break;
			}
			DisplayMode result = modeController.getMode();
			settings.setDisplayMode(result);
			return result;
		}

		@Override
		protected void onDraw (Canvas canvas){
			if (displayMode == ViewMode.VERTICAL) {
				drawVertical(canvas);
			} else {
				drawPlane(canvas);
			}

			if (imperialUnits) {
				drawScale(canvas);
			}
		}

		/**
		 * The half-view rect and two pie wedges of displayAngle, drawn with the SRC_OUT text
		 * paint, tilt the half-screen split to the current angle; the wedges start from opposite
		 * sides (90 and 270) so both ends of the split turn. Outside INCLINE, green wedges of
		 * arcSweep continue from where those end. Each save has a matching restore; the outer one
		 * undoes the textRotation turn.
		 */
		private void drawVertical(Canvas canvas) {
			canvas.drawRect((devicePosition != DevicePosition.RIGHT) ? rightRect : leftRect, textPaint);
			canvas.drawArc(arcBounds, (devicePosition!= DevicePosition.RIGHT) ? 90 : 270, displayAngle, true, textPaint);
			canvas.drawArc(arcBounds, (devicePosition!= DevicePosition.RIGHT) ? 270 : 90, displayAngle, true, textPaint);
			if (verticalMode != VerticalMode.INCLINE) {
				canvas.drawArc(arcBounds, (devicePosition != DevicePosition.RIGHT) ? 90 + displayAngle : 270 + displayAngle, arcSweep, true, anglePaint);
				canvas.drawArc(arcBounds, (devicePosition == DevicePosition.RIGHT) ? 90 + displayAngle : 270 + displayAngle, arcSweep, true, anglePaint);
			}
			canvas.drawLines(crossLines, textPaint);
			if (!imperialUnits)
				canvas.drawLines(horizontalLine, textPaint);
			canvas.save();
			canvas.rotate(textRotation, centerX, centerY);

			float addAngle = 0;
			if (verticalMode != VerticalMode.INCLINE) {
				addAngle += arcSweep;
				canvas.save();
				canvas.rotate(displayAngle+arcSweep, centerX+textOffset, centerY+textOffset+textHalfHeight);
				canvas.drawText(textAngle, 0, textAngle.length(), centerX+textOffset, centerY+textOffset+textHalfHeight, textPaint);
				canvas.restore();
			}

			canvas.save();
			// The main text turns by arcSweep as well, so both labels follow the measured line.
			canvas.rotate(displayAngle+addAngle, centerX-textOffset, centerY-textOffset+textHalfHeight);
			canvas.drawText(textVertical, 0, textVertical.length(), centerX-textOffset, centerY-textOffset+textHalfHeight, textPaint);
			canvas.restore();

			canvas.restore();
		}

		/**
		 * Same 1.5 s sound limit and stepwise color change as updateLineColors, but applied to the
		 * vertical screen's text paint.
		 */
		private void updateTextColor(boolean lockOrientation) {
			int newTextColor;
			if (lockOrientation){
				newTextColor = colorActive;
                if (soundPlayer!=null)
                    if (System.currentTimeMillis()-lastSoundTime>1500){
                        lastSoundTime = System.currentTimeMillis();
                        soundPlayer.play(soundId);
                    }
            }else{
                newTextColor = colorIdle;
            }
            if (textPaint.getColor()!=newTextColor)
                textPaint.setColor(evaluateColor(0.1f, textPaint.getColor(), newTextColor));
        }

		private void drawPlane(Canvas canvas) {
			canvas.drawColor(backgroundColor);
			// Pitch text goes at the lower-left position and roll text at the upper-right one.
			canvas.drawText(textPlaneX, 0, textPlaneX.length(), labelPosB.x, labelPosB.y, labelPaint);
			canvas.drawText(textPlaneY, 0, textPlaneY.length(), labelPosA.x, labelPosA.y, labelPaint);
			canvas.drawCircle(centerX, centerY, ringRadius, linePaint);
			canvas.drawLines(planeLines, linePaint);
			if (!imperialUnits)
				canvas.drawLines(horizontalLine, textPaint);
			canvas.drawCircle(bubbleX, bubbleY, bubbleRadius,  linePaint);
		}

		/**
		 * Tells the button the state together with the LANDING position, which marks it as a
		 * plane-screen state.
		 */
		private void setPlaneMode(PlaneMode mode) {
			planeMode = mode;
			switch (planeMode) {
				case INCLINE:
					locked = false;
					if (invertButton != null)
						invertButton.setState(InvertStateButton.ButtonState.NOTHING, DevicePosition.LANDING);
					break;
				case LOCK:
					locked = true;
					if (invertButton != null)
						invertButton.setState(InvertStateButton.ButtonState.LOCK, DevicePosition.LANDING);
					break;
			}
		}

		/**
		 * ANGLE takes the current smoothed angle as the zero of the sweep and freezes the vertical
		 * text now, because animateAngle stops updating it in that mode.
		 */
		private void setVerticalMode(VerticalMode mode) {
			verticalMode = mode;
			switch (verticalMode) {
				case INCLINE:
					locked = false;
					angleBase = 0;
					if (invertButton != null)
						invertButton.setState(InvertStateButton.ButtonState.NOTHING, DevicePosition.TOP);
					break;
				case ANGLE:
					angleBase = verticalAngle;
					textVertical = formatAngle(displayAngle);
					locked = true;
					if (invertButton != null)
						invertButton.setState(InvertStateButton.ButtonState.ANGLE, DevicePosition.TOP);
					break;
				case LOCK:
					locked = true;
					if (invertButton != null)
						invertButton.setState(InvertStateButton.ButtonState.LOCK, DevicePosition.TOP);
					break;
			}
		}

		/**
		 * Each run measures time since the previous run for the easing, reposts itself after 20 ms
		 * and invalidates. In a LOCK mode the animation is skipped, so the values freeze but the
		 * screen is still redrawn.
		 */
		private Runnable tickRunnable = new Runnable() {
			@Override
			public void run() {
				int elapsedTime = (int)(System.currentTimeMillis()-lastFrameTime);
				lastFrameTime = System.currentTimeMillis();
				switch (displayMode) {
					case VERTICAL:
						if (verticalMode != VerticalMode.LOCK)
							animateAngle(elapsedTime);
						break;
					case PLANE:
						if (planeMode != PlaneMode.LOCK)
							animatePlane(elapsedTime);
						break;
				}
				postDelayed(this, 20);
				invalidate();
			}
		};

		/**
		 * The background starts at colorLock, the non-level target, so no fade runs at startup.
		 * Fill and scale colors swap when the reference is LANDING.
		 */
		private void getSetting() {
			colorIdle = settings.getColorIdle();
			colorPlaneIdle = settings.getColorPlaneIdle();
			colorActive = settings.getColorActive();
			colorLock = settings.getColorLock();
			backgroundColor = colorLock;
			colorLockActive = settings.getColorLockActive();
			colorLine = settings.getColorLine();
			colorLineActive = settings.getColorLineActive();
			textPaint.setColor(colorIdle);
			anglePaint.setColor(colorPlaneIdle);
			labelPaint.setColor(colorLock);
			linePaint.setColor(colorLine);
			if (referencePosition == DevicePosition.LANDING) {
				bubbleFillPaint.setColor(colorIdle);
				scalePaint.setColor(colorLock);
			}else {
				bubbleFillPaint.setColor(colorLock);
				scalePaint.setColor(colorIdle);
			}
		}



		/**
		 * Despite its name, mmPerDivision holds pixels per division: an eighth of an inch for
		 * INCH, one millimetre for CM, each times the calibration factor. For example, 160 px per
		 * inch with calibration 1 gives 20 px; an 800 px high view then fits 40 divisions and 40/8
		 * + 1 = 6 labels, 0 to 5. Ticks at every scaleFactor are major, ticks at every half
		 * scaleFactor are mid, and the rest are minor.
		 */
		private void initScale() {
			imperialUnits = settings.isScaleEnabled();
			if (imperialUnits) {
				int scaleFactor = 1;
				float mmPerDivision = 1;
				switch (settings.getScaleUnit()){
					case INCH:
						scaleFactor = 8;
						mmPerDivision = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_IN, 1, getResources().getDisplayMetrics()))/scaleFactor*settings.getScaleCalibration();
						break;
					case CM:
						scaleFactor = 10;
						mmPerDivision = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1, getResources().getDisplayMetrics()))*settings.getScaleCalibration();
						break;
				}
				int tmpCount = (int) (viewHeight/mmPerDivision);

				scaleLines = new float[tmpCount*4];
				tickLines= new float[tmpCount*4];

				int size = tmpCount/scaleFactor+1;
				scaleLabels = new String[size];
				scaleLabelY = new float[size];
				scaleLabelYFlipped = new float[size];
				for (int i=0; i<scaleLabels.length; i++){
					scaleLabels[i] = String.valueOf(i);
					scaleLabelY[i] = i*mmPerDivision*scaleFactor+scaleMargin;
					scaleLabelYFlipped[i] = viewHeight-i*mmPerDivision*scaleFactor-scaleMargin;
				}

				for (int i=0; i<tmpCount; i++){
					int tmpLine = 0;
					if (i%scaleFactor == 0)
						tmpLine = (int)scaleMajor;
					else if (i%(scaleFactor >> 1) == 0)
						tmpLine = (int)scaleMid;
					else
						tmpLine = (int)scaleMinor;

					scaleLines[i*4+0] = 0;
					scaleLines[i*4+1] = i*mmPerDivision;
					scaleLines[i*4+2] = tmpLine;
					scaleLines[i*4+3] = i*mmPerDivision;

					tickLines[i*4+0] = 0;
					tickLines[i*4+1] = viewHeight-i*mmPerDivision;
					tickLines[i*4+2] = tmpLine;
					tickLines[i*4+3] = viewHeight-i*mmPerDivision;
				}
			}
		}

		/**
		 * Same ticks as scaleLines but measured up from the bottom edge, for when the device is
		 * held the other way round.
		 */
		protected float[] tickLines;
		protected void drawScale(Canvas canvas) {

			// Counts from the top when the device is RIGHT or TOP or the plane screen is shown,
			// otherwise from the bottom. Labels turn with textRotation only on the vertical
			// screen.
			if (devicePosition == DevicePosition.RIGHT || devicePosition== DevicePosition.TOP || displayMode == ViewMode.PLANE) {
				canvas.drawLines(scaleLines, displayMode == ViewMode.PLANE ? labelPaint : textPaint);
				for (int i = 0; i < scaleLabels.length; i++) {
					DensityUtils.drawRotatedText(canvas, scalePaint, scaleLabels[i], scaleStartX, scaleLabelY[i], displayMode == ViewMode.VERTICAL ? textRotation : 0);
				}
			}else {
				canvas.drawLines(tickLines, displayMode == ViewMode.PLANE ? labelPaint : textPaint);
				for (int i = 0; i < scaleLabels.length; i++) {
					DensityUtils.drawRotatedText(canvas, scalePaint, scaleLabels[i], scaleStartX, scaleLabelYFlipped[i], displayMode == ViewMode.VERTICAL ? textRotation : 0);
				}
			}
		}

		/**
		 * The mode setters skip the button while it is null, and setting it does not resend the
		 * current state, so it shows nothing until the next mode change.
		 */
		public void setInvertStateButton(InvertStateButton btnInvertStateView) {
			invertButton = btnInvertStateView;
		}
}
