package ui.level;

/**
 * Style ID.
 */
public abstract class StyleIds {
   public static int style_1= 2131886081;
}
