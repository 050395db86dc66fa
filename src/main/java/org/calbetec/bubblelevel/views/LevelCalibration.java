/*
 * Draws a calibration screen for a bubble level: a filled bubble in the middle, one marker along
 * each screen edge for the four upright orientations, and a pair of circles for the flat
 * orientation. Angle updates arrive through onAnglesChanged, which hands them to every marker;
 * only the marker whose orientation matches the current axis grows its circle, shows live angles
 * and writes the shared primaryText and secondaryText that the bubble prints. Each marker keeps a
 * target colour and radius that its animate method approaches step by step, while onDraw only
 * paints the current state. onMeasure must run before drawing, because it stores the view size and
 * centre that every marker's layout reads. Touching inside the bubble switches it to accent
 * colours, and a tap either calibrates the flat orientation or asks the provider to take the
 * current side.
 */
package org.calbetec.bubblelevel.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.orientation.DeviceOrientation;
import app.orientation.LevelMode;
import app.orientation.DisplayUtils;
import app.orientation.OffsetStore;
import app.orientation.OrientationSensor;

import kotlin.NoWhenBranchMatchedException;

import ui.level.ColorIds;
import ui.level.StringIds;

import java.util.Locale;

public final class LevelCalibration extends BaseLevelView {
   private final SideMarker topMarker;
   private final SideMarker leftMarker;
   private final SideMarker rightMarker;
   private final SideMarker bottomMarker;
   private final LandingMarker planeMarker;
   private final CenterBubble centerBubble;
   /**
    * Posted on resume and removed on pause, so at most one copy is queued while the view is
    * visible.
    */
   private final Runnable refreshTask;
   /**
    * Bubble radius in dp; CenterBubble and LandingMarker both scale it to pixels, so the corner
    * circles stay tied to the bubble's edge.
    */
   private final float baseRadius;
   /**
    * Edge marker size in dp; each SideMarker keeps its own pixel value under the same name.
    */
   private final float sideSize;
   private final float planeSize;
   private final float sideGap;
   /**
    * Text shown below the bubble's centre, written by whichever marker matches the current axis.
    */
   private String primaryText;
   /**
    * Text shown above the bubble's centre; side markers set it to a single space because they have
    * only one value to show.
    */
   private String secondaryText;
   private float displayedAngle;
   /**
    * Screen rotation for the current axis, set in onAnglesChanged and read through the static
    * accessors.
    */
   private float orientationAngle;
   private final int topColor;
   private final int topAccentColor;
   private final int leftColor;
   private final int leftAccentColor;
   private final int rightColor;
   private final int rightAccentColor;
   private final int bottomColor;
   private final int bottomAccentColor;
   private final int planeColor;
   private final int planeAccentColor;
   /**
    * Colour used by inactive markers whose stored offset is exactly zero.
    */
   private final int zeroColor;

   private final void initialize(Context context) {
      this.setOnTouchListener(this);
   }

   /**
    * Uses the default locale, so the decimal separator can be a comma; for example 12.345 gives
    * "12.3°" with one decimal.
    */
   private final String formatDegrees(float angle) {
      return String.format(Locale.getDefault(), "%.1f°", angle);
   }

   @Override
   protected void onTapAction() {
      // A flat (LANDING) device is calibrated directly; any upright side is passed back to the
      // provider as the orientation to use.
      OrientationSensor provider;
      if (this.getOrientation() != DeviceOrientation.LANDING) {
         provider = this.getProvider();
         if (provider != null) {
            provider.requestOrientation(this.getOrientation());
         }
      } else {
         provider = this.getProvider();
         if (provider != null) {
            provider.calibrate();
         }
      }

      // The toast appears even when no provider is attached.
      Toast.makeText(this.getContext(), this.getContext().getString(StringIds.calibrationDone), Toast.LENGTH_SHORT).show();
   }

   @Override
   protected boolean onTouchDown(MotionEvent event) {
      // The base class sees every press first; this override only decides whether the press landed
      // on the bubble.
      super.onTouchDown(event);
      if (event != null) {
         // Euclidean distance from the view centre; a press at (130, 40) with centre (100, 0) is
         // 50 px away and activates a bubble of radius 100.
         double dist = Math.sqrt(Math.pow((double)event.getX() - this.getCenterX(), 2.0) + Math.pow((double)event.getY() - this.getCenterY(), 2.0));
         // The test is strict, so a press exactly on the rim is not consumed and the method
         // returns false.
         if (dist < this.centerBubble.getRadius()) {
            this.centerBubble.activate();
            return true;
         }
      }

      return false;
   }

   @Override
   protected void onTouchUp() {
      super.onTouchUp();
      this.centerBubble.deactivate();
   }

