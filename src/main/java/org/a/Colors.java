/*
 * Declares one int compile-time constant, inlined into classes that read it.
 */
package org.a;

public final class Colors {
  public static final int colorA = 2131034112;
}
