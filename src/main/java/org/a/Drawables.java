/*
 * Maps 104 names to distinct int compile-time constants that fill 2130837504 through 2130837607
 * with no gaps. The names fall into four groups of 26 by suffix. Each group owns one unbroken
 * block of 26 values, rising in alphabetical suffix order inside the block. Declaration order
 * sorts the names, so the blocks appear out of value order.
 */
package org.a;

/**
 * Every field is a constant variable, so its value is inlined at compile time into each class that
 * reads it, and a changed number reaches only classes that are recompiled. The fields are also
 * legal as switch case labels, where two equal values would fail to compile.
 */
public final class Drawables {
  /**
   * The drawableUpper block takes 2130837530 to 2130837555, starting one step after drawableZ ends
   * the single-letter block at 2130837529.
   */
  public static final int drawableUpperA = 2130837530;

  public static final int drawableUpperB = 2130837531;

  public static final int drawableUpperC = 2130837532;

  public static final int drawableUpperD = 2130837533;

  public static final int drawableUpperE = 2130837534;

  public static final int drawableUpperF = 2130837535;

  public static final int drawableUpperG = 2130837536;

  public static final int drawableUpperH = 2130837537;

  public static final int drawableUpperI = 2130837538;

  public static final int drawableUpperJ = 2130837539;

  public static final int drawableUpperK = 2130837540;

  public static final int drawableUpperL = 2130837541;

  public static final int drawableUpperM = 2130837542;

  public static final int drawableUpperN = 2130837543;

  public static final int drawableUpperO = 2130837544;

  public static final int drawableUpperP = 2130837545;

  public static final int drawableUpperQ = 2130837546;

  public static final int drawableUpperR = 2130837547;

  public static final int drawableUpperS = 2130837548;

  public static final int drawableUpperT = 2130837549;

  public static final int drawableUpperU = 2130837550;

  public static final int drawableUpperV = 2130837551;

  public static final int drawableUpperW = 2130837552;

  public static final int drawableUpperX = 2130837553;

  public static final int drawableUpperY = 2130837554;

  /**
   * drawableUpperZ holds 2130837555, and drawableAa picks up at 2130837556.
   */
  public static final int drawableUpperZ = 2130837555;

  /**
   * drawableA holds 2130837504, the lowest value in the class. Its block continues at drawableB,
   * after the two-letter groups that sort between them.
   */
  public static final int drawableA = 2130837504;

  /**
   * The drawableAA to drawableAZ block is the highest, 2130837582 to 2130837607, so the first
   * value past the whole run is 2130837608.
   */
  public static final int drawableAA = 2130837582;

  public static final int drawableAB = 2130837583;

  public static final int drawableAC = 2130837584;

  public static final int drawableAD = 2130837585;

  public static final int drawableAE = 2130837586;

  public static final int drawableAF = 2130837587;

  public static final int drawableAG = 2130837588;

  public static final int drawableAH = 2130837589;

  public static final int drawableAI = 2130837590;

  public static final int drawableAJ = 2130837591;

  public static final int drawableAK = 2130837592;

  public static final int drawableAL = 2130837593;

  public static final int drawableAM = 2130837594;

  public static final int drawableAN = 2130837595;

  public static final int drawableAO = 2130837596;

  public static final int drawableAP = 2130837597;

  public static final int drawableAQ = 2130837598;

  public static final int drawableAR = 2130837599;

  public static final int drawableAS = 2130837600;

  public static final int drawableAT = 2130837601;

  public static final int drawableAU = 2130837602;

  public static final int drawableAV = 2130837603;

  public static final int drawableAW = 2130837604;

  public static final int drawableAX = 2130837605;

  public static final int drawableAY = 2130837606;

  /**
   * drawableAZ ends the run at 2130837607, while drawableAz, declared later, holds the lower
   * 2130837581.
   */
  public static final int drawableAZ = 2130837607;

  /**
   * The drawableAa to drawableAz block fills 2130837556 to 2130837581, between the upper-letter
   * block and the drawableAA block.
   */
  public static final int drawableAa = 2130837556;

  public static final int drawableAb = 2130837557;

  public static final int drawableAc = 2130837558;

  public static final int drawableAd = 2130837559;

  public static final int drawableAe = 2130837560;

  public static final int drawableAf = 2130837561;

  public static final int drawableAg = 2130837562;

  public static final int drawableAh = 2130837563;

  public static final int drawableAi = 2130837564;

  public static final int drawableAj = 2130837565;

  public static final int drawableAk = 2130837566;

  public static final int drawableAl = 2130837567;

  public static final int drawableAm = 2130837568;

  public static final int drawableAn = 2130837569;

  public static final int drawableAo = 2130837570;

  public static final int drawableAp = 2130837571;

  public static final int drawableAq = 2130837572;

  public static final int drawableAr = 2130837573;

  public static final int drawableAs = 2130837574;

  public static final int drawableAt = 2130837575;

  public static final int drawableAu = 2130837576;

  public static final int drawableAv = 2130837577;

  public static final int drawableAw = 2130837578;

  public static final int drawableAx = 2130837579;

  public static final int drawableAy = 2130837580;

  public static final int drawableAz = 2130837581;

  /**
   * drawableB through drawableZ take 2130837505 to 2130837529, one step per letter, so drawableZ
   * minus drawableA is 25.
   */
  public static final int drawableB = 2130837505;

  public static final int drawableC = 2130837506;

  public static final int drawableD = 2130837507;

  public static final int drawableE = 2130837508;

  public static final int drawableF = 2130837509;

  public static final int drawableG = 2130837510;

  public static final int drawableH = 2130837511;

  public static final int drawableI = 2130837512;

  public static final int drawableJ = 2130837513;

  public static final int drawableK = 2130837514;

  public static final int drawableL = 2130837515;

  public static final int drawableM = 2130837516;

  public static final int drawableN = 2130837517;

  public static final int drawableO = 2130837518;

  public static final int drawableP = 2130837519;

  public static final int drawableQ = 2130837520;

  public static final int drawableR = 2130837521;

  public static final int drawableS = 2130837522;

  public static final int drawableT = 2130837523;

  public static final int drawableU = 2130837524;

  public static final int drawableV = 2130837525;

  public static final int drawableW = 2130837526;

  public static final int drawableX = 2130837527;

  public static final int drawableY = 2130837528;

  /**
   * drawableZ is declared last but holds 2130837529, the end of the first block rather than the
   * largest value.
   */
  public static final int drawableZ = 2130837529;
}