   @Override
   public void onOrientationChanged(DeviceOrientation value) {
      SideMarker marker;
      // Only the side that becomes current reloads its stored offset; LANDING falls to default,
      // and only the bubble refreshes.
      switch (value) {
         case TOP:
            marker = this.topMarker;
            marker.updateFromSettings();
            break;
         case LEFT:
            marker = this.leftMarker;
            marker.updateFromSettings();
            break;
         case RIGHT:
            marker = this.rightMarker;
            marker.updateFromSettings();
            break;
         case BOTTOM:
            marker = this.bottomMarker;
            marker.updateFromSettings();
            break;
         default:
            break;
      }

      this.centerBubble.updateFromSettings();
   }

   /**
    * Horizontal centring comes from the paint's CENTER alignment, which every paint here sets;
    * vertical centring shifts the baseline by the glyph bounds' centre.
    */
   public final void drawCenteredText(Canvas canvas, Paint paint, String text, float x, float y, float rotation) {
      Rect bounds = new Rect();
      paint.getTextBounds(text, 0, text.length(), bounds);
      // If the bounds run from -20 to 0, exactCenterY is -10, so the baseline moves to y + 10 and
      // the glyphs straddle y.
      float actualY = y - bounds.exactCenterY();
      // save and restore keep the rotation from leaking into later drawing on the same canvas.
      canvas.save();
      canvas.rotate(rotation, x, y);
      canvas.drawText(text, x, actualY, paint);
      canvas.restore();
   }

   /**
    * Height of the actual glyph bounds of the given text, so the result depends on which
    * characters it holds.
    */
   public final float measureTextHeight(Paint paint, String text) {
      Rect bounds = new Rect();
      paint.getTextBounds(text, 0, text.length(), bounds);
      return bounds.height();
   }

   /**
    * Asks the provider to clear its offsets; with no provider attached nothing happens.
    */
   public final void requestUpdate() {
      OrientationSensor provider = this.getProvider();
      if (provider != null) {
         provider.resetOffsets();
      }

   }

   @Override
   public void onAnglesChanged(DeviceOrientation axis, float pitch, float roll, float balance) {
      // The base class handles the angles first, then each marker receives the same values.
      super.onAnglesChanged(axis, pitch, roll, balance);
      float angle;
      switch (axis) {
         case TOP:
         // TOP and LANDING share the unrotated angle.
         case LANDING:
            angle = 0.0F;
            break;
         case LEFT:
            angle = 270.0F;
            break;
         case RIGHT:
            angle = 90.0F;
            break;
         case BOTTOM:
            angle = 180.0F;
            break;
         default:
            // An enum constant outside these five throws before any marker is touched.
            throw new NoWhenBranchMatchedException();
      }

      this.orientationAngle = angle;
      // Each side marker gets the balance angle, but only the one matching axis writes the shared
      // bubble texts, so call order does not decide which text wins.
      this.topMarker.updateAngle(balance, axis);
      this.leftMarker.updateAngle(balance, axis);
      this.rightMarker.updateAngle(balance, axis);
      this.bottomMarker.updateAngle(balance, axis);
      this.planeMarker.updateAngles(axis, pitch, roll);
      this.centerBubble.selectColor(axis);
      // Schedules onDraw so the new targets and texts appear.
      this.invalidate();
   }

   @Override
   public void onOffsetsReset(boolean fullReset) {
      // A partial reset leaves every marker's cached offsets as they were.
      if (fullReset) {
         this.topMarker.updateFromSettings();
         this.leftMarker.updateFromSettings();
         this.rightMarker.updateFromSettings();
         this.bottomMarker.updateFromSettings();
         this.planeMarker.updateFromSettings();
         this.centerBubble.updateFromSettings();
      }

   }

   @Override
   public void onCalibrated() {
      // Calibration changes the flat offsets and the bubble's value, so the side markers are not
      // reloaded.
      this.planeMarker.updateFromSettings();
      this.centerBubble.updateFromSettings();
   }

   public LevelCalibration(Context context, AttributeSet attributeSet) {
      // The dp sizes and zeroColor must be set before the inner objects are built, because their
      // constructors read baseRadius, planeSize, sideSize, sideGap and zeroColor from this view.
      super(context, attributeSet);
      this.baseRadius = 100.0F;
      this.sideSize = 65.0F;
      this.planeSize = 42.0F;
      this.sideGap = 5.0F;
      this.primaryText = "0";
      this.secondaryText = " ";
      this.topColor = ContextCompat.getColor(this.getContext(), ColorIds.top);
      this.topAccentColor = ContextCompat.getColor(this.getContext(), ColorIds.topAccent);
      this.leftColor = ContextCompat.getColor(this.getContext(), ColorIds.left);
      this.leftAccentColor = ContextCompat.getColor(this.getContext(), ColorIds.leftAccent);
      this.rightColor = ContextCompat.getColor(this.getContext(), ColorIds.right);
      this.rightAccentColor = ContextCompat.getColor(this.getContext(), ColorIds.rightAccent);
      this.bottomColor = ContextCompat.getColor(this.getContext(), ColorIds.bottom);
      this.bottomAccentColor = ContextCompat.getColor(this.getContext(), ColorIds.bottomAccent);
      this.planeColor = ContextCompat.getColor(this.getContext(), ColorIds.plane);
      this.planeAccentColor = ContextCompat.getColor(this.getContext(), ColorIds.planeAccent);
      this.zeroColor = ContextCompat.getColor(this.getContext(), ColorIds.zero);
      this.topMarker = new SideMarker(this.getContext(), DeviceOrientation.TOP);
      this.leftMarker = new SideMarker(this.getContext(), DeviceOrientation.LEFT);
      this.rightMarker = new SideMarker(this.getContext(), DeviceOrientation.RIGHT);
      this.bottomMarker = new SideMarker(this.getContext(), DeviceOrientation.BOTTOM);
      this.planeMarker = new LandingMarker(this.getContext(), DeviceOrientation.LANDING);
      this.centerBubble = new CenterBubble(this.getContext());
      this.refreshTask = new OrientationUpdater(this);
      this.initialize(context);
   }

