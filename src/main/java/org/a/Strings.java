/*
 * Maps three names to constants 2131099648 to 2131099650, with stringB lowest and stringA highest.
 */
package org.a;

public final class Strings {
  public static final int stringA = 2131099650;

  public static final int stringB = 2131099648;

  public static final int stringC = 2131099649;
}
