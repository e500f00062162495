package org.telnetix.command;

/**
 * Mode 01 PID 01: byte A holds the check-engine light (bit 7) and the number of stored trouble
 * codes (bits 0-6).
 */
public class DtcNumberObdCommand extends IntObdCommand {

    private static final long serialVersionUID = 1L;

    /**
     * <p>Constructor for DtcNumberObdCommand.</p>
     */
    public DtcNumberObdCommand() {
        super(Integer.valueOf(24), "0101", "Number of Trouble Codes", "", "", "", Boolean.FALSE);
    }

    /**
     * <p>Constructor for DtcNumberObdCommand.</p>
     *
     * @param other a {@link DtcNumberObdCommand} object.
     */
    public DtcNumberObdCommand(DtcNumberObdCommand other) {
        super(other);
    }

    /**
     * The number of stored trouble codes, 0 until a reply with data is read.
     */
    public int getCodeCount() {
        return intValue & 0x7F;
    }

    /** {@inheritDoc} */
    @Override
    public String formatResult() {
        if (getResponseBytes() == null)
            return "NODATA";
        return String.format("%d", getCodeCount());
    }
}
