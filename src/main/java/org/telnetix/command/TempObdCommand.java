package org.telnetix.command;

/**
 * A temperature PID: A - 40 degrees Celsius, given in Fahrenheit when imperial units are asked
 * for.
 */
public class TempObdCommand extends IntObdCommand {

    private static final long serialVersionUID = 1L;

    /**
     * <p>Constructor for TempObdCommand.</p>
     *
     * @param id      a {@link Integer} object.
     * @param cmd     a {@link String} object.
     * @param desc    a {@link String} object.
     * @param resType a {@link String} object.
     * @param impType a {@link String} object.
     * @param pref    a {@link String} object.
     * @param isMain  a {@link Boolean} object.
     */
    public TempObdCommand(Integer id, String cmd, String desc, String resType, String impType, String pref, Boolean isMain) {
        super(id, cmd, desc, resType, impType, pref, isMain);
    }

    /**
     * <p>Constructor for TempObdCommand.</p>
     *
     * @param other a {@link TempObdCommand} object.
     */
    public TempObdCommand(TempObdCommand other) {
        super(other);
    }

    /**
     * The whole-degree temperature and its unit, e.g. "90 C" or "194 F"; "NODATA" when the reply
     * holds no data.
     */
    @Override
    public String formatResult() {
        int[] data = getResponseBytes();
        if (data == null)
            return "NODATA";

        int celsius = data[0] - 40;
        if (imperialUnits)
            return String.format("%d %s", Math.round(celsius * 9 / 5.0 + 32), impType);
        return String.format("%d %s", celsius, resType);
    }
}
