package ui.level;

/**
 * Integer IDs held as public mutable statics.
 */
public abstract class AttrIds {
   public static int attr_0c= 2130771980;
   public static int attr_0d= 2130771981;
   public static int attr_25= 2130772005;
   public static int attr_27= 2130772007;
   public static int attr_2f= 2130772015;
   public static int attr_31= 2130772017;
}
