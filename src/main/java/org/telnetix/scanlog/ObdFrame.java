/*
 * Holds one frame of log data: a position, a time and two untyped maps, and serializing a frame
 * succeeds only if both maps and their contents are serializable.
 */
package org.telnetix.scanlog;

import java.io.Serializable;
import java.util.Map;

/**
 * Object to hold a single frame of log data
 *
 */
public final class ObdFrame implements Serializable {
    private static final long serialVersionUID = 1L;
    public int Position;
    public int Time;
    public Map MainDataMap;
    public Map DataMap;

    /**
     * Keeps the caller's map objects themselves, so later changes to those maps show up in this
     * frame.
     */
    public ObdFrame(int Position, int Time, Map MainDataMap, Map DataMap)
    {
        this.Position = Position;
        this.Time = Time;
        this.MainDataMap = MainDataMap;
        this.DataMap = DataMap;
    }
}
