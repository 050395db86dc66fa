package ui.level;

/**
 * String IDs, kept as plain mutable ints.
 */
public abstract class StringIds {
   public static int string_3a= 2131951674;
   public static int string_43= 2131951683;
   public static int string_45= 2131951685;
   public static int string_7a= 2131951738;
   public static int string_7b= 2131951739;
   public static int string_7f= 2131951743;
   public static int string_80= 2131951744;
   public static int string_81= 2131951745;
   public static int string_ad= 2131951789;
   public static int string_bb= 2131951803;
   public static int string_139= 2131951929;
   public static int string_13d= 2131951933;
   public static int string_13e= 2131951934;
   public static int string_13f= 2131951935;
   public static int string_140= 2131951936;
   public static int string_141= 2131951937;
   public static int string_144= 2131951940;
   public static int string_145= 2131951941;
   public static int string_150= 2131951952;
   public static int string_156= 2131951958;
   public static int string_157= 2131951959;
   public static int string_159= 2131951961;
   public static int string_15b= 2131951963;
   public static int string_15f= 2131951967;
   public static int string_163= 2131951971;
   public static int string_168= 2131951976;
   public static int string_16f= 2131951983;
   public static int string_180= 2131952000;
   public static int string_19c= 2131952028;
}
