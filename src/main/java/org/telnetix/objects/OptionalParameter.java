/*
 * Pairs a name string with a value string as one serializable entry.
 */
package org.telnetix.objects;

import java.io.Serializable;

public class OptionalParameter implements Serializable {
    private static final long serialVersionUID = 1L;
    public String Name;
    public String Value;

    /**
     * Either argument may be null, because the constructor assigns both without checks.
     */
    public OptionalParameter(String Name, String Value) {
        this.Name = Name;
        this.Value = Value;
    }
}
