package org.calbetec.bubblelevel.views;

// Eases the displayed angle toward the target angle and re-schedules itself.
public final class OrientationUpdater implements Runnable {
    final LevelCalibration calibration;

    OrientationUpdater(LevelCalibration calibration) {
        this.calibration = calibration;
    }

    /**
     * Each tick moves the displayed angle 10% of the way toward the orientation angle, at least 1°
     * per tick. Once within 2° it snaps to the target. It repeats every 40 ms.
     */
    public void run() {
        if (LevelCalibration.access$getDisplayedAngle$p(this.calibration) != LevelCalibration.access$getOrientationAngle$p(
            this.calibration)) {
            // Wraps the displayed angle so that easing toward 270 and toward 0 takes the short way
            // around the circle instead of sweeping through 180.
            if (LevelCalibration.access$getOrientationAngle$p(this.calibration) == 270.0F
                && LevelCalibration.access$getDisplayedAngle$p(this.calibration) < 180.0F) {
                LevelCalibration.access$setDisplayedAngle$p(this.calibration, LevelCalibration.access$getDisplayedAngle$p(this.calibration) + 360.0F);
            }

            if (LevelCalibration.access$getOrientationAngle$p(this.calibration) == 0.0F
                && LevelCalibration.access$getDisplayedAngle$p(this.calibration) > 180.0F) {
                LevelCalibration.access$setDisplayedAngle$p(this.calibration, LevelCalibration.access$getDisplayedAngle$p(this.calibration) - 360.0F);
            }

            float diff = LevelCalibration.access$getOrientationAngle$p(this.calibration)
                - LevelCalibration.access$getDisplayedAngle$p(this.calibration);
            // Example: with a target of 90 and the displayed angle at 0, the diff is 90, so the step
            // is 9. With a diff of 5 the step would be 0.5, which is raised to 1.
            if (Math.abs(diff) > 2.0F) {
                float step = diff * 0.1F;
                if (Math.abs(step) < 1.0F) {
                    if (step > 0.0F) {
                        step = 1.0F;
                    } else {
                        step = -1.0F;
                    }
                }

                LevelCalibration.access$setDisplayedAngle$p(this.calibration,
                    LevelCalibration.access$getDisplayedAngle$p(this.calibration) + step);
            } else {
                LevelCalibration.access$setDisplayedAngle$p(this.calibration,
                    LevelCalibration.access$getOrientationAngle$p(this.calibration));
            }
        }

        LevelCalibration.access$getTopMarker$p(this.calibration)
            .animate(LevelCalibration.access$getDisplayedAngle$p(this.calibration));
        LevelCalibration.access$getLeftMarker$p(this.calibration)
            .animate(LevelCalibration.access$getDisplayedAngle$p(this.calibration));
        LevelCalibration.access$getRightMarker$p(this.calibration)
            .animate(LevelCalibration.access$getDisplayedAngle$p(this.calibration));
        LevelCalibration.access$getBottomMarker$p(this.calibration)
            .animate(LevelCalibration.access$getDisplayedAngle$p(this.calibration));
        LevelCalibration.access$getPlaneMarker$p(this.calibration)
            .animate(LevelCalibration.access$getDisplayedAngle$p(this.calibration));
        LevelCalibration.access$getCenterBubble$p(this.calibration)
            .setRotation(LevelCalibration.access$getDisplayedAngle$p(this.calibration));
        // Re-posts itself unconditionally, so the loop runs until the callback is removed from the
        // view.
        this.calibration.postDelayed(this, 40L);
        this.calibration.invalidate();
    }
}
