package ui.level;

/**
 * Layout IDs.
 */
public abstract class LayoutIds {
   public static int layout_1c= 2131558428;
   public static int layout_1d= 2131558429;
   public static int layout_1e= 2131558430;
   public static int layout_1f= 2131558431;
   public static int layout_20= 2131558432;
}
