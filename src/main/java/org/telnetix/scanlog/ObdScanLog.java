/*
 * An ordered list of ObdSingleFrame entries that also carries display and unit flags. The flags
 * are Boolean objects, so each one stays null until it is set.
 */
package org.telnetix.scanlog;

import java.io.Serializable;
import java.util.ArrayList;

public class ObdScanLog extends ArrayList<ObdSingleFrame> implements Serializable {
    private static final long serialVersionUID = 1L;
    public Boolean prefsContainsYet;
    public Boolean isShowPSI;
    public Boolean isCoolantTempVisible;
    public Boolean isImperial;
    public Boolean isMAFFuelEcon;
    public Boolean isIATVisible;
    public Boolean isLTFTVisible;
}
