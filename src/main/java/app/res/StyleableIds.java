/*
 * Collects integer lists and small integer values in mutable static fields, all set by one static
 * initializer the first time the class is initialized. Each int[] field holds large identifiers,
 * and each non-empty list is in strictly ascending order. Each plain int field holds a small
 * number, the largest assigned being 127. Every array field is assigned, so none stays null. Lists
 * share some values at different positions, so a position found in one list does not carry over to
 * another.
 */
package app.res;

public abstract class StyleableIds {
  public static int A;
  
  /**
   * Holds 128 entries, so its positions run 0 to 127; the largest small value in this class, O0 =
   * 127, equals its last position. Every identifier assigned in AttrIds is in this list, for
   * example AttrIds.a = 2130968580 at position 4.
   */
  public static int[] A0;
  
  public static int A1;
  
  /**
   * Never assigned in the static block, so it holds the default 0.
   */
  public static int A2;
  
  public static int A3;
  
  public static int B;
  
  /**
   * Not assigned below, so it reads as 0.
   */
  public static int B0;
  
  public static int B1;
  
  public static int B2;
  
  public static int B3;
  
  public static int C;
  
  public static int C0;
  
  public static int C1;
  
  public static int C2;
  
  public static int C3;
  
  public static int D;
  
  public static int D0;
  
  public static int D1;
  
  public static int D2;
  
  public static int D3;
  
  public static int[] E;
  
  public static int E0;
  
  public static int E1;
  
  public static int E2;
  
  public static int E3;
  
  /**
   * Skipped by the static block, so it stays 0, unlike F0, F1 and F3.
   */
  public static int F;
  
  public static int F0;
  
  public static int F1;
  
  public static int[] F2;
  
  public static int F3;
  
  public static int G;
  
  public static int G0;
  
  public static int G1;
  
  /**
   * No assignment, so its value is 0.
   */
  public static int G2;
  
  public static int G3;
  
  public static int[] H;
  
  public static int H0;
  
  public static int H1;
  
  public static int H2;
  
  public static int H3;
  
  /**
   * Left at 0: the static block sets I0 to I3 but not I.
   */
  public static int I;
  
  public static int I0;
  
  public static int I1;
  
  public static int I2;
  
  public static int I3;
  
  public static int J;
  
  public static int J0;
  
  public static int J1;
  
  public static int J2;
  
  public static int[] J3;
  
  public static int K;
  
  public static int K0;
  
  public static int K1;
  
  public static int K2;
  
  /**
   * Not assigned, so 0.
   */
  public static int K3;
  
  public static int L;
  
  public static int L0;
  
  public static int L1;
  
  public static int L2;
  
  public static int L3;
  
  public static int M;
  
  public static int M0;
  
  public static int M1;
  
  public static int M2;
  
  public static int[] M3;
  
  public static int N;
  
  public static int N0;
  
  public static int N1;
  
  public static int N2;
  
  /**
   * Not assigned, so 0.
   */
  public static int N3;
  
  public static int O;
  
  public static int O0;
  
  public static int O1;
  
  public static int O2;
  
  public static int O3;
  
  public static int P;
  
  public static int[] P0;
  
  public static int P1;
  
  public static int P2;
  
  public static int P3;
  
  /**
   * Empty, with length 0, so reading any position, even 0, throws ArrayIndexOutOfBoundsException,
   * and looping over it does nothing.
   */
  public static int[] Q;
  
  /**
   * Stays 0; there is no assignment below.
   */
  public static int Q0;
  
  public static int Q1;
  
  public static int Q2;
  
  public static int[] Q3;
  
  public static int[] R;
  
  public static int[] R0;
  
  public static int R1;
  
  public static int R2;
  
  /**
   * Stays 0; there is no assignment below.
   */
  public static int R3;
  
  public static int S;
  
  /**
   * Stays 0; there is no assignment below.
   */
  public static int S0;
  
  public static int S1;
  
  public static int S2;
  
