/*
 * Maps sixteen names to distinct int compile-time constants that fill 2131165184 through
 * 2131165199 with no gaps. Declaration order does not follow value order.
 */
package org.a;

public final class Dimens {
  public static final int dimenA = 2131165186;

  public static final int dimenB = 2131165187;

  /**
   * dimenC holds the lowest value and dimenM the highest, so the next unused value is 2131165200.
   */
  public static final int dimenC = 2131165184;

  public static final int dimenD = 2131165185;

  public static final int dimenE = 2131165197;

  public static final int dimenF = 2131165196;

  public static final int dimenG = 2131165195;

  public static final int dimenH = 2131165193;

  public static final int dimenI = 2131165194;

  public static final int dimenJ = 2131165192;

  public static final int dimenK = 2131165189;

  public static final int dimenL = 2131165198;

  public static final int dimenM = 2131165199;

  public static final int dimenN = 2131165190;

  public static final int dimenO = 2131165188;

  public static final int dimenP = 2131165191;
}
