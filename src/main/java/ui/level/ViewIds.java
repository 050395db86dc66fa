package ui.level;

/**
 * View IDs, kept as plain mutable ints.
 */
public abstract class ViewIds {
   public static int view_71= 2131361905;
   public static int view_72= 2131361906;
   public static int view_73= 2131361907;
   public static int view_75= 2131361909;
   public static int view_76= 2131361910;
   public static int view_77= 2131361911;
   public static int view_79= 2131361913;
   public static int view_7a= 2131361914;
   public static int view_87= 2131361927;
   public static int view_96= 2131361942;
   public static int view_97= 2131361943;
   public static int view_114= 2131362068;
   public static int view_187= 2131362183;
   public static int view_1b5= 2131362229;
}