  public static int S3;
  
  public static int T;
  
  public static int T0;
  
  public static int T1;
  
  public static int T2;
  
  public static int T3;
  
  public static int U;
  
  public static int U0;
  
  public static int U1;
  
  /**
   * Shares its last four entries with i0, but at other positions: 2130969068 is at position 12
   * here and at 16 in i0.
   */
  public static int[] U2;
  
  public static int[] V;
  
  public static int V0;
  
  public static int[] V1;
  
  /**
   * Never set, so 0.
   */
  public static int V2;
  
  /**
   * Never set, so 0.
   */
  public static int W;
  
  public static int[] W0;
  
  public static int W1;
  
  public static int W2;
  
  public static int X;
  
  /**
   * Never set, so 0.
   */
  public static int X0;
  
  public static int X1;
  
  public static int X2;
  
  public static int Y;
  
  public static int Y0;
  
  public static int Y1;
  
  public static int Y2;
  
  public static int Z;
  
  public static int Z0;
  
  public static int Z1;
  
  public static int Z2;
  
  /**
   * Has 29 entries, at positions 0 to 28. It shares values with f3 and y at different positions:
   * 2130968868 is at 3 here but at 5 in f3.
   */
  public static int[] a;
  
  public static int[] a0;
  
  public static int a1;
  
  public static int[] a2;
  
  public static int a3;
  
  /**
   * b, b0 and b2 are never assigned and all read 0; only b1 and b3 are set.
   */
  public static int b;
  
  public static int b0;
  
  public static int[] b1;
  
  public static int b2;
  
  public static int b3;
  
  public static int c;
  
  public static int c0;
  
  public static int[] c1;
  
  public static int c2;
  
  public static int c3;
  
  public static int d;
  
  public static int d0;
  
  /**
   * Not assigned, so 0.
   */
  public static int d1;
  
  public static int[] d2;
  
  public static int d3;
  
  public static int e;
  
  public static int e0;
  
  public static int e1;
  
  public static int[] e2;
  
  public static int e3;
  
  public static int f;
  
  public static int f0;
  
  public static int f1;
  
  /**
   * Not assigned, so 0.
   */
  public static int f2;
  
  public static int[] f3;
  
  public static int g;
  
  public static int g0;
  
  public static int g1;
  
  public static int g2;
  
  /**
   * Not assigned, so 0.
   */
  public static int g3;
  
  public static int h;
  
  public static int h0;
  
  public static int h1;
  
  public static int[] h2;
  
  public static int h3;
  
  public static int i;
  
  public static int[] i0;
  
  public static int i1;
  
  /**
   * Not assigned, so 0.
   */
  public static int i2;
  
  public static int i3;
  
  public static int j;
  
  public static int j0;
  
  public static int j1;
  
  public static int j2;
  
  public static int j3;
  
  public static int k;
  
  public static int k0;
  
  public static int k1;
  
  public static int k2;
  
  public static int k3;
  
  public static int l;
  
  public static int l0;
  
  public static int l1;
  
  public static int l2;
  
  public static int l3;
  
  public static int m;
  
  public static int m0;
  
  public static int[] m1;
  
  public static int m2;
  
  public static int m3;
  
  public static int n;
  
  public static int n0;
  
  public static int[] n1;
  
  public static int n2;
  
  public static int n3;
  
  public static int o;
  
  public static int o0;
  
  /**
   * Not assigned, so 0.
   */
  public static int o1;
  
  public static int o2;
  
  public static int o3;
  
  public static int p;
  
  public static int p0;
  
  public static int p1;
  
  public static int p2;
  
  public static int p3;
  
  public static int q;
  
  public static int q0;
  
  public static int[] q1;
  
  public static int q2;
  
  public static int q3;
  
  public static int r;
  
  public static int r0;
  
  /**
   * Not assigned, so 0.
   */
  public static int r1;
  
  public static int r2;
  
  public static int r3;
  
  public static int s;
  
  public static int s0;
  
