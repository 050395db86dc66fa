package org.calbetec.bubblelevel.views;

// Eases the displayed angle toward the target angle and re-schedules itself.
public final class OrientationUpdater implements Runnable {
    final LevelCalibration calibration;

    OrientationUpdater(LevelCalibration calibration) {
        this.calibration = calibration;
    }

    /**
     * Each tick moves roll2 10% of the way toward the orientation angle, at least 1° per tick.
     * Once within 2° it snaps to the target. It repeats every 40 ms.
     */
    public void run() {
        if (LevelCalibration.getRoll2(this.calibration) != LevelCalibration.getOrientationAngle(
            this.calibration)) {
            // Wraps roll2 so that easing toward 270 and toward 0 takes the short way around the
            // circle instead of sweeping through 180.
            if ((double) LevelCalibration.getOrientationAngle(this.calibration) == (double) 270.0F
                && (double) LevelCalibration.getRoll2(this.calibration) < (double) 180.0F) {
                LevelCalibration.setRoll2(this.calibration, 360.0F);
            }

            if ((double) LevelCalibration.getOrientationAngle(this.calibration) == (double) 0.0F
                && (double) LevelCalibration.getRoll2(this.calibration) > (double) 180.0F) {
                LevelCalibration.setRoll2(this.calibration, -90.0F);
            }

            float diff = LevelCalibration.getOrientationAngle(this.calibration)
                - LevelCalibration.getRoll2(this.calibration);
            // Example: with a target of 90 and roll2 at 0, the diff is 90, so the step is 9. With
            // a diff of 5 the step would be 0.5, which is raised to 1.
            if ((double) Math.abs(diff) > (double) 2.0F) {
                float step = diff * 0.1F;
                if (Math.abs(step) < 1.0F) {
                    if (step > 0.0F) {
                        step = 1.0F;
                    } else {
                        step = -1.0F;
                    }
                }

                LevelCalibration.setRoll2(this.calibration,
                    LevelCalibration.getRoll2(this.calibration) + step);
            } else {
                LevelCalibration.setRoll2(this.calibration,
                    LevelCalibration.getOrientationAngle(this.calibration));
            }
        }

        LevelCalibration.getTopMarker(this.calibration)
            .setAngle(LevelCalibration.getRoll2(this.calibration));
        LevelCalibration.getLeftMarker(this.calibration)
            .setAngle(LevelCalibration.getRoll2(this.calibration));
        LevelCalibration.getRightMarker(this.calibration)
            .setAngle(LevelCalibration.getRoll2(this.calibration));
        LevelCalibration.getBottomMarker(this.calibration)
            .setAngle(LevelCalibration.getRoll2(this.calibration));
        LevelCalibration.getPlaneMarker(this.calibration)
            .setAngle(LevelCalibration.getRoll2(this.calibration));
        LevelCalibration.getCenterBubble(this.calibration)
            .setAngle(LevelCalibration.getRoll2(this.calibration));
        // Re-posts itself unconditionally, so the loop runs until the callback is removed from the
        // view.
        this.calibration.postDelayed(this, 40L);
        this.calibration.invalidate();
    }
}
