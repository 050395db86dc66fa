/*
 * Collects ids from several resource kinds, namely one raw, two menu and one xml entry, alongside
 * two fixed literals.
 */
package ui.level;

import org.calbetec.bubblelevel.R;

public abstract class RawIds {
   public static int raw_0= 2131689472;
   public static int raw_1= 2131689473;
   public static int signal = R.raw.signal;
   public static int calibrationLevelMenu = R.menu.calibration_level;
   public static int calibrationRulerMenu = R.menu.calibration_ruler;
   public static int settingsXml = R.xml.preferences;
}
