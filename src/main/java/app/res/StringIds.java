/*
 * Holds eighteen integer identifiers, a to r, in non-final static fields filled once by the static
 * initializer when the class is initialized.
 */
package app.res;

public abstract class StringIds {
  public static int a;
  
  public static int b;
  
  public static int c;
  
  public static int d;
  
  public static int e;
  
  public static int f;
  
  public static int g;
  
  public static int h;
  
  public static int i;
  
  public static int j;
  
  public static int k;
  
  public static int l;
  
  public static int m;
  
  public static int n;
  
  public static int o;
  
  public static int p;
  
  public static int q;
  
  public static int r;
  
  static {
    // Values ascend with the letters, but neighbours are not always consecutive: a to b steps by
    // three (2131951617 to 2131951620), and o to p by four.
    a = 2131951617;
    b = 2131951620;
    c = 2131951621;
    d = 2131951622;
    e = 2131951623;
    f = 2131951624;
    g = 2131951625;
    h = 2131951626;
    i = 2131951627;
    j = 2131951628;
    k = 2131951629;
    l = 2131951630;
    m = 2131951631;
    n = 2131951632;
    o = 2131951633;
    p = 2131951637;
    q = 2131951640;
    r = 2131951641;
    
  }
}
