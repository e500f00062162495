package org.telnetix.command;

import java.io.IOException;
import java.util.Locale;

/**
 * A command whose reply carries data bytes after the reply header ("41 0D" for "010D"). Byte A
 * is kept in intValue when the reply is read; formatResult decodes the standard mode 01 PIDs.
 */
public class IntObdCommand extends ObdCommand {

    private static final long serialVersionUID = 1L;

    /**
     * kPa to atmospheres, the factor UtilHelper divides by to get kPa back.
     */
    private static final double KPA_TO_ATM = 0.009871668311944718;
    private static final double KMH_TO_MPH = 0.621371;

    /**
     * Data byte A of the last reply, 0 until a reply with data is read.
     */
    protected int intValue = 0;

    /**
     * <p>Constructor for IntObdCommand.</p>
     *
     * @param id      a {@link Integer} object.
     * @param cmd     a {@link String} object.
     * @param desc    a {@link String} object.
     * @param resType a {@link String} object.
     * @param impType a {@link String} object.
     * @param pref    a {@link String} object.
     * @param isMain  a {@link Boolean} object.
     */
    public IntObdCommand(Integer id, String cmd, String desc, String resType, String impType, String pref, Boolean isMain) {
        super(id, cmd, desc, resType, impType, pref, isMain);
    }

    /**
     * <p>Constructor for IntObdCommand.</p>
     *
     * @param other a {@link IntObdCommand} object.
     */
    public IntObdCommand(IntObdCommand other) {
        super(other);
    }

    /** {@inheritDoc} */
    @Override
    public void readResult() throws IOException {
        super.readResult();
        int[] data = getResponseBytes();
        if (data != null)
            intValue = data[0];
    }

    /**
     * The data bytes after the reply header (mode + 0x40, then the PID) of the first reply line
     * that holds it, or null when no line does (e.g. "NO DATA").
     */
    protected int[] getResponseBytes() {
        String header;
        try {
            String request = cmd.replace(" ", "").toUpperCase();
            header = String.format("%02X", Integer.parseInt(request.substring(0, 2), 16) + 0x40)
                    + request.substring(2, Math.min(4, request.length()));
        } catch (Exception e) {
            return null;
        }

        String[] lines = getResult().split("\r");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].replace(" ", "").toUpperCase();
            int start = line.indexOf(header);
            if (start < 0)
                continue;
            try {
                String hex = line.substring(start + header.length());
                int[] data = new int[hex.length() / 2];
                for (int j = 0; j < data.length; j++)
                    data[j] = Integer.parseInt(hex.substring(j * 2, j * 2 + 2), 16);
                if (data.length > 0)
                    return data;
            } catch (NumberFormatException e) {
            }
        }
        return null;
    }

    /**
     * The value and its unit, e.g. "60 km/h" or "37 mph"; "NODATA" when the reply holds no data.
     */
    @Override
    public String formatResult() {
        int[] data = getResponseBytes();
        if (data == null)
            return "NODATA";

        int a = data[0];
        int b = data.length > 1 ? data[1] : 0;
        String unit = imperialUnits ? impType : resType;
        String pid = cmd.length() >= 4 ? cmd.substring(2, 4).toUpperCase() : "";

        if ("07".equals(pid)) // long term fuel trim, bank 1: (A-128)*100/128 %
            return String.format("%d %s", Math.round((a - 128) * 100 / 128.0), unit);
        if ("0B".equals(pid)) { // manifold absolute pressure: A kPa
            if (imperialUnits)
                return String.format(Locale.US, "%.2f %s", a * KPA_TO_ATM, unit);
            return String.format("%d %s", a, unit);
        }
        if ("0D".equals(pid)) // vehicle speed: A km/h
            return String.format("%d %s", imperialUnits ? Math.round(a * KMH_TO_MPH) : a, unit);
        if ("0E".equals(pid)) // timing advance: A/2-64 degrees before TDC
            return String.format(Locale.US, "%.1f %s", a / 2.0 - 64, unit);
        if ("10".equals(pid)) // mass air flow: (256A+B)/100 g/s
            return String.format(Locale.US, "%.2f %s", ((a * 256) + b) / 100.0, unit);
        if ("11".equals(pid)) // throttle position: A*100/255 %
            return String.format(Locale.US, "%.1f %s", a * 100 / 255.0, unit);

        return String.format("%d %s", a, unit).trim();
    }
}
