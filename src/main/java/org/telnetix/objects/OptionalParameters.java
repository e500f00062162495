/*
 * A typed list of OptionalParameter name–value pairs that inherits all ArrayList behaviour.
 */
package org.telnetix.objects;

import java.util.ArrayList;

public class OptionalParameters extends ArrayList<OptionalParameter> {
    private static final long serialVersionUID = 1L;
}
