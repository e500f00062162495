package org.telnetix.command;

import org.telnetix.constants.ObdConstants;

/**
 * Engine RPM.
 */
public class EngineRPMObdCommand extends IntObdCommand {

    /**
     * <p>Constructor for EngineRPMObdCommand.</p>
     */
    public EngineRPMObdCommand() {
        super(ObdConstants.RPM, "010C", "Engine RPM", "RPM", "RPM", "",Boolean.TRUE);
    }

    /**
     * <p>Constructor for EngineRPMObdCommand.</p>
     *
     * @param other a {@link EngineRPMObdCommand} object.
     */
    public EngineRPMObdCommand(EngineRPMObdCommand other) {
        super(other);
    }

    /** {@inheritDoc} */
    @Override
    public String formatResult() {
        String rpm = "";

        // Only the first reply line is used, with spaces removed, so "41 0C 1A F8" becomes
        // "410C1AF8".
        String buff = getResult().split("\r")[0].replace(" ", "");

        if ("NODATA".equals(buff))
            return "NODATA";

        // A reply shorter than 8 characters throws here instead of returning NODATA.
        rpm = buff.substring(4, 6);
        int temp1 = Integer.parseInt(rpm, 16);

        rpm = buff.substring(6, 8);
        int temp2 = Integer.parseInt(rpm, 16);

        intValue = transform(temp1,temp2);

        return String.format("%d",intValue);
    }

    /**
     * <p>transform.</p>
     *
     * @param temp1 a int.
     * @param temp2 a int.
     * @return a int.
     */
    protected int transform(int temp1, int temp2) {
        // RPM is (A*256+B)/4, truncated. For example, 1A F8 gives (26*256+248)/4 = 1726.
        return (int) (((temp1 * 256) + temp2) / 4.0);
    }
}