   @Override
   protected void onDraw(Canvas canvas) {
      // Each marker draws its circle before its pointer, because the pointer paint's SRC_IN mode
      // uses what is already on the canvas.
      this.topMarker.draw(canvas);
      this.leftMarker.draw(canvas);
      this.rightMarker.draw(canvas);
      this.bottomMarker.draw(canvas);
      this.planeMarker.draw(canvas);
      // The bubble is drawn last so it sits over anything that reaches the centre.
      this.centerBubble.draw(canvas);
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      // The view size and centre are stored before the layouts run, because every marker reads
      // them to place itself.
      this.setViewWidth(this.getMeasuredWidth());
      this.setViewHeight(this.getMeasuredHeight());
      this.setCenterX(this.getViewWidth() / 2.0F);
      this.setCenterY(this.getViewHeight() / 2.0F);
      this.topMarker.layout();
      this.leftMarker.layout();
      this.rightMarker.layout();
      this.bottomMarker.layout();
      this.planeMarker.layout();
      // The bubble copies the centre for its text, while its circle reads the view centre directly
      // at draw time.
      this.centerBubble.updateCenter();
      this.setMeasuredDimension(this.getViewWidth(), this.getViewHeight());
   }

   @Override
   public void onPause() {
      super.onPause();
      this.removeCallbacks(this.refreshTask);
   }

   @Override
   public void onResume() {
      super.onResume();
      OrientationSensor provider = this.getProvider();
      if (provider != null) {
         // Resuming puts the provider back into automatic orientation mode before updates restart.
         provider.setMode(LevelMode.AUTO);
      }

      // Removing first keeps a second resume from queueing a duplicate task.
      this.removeCallbacks(this.refreshTask);
      this.post(this.refreshTask);
   }

   /**
    * Static accessors that let OrientationUpdater read and write the view's private state.
    */
   public static final CenterBubble access$getCenterBubble$p(LevelCalibration $this) {
      return $this.centerBubble;
   }

   public static final SideMarker access$getBottomMarker$p(LevelCalibration $this) {
      return $this.bottomMarker;
   }

   public static final SideMarker access$getLeftMarker$p(LevelCalibration $this) {
      return $this.leftMarker;
   }

   public static final SideMarker access$getRightMarker$p(LevelCalibration $this) {
      return $this.rightMarker;
   }

   public static final SideMarker access$getTopMarker$p(LevelCalibration $this) {
      return $this.topMarker;
   }

   public static final LandingMarker access$getPlaneMarker$p(LevelCalibration $this) {
      return $this.planeMarker;
   }

   public static final float access$getDisplayedAngle$p(LevelCalibration $this) {
      return $this.displayedAngle;
   }

   public static final float access$getOrientationAngle$p(LevelCalibration $this) {
      return $this.orientationAngle;
   }

   public static final void access$setDisplayedAngle$p(LevelCalibration $this, float value) {
      $this.displayedAngle = value;
   }

   public final class CenterBubble {
      /**
       * Radius in pixels, fixed at construction; onTouchDown also uses it for hit testing.
       */
      private float radius;
      private float centerX;
      private float centerY;
      private float rotation;
      private float settingValue;
      private final Paint circlePaint;
      private final Paint textPaint;
      private final Paint labelPaint;
      private String topLabel;
      private String bottomLabel;
      private final int accentColor;
      /**
       * True while a press that started inside the bubble is held; selectColor reads it to pick
       * accent colours.
       */
      private boolean active;
      /**
       * Colour that circlePaint is blended toward in setRotation.
       */
      private int targetColor;
      private final float labelGap;
      private final float labelHalfHeight;

      /**
       * Must follow onMeasure, or the labels stay at the origin while the circle moves to the view
       * centre.
       */
      public final void updateCenter() {
         this.centerX = LevelCalibration.this.getCenterX();
         this.centerY = LevelCalibration.this.getCenterY();
      }

      public final void updateFromSettings() {
         // Uses the view's current orientation rather than a fixed side, and the store's default
         // of 0 when no offset is saved.
         this.settingValue = OffsetStore.getOffset$default(LevelCalibration.this.getSettings(), LevelCalibration.this.getOrientation(), 0.0F, 2, null);
      }

