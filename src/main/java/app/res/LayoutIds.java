/*
 * Exposes twenty-two integer identifiers, a to v, as non-final static fields assigned once in the
 * static initializer when the class is first used. Like the other identifier holders, it has no
 * behaviour of its own.
 */
package app.res;

public abstract class LayoutIds {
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
  
  public static int s;
  
  public static int t;
  
  public static int u;
  
  public static int v;
  
  static {
    // Values climb with the field names, mostly by one or two, but v = 2131558544 stands well
    // apart from u = 2131558427.
    a = 2131558400;
    b = 2131558402;
    c = 2131558403;
    d = 2131558405;
    e = 2131558406;
    f = 2131558407;
    g = 2131558411;
    h = 2131558412;
    i = 2131558413;
    j = 2131558414;
    k = 2131558415;
    l = 2131558416;
    m = 2131558417;
    n = 2131558418;
    o = 2131558419;
    p = 2131558421;
    q = 2131558422;
    r = 2131558423;
    s = 2131558424;
    t = 2131558425;
    u = 2131558427;
    v = 2131558544;
    
  }
}
