/*
 * Gathers resource ids as public static int fields. The attr_ names hold fixed numeric literals,
 * and the remaining names alias entries of R.anim for use as activity transition animations.
 */
package ui.level;

import org.calbetec.bubblelevel.R;

public abstract class AttrIds {
   public static int attr_0c= 2130771980;
   public static int attr_0d= 2130771981;
   public static int attr_25= 2130772005;
   public static int attr_27= 2130772007;
   public static int attr_2f= 2130772015;
   public static int attr_31= 2130772017;
   /**
    * Several names share one resource. helpOpenEnter, settingsOpenEnter and enterAnim equal
    * openEnter, and levelHelpCloseExit, exitBack and exitForward equal closeExit. Reassigning one
    * field leaves its aliases unchanged.
    */
   public static int openEnter = R.anim.open_enter;
   public static int closeEnter = R.anim.close_enter;
   public static int closeExit = R.anim.close_exit;
   public static int helpOpenEnter = R.anim.open_enter;
   public static int openExit = R.anim.open_exit;
   public static int settingsOpenEnter = R.anim.open_enter;
   public static int levelHelpCloseExit = R.anim.close_exit;
   public static int exitBack = R.anim.close_exit;
   public static int noAnim = R.anim.no_anim;
   public static int enterBack = R.anim.close_enter;
   public static int exitForward = R.anim.close_exit;
   public static int enterAnim = R.anim.open_enter;
   public static int exitAnim = R.anim.open_exit;
}