      public final float getRadius() {
         return this.radius;
      }

      public final void activate() {
         this.active = true;
      }

      public final void deactivate() {
         this.active = false;
      }

      /**
       * Besides storing the rotation, each call blends the circle colour with targetColor at
       * factor 0.3 until the two match.
       */
      public final void setRotation(float value) {
         this.rotation = value;
         if (this.targetColor != this.circlePaint.getColor()) {
            this.circlePaint.setColor(LevelCalibration.this.blendColor(0.3F, this.circlePaint.getColor(), this.targetColor));
         }

      }

      public final void draw(Canvas canvas) {
         canvas.drawCircle(LevelCalibration.this.getCenterX(), LevelCalibration.this.getCenterY(), this.radius, this.circlePaint);
         canvas.save();
         // The texts and labels turn together around the view centre, while the circle itself
         // needs no rotation.
         canvas.rotate(this.rotation, LevelCalibration.this.getCenterX(), LevelCalibration.this.getCenterY());
         // secondaryText sits half a radius above centre; with radius 200 px and centre y 500 it
         // is centred at y 400.
         LevelCalibration.this.drawCenteredText(canvas, this.textPaint, LevelCalibration.this.secondaryText, this.centerX, this.centerY - this.radius / 2.0F, 0.0F);
         // The labels sit one gap plus half a label height above and below the centre, so they
         // never overlap it.
         LevelCalibration.this.drawCenteredText(canvas, this.labelPaint, this.topLabel, this.centerX, this.centerY - this.labelGap - this.labelHalfHeight, 0.0F);
         LevelCalibration.this.drawCenteredText(canvas, this.labelPaint, this.bottomLabel, this.centerX, this.centerY + this.labelGap + this.labelHalfHeight, 0.0F);
         LevelCalibration.this.drawCenteredText(canvas, this.textPaint, LevelCalibration.this.primaryText, this.centerX, this.centerY + this.radius / 2.0F, 0.0F);
         canvas.restore();
      }

      public final void selectColor(DeviceOrientation orientation) {
         // A null orientation leaves the previous target colour in place.
         if (orientation != null) {
            int color;
            switch (orientation) {
               case TOP:
                  // Holding a press on the bubble shows the accent variant of the side's colour.
                  color = this.active ? LevelCalibration.this.topAccentColor : LevelCalibration.this.topColor;
                  break;
               case LEFT:
                  color = this.active ? LevelCalibration.this.leftAccentColor : LevelCalibration.this.leftColor;
                  break;
               case RIGHT:
                  color = this.active ? LevelCalibration.this.rightAccentColor : LevelCalibration.this.rightColor;
                  break;
               case BOTTOM:
                  color = this.active ? LevelCalibration.this.bottomAccentColor : LevelCalibration.this.bottomColor;
                  break;
               case LANDING:
                  color = this.active ? LevelCalibration.this.planeAccentColor : LevelCalibration.this.planeColor;
                  break;
               default:
                  return;
            }

            this.targetColor = color;
         }

      }

      public CenterBubble(Context context) {
         this.circlePaint = new Paint();
         this.textPaint = new Paint();
         this.labelPaint = new Paint();
         // Until the first setRotation call, the circle starts in this colour.
         this.accentColor = ContextCompat.getColor(context, ColorIds.right);
         this.topLabel = "0";
         this.bottomLabel = "";
         this.topLabel = context.getString(StringIds.topLabel).toUpperCase(Locale.getDefault());
         this.bottomLabel = context.getString(StringIds.bottomLabel).toUpperCase(Locale.getDefault());
         this.circlePaint.setAntiAlias(true);
         this.circlePaint.setColor(this.accentColor);
         this.circlePaint.setStyle(Paint.Style.FILL);
         DisplayUtils displayUtils = DisplayUtils.INSTANCE;
         float textSize = displayUtils.spToPx(context, 20.0F);
         this.textPaint.setAntiAlias(true);
         this.textPaint.setTextAlign(Paint.Align.CENTER);
         this.textPaint.setTextSize(textSize);
         this.textPaint.setTypeface(LevelCalibration.this.getFace());
         this.textPaint.setColor(Color.WHITE);
         float labelSize = displayUtils.spToPx(context, 25.0F);
         this.labelPaint.setAntiAlias(true);
         this.labelPaint.setTextAlign(Paint.Align.CENTER);
         this.labelPaint.setTextSize(labelSize);
         this.labelPaint.setTypeface(LevelCalibration.this.getFace());
         this.labelPaint.setColor(Color.WHITE);
         this.radius = displayUtils.dpToPxScaled(context, LevelCalibration.this.baseRadius);
         this.labelGap = displayUtils.dpToPxScaled(context, 5.0F);
         // The label height is measured once from bottomLabel, so both labels use the same offset
         // from centre.
         this.labelHalfHeight = LevelCalibration.this.measureTextHeight(this.labelPaint, this.bottomLabel) / 2.0F;
      }
   }

