/*
 * Inflates the level calibration layout with no parent and finds the LevelCalibration view once,
 * by ID, in the constructor. getRoot returns the unattached root for the caller to place.
 * levelView is null if the layout has no such ID.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import org.calbetec.bubblelevel.views.LevelCalibration;

import ui.level.LayoutIds;
import ui.level.ViewIds;

/**
 * View binding for the level calibration screen.
 */
public final class ActivityCalibrationLevelBinding {

    private final View rootView;
    public final LevelCalibration levelView;

    private ActivityCalibrationLevelBinding(View rootView) {
        this.rootView = rootView;
        levelView = rootView.findViewById(ViewIds.levelView);
    }

    public static ActivityCalibrationLevelBinding inflate(LayoutInflater inflater) {
        return new ActivityCalibrationLevelBinding(inflater.inflate(LayoutIds.activityCalibrationLevel, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}
