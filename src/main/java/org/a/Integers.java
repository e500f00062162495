/*
 * Maps six names to the consecutive int constants 2131296256 to 2131296261, rising in declaration
 * order.
 */
package org.a;

public final class Integers {
  public static final int integerA = 2131296256;

  public static final int integerB = 2131296257;

  public static final int integerC = 2131296258;

  public static final int integerD = 2131296259;

  public static final int integerE = 2131296260;

  public static final int integerF = 2131296261;
}