   public final class LandingMarker {
      private final DeviceOrientation orientation;
      private final Paint textPaint;
      private final Paint pointerPaint;
      private final Rect pointer1;
      private final Rect pointer2;
      private float centerY;
      private float centerX;
      private float rightX;
      private float bottomY;
      private float text1X;
      private float text1Y;
      private float text2X;
      private float text2Y;
      private float size;
      /**
       * Radius the circles ease toward: the marker size when the flat axis is current, 0
       * otherwise.
       */
      private float targetRadius;
      private float circleRadius;
      private float rotation1;
      private float rotation2;
      private float textRotation;
      private int color;
      private float pitchOffset;
      private float rollOffset;
      private String text1;
      private String text2;
      private final int planeColor;
      private final int planeAccentColor;

      /**
       * Each call blends the paint colour with the target at factor 0.1 and moves the radius one
       * easing step, so repeated calls animate the change.
       */
      public final void animate(float value) {
         this.textRotation = value;
         if (this.color != this.textPaint.getColor()) {
            this.textPaint.setColor(LevelCalibration.this.blendColor(0.1F, this.textPaint.getColor(), this.color));
         }

         // Ease the drawn radius toward its target, moving at least one pixel per step.
         if (this.targetRadius != this.circleRadius) {
            float difference = this.targetRadius - this.circleRadius;
            // Within 2 px the radius snaps to its target; for example, 2.5 to 0 takes one forced
            // step of -1 to 1.5, then snaps to 0.
            if (Math.abs(difference) > 2.0F) {
               // From 0 toward 100 the steps are 30, 21, 14.7 and so on, shrinking as the gap
               // closes.
               float step = 0.3F * difference;
               // Very small steps are raised to a whole pixel, so the last few pixels are not
               // crawled through in fractions.
               if (Math.abs(step) < 1.0F) {
                  if (step > 0.0F) {
                     step = 1.0F;
                  } else {
                     step = -1.0F;
                  }
               }

               this.circleRadius += step;
            } else {
               this.circleRadius = this.targetRadius;
            }
         }

      }

      public final void updateFromSettings() {
         this.pitchOffset = OffsetStore.getPitchOffset$default(LevelCalibration.this.getSettings(), 0.0F, 1, null);
         this.rollOffset = OffsetStore.getRollOffset$default(LevelCalibration.this.getSettings(), 0.0F, 1, null);
      }

      public final void draw(Canvas canvas) {
         // Both corner circles share the radius and paint, so they grow and fade together.
         canvas.drawCircle(this.centerX, this.centerY, this.circleRadius, this.textPaint);
         canvas.drawCircle(this.rightX, this.bottomY, this.circleRadius, this.textPaint);
         // Pointers only appear while the device lies flat; the circles and texts are drawn in
         // every orientation.
         if (this.orientation == LevelCalibration.this.getOrientation()) {
            canvas.save();
            // Each pointer turns around its own circle's centre, by pitch for the first and roll
            // for the second.
            canvas.rotate(this.rotation1, this.centerX, this.centerY);
            canvas.drawRect(this.pointer1, this.pointerPaint);
            canvas.restore();
            canvas.save();
            canvas.rotate(this.rotation2, this.rightX, this.bottomY);
            canvas.drawRect(this.pointer2, this.pointerPaint);
            canvas.restore();
         }

         LevelCalibration.this.drawCenteredText(canvas, this.textPaint, this.text1, this.text1X, this.text1Y, this.textRotation);
         LevelCalibration.this.drawCenteredText(canvas, this.textPaint, this.text2, this.text2X, this.text2Y, this.textRotation);
      }

      /**
       * The two rotation values are kept even when this marker is inactive, so the pointers
       * already point correctly when it becomes current.
       */
      public final void updateAngles(DeviceOrientation orientation, float rotation1Value, float rotation2Value) {
         this.rotation1 = rotation1Value;
         this.rotation2 = rotation2Value;
         if (this.orientation == orientation) {
            this.targetRadius = this.size;
            this.color = this.planeColor;
            this.text1 = LevelCalibration.this.formatDegrees(rotation1Value);
            this.text2 = LevelCalibration.this.formatDegrees(rotation2Value);
            // While flat, the bubble shows the stored pitch and roll offsets, and the corner texts
            // show the live angles.
            LevelCalibration.this.primaryText = LevelCalibration.this.formatDegrees(this.pitchOffset);
            LevelCalibration.this.secondaryText = LevelCalibration.this.formatDegrees(this.rollOffset);
         } else {
            this.targetRadius = 0.0F;
            // Only when both offsets are exactly 0 does the marker fade to the zero colour.
            this.color = this.pitchOffset == 0.0F && this.rollOffset == 0.0F ? LevelCalibration.this.zeroColor : this.planeAccentColor;
            // When inactive, text1 shows the roll offset and text2 the pitch offset, which is the
            // reverse of the bubble's primary and secondary order.
            this.text1 = LevelCalibration.this.formatDegrees(this.rollOffset);
            this.text2 = LevelCalibration.this.formatDegrees(this.pitchOffset);
         }

      }

