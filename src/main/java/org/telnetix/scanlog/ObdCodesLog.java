package org.telnetix.scanlog;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Object to hold all data for the codes log
 *
 */
public class ObdCodesLog extends ArrayList<ObdFrame> implements Serializable {
    /**
     * Serializing the log also serializes each ObdFrame and its maps, so those map contents must
     * be Serializable.
     */
    private static final long serialVersionUID = 1L;
}
