/*
 * Holds one boolean compile-time constant, true, inlined into reading classes.
 */
package org.a;

public final class Flags {
  public static final boolean enabled = true;
}
