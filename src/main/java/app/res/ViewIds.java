/*
 * Defines forty-eight integer identifiers as public static non-final fields, all assigned in one
 * static initializer that runs when the class is first initialized; nothing else happens here.
 * Fields are declared A to V before a to z. Assignment runs a to z first and then A to V, which is
 * ascending numeric order.
 */
package app.res;

public abstract class ViewIds {
  /**
   * As plain static fields rather than constants, these can be reassigned by any code, and every
   * later reader then gets the new value.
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
  
  public static int N;
  
  public static int O;
  
  public static int P;
  
  public static int Q;
  
  public static int R;
  
  public static int S;
  
  public static int T;
  
  public static int U;
  
  public static int V;
  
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
    a = 2131361844;
    b = 2131361845;
    c = 2131361846;
    d = 2131361849;
    e = 2131361850;
    f = 2131361852;
    g = 2131361856;
    h = 2131361858;
    i = 2131361859;
    j = 2131361862;
    k = 2131361866;
    l = 2131361908;
    m = 2131361945;
    n = 2131361946;
    o = 2131361954;
    p = 2131361955;
    q = 2131361962;
    r = 2131361963;
    s = 2131361995;
    t = 2131362004;
    u = 2131362030;
    v = 2131362040;
    w = 2131362048;
    x = 2131362078;
    y = 2131362105;
    z = 2131362168;
    // A = 2131362205 follows z = 2131362168, continuing the ascending run. A to K are nearly
    // consecutive, from 2131362205 to 2131362218, with one gap after C.
    A = 2131362205;
    B = 2131362206;
    C = 2131362207;
    D = 2131362211;
    E = 2131362212;
    F = 2131362213;
    G = 2131362214;
    H = 2131362215;
    I = 2131362216;
    J = 2131362217;
    K = 2131362218;
    L = 2131362226;
    M = 2131362240;
    N = 2131362244;
    O = 2131362262;
    P = 2131362263;
    Q = 2131362284;
    R = 2131362285;
    S = 2131362302;
    T = 2131362303;
    U = 2131362304;
    V = 2131362307;
    
  }
}