      public final void layout() {
         DisplayUtils displayUtils = DisplayUtils.INSTANCE;
         Context context = LevelCalibration.this.getContext();
         // Recomputed the same way as the bubble radius, so the corners track the bubble at 95% of
         // its radius.
         float bubbleRadius = displayUtils.dpToPxScaled(context, LevelCalibration.this.baseRadius);
         float pointerSize = this.size * 1.2F;
         // With a 200 px bubble radius, the circles sit 190 px left and up, and 190 px right and
         // down, from the centre.
         float offset = bubbleRadius * 0.95F;
         this.centerY = LevelCalibration.this.getCenterY() - offset;
         this.centerX = LevelCalibration.this.getCenterX() - offset;
         this.bottomY = LevelCalibration.this.getCenterY() + offset;
         this.rightX = LevelCalibration.this.getCenterX() + offset;
         this.text1X = this.centerX;
         this.text1Y = this.centerY;
         this.text2X = this.rightX;
         this.text2Y = this.bottomY;
         // The pointer spans 1.2 marker sizes on each side horizontally and runs from that far
         // above the circle centre down to the centre, so rotating it sweeps around the circle.
         this.pointer1.set((int)(this.centerX - pointerSize), (int)(this.centerY - pointerSize), (int)(this.centerX + pointerSize), (int)this.centerY);
         this.pointer2.set((int)(this.rightX - pointerSize), (int)(this.bottomY - pointerSize), (int)(this.rightX + pointerSize), (int)this.bottomY);
      }

      public LandingMarker(Context context, DeviceOrientation planeOrientation) {
         this.orientation = planeOrientation;
         this.textPaint = new Paint();
         this.pointerPaint = new Paint();
         this.planeColor = ContextCompat.getColor(context, ColorIds.plane);
         this.planeAccentColor = ContextCompat.getColor(context, ColorIds.planeAccent);
         this.pointer1 = new Rect(0, 0, 1, 1);
         this.pointer2 = new Rect(0, 0, 1, 1);
         this.text1 = "0";
         this.text2 = "0";
         DisplayUtils displayUtils = DisplayUtils.INSTANCE;
         float textSize = displayUtils.spToPx(context, 25.0F);
         this.textPaint.setAntiAlias(true);
         this.textPaint.setTextSize(textSize);
         this.textPaint.setTypeface(LevelCalibration.this.getFace());
         this.textPaint.setColor(this.planeColor);
         this.textPaint.setTextAlign(Paint.Align.CENTER);
         this.textPaint.setStyle(Paint.Style.FILL);
         // Under Porter-Duff rules, SRC_OUT keeps the source only where the canvas is still empty.
         this.textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
         this.pointerPaint.setAntiAlias(true);
         this.pointerPaint.setColor(this.planeAccentColor);
         this.pointerPaint.setStyle(Paint.Style.FILL);
         // SRC_IN keeps the pointer only over pixels already drawn, so it is clipped to the circle
         // painted before it.
         this.pointerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
         this.size = displayUtils.dpToPxScaled(context, LevelCalibration.this.planeSize);
         // Loads the stored offsets so the first frame shows them without waiting for a reset.
         this.updateFromSettings();
      }
   }

   public final class SideMarker {
      private final DeviceOrientation orientation;
      private final Paint textPaint;
      private final Paint pointerPaint;
      private final Paint zeroTextPaint;
      private final Paint baseFillPaint;
      private final RectF bounds;
      private int baseColor;
      private int accentColor;
      private String text;
      private float centerX;
      private float centerY;
      /**
       * Pixel size converted from the view's dp value, and the base for every distance in layout.
       */
      private float sideSize;
      /**
       * Pixel thickness of the bar along the edge and the inset of the circle centre from that
       * edge.
       */
      private float margin;
      private float targetRadius;
      private float circleRadius;
      private float baseAngle;
      /**
       * Added to the live roll, both for drawing the pointer and for the displayed angle.
       */
      private float angleOffset;
      private final Rect pointerRect;
      private final Rect baseRect;
      private float roll;
      private float pivotX;
      private float pivotY;
      private float textX;
      private float textY;
      private float textAngle;
      private int targetColor;
      private float settingValue;

      /**
       * Like the flat marker's animate, but the blended colour also goes to the edge bar, so bar
       * and text fade together.
       */
      public final void animate(float textAngle) {
         this.textAngle = textAngle;
         if (this.targetColor != this.textPaint.getColor()) {
            int blend = LevelCalibration.this.blendColor(0.1F, this.textPaint.getColor(), this.targetColor);
            this.textPaint.setColor(blend);
            this.baseFillPaint.setColor(blend);
         }

         // Ease the drawn radius toward its target, moving at least one pixel per step.
         if (this.targetRadius != this.circleRadius) {
            float difference = this.targetRadius - this.circleRadius;
            if (Math.abs(difference) > 2.0F) {
               float step = 0.3F * difference;
               if (Math.abs(step) < 1.0F) {
                  if (step > 0.0F) {
                     step = 1.0F;
                  } else {
                     step = -1.0F;
                  }
               }

               this.circleRadius += step;
            } else {
               this.circleRadius = this.targetRadius;
            }
         }

      }