  public static int s1;
  
  public static int s2;
  
  public static int s3;
  
  public static int[] t;
  
  public static int t0;
  
  public static int t1;
  
  public static int t2;
  
  public static int t3;
  
  /**
   * Not assigned, so 0.
   */
  public static int u;
  
  public static int u0;
  
  public static int u1;
  
  public static int u2;
  
  public static int u3;
  
  public static int[] v;
  
  public static int v0;
  
  public static int v1;
  
  public static int v2;
  
  public static int v3;
  
  /**
   * Not assigned, so 0.
   */
  public static int w;
  
  public static int w0;
  
  public static int w1;
  
  public static int w2;
  
  public static int w3;
  
  /**
   * Also empty, and behaves the same as Q.
   */
  public static int[] x;
  
  public static int x0;
  
  /**
   * Has 23 entries. Five of q1's six values recur here at shifted positions; for example, 16842960
   * is at 1 in q1 and at 2 here.
   */
  public static int[] x1;
  
  public static int x2;
  
  public static int x3;
  
  /**
   * Keeps a's first two values at the same positions 0 and 1, but 2130969760 is at 5 here against
   * 28 in a, so only a prefix lines up.
   */
  public static int[] y;
  
  public static int y0;
  
  /**
   * Not assigned, so 0.
   */
  public static int y1;
  
  public static int y2;
  
  public static int y3;
  
  /**
   * Not assigned, so 0.
   */
  public static int z;
  
  public static int z0;
  
  public static int z1;
  
  public static int[] z2;
  
  public static int z3;
  
