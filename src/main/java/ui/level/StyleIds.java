/*
 * Holds one literal style id and aliases of three theme styles from R.style.
 */
package ui.level;

import org.calbetec.bubblelevel.R;

public abstract class StyleIds {
   public static int style_1= 2131886081;
   public static int themeDark = R.style.ThemeDark;
   public static int themeLight = R.style.ThemeLight;
   public static int themeExtra = R.style.ThemeExtra;
}
