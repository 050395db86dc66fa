/*
 * Collects color resource ids as public static int fields. The color_ names hold fixed numeric
 * literals, and the others alias R.color entries used to draw the level and the ruler.
 */
package ui.level;

import org.calbetec.bubblelevel.R;

public abstract class ColorIds {
   /**
    * These are literal values, so they stay the same whatever R.color holds. The named fields
    * below follow R.color instead.
    */
   public static int color_22= 2131099682;
   public static int color_36= 2131099702;
   public static int color_3f= 2131099711;
   public static int color_40= 2131099712;
   public static int color_41= 2131099713;
   public static int color_42= 2131099714;
   public static int color_43= 2131099715;
   public static int color_44= 2131099716;
   public static int color_47= 2131099719;
   public static int color_48= 2131099720;
   public static int color_49= 2131099721;
   public static int color_4a= 2131099722;
   public static int color_4b= 2131099723;
   public static int color_4c= 2131099724;
   public static int color_4d= 2131099725;
   public static int color_4e= 2131099726;
   public static int color_4f= 2131099727;
   public static int color_50= 2131099728;
   public static int color_52= 2131099730;
   public static int color_53= 2131099731;
   public static int color_54= 2131099732;
   public static int color_93= 2131099795;
   public static int color_2a3= 2131100323;
   /**
    * The level colors come in active and idle pairs for background, bubble and line, while
    * accentIdle has no active counterpart here.
    */
   public static int accentIdle = R.color.accent_idle;
   public static int backgroundActive = R.color.background_active;
   public static int backgroundIdle = R.color.background_idle;
   public static int bubbleActive = R.color.bubble_active;
   public static int bubbleIdle = R.color.bubble_idle;
   public static int lineActive = R.color.line_active;
   public static int lineIdle = R.color.line_idle;
   public static int buttonPressed = R.color.button_pressed;
   /**
    * Each of bottom, left, plane, right and top has a matching Accent field that points to its own
    * separate resource.
    */
   public static int bottom = R.color.bottom;
   public static int bottomAccent = R.color.bottom_accent;
   public static int left = R.color.left;
   public static int leftAccent = R.color.left_accent;
   public static int plane = R.color.plane;
   public static int planeAccent = R.color.plane_accent;
   public static int right = R.color.right;
   public static int rightAccent = R.color.right_accent;
   public static int top = R.color.top;
   public static int topAccent = R.color.top_accent;
   public static int zero = R.color.zero;
   /**
    * The ruler colors are kept separate from the level colors. There are four of them: title,
    * major, minor and text.
    */
   public static int rulerTitle = R.color.ruler_title;
   public static int rulerMajor = R.color.ruler_major;
   public static int rulerMinor = R.color.ruler_minor;
   public static int rulerText = R.color.ruler_text;
}