  static {
    // Each new int[] built in this block is a separate array object, and any holder of the
    // reference can change its elements in place.
    A = 2;
    A0 = new int[] { 16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968615, 2130968622, 2130968623, 2130968624, 2130968625, 2130968644, 2130968687, 2130968706, 2130968707, 2130968708, 2130968709, 2130968710, 2130968719, 2130968720, 2130968747, 2130968758, 2130968814, 2130968815, 2130968816, 2130968817, 2130968819, 2130968820, 2130968821, 2130968822, 2130968842, 2130968844, 2130968855, 2130968883, 2130968927, 2130968932, 2130968933, 2130968939, 2130968944, 2130968961, 2130968962, 2130968966, 2130968967, 2130968969, 2130969103, 2130969125, 2130969263, 2130969264, 2130969265, 2130969266, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969433, 2130969434, 2130969435, 2130969457, 2130969459, 2130969485, 2130969487, 2130969488, 2130969489, 2130969515, 2130969520, 2130969522, 2130969523, 2130969565, 2130969566, 2130969622, 2130969681, 2130969683, 2130969684, 2130969685, 2130969687, 2130969688, 2130969689, 2130969690, 2130969701, 2130969702, 2130969763, 2130969764, 2130969766, 2130969767, 2130969804, 2130969819, 2130969820, 2130969821, 2130969822, 2130969823, 2130969824, 2130969825, 2130969826, 2130969827, 2130969828 };
    // A1 to U1 count up by one from 2 to 22 in letter order, spread through the block among other
    // assignments.
    A1 = 2;
    // A3 to I3 take 21 to 29 one step apart, continuing past the h3 to z3 run, which counts 2 to
    // 20.
    A3 = 21;
    B = 3;
    B1 = 3;
    // B2 to E2 run 1 to 4, then H2 to T2 start again at 1 and reach 13, so equal values occur in
    // separate runs.
    B2 = 1;
    B3 = 22;
    C = 4;
    C0 = 1;
    C1 = 4;
    C2 = 2;
    C3 = 23;
    D = 5;
    // D0 = 87 stands alone; E0 to O0 then take 117 to 127 in single steps.
    D0 = 87;
    D1 = 5;
    D2 = 3;
    D3 = 24;
    E = new int[] { 2130968998, 2130969137 };
    E0 = 117;
    E1 = 6;
    E2 = 4;
    E3 = 25;
    F0 = 118;
    F1 = 7;
    F2 = new int[] { 16843044, 16843045, 16843074, 2130969547, 2130969571, 2130969618, 2130969619, 2130969623, 2130969734, 2130969735, 2130969736, 2130969774, 2130969784, 2130969785 };
    F3 = 26;
    G = 1;
    G0 = 119;
    G1 = 8;
    G3 = 27;
    H = new int[] { 16842994, 2130968714, 2130968717, 2130969267, 2130969268, 2130969401, 2130969548, 2130969554 };
    H0 = 120;
    H1 = 9;
    H2 = 1;
    H3 = 28;
    I0 = 121;
    I1 = 10;
    I2 = 2;
    I3 = 29;
    J = 1;
    J0 = 122;
    J1 = 11;
    J2 = 3;
    J3 = new int[] { 16842752, 16842970, 2130969427, 2130969430, 2130969724 };
    K = 2;
    K0 = 123;
    K1 = 12;
    K2 = 4;
    L = 3;
    L0 = 124;
    L1 = 13;
    L2 = 5;
    L3 = 4;
    M = 4;
    M0 = 125;
    M1 = 14;
    M2 = 6;
    M3 = new int[] { 16842964, 2130968660, 2130968661 };
    N = 5;
    N0 = 126;
    N1 = 15;
    N2 = 7;
    O = 6;
    O0 = 127;
    O1 = 16;
    O2 = 8;
    O3 = 1;
    P = 7;
    P0 = new int[] { 2130968629 };
    P1 = 17;
    P2 = 9;
    P3 = 2;
    Q = new int[0];
    Q1 = 18;
    Q2 = 10;
    Q3 = new int[] { 16842960, 16842994, 16842995 };
    R = new int[] { 16843033, 2130969577, 2130969744, 2130969745 };
    R0 = new int[] { 16843016, 2130968744, 2130968745, 2130968746 };
    R1 = 19;
    R2 = 11;
    S = 1;
    S1 = 20;
    S2 = 12;
    S3 = 1;
    T = 2;
    T0 = 1;
    T1 = 21;
    T2 = 13;
    T3 = 2;
    U = 3;
    U0 = 2;
    U1 = 22;
    U2 = new int[] { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969068, 2130969077, 2130969658, 2130969713 };
    V = new int[] { 16843074, 2130969740, 2130969741, 2130969742 };
    V0 = 3;
    V1 = new int[] { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969474, 2130969600 };
    W0 = new int[] { 16843015, 2130968711, 2130968721, 2130968722 };
    W1 = 1;
    W2 = 1;
    X = 1;
    X1 = 5;
    X2 = 2;
    Y = 2;
    Y0 = 1;
    Y1 = 7;
    Y2 = 3;
    Z = 3;
    Z0 = 2;
    Z1 = 8;
    Z2 = 10;
    a = new int[] { 2130968651, 2130968658, 2130968659, 2130968868, 2130968869, 2130968870, 2130968871, 2130968872, 2130968873, 2130968911, 2130968936, 2130968937, 2130968970, 2130969090, 2130969097, 2130969103, 2130969104, 2130969108, 2130969131, 2130969155, 2130969279, 2130969405, 2130969458, 2130969477, 2130969478, 2130969606, 2130969610, 2130969746, 2130969760 };
    a0 = new int[] { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };
    a1 = 3;
    a2 = new int[] { 16843126, 16843465, 2130969423 };
    a3 = 11;
    b1 = new int[] { 2130968640, 2130968641, 2130968668, 2130968813, 2130968953, 2130969083, 2130969564, 2130969725 };
    b3 = 12;
    // The single-letter lowercase ints rise with gaps: c 1, d 2, e 3, f 7, g 9, and on up to s =
    // 28.
    c = 1;
    c0 = 1;
    c1 = new int[] { 16842927, 16842948, 16843046, 16843047, 16843048, 2130968937, 2130968942, 2130969338, 2130969543 };
    c2 = 2;
    c3 = 13;
    d = 2;
    d0 = 2;
    d2 = new int[] { 2130969585 };
    d3 = 14;
    e = 3;
    e0 = 3;
    e1 = 1;
    e2 = new int[] { 2130969425, 2130969431 };
    e3 = 15;
    f = 7;
    f0 = 4;
    f1 = 2;
    f3 = new int[] { 16842927, 16843072, 2130968712, 2130968802, 2130968803, 2130968868, 2130968869, 2130968870, 2130968871, 2130968872, 2130968873, 2130969279, 2130969281, 2130969331, 2130969339, 2130969402, 2130969403, 2130969458, 2130969606, 2130969608, 2130969609, 2130969746, 2130969750, 2130969751, 2130969752, 2130969753, 2130969754, 2130969755, 2130969757, 2130969758 };
    g = 9;
    g0 = 5;
    g1 = 3;
    g2 = 1;
    h = 10;
    h0 = 6;
    h1 = 4;
    h2 = new int[] { 16842970, 16843039, 16843296, 16843364, 2130968794, 2130968858, 2130968920, 2130969085, 2130969120, 2130969184, 2130969482, 2130969483, 2130969513, 2130969514, 2130969605, 2130969614, 2130969810 };
    h3 = 2;
    i = 12;
    i0 = new int[] { 16842804, 2130968645, 2130968646, 2130968647, 2130968648, 2130968649, 2130968949, 2130968950, 2130968951, 2130968952, 2130968954, 2130968955, 2130968956, 2130968957, 2130968974, 2130969032, 2130969068, 2130969077, 2130969182, 2130969260, 2130969658, 2130969713 };
    i1 = 5;
    i3 = 3;
    j = 13;
    j0 = 1;
    j1 = 6;
    j2 = 1;
    j3 = 4;
    k = 14;
    k0 = 2;
    k1 = 7;
    k2 = 2;
    k3 = 5;
    l = 15;
    l0 = 3;
    l1 = 8;
    l2 = 3;
    l3 = 6;
    m = 17;
    m0 = 4;
    m1 = new int[] { 16842931, 16842996, 16842997, 16843137 };
    m2 = 4;
    m3 = 7;
    n = 20;
    n0 = 5;
    n1 = new int[] { 16843436, 16843437 };
    n2 = 5;
    n3 = 8;
    o = 22;
    o0 = 6;
    o2 = 6;
    o3 = 9;
    p = 25;
    p0 = 7;
    p1 = 1;
    p2 = 7;
    p3 = 10;
    q = 26;
    q0 = 8;
    q1 = new int[] { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };
    q2 = 8;
    q3 = 11;
    r = 27;
    r0 = 9;
    r2 = 9;
    r3 = 12;
    s = 28;
    s0 = 10;
    s1 = 1;
    s2 = 10;
    s3 = 13;
    t = new int[] { 16842931 };
    t0 = 11;
    t1 = 2;
    t2 = 11;
    t3 = 14;
    u0 = 12;
    u1 = 3;
    u2 = 12;
    u3 = 15;
    v = new int[] { 16843071 };
    v0 = 13;
    v1 = 4;
    v2 = 13;
    v3 = 16;
    w0 = 14;
    w1 = 5;
    w2 = 14;
    w3 = 17;
    x = new int[0];
    x0 = 15;
    x1 = new int[] { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968631, 2130968867, 2130969118, 2130969119, 2130969413, 2130969541, 2130969769 };
    x2 = 15;
    x3 = 18;
    y = new int[] { 2130968651, 2130968658, 2130968801, 2130969090, 2130969610, 2130969760 };
    // After j0 to x0 count 1 to 15, y0 jumps to 18 and z0 follows at 19.
    y0 = 18;
    y2 = 16;
    y3 = 19;
    z0 = 19;
    z1 = 1;
    z2 = new int[] { 16842930, 16843126, 16843131, 16843362, 2130969458 };
    z3 = 20;
    
  }
}
