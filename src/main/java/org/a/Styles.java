/*
 * Maps fifteen names to distinct int compile-time constants that fill 2131230720 through
 * 2131230734 with no gaps, in an order unrelated to the letters.
 */
package org.a;

public final class Styles {
  public static final int styleA = 2131230731;

  public static final int styleB = 2131230734;

  public static final int styleC = 2131230726;

  public static final int styleD = 2131230733;

  /**
   * styleE holds the lowest value and styleB the highest.
   */
  public static final int styleE = 2131230720;

  public static final int styleF = 2131230724;

  public static final int styleG = 2131230722;

  public static final int styleH = 2131230730;

  public static final int styleI = 2131230728;

  public static final int styleJ = 2131230725;

  public static final int styleK = 2131230729;

  public static final int styleL = 2131230721;

  public static final int styleM = 2131230727;

  public static final int styleN = 2131230723;

  public static final int styleO = 2131230732;
}
