/*
 * Declares an empty final class holding no fields or methods.
 */
package org.a;

public final class Unused {
}
