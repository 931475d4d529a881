/*
 * Two public static int values that are not final, so any code can reassign them.
 */
package app.res.dimens;

public abstract class DimenIds {
  public static int marginSmall = 2131165388;
  public static int marginLarge = 2131165389;
  }
