/*
 * Holds a fixed set of integer identifiers in public static int fields that the static initializer
 * fills in once, when the class is first initialized. The class has no methods and needs no
 * instances. Every value assigned here also appears in StyleableIds.A0, so changing one side alone
 * leaves the two out of step.
 */
package app.res;

public abstract class AttrIds {
  /**
   * These fields are not final, so they are not compile-time constants. A read from another class
   * goes through the field and first triggers this static initializer, and the values cannot serve
   * as switch case labels.
   */
  public static int A;
  
  public static int B;
  
  public static int C;
  
  public static int D;
  
  public static int E;
  
  public static int F;
  
  public static int G;
  
  public static int H;
  
  public static int I;
  
  public static int J;
  
  public static int K;
  
  public static int L;
  
  public static int M;
  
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
  
  public static int w;
  
  public static int x;
  
  public static int y;
  
  public static int z;
  
  static {
    // Values are assigned in ascending numeric order, a to z then A to M, which is not declaration
    // order. The gaps are uneven: for example, c = 2130968583 follows b = 2130968581.
    a = 2130968580;
    b = 2130968581;
    c = 2130968583;
    d = 2130968587;
    e = 2130968588;
    f = 2130968602;
    g = 2130968604;
    h = 2130968606;
    i = 2130968609;
    j = 2130968610;
    k = 2130968623;
    l = 2130968624;
    m = 2130968625;
    n = 2130968644;
    o = 2130968719;
    p = 2130968747;
    q = 2130968758;
    r = 2130968814;
    s = 2130968817;
    t = 2130968819;
    u = 2130968820;
    v = 2130968821;
    w = 2130968855;
    x = 2130968933;
    y = 2130968961;
    z = 2130968969;
    A = 2130969125;
    B = 2130969269;
    C = 2130969270;
    D = 2130969434;
    E = 2130969485;
    F = 2130969487;
    G = 2130969515;
    H = 2130969520;
    I = 2130969566;
    J = 2130969622;
    K = 2130969702;
    L = 2130969763;
    M = 2130969764;
    
  }
}
