package ui.level;

/**
 * Raw resource IDs.
 */
public abstract class RawIds {
   public static int raw_0= 2131689472;
   public static int raw_1= 2131689473;
}
