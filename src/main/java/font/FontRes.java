/*
 * Exposes the level font resource ID through a mutable static field.
 */
package font;

import org.calbetec.bubblelevel.R;

/**
 * Font ID.
 */
public abstract class FontRes {
   public static int fontId = R.font.level_font;
}
