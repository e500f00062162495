/*
 * A raw ArrayList subclass that adds nothing, so it behaves exactly like ArrayList.
 */
package org.telnetix.data;

import java.util.ArrayList;

public final class PIDS extends ArrayList {
}
