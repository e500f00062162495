/*
 * Maps 23 names, layoutA to layoutW, to int compile-time constants rising by one from 2130903040
 * to 2130903062 in declaration order. Each value is 2130903040 plus the letter's zero-based
 * position.
 */
package org.a;

public final class Layouts {
  public static final int layoutA = 2130903040;

  public static final int layoutB = 2130903041;

  public static final int layoutC = 2130903042;

  public static final int layoutD = 2130903043;

  public static final int layoutE = 2130903044;

  public static final int layoutF = 2130903045;

  public static final int layoutG = 2130903046;

  public static final int layoutH = 2130903047;

  public static final int layoutI = 2130903048;

  public static final int layoutJ = 2130903049;

  public static final int layoutK = 2130903050;

  /**
   * For example layoutL, the twelfth letter, is 2130903040 + 11 = 2130903051.
   */
  public static final int layoutL = 2130903051;

  public static final int layoutM = 2130903052;

  public static final int layoutN = 2130903053;

  public static final int layoutO = 2130903054;

  public static final int layoutP = 2130903055;

  public static final int layoutQ = 2130903056;

  public static final int layoutR = 2130903057;

  public static final int layoutS = 2130903058;

  public static final int layoutT = 2130903059;

  public static final int layoutU = 2130903060;

  public static final int layoutV = 2130903061;

  /**
   * layoutW ends the run at 2130903040 + 22 = 2130903062, so the next unused value is 2130903063.
   */
  public static final int layoutW = 2130903062;
}
