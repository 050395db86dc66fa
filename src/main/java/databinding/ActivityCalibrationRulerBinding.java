/*
 * Inflates the ruler calibration layout with no parent and finds the RulerCalibration view once,
 * by ID, in the constructor. getRoot returns the unattached root for the caller to place.
 * rulerView is null if the layout lacks that ID.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import org.calbetec.bubblelevel.views.RulerCalibration;

import ui.level.LayoutIds;
import ui.level.ViewIds;

/**
 * View binding for the ruler calibration screen.
 */
public final class ActivityCalibrationRulerBinding {

    private final View rootView;
    public final RulerCalibration rulerView;

    private ActivityCalibrationRulerBinding(View rootView) {
        this.rootView = rootView;
        rulerView = rootView.findViewById(ViewIds.rulerView);
    }

    public static ActivityCalibrationRulerBinding inflate(LayoutInflater inflater) {
        return new ActivityCalibrationRulerBinding(inflater.inflate(LayoutIds.activityCalibrationRuler, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}
