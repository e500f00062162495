/*
 * A raw ArrayList, so it accepts elements of any type and callers must cast what they read.
 */
package org.telnetix.objects;

import java.util.ArrayList;

public final class OBDCommands extends ArrayList {
    private static final long serialVersionUID = 1L;
}
