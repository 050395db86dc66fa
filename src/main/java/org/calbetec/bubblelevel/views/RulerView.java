/*
 * Abstract ruler view that turns a length unit into pixel spacing. It takes the screen size from
 * DisplayUtils and picks millimetres or eighth-inches as the tick unit from the stored length
 * setting. It scales that by a calibration factor that is read from and written to settings.
 * refreshMeasure recomputes the unit, tick count, label, calibrationInPx and ruler bounds in one
 * pass, and the constructor runs it once through initScreenSize. Subclasses read the derived
 * values through the protected getters.
 */
package org.calbetec.bubblelevel.views;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import measure.LengthUnit;
import measure.MeasureSettingsKt;
import app.orientation.DisplayUtils;
import org.calbetec.common.settings.SettingsStore;
import kotlin.jvm.internal.Intrinsics;
import ui.level.StringIds;

public abstract class RulerView extends View {
    /**
     * Multiplier on unitInPx, loaded from settings in refreshMeasure; 1.0 leaves unitInPx
     * unchanged.
     */
    private float calibration;
    /**
     * unitInPx * calibration, the calibrated spacing of one small tick; call updateCalibrationInPx
     * again whenever either factor changes.
     */
    private float calibrationInPx;
    private int countLinesInMeasure;
    private float centerX;
    private float centerY;
    private float heightRuler;
    private float maxCalibration;
    private float maxHorizontal;
    private float maxVertical;
    private float minCalibration;
    private float minHorizontal;
    private float minVertical;
    private float paddingLeft;
    private float paddingTop;
    /**
     * Pixels per small tick before calibration: one millimetre for CM, one eighth of an inch
     * otherwise.
     */
    private float unitInPx;
    private float viewHeight;
    private float viewLeft;
    private float viewTop;
    private float viewWidth;
    private float widthRuler;
    /**
     * Small ticks per centimetre and per inch; refreshMeasure copies one of them into
     * countLinesInMeasure.
     */
    private final int countLineInCm = 10;
    private final int countLineInInch = 8;
    private LengthUnit measure;
    private String textMeasure;

    /**
     * Shared settings store that unit and calibration are read from and that calibration is saved
     * to.
     */
    private final SettingsStore settingsNew;

    private void initScreenSize(Context context){
        // Uses the screen size, not the view's laid-out size, so the bounds and centre refer to
        // the full display.
        Point size = DisplayUtils.INSTANCE.getScreenSize(context);
        this.viewWidth = size.x;
        this.viewHeight = size.y;

        this.centerX = this.viewWidth / 2.0F;
        this.centerY = this.viewHeight / 2.0F;
        // Must run after viewWidth and viewHeight are set, because refreshMeasure derives
        // widthRuler and heightRuler from them.
        this.refreshMeasure();
    }

    protected final float getCenterX() {
        return this.centerX;
    }

    protected final void setCenterX(float value) {
        this.centerX = value;
    }

    protected final float getCenterY() {
        return this.centerY;
    }

    protected final void setCenterY(float value) {
        this.centerY = value;
    }

    protected final float getMinCalibration() {
        return this.minCalibration;
    }

    protected final void setMinCalibration(float value) {
        this.minCalibration = value;
    }

    protected final float getMaxCalibration() {
        return this.maxCalibration;
    }

    protected final void setMaxCalibration(float value) {
        this.maxCalibration = value;
    }

    protected final float getMinHorizontal() {
        return this.minHorizontal;
    }

    protected final void setMinHorizontal(float value) {
        this.minHorizontal = value;
    }

    protected final float getMaxHorizontal() {
        return this.maxHorizontal;
    }

    protected final void setMaxHorizontal(float value) {
        this.maxHorizontal = value;
    }

    protected final float getMinVertical() {
        return this.minVertical;
    }

    protected final void setMinVertical(float value) {
        this.minVertical = value;
    }

    protected final float getMaxVertical() {
        return this.maxVertical;
    }

    protected final void setMaxVertical(float value) {
        this.maxVertical = value;
    }

    protected final float getViewLeft() {
        return this.viewLeft;
    }

    protected final void setViewLeft(float value) {
        this.viewLeft = value;
    }

    protected final float getViewTop() {
        return this.viewTop;
    }

    protected final void setViewTop(float value) {
        this.viewTop = value;
    }

    protected final float getViewWidth() {
        return this.viewWidth;
    }

    protected final void setViewWidth(float value) {
        this.viewWidth = value;
    }

    protected final float getViewHeight() {
        return this.viewHeight;
    }

    protected final void setViewHeight(float value) {
        this.viewHeight = value;
    }

    protected final float getWidthRuler() {
        return this.widthRuler;
    }

    protected final void setWidthRuler(float value) {
        this.widthRuler = value;
    }

    protected final float getHeightRuler() {
        return this.heightRuler;
    }

    protected final void setHeightRuler(float value) {
        this.heightRuler = value;
    }

    protected final float getCalibration() {
        return this.calibration;
    }

