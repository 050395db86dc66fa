/*
 * Four integer identifiers, a to d, are set once, in ascending order, by the static initializer.
 */
package app.res;

public abstract class StyleIds {
  public static int a;
  
  public static int b;
  
  public static int c;
  
  public static int d;
  
  static {
    a = 2132017156;
    b = 2132017691;
    c = 2132017703;
    d = 2132017704;
    
  }
}
