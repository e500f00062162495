package org.telnetix.scanlog;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Object to hold all data for the codes log
 *
 */
public class ObdCodesLog extends ArrayList<String> implements Serializable {
    /**
     * Holds the trouble code strings; serializing the log serializes each of them.
     */
    private static final long serialVersionUID = 1L;
}