      public final void updateFromSettings() {
         this.settingValue = OffsetStore.getOffset$default(LevelCalibration.this.getSettings(), this.orientation, 0.0F, 2, null);
      }

      public final void draw(Canvas canvas) {
         // The circle and pointer appear only for the current side; the edge bar and text always
         // draw.
         if (this.orientation == LevelCalibration.this.getOrientation()) {
            canvas.drawCircle(this.centerX, this.centerY, this.circleRadius, this.textPaint);
            canvas.save();
            // The pivot sits a third of the marker size from the circle centre, toward the
            // pointer.
            canvas.rotate(this.roll + this.angleOffset, this.centerX + this.pivotX, this.centerY + this.pivotY);
            canvas.drawRect(this.pointerRect, this.pointerPaint);
            canvas.restore();
         }

         canvas.drawRect(this.baseRect, this.baseFillPaint);
         LevelCalibration.this.drawCenteredText(canvas, this.textPaint, this.text, this.textX, this.textY, this.textAngle);
      }

      public final void updateAngle(float rotation, DeviceOrientation axis) {
         this.roll = rotation;
         if (this.orientation == axis) {
            this.targetRadius = this.sideSize;
            this.targetColor = this.baseColor;
            // The current side shows its stored offset on the bubble, and its own label shows the
            // live angle.
            LevelCalibration.this.primaryText = LevelCalibration.this.formatDegrees(this.settingValue);
            LevelCalibration.this.secondaryText = " ";
            // Example: roll 100 on LEFT (offset 90) gives 190, which wraps to -170; roll -100 on
            // RIGHT (offset -90) gives -190, which wraps to 170.
            float angle = this.roll + this.angleOffset;
            float offset;
            // Wrap the angle into the range [-180, 180].
            if (angle > 180.0F) {
               offset = 180.0F;
               // One adjustment of 360 degrees is made; the angle is not looped further.
               angle = angle - offset + -offset;
            } else if (angle < -180.0F) {
               offset = 180.0F;
               angle = angle + offset + offset;
            }

            this.text = LevelCalibration.this.formatDegrees(angle);
         } else {
            // An exactly zero stored offset turns an inactive side to the zero colour; any other
            // offset uses the accent colour.
            this.targetColor = this.settingValue == 0.0F ? LevelCalibration.this.zeroColor : this.accentColor;
            this.targetRadius = 0.0F;
            this.text = LevelCalibration.this.formatDegrees(this.settingValue);
         }

      }

      public final void layout() {
         // Example with a 65 px marker: pivot 21.45 px from centre, text 32.5 px from the edge,
         // and pointer half-width 78 px.
         float innerRadius = this.sideSize * 0.33F;
         float textRadius = this.sideSize / 2.0F;
         float angleWidth = this.sideSize * 1.2F;
         switch (this.orientation) {
            case TOP:
               // Each side is placed on the screen edge a user sees as the bottom when the device
               // is held that way: TOP on the bottom edge, LEFT on the right, RIGHT on the left,
               // BOTTOM on the top.
               this.centerY = LevelCalibration.this.getViewHeight() - this.margin;
               this.centerX = LevelCalibration.this.getViewWidth() - this.sideSize * 2.0F - this.margin;
               this.pivotX = 0.0F;
               this.pivotY = -innerRadius;
               // The bar runs along the bottom edge, from the margin to the right edge.
               this.baseRect.set((int)this.margin, (int)this.centerY, LevelCalibration.this.getViewWidth(), LevelCalibration.this.getViewHeight());
               this.textX = this.centerX;
               this.textY = this.centerY - textRadius;
               this.pointerRect.set((int)(this.centerX - angleWidth), (int)(this.centerY - innerRadius - angleWidth), (int)(this.centerX + angleWidth), (int)(this.centerY - innerRadius));
               this.baseAngle = -180.0F;
               this.angleOffset = 0.0F;
               break;
            case LEFT:
               this.centerY = this.sideSize * 2.0F;
               this.centerX = LevelCalibration.this.getViewWidth() - this.margin;
               this.pivotX = -innerRadius;
               this.pivotY = 0.0F;
               // The bar runs down the right edge, stopping one margin above the bottom.
               this.baseRect.set((int)this.centerX, 0, (int)(this.centerX + this.margin), (int)(LevelCalibration.this.getViewHeight() - this.margin));
               this.textX = this.centerX - textRadius;
               this.textY = this.centerY;
               this.pointerRect.set((int)(this.centerX - innerRadius), (int)(this.centerY - angleWidth), (int)(this.centerX - innerRadius - this.sideSize), (int)(this.centerY + angleWidth));
               this.baseAngle = 90.0F;
               this.angleOffset = 90.0F;
               break;
            case RIGHT:
               this.centerY = LevelCalibration.this.getViewHeight() - this.sideSize * 2.0F;
               this.centerX = this.margin;
               this.pivotX = innerRadius;
               this.pivotY = 0.0F;
               // The bar runs down the left edge, starting one margin below the top.
               this.baseRect.set(0, (int)this.margin, (int)this.margin, LevelCalibration.this.getViewHeight());
               this.textX = this.centerX + textRadius;
               this.textY = this.centerY;
               this.pointerRect.set((int)(this.margin + innerRadius), (int)(this.centerY - angleWidth), (int)(this.centerX + textRadius + this.sideSize), (int)(this.centerY + angleWidth));
               this.baseAngle = -90.0F;
               this.angleOffset = -90.0F;
               break;
            case BOTTOM:
               this.centerY = this.margin;
               this.centerX = this.sideSize * 2.0F;
               this.pivotX = 0.0F;
               this.pivotY = innerRadius;
               // The bar runs along the top edge, stopping one margin before the right edge.
               this.baseRect.set(0, 0, (int)(LevelCalibration.this.getViewWidth() - this.margin), (int)this.margin);
               this.textX = this.centerX;
               this.textY = this.centerY + textRadius;
               this.pointerRect.set((int)(this.centerX - angleWidth), (int)(this.centerY + innerRadius), (int)(this.centerX + angleWidth), (int)(this.centerY + innerRadius + angleWidth));
               this.baseAngle = 0.0F;
               this.angleOffset = 180.0F;
               break;
            default:
               break;
         }

         // A square box twice the marker size, centred on the marker circle.
         this.bounds.set(this.centerX - this.sideSize, this.centerY - this.sideSize, this.centerX + this.sideSize, this.centerY + this.sideSize);
      }

