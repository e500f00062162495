/*
 * Declares an empty final class with no fields or methods.
 */
package org.a;

public final class Reserved {
}