    protected final void setCalibration(float value) {
        this.calibration = value;
    }

    protected final float getCalibrationInPx() {
        return this.calibrationInPx;
    }

    protected final void setCalibrationInPx(float value) {
        this.calibrationInPx = value;
    }

    public final int getCountLineInCm() {
        return this.countLineInCm;
    }

    /**
     * Pixels in one millimetre.
     */
    protected final float getMmInPx() {
        // With an xdpi of 254, one millimetre is 254 / 25.4 = 10 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1.0F, this.getResources().getDisplayMetrics());
    }

    /**
     * Pixels per inch, divided by 8 to give pixels per 1/8-inch tick. For example, at 320 dpi that
     * is 40 px.
     */
    protected final float getLineInPx() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_IN, 1.0F, this.getResources().getDisplayMetrics()) / this.countLineInInch;
    }

    public final int getCountLineInInch() {
        return this.countLineInInch;
    }

    protected final float getRulerPaddingTop() {
        return this.paddingTop;
    }

    /**
     * Any value set here is reset to 0 by the next refreshMeasure.
     */
    protected final void setPaddingTop(float value) {
        this.paddingTop = value;
    }

    protected final float getRulerPaddingLeft() {
        return this.paddingLeft;
    }

    protected final void setPaddingLeft(float value) {
        this.paddingLeft = value;
    }

    protected final void setCountLinesInMeasure(int value) {
        this.countLinesInMeasure = value;
    }

    protected final int getCountLinesInMeasure() {
        return this.countLinesInMeasure;
    }

    protected final String getTextMeasure() {
        return this.textMeasure;
    }

    protected final void setTextMeasure(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.textMeasure = value;
    }

    /**
     * 10 px per mm with calibration 1.2 gives 12 px; 40 px per eighth-inch with calibration 1.5
     * gives 60 px.
     */
    protected final void updateCalibrationInPx() {
        this.calibrationInPx = this.unitInPx * this.calibration;
    }

    /**
     * Sets calibration back to 1.0, so calibrationInPx equals unitInPx again, and persists it at
     * once.
     */
    public void reset() {
        this.calibration = 1.0F;
        this.updateCalibrationInPx();
        this.saveCalibration();
    }

    /**
     * Persists only the factor and does not recompute calibrationInPx; call updateCalibrationInPx
     * after changing calibration.
     */
    public final void saveCalibration() {
        SettingsFloatKt.setRulerCalibration(this.settingsNew, this.calibration);
    }

    protected final SettingsStore getSettingsNew() {
        return this.settingsNew;
    }

    protected final LengthUnit getMeasure() {
        return this.measure;
    }

    protected final void setMeasure(LengthUnit value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.measure = value;
    }

    public final void refreshMeasure() {
        // Any unit other than CM falls into the inch branch below.
        this.measure = MeasureSettingsKt.getLengthUnit(this.settingsNew, null);
        this.paddingLeft = 0.0F;
        this.paddingTop = 0.0F;
        // Mask 1 makes the bridge use 1.0 when no calibration has been stored.
        this.calibration = SettingsFloatKt.getRulerCalibration(this.settingsNew, 0.0F, 1, null);
        String unitText;
        if (this.measure == LengthUnit.CM) {
            this.unitInPx = this.getMmInPx();
            this.countLinesInMeasure = this.countLineInCm;
            unitText = this.getContext().getString(StringIds.unitCm);
            Intrinsics.checkNotNullExpressionValue(unitText, "getString(...)");
            this.textMeasure = unitText;
        } else {
            this.unitInPx = this.getLineInPx();
            this.countLinesInMeasure = this.countLineInInch;
            unitText = this.getContext().getString(StringIds.unitInch);
            Intrinsics.checkNotNullExpressionValue(unitText, "getString(...)");
            this.textMeasure = unitText;
        }

        // Runs after both unitInPx and calibration are refreshed, so the product reflects the
        // current unit.
        this.updateCalibrationInPx();
        // The paddings were just set to 0, so the ruler spans the whole screen; 1080 x 2340 gives
        // horizontal bounds 0 to 1080 and vertical bounds 0 to 2340.
        this.viewLeft = this.paddingLeft;
        this.viewTop = this.paddingTop;
        this.widthRuler = this.viewWidth - this.paddingLeft;
        this.heightRuler = this.viewHeight - this.paddingTop;
        this.minHorizontal = this.paddingLeft;
        this.maxHorizontal = this.paddingLeft + this.widthRuler;
        this.minVertical = this.paddingTop;
        this.maxVertical = this.paddingTop + this.heightRuler;
    }

    public RulerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        this.measure = LengthUnit.CM;
        // Default calibration limits, held for subclasses through the getters and setters.
        this.minCalibration = 0.3F;
        this.maxCalibration = 3.0F;
        this.textMeasure = "";
        this.settingsNew = SettingsStore.Companion.getInstance();

        // Must come last, because refreshMeasure reads settingsNew and overwrites measure,
        // textMeasure and the bounds.
        this.initScreenSize(context);
    }
}
