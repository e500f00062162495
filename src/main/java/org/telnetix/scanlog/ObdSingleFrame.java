/*
 * Holds one log line: a position, a time, optional timestamp text and two untyped maps of values.
 * ObdScanLog stores frames of this type as its elements.
 */
package org.telnetix.scanlog;

import java.io.Serializable;
import java.util.Map;

/**
 * Object to hold a single line, possibly of multiple PIDs
 *
 */
public final class ObdSingleFrame implements Serializable {
    private static final long serialVersionUID = 1L;
    public int Position;
    public int Time;
    public String TimeStamp;
    public Map MainDataMap;
    public Map DataMap;

    /**
     * Keeps the caller's map objects themselves, not copies, so later changes to those maps show
     * up in this frame.
     */
    public ObdSingleFrame(int Position, int Time, String TimeStamp, Map MainDataMap, Map DataMap)
    {
        this.Position = Position;
        this.Time = Time;
        this.TimeStamp = TimeStamp;
        this.MainDataMap = MainDataMap;
        this.DataMap = DataMap;
    }

    /**
     * Leaves TimeStamp null, so code that reads frames built this way must handle a missing
     * timestamp.
     */
    public ObdSingleFrame(int Position, int Time, Map MainDataMap, Map DataMap)
    {
        this.Position = Position;
        this.Time = Time;
        this.MainDataMap = MainDataMap;
        this.DataMap = DataMap;
    }
}
