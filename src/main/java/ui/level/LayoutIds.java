/*
 * Gathers layout resource ids as public static int fields: fixed literals under layout_ names,
 * plus aliases of R.layout for activities, dialogs, help pages and settings screens.
 */
package ui.level;

import org.calbetec.bubblelevel.R;

public abstract class LayoutIds {
   /**
    * These literals do not track R.layout. Any change to the layouts they refer to has to be made
    * by hand.
    */
   public static int layout_1c= 2131558428;
   public static int layout_1d= 2131558429;
   public static int layout_1e= 2131558430;
   public static int layout_1f= 2131558431;
   public static int layout_20= 2131558432;
   public static int levelActivity = R.layout.level_activity;
   public static int activityCalibrationLevel = R.layout.activity_calibration_level;
   public static int activityCalibrationRuler = R.layout.activity_calibration_ruler;
   public static int dialogDislike = R.layout.dialog_dislike;
   public static int dialogRate = R.layout.dialog_rate;
   public static int calibrationLevelHelp = R.layout.calibration_level_help;
   public static int levelHelp = R.layout.level_help;
   public static int testDialogLayout = R.layout.test_dialog;
   public static int aboutLayout = R.layout.about;
   public static int settingsLayout = R.layout.settings;
   public static int adPreference = R.layout.ad_preference;
   public static int proVersionLayout = R.layout.pro_version;
}
