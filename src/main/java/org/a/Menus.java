/*
 * Maps four names to consecutive int constants 2130968576 to 2130968579, in declaration order.
 */
package org.a;

public final class Menus {
  public static final int menuA = 2130968576;

  public static final int menuB = 2130968577;

  public static final int menuC = 2130968578;

  public static final int menuD = 2130968579;
}
