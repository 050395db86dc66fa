/*
 * Supplies thirteen integer identifiers, a to m, through mutable static fields set once by the
 * static initializer. The values rise with the letters, with a large jump between i = 2131165245
 * and j = 2131165822.
 */
package app.res;

public abstract class DimenIds {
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
  
  static {
    a = 2131165206;
    b = 2131165207;
    c = 2131165225;
    d = 2131165226;
    e = 2131165238;
    f = 2131165239;
    g = 2131165243;
    h = 2131165244;
    i = 2131165245;
    j = 2131165822;
    k = 2131165823;
    l = 2131165825;
    m = 2131165826;
    
  }
}