      public SideMarker(Context context, DeviceOrientation orientation) {
         this.orientation = orientation;
         this.textPaint = new Paint();
         this.pointerPaint = new Paint();
         this.zeroTextPaint = new Paint();
         this.baseFillPaint = new Paint();
         this.bounds = new RectF(0.0F, 0.0F, 1.0F, 1.0F);
         this.pointerRect = new Rect(0, 0, 1, 1);
         this.baseRect = new Rect(0, 0, 1, 1);
         this.text = "0";
         // Any other orientation leaves both colours at 0, which as an ARGB int is fully
         // transparent.
         switch (orientation) {
            case TOP:
               this.baseColor = ContextCompat.getColor(context, ColorIds.top);
               this.accentColor = ContextCompat.getColor(context, ColorIds.topAccent);
               break;
            case LEFT:
               this.baseColor = ContextCompat.getColor(context, ColorIds.left);
               this.accentColor = ContextCompat.getColor(context, ColorIds.leftAccent);
               break;
            case RIGHT:
               this.baseColor = ContextCompat.getColor(context, ColorIds.right);
               this.accentColor = ContextCompat.getColor(context, ColorIds.rightAccent);
               break;
            case BOTTOM:
               this.baseColor = ContextCompat.getColor(context, ColorIds.bottom);
               this.accentColor = ContextCompat.getColor(context, ColorIds.bottomAccent);
               break;
            default:
               break;
         }

         DisplayUtils displayUtils = DisplayUtils.INSTANCE;
         float textSize = displayUtils.spToPx(context, 30.0F);
         this.textPaint.setAntiAlias(true);
         this.textPaint.setTextSize(textSize);
         this.textPaint.setTypeface(LevelCalibration.this.getFace());
         this.textPaint.setColor(this.baseColor);
         this.textPaint.setTextAlign(Paint.Align.CENTER);
         this.textPaint.setStyle(Paint.Style.FILL);
         this.textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
         this.baseFillPaint.setAntiAlias(true);
         this.baseFillPaint.setColor(this.baseColor);
         this.baseFillPaint.setStyle(Paint.Style.FILL);
         this.zeroTextPaint.setAntiAlias(true);
         this.zeroTextPaint.setTextSize(textSize);
         this.zeroTextPaint.setTypeface(LevelCalibration.this.getFace());
         this.zeroTextPaint.setColor(LevelCalibration.this.zeroColor);
         this.zeroTextPaint.setTextAlign(Paint.Align.CENTER);
         this.zeroTextPaint.setStyle(Paint.Style.FILL);
         this.zeroTextPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
         this.pointerPaint.setAntiAlias(true);
         this.pointerPaint.setColor(this.accentColor);
         this.pointerPaint.setStyle(Paint.Style.FILL);
         this.pointerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
         // Converted to pixels here; layout needs both this and the margin before it can place
         // anything.
         this.sideSize = displayUtils.dpToPxScaled(context, LevelCalibration.this.sideSize);
         this.margin = displayUtils.dpToPxScaled(context, LevelCalibration.this.sideGap);
         // Loads this side's stored offset so the label is right on the first draw.
         this.updateFromSettings();
      }
   }
}
